/*
 * Drives EpsonPrinterWrapper through a whole print: create, connect, add commands, send in a
 * transaction, monitor, force commands and disconnect. The Printer behind it keeps a list of the
 * calls it received, which getReceived returns, and the host's native callbacks are recorded in
 * calls. The send is answered on another thread, so the test waits on a latch before it reads the
 * results.
 */
package br.com.miralor.epson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpsonPrinterWrapperTest {
    /**
     * Synchronized because the thread that answers the send adds to this list too.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * Written by the thread that answers and read after the latch, so it is volatile.
     */
    private volatile Printer answeredBy;

    /** The host's side: its native callbacks record what reaches them. */
    private final EpsonPrinterWrapper w = new EpsonPrinterWrapper() {
        @Override
        public void onPtrReceiveNative(Printer printer, int code, PrinterStatusInfo status, String printJobId) {
            calls.add("receive " + code + " " + status.getConnection() + " " + printJobId);
            answeredBy = printer;
            answered.countDown();
        }

        @Override
        public void onPtrStatusChangeNative(Printer printer, int event) {
            calls.add("status " + event);
        }

        @Override
        public void onConnectionNative(Object printer, int event) {
            calls.add("connection " + event);
        }
    };

    @Test
    public void printsAndAnswersReachHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap logo = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        // The PNG written to the cache directory is for the addImage overload that takes a file
        // path.
        File file = new File(context.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(0, w.CreatePrinter(0, 0, context));
        // Sending before connect is refused with ERR_CONNECT.
        assertEquals(Epos2Exception.ERR_CONNECT, w.sendData(10000));
        assertEquals(0, w.connect("TCP:127.0.0.1", 5000));
        int[] codes = {
            w.addTextLang(0), w.addTextFont(0), w.addTextSmooth(1), w.addTextSize(2, 2), w.addTextStyle(0, 1, 1, 0),
            w.addTextAlign(1), w.addLineSpace(30), w.addTextRotate(0), w.addHPosition(10), w.addText("TOTAL\n"),
            w.addFeedUnit(30), w.addFeedLine(1), w.addFeedPosition(0), w.addLogo(32, 32),
            w.addImage(logo, 0, 0, 8, 4, 1, 0, 1, 50, 1), w.addImage(file.getPath(), 1, 0, 1, 0, 1),
            w.addBarcode("789123", 2, 1, 0, 2, 64), w.addSymbol("chave", 0, 1, 3, 3, 0),
            w.addHLine(0, 100, 0), w.addVLineBegin(0, 0, new int[1]), w.addVLineEnd(0),
            w.addPageBegin(), w.addPageArea(0, 0, 200, 100), w.addPageDirection(0), w.addPagePosition(0, 20),
            w.addPageLine(0, 0, 10, 10, 0), w.addPageRectangle(0, 0, 10, 10, 0), w.addPageEnd(),
            w.addCut(1), w.addPulse(0, 1), w.addSound(0, 1, 100), w.addLayout(0, 500, 0, 0, 0, 0, 0),
            w.addCommand(new byte[] {0x1b, 0x40}),
            w.beginTransaction(), w.sendData(10000), w.endTransaction()};
        // A new int[] is all zeros, so this checks that every call returned 0.
        assertArrayEquals(new int[codes.length], codes);
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        // The entry holds the code 0, then the connection value of the status, then the job id.
        assertEquals("receive 0 1 1", calls.get(0));
        List<String> received = answeredBy.getReceived();
        // The last three calls, begin, send and end, are not print commands, so the printer
        // received three entries fewer than there are codes.
        assertEquals(codes.length - 3, received.size());
        // Indices 14 and 15 are the two addImage calls. The 50 given to the bitmap call arrives as
        // 0.5, and the file call arrives as the full 8x4 image with 1.0 in that place.
        assertEquals("addImage 8x4 0 0 8 4 1 0 1 0.5 1", received.get(14));
        assertEquals("addImage 8x4 0 0 8 4 1 0 1 1.0 1", received.get(15));
        assertEquals(PrinterStatusInfo.TRUE, w.getStatus().getConnection());

        assertEquals(0, w.startMonitor());
        assertEquals(0, w.forceRecover(1000) + w.forcePulse(0, 1, 1000) + w.forceStopSound(1000)
                + w.forceCommand(new byte[] {0x10, 0x14}, 1000) + w.forceReset(1000));
        // The five force calls are read from the list fetched earlier, where they come right after
        // the sent commands.
        assertEquals(Arrays.asList("forceRecover", "forcePulse 0 1", "forceStopSound", "forceCommand [16, 20]",
                "forceReset"), received.subList(codes.length - 3, received.size()));
        assertEquals(0, w.disconnect());
        // After the receive entry at index 0, monitoring and disconnecting are expected to give
        // online, then offline, then the disconnect event.
        assertEquals(Arrays.asList("status " + Printer.EVENT_ONLINE, "status " + Printer.EVENT_OFFLINE,
                "connection " + Printer.EVENT_DISCONNECT), calls.subList(1, calls.size()));
    }
}
