// Stand-in for the external (K1) printer device service behind ExtPrinterService, which can't be
// had: a plain printer that keeps, in order, what it was asked to print or do, and reports the
// status it is in.
package com.sunmi.extprinterservice;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandInExtPrinterService extends ExtPrinterService.Stub {
    public final List<String> jobs = new ArrayList<>();
    /** The printer's state as the device reports it. */
    public int status;

    @Override
    public int getPrinterStatus() {
        return status;
    }

    @Override
    public void setFontZoom(int width, int height) {
        jobs.add("zoom " + width + "x" + height);
    }

    @Override
    public void printText(String text) {
        jobs.add("text " + text);
    }

    @Override
    public void sendRawData(byte[] data) {
        jobs.add("raw " + Arrays.toString(data));
    }

    @Override
    public void printQrCode(String data, int moduleSize, int errorLevel) {
        jobs.add("qr " + data + " " + moduleSize + " " + errorLevel);
    }

    @Override
    public void printBarCode(String data, int symbology, int width, int height, int textPosition) {
        jobs.add("barcode " + data + " " + symbology + " " + width + " " + height + " " + textPosition);
    }

    @Override
    public void printBitmap(Bitmap bitmap, int mode) {
        jobs.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Override
    public void lineWrap(int lines) {
        jobs.add("feed " + lines);
    }

    @Override
    public void cutPaper(int mode, int distance) {
        jobs.add("cut");
    }
}
