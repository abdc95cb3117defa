/*
 * Builds a receipt through EpsonBuilderWrapper and sends it through EpsonPrintWrapper, checking
 * that every call returns 0 and that printer events reach the host's native callbacks. The
 * anonymous subclass plays the host and records each callback as one string, so a single list
 * shows event names and arguments. Order matters: sendData before openPrinter is refused, and
 * opening and closing produce the online and offline events.
 */
package br.com.miralor.epson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.eposprint.EposException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpsonPrintWrapperTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts with this list
     * empty.
     */
    private final List<String> events = new ArrayList<>();

    /** The host's side: its native callbacks record what reaches them. */
    private final EpsonPrintWrapper print = new EpsonPrintWrapper() {
        @Override
        public void onPrintEventNative(String eventName, String deviceName) {
            events.add(eventName + " " + deviceName);
        }

        @Override
        public void onPrintStatusEventNative(String eventName, String deviceName, int status) {
            events.add(eventName + " " + deviceName + " " + status);
        }
    };

    @Test
    public void buildsReceiptAndSendsIt() {
        Context context = RuntimeEnvironment.getApplication();
        EpsonBuilderWrapper b = new EpsonBuilderWrapper();
        assertEquals(0, b.createBuilder("M1", 0, context));
        // Each builder call returns a code. Collecting them in one array keeps the call order,
        // which is also the order of the builder's command log.
        int[] codes = {
            b.addTextLang(0), b.addTextFont(1), b.addTextSmooth(1), b.addTextDouble(1, 0), b.addTextSize(2, 2),
            b.addTextStyle(0, 1, 1, 0), b.addTextAlign(1), b.addTextLineSpace(30), b.addTextRotate(0),
            b.addTextPosition(10), b.addText("TOTAL 10,00\n"), b.addFeedUnit(30), b.addFeedLine(1),
            b.addImage(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), 0, 0, 8, 4, 1, 0, 1, 1.0, 1),
            b.addBarcode("789123", 2, 1, 0, 2, 64), b.addSymbol("chave", 0, 1, 3, 3, 0),
            b.addHLine(0, 100, 0), b.addVLineBegin(0, 0), b.addVLineEnd(0, 0),
            b.addPageBegin(), b.addPageArea(0, 0, 200, 100), b.addPageDirection(0), b.addPagePosition(0, 20),
            b.addPageLine(0, 0, 10, 10, 0), b.addPageRectangle(0, 0, 10, 10, 0), b.addPageEnd(),
            b.addCut(1), b.addPulse(0, 1), b.addSound(0, 1, 100), b.addCommand(new byte[] {0x1b, 0x40}),
            b.addLayout(0, 0, 500, 30, 0, 0, 0)};
        // A new int[] is all zeros, so this checks that every call returned 0.
        assertArrayEquals(new int[codes.length], codes);
        assertEquals(codes.length, b.getBuilder().getCommands().size());
        // Index 10 is the eleventh call, addText; the log records each command as its name
        // followed by its arguments.
        assertEquals("addText TOTAL 10,00\n", b.getBuilder().getCommands().get(10));
        // Index 29 is addCommand; its bytes are logged as signed decimal values, so 0x1b and 0x40
        // appear as 27 and 64.
        assertEquals("addCommand [27, 64]", b.getBuilder().getCommands().get(29));

        print.createPrint(context);
        int[] status = {-1};
        int[] battery = {-1};
        // Sending before openPrinter is refused with ERR_ILLEGAL.
        assertEquals(EposException.ERR_ILLEGAL, print.sendData(b, 10000, status));
        assertEquals(0, print.openPrinter(0, "127.0.0.1", 1, 1000, 5000));
        assertEquals(0, print.beginTransaction());
        assertEquals(0, print.sendData(b, 10000, status));
        assertEquals(0, print.endTransaction());
        // sendData writes the status into status[0], replacing the -1 it started with; getStatus
        // does the same for battery[0].
        assertEquals(0, status[0]);
        assertEquals(0, print.getStatus(status, battery));
        assertEquals(0, battery[0]);
        assertEquals(0, print.closePrinter());
        // Only opening and closing the printer produce events, in that order.
        assertEquals(Arrays.asList("Online 127.0.0.1", "Offline 127.0.0.1"), events);
    }

    @Test
    public void eachEventReachesHostByName() {
        // Each on...Event call is expected to reach the host under its name without "on" and
        // "Event": onPaperEndEvent becomes "PaperEnd". The two change events also carry their int.
        print.onStatusChangeEvent("P", 5);
        print.onOnlineEvent("P");
        print.onOfflineEvent("P");
        print.onPowerOffEvent("P");
        print.onCoverOkEvent("P");
        print.onCoverOpenEvent("P");
        print.onPaperOkEvent("P");
        print.onPaperNearEndEvent("P");
        print.onPaperEndEvent("P");
        print.onDrawerClosedEvent("P");
        print.onDrawerOpenEvent("P");
        print.onBatteryLowEvent("P");
        print.onBatteryOkEvent("P");
        print.onBatteryStatusChangeEvent("P", 3);
        assertEquals(Arrays.asList("StatusChange P 5", "Online P", "Offline P", "PowerOff P", "CoverOk P",
                "CoverOpen P", "PaperOk P", "PaperNearEnd P", "PaperEnd P", "DrawerClosed P", "DrawerOpen P",
                "BatteryLow P", "BatteryOk P", "BatteryStatusChange P 3"), events);
    }
}
