/*
 * Holds a fixed version string, returned by versao.
 */
package br.com.miralor;

public class Nox {

	private static final String TAG = Nox.class.getName();
	
	public static String versao()
	{
		return "1.10";
	}

}
