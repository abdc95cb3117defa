package br.com.prinolia.android.miniprinter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * {@code BitmapConverter} class, converts an image into the printer's bit-image commands
 */
public class BitmapConverter {

    /**
     * Width of the print line, in dots.
     */
    private static final int MAX_WIDTH = 576;

    /**
     * Class constructor
     */
    public BitmapConverter() {
    }

    /**
     * Converts the image into 24-dot bands (ESC * 33), each band followed by a line feed, so the
     * image prints at the current position and the paper is left past it. Dark pixels print;
     * images wider than the print line are scaled down to it.
     *
     * @param bitmap The image to be printed
     * @return The image, ready to be printed
     */
    public static PrintedBitmap toPrint(Bitmap bitmap) throws IllegalArgumentException {
        if (bitmap == null) {
            // Index 2 of the stack trace is the caller of toPrint, which is named in the log.
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("bitmap parameter is null");
            Log.e("BemaMiniprinterAndroid", "[BitmapConverter] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        if (bitmap.getWidth() > MAX_WIDTH) {
            // The height keeps the aspect ratio: 1000x500 becomes 576x288. Math.max keeps a very
            // flat image at one row or more.
            bitmap = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, Math.max(1, bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth()), false);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixels are read once, row-major, and indexed as y * width + x below.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each band is fed by its own height (24 dots), so the bands join up
        out.write(LineSpacing.ONE.getCommand(), 0, LineSpacing.ONE.getCommand().length);

        // A height not a multiple of 24 leaves the last band partly blank: 50 rows print as three
        // bands.
        for (int band = 0; band < height; band += 24) {
            out.write(PrinterCommands.ESC);
            out.write('*');
            out.write(33);
            // The width goes as low then high byte, so 576 is sent as 64, then 2.
            out.write(width % 256);
            out.write(width / 256);

            // Three bytes per column, top dot in the most significant bit
            for (int x = 0; x < width; x++) {
                for (int b = 0; b < 3; b++) {
                    int value = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        // Rows past the image height stay 0, so they print blank.
                        int y = band + b * 8 + bit;
                        if (y < height && isDark(pixels[y * width + x])) {
                            // The top of the eight rows goes in bit 0x80 and the bottom in 0x01.
                            value |= 0x80 >> bit;
                        }
                    }
                    out.write(value);
                }
            }

            out.write(PrinterCommands.LF);
        }

        // Back to the default line spacing for the text that follows
        out.write(LineSpacing.NONE.getCommand(), 0, LineSpacing.NONE.getCommand().length);

        return new PrintedBitmap(out.toByteArray());
    }

    private static boolean isDark(int color) {
        // Transparent pixels are left blank
        if (Color.alpha(color) < 128) {
            return false;
        }
        // This is weighted luma from 0 to 255; below half counts as dark, so mid-gray 128 stays
        // blank.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
    }
}
