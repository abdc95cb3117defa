/*
 * Wraps one Epson ePOS2 Printer object so that a caller working in ints can drive it. Every SDK
 * call that can throw Epos2Exception returns 0 on success or the exception's error status instead.
 * CreatePrinter builds the printer once and registers this object for receive, status-change and
 * connection events; each event is logged and then passed to a native method with the same
 * arguments. Every other method dereferences the shared printer field, so CreatePrinter must have
 * succeeded first, or the call throws NullPointerException.
 */
package br.com.miralor.epson;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.epson.epos2.printer.StatusChangeListener;

/**
 * The native methods below have no Java body; this suppresses Android lint's check that a matching
 * JNI function exists.
 */
@SuppressWarnings("JniMissingFunction")
public class EpsonPrinterWrapper implements ReceiveListener, StatusChangeListener, ConnectionListener{

    /**
     * The fully qualified class name, used as the tag for every Log.d call here.
     */
    private final String TAG = EpsonPrinterWrapper.class.getName();

    /**
     * Stays null until CreatePrinter succeeds. Nothing here sets it back to null, so once it is
     * created, later CreatePrinter calls keep this same instance.
     */
    private Printer printer = null;

    public void logVersion() {
        Log.d(TAG, "EpsonPrinterWrapper version 1");
    }

    /**
     * The SDK calls this after a print job or job-status request completes. The parameter named
     * printer shadows the field, so the log and the forward use the callback's argument.
     */
    @Override
    public void onPtrReceive(Printer printer, int code, PrinterStatusInfo printerStatusInfo, String printJobId) {
        // Each object is null-checked before toString() so logging a null argument prints "null"
        // instead of throwing before the native forward runs.
        Log.d(TAG, "EpsonPrinterWrapper " +
                "onPtrReceive " +
                "printer=" + (printer == null ? "null" : printer.toString()) +
                " code=" + code +
                " status=" + (printerStatusInfo == null ? "null" : printerStatusInfo.toString()) +
                " printJobId=" + (printJobId == null ? "null" : printJobId.toString()));

        // Forwards the unchanged arguments to native code after logging; if no native
        // implementation is registered, Java throws UnsatisfiedLinkError here.
        onPtrReceiveNative(printer, code, printerStatusInfo, printJobId);
    }

    public native void onPtrReceiveNative(Printer printer, int code, PrinterStatusInfo printerStatusInfo, String printJobId);

    /**
     * Fires with an int status when the printer's state changes. Those events flow once
     * startMonitor is running and this object has been registered in CreatePrinter.
     */
    @Override
    public void onPtrStatusChange(Printer printer, int status) {
        Log.d(TAG, "EpsonPrinterWrapper " +
                "onPtrStatusChange " +
                "deviceInfo=" + (printer == null ? "null" : printer.toString()) +
                " status=" + status);

        onPtrStatusChangeNative(printer, status);
    }

    public native void onPtrStatusChangeNative(Printer printer, int status);

    /**
     * The ConnectionListener interface types the source as Object, so it is logged with toString()
     * and forwarded as Object without a cast.
     */
    @Override
    public void onConnection(Object printer, int event) {
        Log.d(TAG, "EpsonPrinterWrapper " +
                "onConnection " +
                "o=" + (printer == null ? "null" : printer.toString()) +
                " event=" + event);

        onConnectionNative(printer, event);
    }

    public native void onConnectionNative(Object printer, int event);

    /**
     * Returns 0 both when a new printer is made and when one already exists; in the second case
     * printerSeries, lang and context are ignored.
     */
    public int CreatePrinter(int printerSeries, int lang, Context context) {
        if (printer == null) {

            try {
                // If the constructor throws, the assignment never happens, the field stays null
                // and the catch returns the SDK error status.
                printer = new Printer(printerSeries, lang, context);

                // Registering this object for all three event kinds is what routes the SDK
                // callbacks above into the native layer.
                printer.setReceiveEventListener(this);
                printer.setStatusChangeEventListener(this);
                printer.setConnectionEventListener(this);
            }
            catch (Epos2Exception e) {
                return e.getErrorStatus();
            }

        }
        return 0;
    }

    /**
     * Passes target and timeout straight to the SDK; 0 means connected, any other value is the
     * Epos2Exception error status.
     */
    public int connect(String target, int timeout_) {
        int code = 0;
        try {
            printer.connect(target, timeout_);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Same result as connect, under a second name that just delegates.
     */
    public int connect_(String target, int timeout_) {
        return connect(target, timeout_);
    }

    public int disconnect() {
        int code = 0;
        try {
            printer.disconnect();
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Like every add method below: code starts at 0 and is replaced only if the SDK throws, so the
     * caller gets either 0 or one error status.
     */
    public int addTextAlign(int align) {

        int code = 0;
        try {
            printer.addTextAlign(align);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addLineSpace(int space) {
        int code = 0;
        try {
            printer.addLineSpace(space);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addTextRotate(int rotate) {
        int code = 0;
        try {
            printer.addTextRotate(rotate);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addText(String data) {
        int code = 0;
        try {
            printer.addText(data);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addTextLang(int lang) {
        int code = 0;
        try {
            printer.addTextLang(lang);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addTextFont(int font) {
        int code = 0;
        try {
            printer.addTextFont(font);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addTextSmooth(int smooth) {
        int code = 0;
        try {
            printer.addTextSmooth(smooth);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addTextSize(int width, int height) {
        int code = 0;
        try {
            printer.addTextSize(width, height);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * The four style values reach the SDK unchanged and in this order: reverse, underline,
     * emphasis, color.
     */
    public int addTextStyle(int reverse, int ul, int em, int color) {
        int code = 0;
        try {
            printer.addTextStyle(reverse, ul, em, color);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addHPosition(int x) {
        int code = 0;
        try {
            printer.addHPosition(x);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addFeedUnit(int unit) {
        int code = 0;
        try {
            printer.addFeedUnit(unit);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addFeedLine(int line) {
        int code = 0;
        try {
            printer.addFeedLine(line);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addImage(Bitmap image, int x, int y,
                       int width, int height,
                       int color, int mode, int halftone,
                       int brightness, int compress) {

        int code = 0;
        // Dividing by 100.0 keeps the fraction, where int division would give 0. For example, 50
        // gives 0.5 and 150 gives 1.5, while 5 gives 0.05 and 0 or any negative value give 1.0
        // after the check below.
        // Brightness arrives as a percentage; values below 0.1 fall back to 1.0
        double brilho = brightness / 100.0;
        // Logs the raw percentage and the scaled value so the conversion can be checked on the
        // device.
        Log.d(TAG, "addimage brightness: " + String.valueOf(brightness));
        Log.d(TAG, "addimage brilho: " + String.valueOf(brilho));

        // The cutoff is strict: 10 gives exactly 0.1 and is kept, while 9 gives 0.09 and becomes
        // 1.0.
        if (brilho < 0.1) {
            brilho = 1.0;
        }

        try {
            // Position and size pass through unchanged; only the brightness is converted before
            // the call.
            printer.addImage(image, x, y,
                    width, height,
                    color, mode, halftone,
                    brilho, compress);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Prints a whole image file at the origin with the caller's options, using the same percentage
     * conversion as the Bitmap overload.
     */
    public int addImage(String path,
            int color, int mode, int halftone,
            int brightness, int compress) {

        int code = 0;
        // Brightness arrives as a percentage; values below 0.1 fall back to 1.0
        double brilho = brightness / 100.0;
        Log.d(TAG, "addimage brightness: " + String.valueOf(brightness));
        Log.d(TAG, "addimage brilho: " + String.valueOf(brilho));

        // Same fallback as the Bitmap overload, so 0, negatives and 1 to 9 all print at 1.0.
        if (brilho < 0.1) {
            brilho = 1.0;
        }

        // decodeFile returns null when the file is missing or cannot be decoded; image.getWidth()
        // then throws NullPointerException, which the Epos2Exception catch does not cover, so it
        // reaches the caller.
        Bitmap image = BitmapFactory.decodeFile(path);

        try {
            // Width and height come from the decoded bitmap, so the full image is sent starting at
            // 0, 0.
            printer.addImage(image, 0, 0,
                    image.getWidth(), image.getHeight(),
                    color, mode, halftone,
                    brilho, compress);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Takes no options: the fixed value -2 goes to every image setting, and no percentage
     * conversion is done. A file that fails to decode throws NullPointerException here, as in the
     * overload above.
     */
    public int addImage(String path) {

        int code = 0;

        Bitmap image = BitmapFactory.decodeFile(path);

        try {
            printer.addImage(image, 0, 0,
                    image.getWidth(), image.getHeight(),
                    -2, -2,
                    -2, -2.0, -2);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * The two key values go to the SDK as they are; nothing here checks them.
     */
    public int addLogo(int key1, int key2) {
        int code = 0;
        try {
            printer.addLogo(key1, key2);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * data is the barcode content; type, hri, font, width and height reach the SDK unchanged.
     */
    public int addBarcode(String data, int type, int hri, int font, int width, int height) {
        int code = 0;
        try {
            printer.addBarcode(data, type, hri, font, width, height);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * addSymbol_ below delegates here, so both names give the same result.
     */
    public int addSymbol(String data, int type, int level, int width, int height, int size) {
        int code = 0;
        try {
            printer.addSymbol(data, type, level, width, height, size);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addSymbol_(String data, int type, int level, int width, int height, int size) {
        return addSymbol(data, type, level, width, height, size);
    }

    public int addHLine(int x1, int x2, int style) {
        int code = 0;
        try {
            printer.addHLine(x1, x2, style);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * The lineId array is handed to the SDK as is; addVLineEnd takes a single int id to end the
     * line.
     */
    public int addVLineBegin(int x, int style, int [] lineId) {
        int code = 0;
        try {
            printer.addVLineBegin(x, style, lineId);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Takes the id of the vertical line to end, as one int.
     */
    public int addVLineEnd(int lineId) {
        int code = 0;
        try {
            printer.addVLineEnd(lineId);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * addPageBegin and addPageEnd bracket the page-area, direction, position, line and rectangle
     * calls below, and each pair returns its own status code.
     */
    public int addPageBegin() {
        int code = 0;
        try {
            printer.addPageBegin();
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addPageEnd() {
        int code = 0;
        try {
            printer.addPageEnd();
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addPageArea(int x, int y, int width, int height) {
        int code = 0;
        try {
            printer.addPageArea(x, y, width, height);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addPageDirection(int dir) {
        int code = 0;
        try {
            printer.addPageDirection(dir);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addPagePosition(int x, int y) {
        int code = 0;
        try {
            printer.addPagePosition(x, y);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addPageLine(int x1, int y1,
                          int x2, int y2,
                          int style) {
        int code = 0;

        try {
            printer.addPageLine(x1, y1, x2, y2, style);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addPageRectangle(int x, int y,
                               int width, int height,
                               int width_line) {
        int code = 0;
        try {
            printer.addPageRectangle(x, y, width, height, width_line);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * The cut type goes to the SDK without checking; only its error status comes back.
     */
    public int addCut(int type) {
        int code = 0;
        try {
            printer.addCut(type);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * The drawer and time values go to the SDK unchanged.
     */
    public int addPulse(int drawer, int time) {
        int code = 0;
        try {
            printer.addPulse(drawer, time);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addSound(int pattern, int repeat, int cycle) {
        int code = 0;
        try {
            printer.addSound(pattern, repeat, cycle);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addFeedPosition(int position) {
        int code = 0;
        try {
            printer.addFeedPosition(position);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int addLayout(int type, int width, int height,
                        int margin_top, int margin_bottom,
                        int offset_cut, int offset_label) {
        int code = 0;
        try {
            printer.addLayout(type, width, height, margin_top, margin_bottom, offset_cut, offset_label);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Appends raw command bytes exactly as given; nothing here checks the array.
     */
    public int addCommand(byte [] data) {
        int code = 0;
        try {
            printer.addCommand(data);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Has no try block because the SDK call declares no Epos2Exception, so it returns nothing and
     * any failure is not turned into a code.
     */
    public void clearCommandBuffer() {
        printer.clearCommandBuffer();
    }

    /**
     * The code covers only the sendData call itself; the job's outcome arrives later through
     * onPtrReceive.
     */
    public int sendData(int timeout) {
        int code = 0;
        try {
            printer.sendData(timeout);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * beginTransaction and endTransaction each report their own status, so a caller must check
     * both.
     */
    public int beginTransaction() {
        int code = 0;
        try {
            printer.beginTransaction();
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int endTransaction() {
        int code = 0;
        try {
            printer.endTransaction();
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Returns the SDK status object directly, with no error code, so a null printer field throws
     * here.
     */
    public PrinterStatusInfo getStatus() {
        return printer.getStatus();
    }

    /**
     * Returns 0 once the request is accepted by the SDK.
     */
    public int requestPrintJobStatus(String printJobId) {
        int code = 0;
        try {
            printer.requestPrintJobStatus(printJobId);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * The status changes this monitoring produces reach onPtrStatusChange, which was registered in
     * CreatePrinter.
     */
    public int startMonitor() {
        int code = 0;
        try {
            printer.startMonitor();
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int stopMonitor() {
        int code = 0;
        try {
            printer.stopMonitor();
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Each force method takes its own timeout and reports failure the same way, as the
     * Epos2Exception error status.
     */
    public int forceRecover(int timeout) {
        int code = 0;
        try {
            printer.forceRecover(timeout);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int forcePulse(int drawer, int time, int timeout) {
        int code = 0;
        try {
            printer.forcePulse(drawer, time, timeout);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int forceStopSound(int timeout) {
        int code = 0;
        try {
            printer.forceStopSound(timeout);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * Like addCommand the bytes are passed through unchanged, but with a timeout of its own.
     */
    public int forceCommand(byte [] data, int timeout) {
        int code = 0;
        try {
            printer.forceCommand(data, timeout);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int forceReset(int timeout) {
        int code = 0;
        try {
            printer.forceReset(timeout);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    /**
     * setInterval reports errors as a code, but getInterval below returns the SDK's value directly
     * with no error path.
     */
    public int setInterval(int interval) {
        int code = 0;
        try {
            printer.setInterval(interval);
        } catch (Epos2Exception e) {
            code = e.getErrorStatus();
        }
        return code;
    }

    public int getInterval() {
        return printer.getInterval();
    }

    /**
     * Both getters read straight from the printer with no try block, so they too need
     * CreatePrinter to have run first.
     */
    public String getAdmin() {
        return printer.getAdmin();
    }

    public String getLocation() {
        return printer.getLocation();
    }

}
