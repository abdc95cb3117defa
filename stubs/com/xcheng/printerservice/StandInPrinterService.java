// Stand-in for the L400 printer device service behind IPrinterService, which can't be had: a plain
// printer that keeps, in order, what it was asked to print or do, and answers each job's callback
// from its own thread (as a service's binder thread would): onException when it has no paper,
// else onRealLength for paper fed and onComplete.
package com.xcheng.printerservice;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInPrinterService extends IPrinterService.Stub {
    public static final int ERROR_NO_PAPER = 240;

    public final List<String> jobs = Collections.synchronizedList(new ArrayList<String>());
    public volatile boolean paper = true;
    /**
     * A fixed reading that changes only when the field is assigned; nothing is measured.
     */
    public int temperature = 38;
    public int speed;
    public String firmwareVersion = "1.0";

    private final ExecutorService line = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "StandInPrinterService");
        t.setDaemon(true);
        return t;
    });

    private void job(String job, double fed, IPrinterCallback callback) {
        line.execute(() -> {
            try {
                if (!paper) {
                    callback.onException(ERROR_NO_PAPER, "no paper");
                    return;
                }
                jobs.add(job);
                if (fed > 0) {
                    callback.onRealLength(fed, fed);
                }
                callback.onComplete();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void job(String job, IPrinterCallback callback) {
        job(job, 0, callback);
    }

    @Override
    public void printerInit(IPrinterCallback callback) {
        job("init", callback);
    }

    @Override
    public void printWrapPaper(int length, IPrinterCallback callback) {
        job("feed " + length, length, callback);
    }

    @Override
    public void printStepWrapPaper(int length, IPrinterCallback callback) {
        job("step " + length, length, callback);
    }

    @Override
    public void printText(String text, IPrinterCallback callback) {
        job("text " + text, callback);
    }

    @Override
    public void printTextWithAttributes(String text, Map attributes, IPrinterCallback callback) {
        job("text " + text + " " + attributes, callback);
    }

    @Override
    public void printColumnsTextWithAttributes(String[] text, List attributes, IPrinterCallback callback) {
        job("columns " + Arrays.toString(text) + " " + attributes, callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, IPrinterCallback callback) {
        job("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight(), callback);
    }

    @Override
    public void printBitmapWithAttributes(Bitmap bitmap, Map attributes, IPrinterCallback callback) {
        job("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + attributes, callback);
    }

    @Override
    public void printBarCode(String data, int symbology, int alignment, int height, boolean isWidthTimes, IPrinterCallback callback) {
        job("barcode " + data + " " + symbology + " " + alignment + " " + height + " " + isWidthTimes, callback);
    }

    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel, IPrinterCallback callback) {
        job("qr " + data + " " + moduleSize + " " + errorLevel, callback);
    }

    @Override
    public void setPrinterSpeed(int speed, IPrinterCallback callback) {
        this.speed = speed;
        job("speed " + speed, callback);
    }

    /**
     * The callback is ignored and the field is returned as it stands.
     */
    @Override
    public int printerTemperature(IPrinterCallback callback) {
        return temperature;
    }

    /**
     * No sensor is read and the callback is ignored: this is whatever the field holds.
     */
    @Override
    public boolean printerPaper(IPrinterCallback callback) {
        return paper;
    }

    /**
     * No firmware is upgraded: the call is only recorded, at once on the caller's thread and
     * without the paper check that other jobs get.
     */
    @Override
    public void upgradePrinter() {
        jobs.add("upgrade");
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }
}
