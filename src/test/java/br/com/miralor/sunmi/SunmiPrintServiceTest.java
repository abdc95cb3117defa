package br.com.miralor.sunmi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;

import com.sunmi.extprinterservice.StandInExtPrinterService;
import com.sunmi.peripheral.printer.StandInSunmiPrinterService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SunmiPrintServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SunmiPrintService connect(String pkg, String action, IBinder device, boolean isK1) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(pkg), new ComponentName(pkg, action), device);
        SunmiPrintService service = new SunmiPrintService();
        service.connectPrintService(app, isK1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static ArrayList<String> lines(String... lines) {
        return new ArrayList<>(Arrays.asList(lines));
    }

    @Test
    public void printsOnTheBuiltInPrinterService() {
        SunmiPrintService notYet = new SunmiPrintService();
        notYet.PrintText(lines("x"));
        assertEquals("SunmiPrintService não está conectado ao serviço de impressão.", notYet.getExceptionMessage());

        StandInSunmiPrinterService device = new StandInSunmiPrinterService();
        SunmiPrintService service = connect("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService", device, false);
        service.setFontSize(24);
        service.PrintText(lines("CUPOM", "Item 1"));
        service.ImprimirTextoFormatado("TOTAL", true);
        service.PrintQRCode("qr", 4, 1);
        service.PrintBarCode("789", 8, 2, 80, 2);
        service.ImprimirImagem(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), 384);
        service.CutPaper();
        service.OpenDrawer();
        assertEquals("", service.getExceptionMessage());
        assertEquals(Arrays.asList("font 24", "text CUPOM\n", "text Item 1\n", "raw [27, 69, 15]", "text TOTAL",
                "raw [27, 69, 0]", "qr qr 4 1", "barcode 789 8 2 80 2", "bitmap 384x288", "cut", "drawer"), device.jobs);
        service.setFontZoom(2, 2);
        assertEquals("setFontZoom not available, use setFontSize instead.", service.getExceptionMessage());
    }

    @Test
    public void printsOnTheK1PrinterService() {
        StandInExtPrinterService device = new StandInExtPrinterService();
        device.status = 2;
        SunmiPrintService service = connect("com.sunmi.extprinterservice", "com.sunmi.extprinterservice.PrinterService", device, true);
        service.setFontZoom(2, 1);
        service.PrintText(lines("CUPOM"));
        service.ImprimirTextoFormatado("TOTAL", false);
        service.PrintQRCode("qr", 4, 1);
        service.PrintBarCode("789", 8, 2, 80, 2);
        service.ImprimirImagem(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 384);
        service.CutPaper();
        assertEquals(2, service.getPrinterStatus());
        assertEquals("", service.getExceptionMessage());
        assertEquals(Arrays.asList("zoom 2x1", "text CUPOM\n", "raw [27, 69, 0]", "text TOTAL", "qr qr 4 1",
                "barcode 789 8 2 80 2", "bitmap 200x100", "feed 3", "cut"), device.jobs);
        service.OpenDrawer();
        assertEquals("openDrawer not available.", service.getExceptionMessage());
    }
}
