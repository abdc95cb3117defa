package br.com.jaldazo.sitef.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Shows a blocking dialog from a worker thread and returns the chosen item, or -1 for
 * dismiss/cancel, -2 for timeout, or -3 if the thread is interrupted; the result lives in a static
 * field, so only one dialog may run at a time.
 */
class PinpadDialog {
    private static int execMenuResult;

    private static int exec(Activity act, String texto, String[] opcoes, int timeOut) {
        // Starts with no permits; a click, dismiss or cancel releases one, so the caller waits
        // until the user acts or the timeout ends.
        final Semaphore semaphore = (new Semaphore(0));
        // The dialog made on the UI thread, for the task that closes it there.
        final AlertDialog[] execMenuDialog = new AlertDialog[1];
        execMenuResult = -1;
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(act);
        if (opcoes != null) {
            dialogBuilder.setTitle(texto);
            dialogBuilder.setItems(opcoes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int opselect) {
                    // A click also dismisses the dialog, releasing a second permit that is left
                    // unused because the semaphore is local.
                    execMenuResult = opselect;
                    semaphore.release();
                }
            });
        } else {
            TextView view = new TextView(act);
            view.setText(texto);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            dialogBuilder.setView(view);
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exibe o dialogo
                execMenuDialog[0] = dialogBuilder.create();
                // Libera o semaforo para o caso de cancelar
                execMenuDialog[0].setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        semaphore.release();
                    }
                });
                execMenuDialog[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        semaphore.release();
                    }
                });
                execMenuDialog[0].show();
            }
        });
        // Posted after the task above, so it runs once the dialog exists, even when the time runs
        // out before the UI thread has made it.
        final Runnable fecha = new Runnable() {
            @Override
            public void run() {
                execMenuDialog[0].dismiss();
            }
        };
        try {
            if (!semaphore.tryAcquire(timeOut, TimeUnit.MILLISECONDS)) {
                act.runOnUiThread(fecha);
                execMenuResult = -2;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            act.runOnUiThread(fecha);
            execMenuResult = -3;
            Thread.currentThread().interrupt();
        }
        int opret = execMenuResult;
        // Cleared so a later stray callback cannot change the value returned here.
        execMenuResult = -3;
        return opret;
    }

    static int execMenu(Activity act, String titulo, String[] itens, int timeOut) {
        return exec(act, titulo, itens, timeOut);
    }

    static int execMenu(Activity act, String titulo, String[] itens) {
        return execMenu(act, titulo, itens, 30000);
    }

    static int showMessage(Activity act, String texto, int timeOut) {
        return exec(act, texto, null, timeOut);
    }

    static String maskedPin(int size) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < size; i++)
            b.append("*");
        return b.toString();
    }

    static String pinScreen(long amount, String masked) {
        // Amount is in cents, e.g. 12345 shows as "123,45".
        return "VALOR: " + String.format("%d,%02d", amount / 100, amount % 100) + "\n" + "SENHA:" + "\n" + masked;
    }

    static String pinScreen(long amount, int size) {
        return pinScreen(amount, maskedPin(size));
    }
}
