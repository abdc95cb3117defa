/*
 * Drives Printer against a StandInPrinterService that is registered for the bind intent before
 * Printer is constructed. It checks the callback events each call produces and the list of jobs
 * the service records. The callback puts every event as a string into a queue, and next() takes
 * them in arrival order with a time limit, so each assertion checks one event.
 */
package br.com.mibeza.printermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.xcheng.printerservice.StandInPrinterService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
  /**
   * The callback may run on another thread; a blocking queue lets next() wait for the event to
   * arrive.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  private final PrinterCallback callback = new PrinterCallback() {
    @Override
    public void onError(int code, String msg) {
      events.add("error " + code + " " + msg);
    }

    @Override
    public void onRealLength(double cur, double realLength) {
      events.add("length " + cur + "/" + realLength);
    }

    @Override
    public void onComplete() {
      events.add("complete");
    }
  };

  /**
   * Returns null after 2 s without an event, so the assertEquals that follows fails instead of
   * blocking the test.
   */
  private String next() throws InterruptedException {
    return events.poll(2, TimeUnit.SECONDS);
  }

  @Test
  public void printsOnTheL400PrinterService() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInPrinterService device = new StandInPrinterService();
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.xcheng.printerservice.IPrinterService").setPackage("com.xcheng.printerservice"),
        new ComponentName("com.xcheng.printerservice", "com.xcheng.printerservice.PrinterService"), device);
    Printer printer = new Printer(app);
    printer.printText("x", callback);
    // The main looper has not run yet, so the first print is expected to fail at once with 161 and
    // the printer to be not ready.
    assertEquals("error 161 Init failed", next());
    assertFalse(printer.isReady());

    // Runs the pending main-looper work, and the printer is expected to be ready after it.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(printer.isReady());
    Map<String, Integer> bold = Collections.singletonMap("bold", 1);
    printer.printTextWithAttributes("TOTAL", bold, callback);
    printer.printColumnsTextWithAttributes(new String[] {"1 x Cafe", "5,00"}, Arrays.asList(bold, bold), callback);
    printer.printBitmap(Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888), callback);
    printer.printBarCode("789", 8, 1, 80, true, callback);
    printer.printQRCode("qr", 4, 1, callback);
    printer.setPrinterSpeed(5, callback);
    printer.printWrapPaper(3, callback);
    // One "complete" for each of the six calls from printTextWithAttributes to setPrinterSpeed, in
    // call order.
    for (int i = 0; i < 6; i++) {
      assertEquals("complete", next());
    }
    // printWrapPaper(3) reports its length first, 3.0 of 3.0, and only then completes.
    assertEquals("length 3.0/3.0", next());
    assertEquals("complete", next());
    // The job list begins with init and has no entry for the failed print of "x"; each later entry
    // records the arguments as passed.
    assertEquals(Arrays.asList("init", "text TOTAL {bold=1}", "columns [1 x Cafe, 5,00] [{bold=1}, {bold=1}]",
        "bitmap 384x100", "barcode 789 8 1 80 true", "qr qr 4 1", "speed 5", "feed 3"), device.jobs);
    assertEquals(5, device.speed);
    assertEquals(38, printer.printerTemperature(callback));
    assertTrue(printer.hasPaper(callback));
    assertEquals("1.0", printer.getFirmwareVersion(callback));
    // The temperature, paper and firmware queries return their values directly and leave no event
    // in the queue.
    assertEquals(null, events.poll());
  }
}
