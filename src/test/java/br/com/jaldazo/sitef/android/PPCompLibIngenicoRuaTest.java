package br.com.jaldazo.sitef.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * The payment library's part: it calls the PP_ functions from its own thread; the test plays the
 * pin pad at the other end of the SDK's Bluetooth link.
 */
@RunWith(RobolectricTestRunner.class)
public class PPCompLibIngenicoRuaTest {
    private final ExecutorService biblioteca = Executors.newSingleThreadExecutor();

    @After
    public void fecha() {
        biblioteca.shutdownNow();
    }

    @Test
    public void funcoesPPSobreOSdkDoPinpad() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothDevice dev = PinPadDriverBTTest.device("00:11:22:33:44:88", "MOB65-8");
        ShadowBluetoothSocket enlace = PinPadDriverBTTest.enlace(dev);
        BufferedReader pedidos = new BufferedReader(new InputStreamReader(enlace.getOutputStreamSink(), StandardCharsets.US_ASCII));
        OutputStream pinpad = enlace.getInputStreamFeeder();
        List<String> mensagens = Collections.synchronizedList(new ArrayList<>());
        PPCompLibIngenicoRua lib = new PPCompLibIngenicoRua(act, dev, mensagens::add);

        Future<Integer> open = biblioteca.submit(lib::PP_Open);
        assertEquals("OPN|", pedidos.readLine());
        pinpad.write("OPN|000|\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, (int) open.get(5, TimeUnit.SECONDS));

        StringBuffer info = new StringBuffer();
        Future<Integer> gin = biblioteca.submit(() -> lib.PP_GetInfo("00", info));
        assertEquals("GIN|00", pedidos.readLine());
        pinpad.write("GIN|000|FABRICANTE MODELO\n".getBytes(StandardCharsets.US_ASCII));
        assertEquals(0, (int) gin.get(5, TimeUnit.SECONDS));
        assertEquals("FABRICANTE MODELO", info.toString());

        assertEquals(0, lib.PP_StartGetCard("00"));
        assertEquals("GCR|00", pedidos.readLine());
        StringBuffer cartao = new StringBuffer();
        assertEquals(1, lib.PP_GetCard(cartao, new StringBuffer()));
        pinpad.write("MSG|5|INSIRA O CARTAO\nMNU|1|APLICACAO|CREDITO|DEBITO\n".getBytes(StandardCharsets.US_ASCII));
        AlertDialog menu = PinpadDialogTest.aguardaDialogo(null);
        shadowOf(menu).clickOnItem(1);
        assertEquals("MNU|000|1", pedidos.readLine());
        pinpad.write("GCR|000|DADOS DO CARTAO\n".getBytes(StandardCharsets.US_ASCII));
        int r;
        while ((r = lib.PP_GetCard(cartao, new StringBuffer())) == 1)
            Thread.sleep(10);
        assertEquals(0, r);
        assertEquals("DADOS DO CARTAO", cartao.toString());
        assertEquals(Collections.singletonList("INSIRA O CARTAO"), mensagens);

        // The activity is made again (a rotation): the pin pad's screens go to the new one.
        Activity act2 = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> mensagens2 = Collections.synchronizedList(new ArrayList<>());
        new PPCompLibIngenicoRua(act2, dev, mensagens2::add);
        pinpad.write("MSG|5|RETIRE O CARTAO\nMNU|1|APLICACAO|CREDITO|DEBITO\n".getBytes(StandardCharsets.US_ASCII));
        AlertDialog menu2 = PinpadDialogTest.aguardaDialogo(menu);
        assertSame(act2, ((ContextWrapper) menu2.getContext()).getBaseContext());
        shadowOf(menu2).clickOnItem(0);
        assertEquals("MNU|000|0", pedidos.readLine());
        assertEquals(Collections.singletonList("RETIRE O CARTAO"), mensagens2);
    }
}
