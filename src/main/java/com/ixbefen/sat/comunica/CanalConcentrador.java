package com.ixbefen.sat.comunica;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Reaches the concentrator over TCP. Its address and port are found by UDP broadcast on first use.
 */
public class CanalConcentrador implements Canal  {
	
	private InetAddress serverAddr;
	/**
	 * Zero means not yet discovered. While it stays zero, every envia call repeats the discovery.
	 */
	private int portaServidor=0;
	private Canal.LogCanal logCanal=null;
	public CanalConcentrador() {
		logCanal = null;
	}
	/*
	 * Construtor da classe inserindo a referência a um manipulador de eventos.
	 * Este manipulador pode ser usado para obter as mensagens internas dentro da classe
	 * para fins de depuração.
	 */
	public CanalConcentrador(Canal.LogCanal NovoLog) {
		logCanal = NovoLog;
	}
	
	private void Loga(String Mensagem) {
		Log.i("CanalConcentrador", Mensagem);
		if(logCanal!=null) {
			logCanal.Loga("CanalConcentrador", Mensagem);
		}
	}
	/*
	 * Procura o concentrador por broadcast UDP (até 3 tentativas); a resposta traz a porta TCP do servidor.
	 * O endereço do broadcast vem da propriedade ixbefen.sat.concentrador.broadcast (padrão 255.255.255.255).
	 */
	private void buscaServidor() throws IOException {
		DatagramSocket socket=new DatagramSocket();
		socket.setBroadcast(true);
		String line="";
		for(int i=0;i<3;i++) {
			// Each attempt carries its index and ends in a NUL.
			line = "S|0|0|1|1|0|hello|"+i+"\0";
			DatagramPacket sendPacket = new DatagramPacket(line.getBytes(), line.length(),InetAddress.getByName(System.getProperty("ixbefen.sat.concentrador.broadcast", "255.255.255.255")),27016);
			socket.send(sendPacket);
			byte[] buf = new byte[1024];
			DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);
			// Each attempt waits up to 3 seconds, so a silent network costs about 9 seconds before
			// the search gives up.
			socket.setSoTimeout(3000);
			try {
				socket.receive(receivePacket);
				if (receivePacket.getLength()>0){
					serverAddr=receivePacket.getAddress();
					String resposta = new String(receivePacket.getData(), 0, receivePacket.getLength());
					resposta = resposta.trim();
					// The reply body must be the decimal TCP port. A non-numeric reply throws here
					// and ends the search, and envia then returns null.
					portaServidor = Integer.parseInt(resposta);
					break;
				}
				
			} catch (SocketTimeoutException e) {
				Loga(e.getMessage());
			}
		}
		socket.close();
	}
	@Override
	public String envia(String Mensagem, int Timeout) {
		Socket socket=null;
		String answer=null;
		// The NUL marks the end of the request for the concentrator.
		Mensagem = Mensagem + (char)0;
		
		try {
			if (portaServidor==0)
				buscaServidor();
			// If discovery found nothing, answer stays null and SAT substitutes its failure reply.
			if (portaServidor!=0) {
		     	do {
			    	socket = new Socket(serverAddr, portaServidor);
					if (socket!=null) {
						// Seconds to milliseconds: 1800 becomes 1,800,000 ms.
						socket.setSoTimeout(Timeout*1000); // Timeout em segundos
						if (socket.isConnected()) {
					    	PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())),true);
							BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
							out.print(Mensagem);
							out.flush();
							int bytesRecebido=0;
							char [] buf = new char[8192]; 
							answer="";
							// lê até a resposta terminar em '\0' e então confirma com 'K'
							do {
								bytesRecebido = in.read(buf,0,8192);
								if(bytesRecebido>0){
									answer = answer + String.valueOf(buf,0,bytesRecebido);
									// Only the last character of each chunk is tested, so the
									// reply counts as complete only when a read ends exactly on
									// the NUL.
									if(buf[bytesRecebido-1]==(char)0){
										out.print('K');
										out.flush();
										break;
									}
								}
								else
									throw new IOException("Conexão fechada antes do fim da resposta");
							}while(true);
							// trim() also strips the trailing NUL, because it sorts below the
							// space character.
							answer=answer.trim();
						}
						socket.close();
					}
		    	} while(false);
			}    	
	    }
	    catch(Exception ex) {
	    	 Loga(ex.getMessage());
	    	 // resposta incompleta ou sem resposta: o chamador recebe null (SAT responde "Não foi possível se comunicar")
	    	 answer = null;
	    	 if (socket != null) {
	    		 try {
	    			 socket.close();
	    		 } catch (IOException e) {
	    		 }
	    	 }
	    }
		return answer;
	}

}
