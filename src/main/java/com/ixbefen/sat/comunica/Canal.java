/*
 * Sends a message with a timeout, returning the reply text.
 */
package com.ixbefen.sat.comunica;

public interface Canal {
	public interface LogCanal {
		void Loga(String TAG, String mensagem);
	}
	
	public String envia(String Mensagem, int Timeout);

}
