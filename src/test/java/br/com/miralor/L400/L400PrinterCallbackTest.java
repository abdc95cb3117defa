/*
 * Tests L400PrinterCallback, which makes a call to the asynchronous printer service block until an
 * answer comes and then exposes a Status, an error code and a message. Each test binds a
 * StandInPrinterService and idles the main looper so Printer connects. It overrides single service
 * methods so that they answer late, throw, report an error or stay silent. later() delivers such
 * answers on a separate thread after a delay.
 */
package br.com.miralor.L400;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import br.com.mibeza.printermodule.Printer;

import com.xcheng.printerservice.IPrinterCallback;
import com.xcheng.printerservice.StandInPrinterService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class L400PrinterCallbackTest {

    /**
     * Like Runnable but allowed to throw checked exceptions, so lambdas and method references that
     * throw can be passed to later().
     */
    private interface Answer {
        void run() throws Exception;
    }

    /**
     * Sleeps for millis and then runs answer; an exception is rethrown unchecked and ends only
     * that thread. The thread is a daemon, so an answer still sleeping does not keep the JVM alive
     * after the tests.
     */
    private static Thread later(long millis, Answer answer) {
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(millis);
                answer.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * The service must be registered for the bind intent before new Printer(app); the idle() after
     * it lets the bind complete.
     */
    private static Printer connect(StandInPrinterService device) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xcheng.printerservice.IPrinterService").setPackage("com.xcheng.printerservice"),
                new ComponentName("com.xcheng.printerservice", "com.xcheng.printerservice.PrinterService"), device);
        Printer printer = new Printer(app);
        shadowOf(Looper.getMainLooper()).idle();
        return printer;
    }

    @Test
    public void errorOnTheCallersThreadEndsThePrint() throws Exception {
        // not connected yet (161), then a service call that throws (162)
        L400PrinterCallback throwing = new L400PrinterCallback(connect(new StandInPrinterService() {
            @Override
            public void printQRCode(String data, int moduleSize, int errorLevel, IPrinterCallback callback) {
                throw new IllegalStateException("printer busy");
            }
        }));
        // No idle() follows this Printer, so it has not connected, and the test expects error 161
        // from it.
        L400PrinterCallback notConnected = new L400PrinterCallback(new Printer(RuntimeEnvironment.getApplication()));
        for (L400PrinterCallback l400 : new L400PrinterCallback[] {notConnected, throwing}) {
            // Each print runs on its own thread and join(2000) limits the wait, so a call that an
            // error did not end shows up as a live thread instead of a hung test.
            Thread print = later(0, () -> l400.printQRCode("qr", 4, 1, 0));
            print.join(2000);
            assertFalse(print.isAlive());
            assertEquals(L400PrinterCallback.Status.ERROR, l400.getStatus());
        }
        assertEquals(161, notConnected.getErrorCode());
        assertEquals(162, throwing.getErrorCode());
    }

    @Test
    public void lateAnswerOfATimedOutJobIsNotTheNextJobs() throws Exception {
        Thread[] answers = new Thread[1];
        L400PrinterCallback l400 = new L400PrinterCallback(connect(new StandInPrinterService() {
            @Override
            public void printQRCode(String data, int moduleSize, int errorLevel, IPrinterCallback callback) {
                // 3300 ms is past the 3 s wait, so this answer arrives while the next job is
                // already waiting.
                later(3300, callback::onComplete); // after the 3 s wait
            }

            @Override
            public void printBarCode(String data, int symbology, int alignment, int height, boolean isWidthTimes, IPrinterCallback callback) {
                // The barcode job starts at about 3000 ms, the late QR complete comes at 3300 ms,
                // and this error comes at about 3800 ms. The expected ERROR shows that the earlier
                // complete was not taken as this job's answer.
                answers[0] = later(800, () -> callback.onException(ERROR_NO_PAPER, "no paper"));
            }
        }));
        l400.printQRCode("qr", 4, 1, 0);
        assertEquals(L400PrinterCallback.Status.TIMEOUT, l400.getStatus());
        l400.printBarCode("789", 8, 1, 80, true, 0);
        assertEquals(L400PrinterCallback.Status.ERROR, l400.getStatus());
        // answers[0] is set inside printBarCode, so it is not null once that call has returned.
        answers[0].join(1000);
        assertFalse(answers[0].isAlive());
    }

    @Test
    public void waitsForTheL400PrintersAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        StandInPrinterService device = new StandInPrinterService() {
            @Override
            public void printQRCode(String data, int moduleSize, int errorLevel, IPrinterCallback callback) {
                // a printer that never answers
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xcheng.printerservice.IPrinterService").setPackage("com.xcheng.printerservice"),
                new ComponentName("com.xcheng.printerservice", "com.xcheng.printerservice.PrinterService"), device);
        Printer printer = new Printer(app);
        shadowOf(Looper.getMainLooper()).idle();
        L400PrinterCallback l400 = new L400PrinterCallback(printer);

        // Only printQRCode is overridden, so text and bitmap are answered by StandInPrinterService
        // itself, and both are expected to complete.
        l400.printTextWithAttributes("TOTAL", Collections.emptyMap(), 0);
        assertEquals(L400PrinterCallback.Status.COMPLETED, l400.getStatus());
        l400.printBitmap(Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888), 0);
        assertEquals(L400PrinterCallback.Status.COMPLETED, l400.getStatus());
        // The service never answers, so the call returns at its wait limit with TIMEOUT instead of
        // blocking.
        l400.printQRCode("qr", 4, 1, 0);
        assertEquals(L400PrinterCallback.Status.TIMEOUT, l400.getStatus());

        // With paper set to false, the next barcode job is expected to end in ERROR with
        // ERROR_NO_PAPER and the message "no paper".
        device.paper = false;
        l400.printBarCode("789", 8, 1, 80, true, 0);
        assertEquals(L400PrinterCallback.Status.ERROR, l400.getStatus());
        assertEquals(StandInPrinterService.ERROR_NO_PAPER, l400.getErrorCode());
        assertEquals("no paper", l400.getErrorMessage());
    }
}
