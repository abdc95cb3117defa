package br.com.miralor.L400;

import static org.junit.Assert.assertEquals;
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

        l400.printTextWithAttributes("TOTAL", Collections.emptyMap(), 0);
        assertEquals(L400PrinterCallback.Status.COMPLETED, l400.getStatus());
        l400.printBitmap(Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888), 0);
        assertEquals(L400PrinterCallback.Status.COMPLETED, l400.getStatus());
        l400.printQRCode("qr", 4, 1, 0);
        assertEquals(L400PrinterCallback.Status.TIMEOUT, l400.getStatus());

        device.paper = false;
        l400.printBarCode("789", 8, 1, 80, true, 0);
        assertEquals(L400PrinterCallback.Status.ERROR, l400.getStatus());
        assertEquals(StandInPrinterService.ERROR_NO_PAPER, l400.getErrorCode());
        assertEquals("no paper", l400.getErrorMessage());
    }
}
