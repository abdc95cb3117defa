package br.com.jaldazo.sitef.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The payment library's part: it shows the pin pad's menus and messages from its own thread. */
@RunWith(RobolectricTestRunner.class)
public class PinpadDialogTest {
    private final ExecutorService biblioteca = Executors.newSingleThreadExecutor();
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void fecha() {
        biblioteca.shutdownNow();
    }

    /** Runs the UI thread until the dialog the library asked for is made. */
    static AlertDialog aguardaDialogo(AlertDialog anterior) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d != anterior)
                return d;
            Thread.sleep(10);
        }
        throw new AssertionError("dialogo nao exibido");
    }

    private int resultado(Future<Integer> f) throws Exception {
        while (!f.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return f.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void menuMensagemETelaDeSenha() throws Exception {
        final String[] itens = {"CREDITO", "DEBITO"};
        Future<Integer> escolha = biblioteca.submit(() -> PinpadDialog.execMenu(act, "SELECIONE", itens));
        AlertDialog menu = aguardaDialogo(null);
        shadowOf(menu).clickOnItem(1);
        assertEquals(1, resultado(escolha));

        Future<Integer> cancelado = biblioteca.submit(() -> PinpadDialog.execMenu(act, "SELECIONE", itens));
        AlertDialog menu2 = aguardaDialogo(menu);
        menu2.cancel();
        assertEquals(-1, resultado(cancelado));

        Future<Integer> semResposta = biblioteca.submit(() -> PinpadDialog.execMenu(act, "SELECIONE", itens, 300));
        AlertDialog menu3 = aguardaDialogo(menu2);
        assertEquals(-2, resultado(semResposta));

        Future<Integer> mensagem = biblioteca.submit(() -> PinpadDialog.showMessage(act, "RETIRE O CARTAO", 300));
        AlertDialog msg = aguardaDialogo(menu3);
        assertEquals("RETIRE O CARTAO", ((TextView) shadowOf(msg).getView()).getText().toString());
        assertEquals(-2, resultado(mensagem));

        assertEquals("VALOR: 123,45\nSENHA:\n****", PinpadDialog.pinScreen(12345, 4));
    }

    @Test
    public void tempoEsgotadoAntesDoDialogoEInterrupcao() throws Exception {
        // The UI thread is busy: the time runs out before it makes the dialog.
        Future<Integer> semTela = biblioteca.submit(() -> PinpadDialog.showMessage(act, "AGUARDE", 50));
        assertEquals(-2, (int) semTela.get(5, TimeUnit.SECONDS));
        AlertDialog msg = aguardaDialogo(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(msg.isShowing());

        AtomicBoolean interrompida = new AtomicBoolean();
        FutureTask<Integer> menu = new FutureTask<>(() -> {
            int r = PinpadDialog.execMenu(act, "SELECIONE", new String[]{"CREDITO"});
            interrompida.set(Thread.interrupted());
            return r;
        });
        Thread t = new Thread(menu);
        t.start();
        AlertDialog dlg = aguardaDialogo(msg);
        t.interrupt();
        assertEquals(-3, resultado(menu));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interrompida.get());
        assertFalse(dlg.isShowing());
    }
}
