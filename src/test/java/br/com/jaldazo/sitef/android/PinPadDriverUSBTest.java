package br.com.jaldazo.sitef.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The payment library's part: it builds the USB driver and drives it through IPinPadDriver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowConexaoPinpadUsb.class)
public class PinPadDriverUSBTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> mensagens = new ArrayList<>();
    private final PinPadCtrl ctrl = new PinPadCtrl(3, null, null) {
        @Override
        public void sendMessage(int msg) {
            mensagens.add(msg);
        }
    };

    @Before
    public void limpa() {
        ShadowConexaoPinpadUsb.pacotes.clear();
    }

    /** A pin pad whose interface 1 has a bulk endpoint each way, as the listed ones do. */
    private UsbDevice conecta(int vendorId, int productId) {
        UsbInterface if0 = new UsbInterface(0, 0, "ctrl", 255, 0, 0);
        if0.setEndpoints(new UsbEndpoint[0]);
        UsbInterface if1 = new UsbInterface(1, 0, "dados", 255, 0, 0);
        if1.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration cfg = new UsbConfiguration(1, "cfg", 0, 0);
        cfg.setInterfaces(new UsbInterface[]{if0, if1});
        UsbDevice dev = new UsbDevice.Builder("/dev/bus/usb/001/" + productId, vendorId, productId, 0, 0, 0,
                "fab", "pinpad", "1.0", new UsbConfiguration[]{cfg}, "123", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "123";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dev, true);
        return dev;
    }

    @Test
    public void semPinpadListadoOConstrutorFalha() {
        conecta(0x0B00, 0x99);
        Exception e = assertThrows(Exception.class, () -> new PinPadDriverUSB(app, ctrl));
        assertEquals("Nao encontrado pinpad USB compativel", e.getMessage());
    }

    @Test
    public void conversaComOPinpadPelosEndpointsBulk() throws Exception {
        UsbDevice pinpad = conecta(0x0B00, 0x61);
        PinPadDriverUSB drv = new PinPadDriverUSB(app, ctrl);
        assertTrue(drv.start());
        InputStream saida = ShadowConexaoPinpadUsb.aberta.getOutgoingDataStream();

        byte[] cmd = {0x16, 'O', 'P', 'N', 0x17, 0x11, 0x22};
        assertEquals(cmd.length, drv.write(cmd));
        byte[] lido = new byte[cmd.length];
        assertEquals(cmd.length, saida.read(lido));
        assertArrayEquals(cmd, lido);

        ShadowConexaoPinpadUsb.pacotes.add(new byte[]{0x30, 0x06, 0x16, '0'});
        assertEquals(Byte.valueOf((byte) 6), drv.readCtrl(200).data);
        assertEquals(Byte.valueOf((byte) 22), drv.readSyn(200).data);
        ShadowConexaoPinpadUsb.pacotes.add(new byte[]{'0', 0x17});
        ShadowConexaoPinpadUsb.pacotes.add(new byte[]{0x33, 0x44, 0x16});
        PinPadDriverReadResult<byte[]> frame = drv.readData(500);
        assertTrue(frame.complete);
        assertArrayEquals(new byte[]{0x16, '0', '0', 0x17, 0x33, 0x44}, frame.data);
        assertTrue(drv.readCtrl(50).error);

        ShadowConexaoPinpadUsb.pacotes.add(new byte[]{0x16, 0x16});
        drv.flush();
        PinPadDriverReadResult<Byte> semSyn = drv.readSyn(-1);
        assertFalse(semSyn.complete || semSyn.error);

        // Two answers in one burst; the first one's CRC (AE 16) ends in a SYN.
        byte[] rajada = {0x16, 'C', 'K', 'E', '0', '0', '0', '3', '6', '3', 0x17, (byte) 0xAE, 0x16,
                0x16, 'O', 'P', 'N', '0', '0', '0', 0x17, 0x77, 0x5E};
        ShadowConexaoPinpadUsb.pacotes.add(rajada);
        assertArrayEquals(Arrays.copyOfRange(rajada, 0, 13), drv.readData(500).data);
        assertArrayEquals(Arrays.copyOfRange(rajada, 13, 23), drv.readData(500).data);

        // Another USB device (a reader, say) is unplugged: the pin pad stays in use.
        UsbDevice outro = conecta(0x1111, 0x22);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, outro));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), mensagens);
        assertEquals(cmd.length, drv.write(cmd));

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, pinpad));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(7), mensagens);
        assertEquals(-1, drv.write(cmd));
        drv.terminate();
    }
}
