package br.com.miralor;

import android.graphics.Bitmap;

public class PrintService {

    /**
     * Returns the bitmap scaled to width x height, filtered so a shrunk image stays readable.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // The aspect ratio is not kept, so the caller picks both sides.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
