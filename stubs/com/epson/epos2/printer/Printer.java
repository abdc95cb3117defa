// Stand-in for the printer vendor's ePOS2 SDK Printer, which can't be had: connects to a target,
// queues what is added, and on send moves the queue to what the printer received and answers
// the receive listener from another thread with a code and the job id. The force calls go
// straight to what it received. While monitored it reports going on and off line; disconnect is
// reported to the connection listener.
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Printer {
    public static final int CODE_SUCCESS = 0;
    /** Status change events */
    public static final int EVENT_ONLINE = 0;
    public static final int EVENT_OFFLINE = 1;
    /** Connection event */
    public static final int EVENT_DISCONNECT = 2;

    private final List<String> buffer = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private final List<String> jobs = new ArrayList<>();
    private ReceiveListener receiveListener;
    private StatusChangeListener statusChangeListener;
    private ConnectionListener connectionListener;
    private String target;
    private boolean monitor;
    private int interval;

    /**
     * The printer series, language and context are ignored and every value is accepted, whereas
     * the SDK's constructor rejects invalid ones with an Epos2Exception.
     */
    public Printer(int printerSeries, int lang, Context context) throws Epos2Exception {}

    public void setReceiveEventListener(ReceiveListener listener) { receiveListener = listener; }
    public void setStatusChangeEventListener(StatusChangeListener listener) { statusChangeListener = listener; }
    public void setConnectionEventListener(ConnectionListener listener) { connectionListener = listener; }

    /** What the printer has received so far (sent jobs' commands and force calls), in order. */
    public List<String> getReceived() {
        return received;
    }

    /**
     * The timeout is ignored and no device is contacted: any non-null target counts as connected.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        if (this.target != null) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        this.target = target;
    }

    public void disconnect() throws Epos2Exception {
        connected();
        target = null;
        if (monitor) {
            monitor = false;
            if (statusChangeListener != null) {
                statusChangeListener.onPtrStatusChange(this, EVENT_OFFLINE);
            }
        }
        if (connectionListener != null) {
            connectionListener.onConnection(this, EVENT_DISCONNECT);
        }
    }

    private void connected() throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
    }

    private static String command(String name, Object... args) throws Epos2Exception {
        StringBuilder s = new StringBuilder(name);
        for (Object a : args) {
            if (a == null) {
                throw new Epos2Exception(Epos2Exception.ERR_PARAM);
            }
            s.append(' ').append(a instanceof Bitmap ? ((Bitmap) a).getWidth() + "x" + ((Bitmap) a).getHeight()
                    : a instanceof byte[] ? Arrays.toString((byte[]) a)
                    : a instanceof int[] ? Arrays.toString((int[]) a) : a);
        }
        return s.toString();
    }

    private void add(String name, Object... args) throws Epos2Exception {
        buffer.add(command(name, args));
    }

    private void force(String name, Object... args) throws Epos2Exception {
        connected();
        received.add(command(name, args));
    }

    public void addTextAlign(int align) throws Epos2Exception { add("addTextAlign", align); }
    public void addLineSpace(int linespc) throws Epos2Exception { add("addLineSpace", linespc); }
    public void addTextRotate(int rotate) throws Epos2Exception { add("addTextRotate", rotate); }
    public void addText(String data) throws Epos2Exception { add("addText", data); }
    public void addTextLang(int lang) throws Epos2Exception { add("addTextLang", lang); }
    public void addTextFont(int font) throws Epos2Exception { add("addTextFont", font); }
    public void addTextSmooth(int smooth) throws Epos2Exception { add("addTextSmooth", smooth); }
    public void addTextSize(int width, int height) throws Epos2Exception { add("addTextSize", width, height); }
    public void addTextStyle(int reverse, int ul, int em, int color) throws Epos2Exception { add("addTextStyle", reverse, ul, em, color); }
    public void addHPosition(int x) throws Epos2Exception { add("addHPosition", x); }
    public void addFeedUnit(int unit) throws Epos2Exception { add("addFeedUnit", unit); }
    public void addFeedLine(int line) throws Epos2Exception { add("addFeedLine", line); }
    public void addFeedPosition(int position) throws Epos2Exception { add("addFeedPosition", position); }

    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress) throws Epos2Exception {
        add("addImage", data, x, y, width, height, color, mode, halftone, brightness, compress);
    }

    public void addLogo(int key1, int key2) throws Epos2Exception { add("addLogo", key1, key2); }

    public void addBarcode(String data, int type, int hri, int font, int width, int height) throws Epos2Exception {
        add("addBarcode", data, type, hri, font, width, height);
    }

    public void addSymbol(String data, int type, int level, int width, int height, int size) throws Epos2Exception {
        add("addSymbol", data, type, level, width, height, size);
    }

    public void addHLine(int x1, int x2, int style) throws Epos2Exception { add("addHLine", x1, x2, style); }
    public void addVLineBegin(int x, int style, int[] lineId) throws Epos2Exception { add("addVLineBegin", x, style, lineId); }
    public void addVLineEnd(int lineId) throws Epos2Exception { add("addVLineEnd", lineId); }
    public void addPageBegin() throws Epos2Exception { add("addPageBegin"); }
    public void addPageEnd() throws Epos2Exception { add("addPageEnd"); }
    public void addPageArea(int x, int y, int width, int height) throws Epos2Exception { add("addPageArea", x, y, width, height); }
    public void addPageDirection(int dir) throws Epos2Exception { add("addPageDirection", dir); }
    public void addPagePosition(int x, int y) throws Epos2Exception { add("addPagePosition", x, y); }
    public void addPageLine(int x1, int y1, int x2, int y2, int style) throws Epos2Exception { add("addPageLine", x1, y1, x2, y2, style); }
    public void addPageRectangle(int x1, int y1, int x2, int y2, int style) throws Epos2Exception { add("addPageRectangle", x1, y1, x2, y2, style); }
    public void addCut(int type) throws Epos2Exception { add("addCut", type); }
    public void addPulse(int drawer, int time) throws Epos2Exception { add("addPulse", drawer, time); }
    public void addSound(int pattern, int repeat, int cycle) throws Epos2Exception { add("addSound", pattern, repeat, cycle); }

    public void addLayout(int type, int width, int height, int marginTop, int marginBottom, int offsetCut, int offsetLabel) throws Epos2Exception {
        add("addLayout", type, width, height, marginTop, marginBottom, offsetCut, offsetLabel);
    }

    public void addCommand(byte[] data) throws Epos2Exception { add("addCommand", data); }

    public void clearCommandBuffer() {
        buffer.clear();
    }

    /**
     * Once connected, sending cannot fail and ignores the timeout. Job ids here are a running
     * count, so the first send gives "1", the second "2".
     */
    public void sendData(int timeout) throws Epos2Exception {
        connected();
        received.addAll(buffer);
        buffer.clear();
        String printJobId = String.valueOf(jobs.size() + 1);
        jobs.add(printJobId);
        receive(printJobId);
    }

    public void requestPrintJobStatus(String printJobId) throws Epos2Exception {
        connected();
        if (!jobs.contains(printJobId)) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        receive(printJobId);
    }

    /** Answers the receive listener later, from another thread, as the printer does. */
    private void receive(final String printJobId) {
        // Every answer carries CODE_SUCCESS. Its status reflects only whether a target is set,
        // unlike the SDK, which reports the printer's real condition and error codes.
        final ReceiveListener listener = receiveListener;
        final PrinterStatusInfo status = getStatus();
        if (listener != null) {
            new Thread(() -> listener.onPtrReceive(this, CODE_SUCCESS, status, printJobId)).start();
        }
    }

    public void beginTransaction() throws Epos2Exception {
        connected();
    }

    public void endTransaction() throws Epos2Exception {
        connected();
    }

    public PrinterStatusInfo getStatus() {
        return new PrinterStatusInfo(target != null ? PrinterStatusInfo.TRUE : PrinterStatusInfo.FALSE);
    }

    /**
     * Monitoring reports online once at start and offline only on disconnect. The interval from
     * setInterval is never used for polling here, unlike the SDK, which checks the printer at that
     * interval.
     */
    public void startMonitor() throws Epos2Exception {
        connected();
        monitor = true;
        if (statusChangeListener != null) {
            statusChangeListener.onPtrStatusChange(this, EVENT_ONLINE);
        }
    }

    public void stopMonitor() throws Epos2Exception {
        connected();
        monitor = false;
    }

    /**
     * Force calls ignore their timeout and only record the command once connected.
     */
    public void forceRecover(int timeout) throws Epos2Exception { force("forceRecover"); }
    public void forcePulse(int drawer, int time, int timeout) throws Epos2Exception { force("forcePulse", drawer, time); }
    public void forceStopSound(int timeout) throws Epos2Exception { force("forceStopSound"); }
    public void forceCommand(byte[] data, int timeout) throws Epos2Exception { force("forceCommand", data); }
    public void forceReset(int timeout) throws Epos2Exception { force("forceReset"); }

    public void setInterval(int interval) throws Epos2Exception {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    /** The stand-in printer has no administrator or location set. */
    public String getAdmin() {
        return null;
    }

    public String getLocation() {
        return null;
    }
}
