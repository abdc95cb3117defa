package com.ixbefen.sat.comunica;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the concentrator on 127.0.0.1: a UDP peer on port 27016 that answers the hello datagram
 * with the port of a TCP peer, which reads one command up to NUL, answers and reads the ack.
 */
@RunWith(RobolectricTestRunner.class)
public class SATTest {

	private final List<String> recebidos = new ArrayList<>();
	private Thread concentrador;

	@Before
	public void apontaBroadcast() {
		System.setProperty("ixbefen.sat.concentrador.broadcast", "127.0.0.1");
	}

	@After
	public void limpa() throws Exception {
		System.clearProperty("ixbefen.sat.concentrador.broadcast");
		if (concentrador != null) {
			concentrador.join(5000);
		}
	}

	private static String leAte(InputStream in, int fim, int quantos) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		do {
			c = in.read();
			b.write(c);
		} while (c != fim && c >= 0 && b.size() < quantos);
		return b.toString("UTF-8");
	}

	/** Starts the concentrator, which answers the one command it gets with resposta. */
	private void concentrador(String resposta) throws Exception {
		concentrador(s -> {
			s.getOutputStream().write((resposta + "\0").getBytes("UTF-8"));
			recebidos.add(leAte(s.getInputStream(), -1, 1));
		});
	}

	/** What the concentrator does once it has read the command. */
	private interface Atende {
		void atende(Socket s) throws Exception;
	}

	/** Starts the concentrator, which reads the one command it gets and then does atende. */
	private void concentrador(Atende atende) throws Exception {
		DatagramSocket udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 27016));
		ServerSocket tcp = new ServerSocket(0, 1, udp.getLocalAddress());
		concentrador = new Thread(() -> {
			try (DatagramSocket u = udp; ServerSocket t = tcp) {
				DatagramPacket hello = new DatagramPacket(new byte[1024], 1024);
				u.receive(hello);
				recebidos.add(new String(hello.getData(), 0, hello.getLength()));
				byte[] porta = String.valueOf(t.getLocalPort()).getBytes();
				u.send(new DatagramPacket(porta, porta.length, hello.getSocketAddress()));
				try (Socket s = t.accept()) {
					recebidos.add(leAte(s.getInputStream(), 0, Integer.MAX_VALUE));
					atende.atende(s);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		concentrador.start();
	}

	@Test
	public void discoverySendsHelloAndUsesTheTcpPortOfTheReply() throws Exception {
		concentrador("000001|08000|SAT em operação|");
		new SAT(new CanalConcentrador()).ConsultarSAT(1);
		concentrador.join(5000);
		assertEquals("S|0|0|1|1|0|hello|0\0", recebidos.get(0));
		assertEquals("5|1\0", recebidos.get(1));
	}

	@Test
	public void functionSendsItsCommandAcknowledgesAndReturnsTheAnswer() throws Exception {
		String resposta = "000002|06000|0000|Emitido com sucesso|";
		concentrador(resposta);
		assertEquals(resposta, new SAT(new CanalConcentrador()).EnviarDadosVenda(2, "12345678", "<CFe/>"));
		concentrador.join(5000);
		assertEquals("3|2|12345678|<CFe/>\0", recebidos.get(1));
		assertEquals("K", recebidos.get(2));
	}

	@Test
	public void withNoConcentratorTheFunctionSaysSo() {
		assertEquals("000003|08099|Não foi possível se comunicar com o SAT.|000|",
				new SAT(new CanalConcentrador()).ConsultarSAT(3));
	}

	@Test
	public void aConcentratorThatNeverAnswersTimesOut() throws Exception {
		concentrador(s -> { // reads until the caller gives up, or answers after 10 s
			s.setSoTimeout(10000);
			try {
				leAte(s.getInputStream(), -1, Integer.MAX_VALUE);
			} catch (SocketTimeoutException e) {
				s.getOutputStream().write("000005|10000|Resposta tardia|\0".getBytes("UTF-8"));
			}
		});
		assertEquals("000005|10099|Não foi possível se comunicar com o SAT.|000|",
				new SAT(new CanalConcentrador()).ConsultarStatusOperacional(5, "12345678"));
	}

	@Test
	public void aReplyCutShortSaysSo() throws Exception {
		String falha = "000006|10099|Não foi possível se comunicar com o SAT.|000|";
		concentrador(s -> { // part of the answer, then the connection is reset
			s.getOutputStream().write("000006|10000|Resposta".getBytes("UTF-8"));
			s.setSoLinger(true, 0);
		});
		assertEquals(falha, new SAT(new CanalConcentrador()).ConsultarStatusOperacional(6, "12345678"));
		concentrador.join(5000);
		concentrador(s -> s.getOutputStream().write("000006|10000|Resposta".getBytes("UTF-8"))); // then closed
		assertEquals(falha, new SAT(new CanalConcentrador()).ConsultarStatusOperacional(6, "12345678"));
	}

	@Test
	public void threadedDeliversTheAnswerToItsListener() throws Exception {
		String resposta = "000004|08000|SAT em operação|";
		concentrador(resposta);
		BlockingQueue<String> mensagens = new ArrayBlockingQueue<>(1);
		SATThreaded sat = new SATThreaded(mensagens::add, new CanalConcentrador());
		sat.ConsultarSAT(4);
		new Thread(sat).start();
		assertEquals(resposta, mensagens.poll(10, TimeUnit.SECONDS));
	}
}
