package br.com.miralor.sat.epson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import br.com.miralor.prinolia.PrinoliaSDKCommandsTest.ShadowOpenedUsbManager;
import com.gardera.alvonia.sat.serial.SerialInputOutputManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Plays the host calling EpsonSatGerLibWrapper, with a SAT on Robolectric's USB shadows: it
 * acknowledges each request with 06 and answers with an STX answer CHK ETX frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOpenedUsbManager.class)
public class EpsonSatGerLibWrapperTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<String> dados = new ArrayList<>();
	private final List<String> erros = new ArrayList<>();
	private final EpsonSatGerLibWrapper wrapper = new EpsonSatGerLibWrapper() {
		@Override
		public void onErrorNative(String ex) {
			erros.add(ex);
		}

		@Override
		public void onReceivedDataUpdateNative(String data) {
			dados.add(data);
		}
	};
	private final List<byte[]> recebidos = new ArrayList<>();

	@After
	public void paraIo() throws Exception {
		ShadowOpenedUsbManager.opened = null;
		if (io() != null) {
			io().stop();
		}
	}

	/** The library's serial I/O manager, which it starts on its own thread once the port is open. */
	private SerialInputOutputManager io() throws Exception {
		Object o = wrapper;
		for (String nome : new String[] { "satGerLib", "mParser", "mSerialIoManager" }) {
			if (o == null) {
				return null;
			}
			Field f = (o == wrapper ? EpsonSatGerLibWrapper.class : o.getClass()).getDeclaredField(nome);
			f.setAccessible(true);
			o = f.get(o);
		}
		return (SerialInputOutputManager) o;
	}

	/** A SAT (vendor 1753, product 0A01) with one data interface and two bulk endpoints. */
	private static UsbDevice sat() {
		UsbInterface dados = new UsbInterface(0, 0, "dados", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
		dados.setEndpoints(new UsbEndpoint[] {
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuracao = new UsbConfiguration(1, "sat", 0, 0);
		configuracao.setInterfaces(new UsbInterface[] { dados });
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1753, 0x0A01, 0, 0, 0, "SAT", "SAT", "1.0",
				new UsbConfiguration[] { configuracao }, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
	}

	private void criaComSat() throws Exception {
		shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(sat(), true);
		assertEquals("", wrapper.CreateSatGerLib(app));
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		// The host calls once the SAT is ready: a request sent before the I/O thread runs is
		// never read.
		while (io().getState() == SerialInputOutputManager.State.STOPPED) {
			Thread.sleep(10);
		}
	}

	/** STX, text, checksum (sum of the text's bytes), ETX. */
	private static byte[] quadro(String texto) {
		byte[] t = texto.getBytes();
		byte chk = 0;
		for (byte b : t) {
			chk += b;
		}
		ByteArrayOutputStream q = new ByteArrayOutputStream();
		q.write(2);
		q.write(t, 0, t.length);
		q.write(chk);
		q.write(3);
		return q.toByteArray();
	}

	/**
	 * Plays the SAT while the host makes one call: it reads the request up to ETX, sends 06 and
	 * the answer frame, filled up to whole 64-byte packets (the shadow completes a read only when
	 * full), and reads the ACK that follows. Returns what the call returned.
	 */
	private String comSat(String resposta, Supplier<String> chamada) throws Exception {
		ShadowUsbDeviceConnection usb = shadowOf(ShadowOpenedUsbManager.opened);
		InputStream in = usb.getOutgoingDataStream();
		Thread t = new Thread(() -> {
			try {
				ByteArrayOutputStream pedido = new ByteArrayOutputStream();
				int b;
				do {
					b = in.read();
					pedido.write(b);
				} while (b != 3 && b >= 0);
				recebidos.add(pedido.toByteArray());
				Thread.sleep(300);
				byte[] q = quadro(resposta);
				byte[] envio = new byte[1 + (q.length + 63) / 64 * 64];
				envio[0] = 6;
				System.arraycopy(q, 0, envio, 1, q.length);
				usb.writeIncomingData(envio);
				recebidos.add(new byte[] { (byte) in.read() });
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		String retorno = chamada.get();
		t.join(2000);
		return retorno;
	}

	@Test
	public void createSatGerLibOpensTheAttachedSat() throws Exception {
		criaComSat();
		assertNotNull(ShadowOpenedUsbManager.opened);
	}

	@Test
	public void consultarSatIsFramedSentAndAnswered() throws Exception {
		criaComSat();
		String resposta = "000007|08000|SAT em operação|";
		assertEquals(new String(quadro(resposta)), comSat(resposta, () -> wrapper.ConsultarSAT(7)));
		assertArrayEquals(quadro("5|7"), recebidos.get(0));
		assertArrayEquals(new byte[] { 6 }, recebidos.get(1));
		assertEquals(Arrays.asList(new String(quadro(resposta))), dados);
		assertTrue(erros.isEmpty());
	}

	@Test
	public void enviarDadosVendaSendsItsData() throws Exception {
		criaComSat();
		String resposta = "000008|06000|0000|Emitido com sucesso|";
		assertEquals(new String(quadro(resposta)), comSat(resposta, () -> wrapper.EnviarDadosVenda(8, "12345678", "<CFe/>")));
		assertArrayEquals(quadro("3|8|12345678|<CFe/>"), recebidos.get(0));
		assertArrayEquals(new byte[] { 6 }, recebidos.get(1));
	}

	@Test
	public void statusQueryGetsAnAnswerOfSeveralPackets() throws Exception {
		criaComSat();
		String resposta = "000009|10000|Resposta com Sucesso.|||900004019|DHCP|10.0.0.2|00:11:22:33:44:55|255.255.255.0"
				+ "|10.0.0.1|10.0.0.1|10.0.0.1|Conectado|ALTO|2 GB|10 MB|20261213024500|01.00.00|0.07|35261200000000000000"
				+ "|0|0|20261213020000|20261213020000|20250101|20300101|0|";
		assertEquals(new String(quadro(resposta)), comSat(resposta, () -> wrapper.ConsultarStatusOperacional(9, "12345678")));
		assertArrayEquals(quadro("7|9|12345678"), recebidos.get(0));
	}

	@Test(timeout = 20000)
	public void anAnswerHandledBeforeTheCallerWaitsIsNotLost() throws Exception {
		criaComSat();
		PrintStream log = ShadowLog.stream;
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String linha) { // holds the caller once sent until the answer is handled
				try {
					while (linha.contains("Data sent") && io().getState() != SerialInputOutputManager.State.STANDBY) {
						Thread.sleep(10);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		try {
			String resposta = "000010|08000|SAT em operação|";
			assertEquals(new String(quadro(resposta)), comSat(resposta, () -> wrapper.ConsultarSAT(10)));
		} finally {
			ShadowLog.stream = log;
		}
	}

	@Test
	public void anotherUsbDeviceAttachedKeepsTheSatConnection() throws Exception {
		criaComSat();
		UsbDeviceConnection conexao = ShadowOpenedUsbManager.opened;
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)); // another USB device is attached
		ShadowLooper.idleMainLooper();
		assertSame(conexao, ShadowOpenedUsbManager.opened);
	}

	@Test(timeout = 20000)
	public void unpluggingTheSatWhileReadingStopsTheRunner() throws Exception {
		criaComSat();
		ShadowOpenedUsbManager.opened.releaseInterface(null); // the SAT takes no more data
		wrapper.ConsultarSAT(1); // the runner now waits for the SAT's ACK
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, sat()));
		ShadowLooper.idleMainLooper();
		while (io().getState() != SerialInputOutputManager.State.STOPPED) {
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowLog.getLogsForTag("SatDriverParser").stream().anyMatch(l -> l.msg.equals("Runner stopped.")));
	}

	@Test
	public void aFailedSendReachesOnError() throws Exception {
		criaComSat();
		ShadowOpenedUsbManager.opened.releaseInterface(null); // the SAT takes no more data
		String retorno = wrapper.ConsultarSAT(1);
		assertEquals("java.io.IOException: Failed to send command to SAT!", retorno);
		assertEquals(Arrays.asList(retorno), erros);
		assertTrue(dados.isEmpty());
	}

	@Test
	public void versaoDllGerSat() {
		assertEquals("", wrapper.CreateSatGerLib(app));
		assertEquals("GERSAT LIB Android Ver. 2.1", wrapper.VersaoDllGerSAT());
	}

	@Test
	public void withNoSatTheCallSaysSo() {
		assertEquals("", wrapper.CreateSatGerLib(app));
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertTrue(wrapper.ConsultarSAT(1).endsWith("Failed to find SAT device."));
	}
}
