/*
 * Turns a string into a black-and-white barcode bitmap. Null or empty contents and a null format
 * are logged and rejected with IllegalArgumentException, and negative sizes are raised to 0. The
 * ZXing writer builds a bit matrix whose own size sets the bitmap size, and the matrix is copied
 * pixel by pixel into an ARGB_8888 bitmap. Writer failures come back as IllegalArgumentException
 * carrying the writer's message.
 */
package br.com.prinolia.android.miniprinter.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * This class will be responsible to encode the String given to be printed.
 *
 */
class BarcodeEncoder {

    /**
     * Method responsible for encode the String given to be printed.
     *
     * @param contents                    Data to be encoded
     * @param format                      Barcode format
     * @param width                       Barcode width
     * @param height                      Barcode height
     * @param multiFormatWriterHintsHash hints to be used in barcode's generation
     * @return generated bitmap
     */
    static Bitmap encodeBitmap(String contents,
                               BarcodeFormat format,
                               int width,
                               int height,
                               final Map<EncodeHintType, ?> multiFormatWriterHintsHash) throws IllegalArgumentException {
        if ((contents == null) || contents.isEmpty()) {
            // The method name of a frame further up the current stack becomes a bracketed prefix
            // for the log line.
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException(
                    "Data to be encoded is null or empty");
            Log.e("BemaMiniprinterAndroid", "[" + BarcodeEncoder.class.getSimpleName() + "] "
                    + method, ex);
            throw ex;
        }
        if (format == null) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException(
                    "Barcode format is null");
            Log.e("BemaMiniprinterAndroid", "[" + BarcodeEncoder.class.getSimpleName() + "] "
                    + method, ex);
            throw ex;
        }
        // Negative sizes become 0 and are passed to the writer as 0; no other bounds are checked
        // here.
        if (width < 0) {
            width = 0;
        }
        try {
            Bitmap bmp = null;
            try {
                if (height < 0) {
                    height = 0;
                }
                MultiFormatWriter writer = new MultiFormatWriter();
                // Re-decodes the contents from their own UTF-8 bytes before encoding.
                String text = new String(contents.getBytes("UTF-8"), "UTF-8");
                BitMatrix result = writer.encode(text, format, width, height, multiFormatWriterHintsHash);

                // Bitmap dimensions come from the matrix, which may differ from the requested
                // width and height.
                int width_res = result.getWidth();
                int height_res = result.getHeight();
                int[] pixels = new int[width_res * height_res];

                int k;
                for (int i = 0; i < height_res; i++) {
                    // Row offset into a row-major array: with a matrix 3 wide, point (j=2, i=1)
                    // lands at index 2 + 1*3 = 5, matching the stride given to setPixels.
                    k = i * width_res;
                    for (int j = 0; j < width_res; j++) {
                        // BitMatrix.get takes x then y, so j is the column and i the row; set bits
                        // become black, clear bits white.
                        if (result.get(j, i)) {
                            pixels[j + k] = Color.BLACK;
                        } else {
                            pixels[j + k] = Color.WHITE;
                        }

                    }
                }

                bmp = Bitmap.createBitmap(width_res, height_res, Bitmap.Config.ARGB_8888);
                bmp.setPixels(pixels, 0, width_res, 0, 0, width_res, height_res);

            } catch (UnsupportedEncodingException ex) {
            }

            // Null when the UTF-8 conversion threw UnsupportedEncodingException, since bmp is only
            // assigned after the pixel loop.
            return bmp;
        } catch (WriterException e) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            // Callers need to handle only IllegalArgumentException; it carries the writer's
            // message but not its exception as cause.
            IllegalArgumentException ex = new IllegalArgumentException(e.getMessage());
            Log.e("BemaMiniprinterAndroid", "[" + BarcodeEncoder.class.getSimpleName() + "] "
                    + method, ex);
            throw ex;
        }
    }

}
