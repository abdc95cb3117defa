// Stand-in for the built-in printer device service behind SunmiPrinterService, which can't be had:
// a plain printer that keeps, in order, what it was asked to print or do.
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Nothing is printed: each call only appends a line to jobs, and the callback is never called,
 * whatever is passed.
 */
public class StandInSunmiPrinterService extends SunmiPrinterService.Stub {
    public final List<String> jobs = new ArrayList<>();

    @Override
    public void printText(String text, IInterface callback) {
        jobs.add("text " + text);
    }

    @Override
    public void setFontSize(int size, IInterface callback) {
        jobs.add("font " + size);
    }

    @Override
    public void sendRAWData(byte[] data, IInterface callback) {
        jobs.add("raw " + Arrays.toString(data));
    }

    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel, IInterface callback) {
        jobs.add("qr " + data + " " + moduleSize + " " + errorLevel);
    }

    @Override
    public void printBarCode(String data, int symbology, int width, int height, int textPosition, IInterface callback) {
        jobs.add("barcode " + data + " " + symbology + " " + width + " " + height + " " + textPosition);
    }

    @Override
    public void printBitmap(Bitmap bitmap, IInterface callback) {
        jobs.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Override
    public void cutPaper(IInterface callback) {
        jobs.add("cut");
    }

    @Override
    public void openDrawer(IInterface callback) {
        jobs.add("drawer");
    }
}
