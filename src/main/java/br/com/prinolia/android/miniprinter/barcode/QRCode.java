package br.com.prinolia.android.miniprinter.barcode;

import android.graphics.Bitmap;
import android.util.Log;

import br.com.prinolia.android.miniprinter.Alignment;
import br.com.prinolia.android.miniprinter.BitmapConverter;
import br.com.prinolia.android.miniprinter.Printable;
import br.com.prinolia.android.miniprinter.PrinterCommands;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the QRCode barcode (2D barcode)
 */
public class QRCode implements Printable {

	private static String logTag = "BemaMiniprinterAndroid";
	
    /**
     * The default encode size is 200 by 200 pixels.
     */
    private int width = 200;
    private int height = 200;
    private String code = null;
    private Alignment alignment = Alignment.LEFT;
    private ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.MEDIUM;

    public static enum ErrorCorrectionLevel {
        /**
         * The int values are not used when the encoder level is picked in getBarcode.
         */
        LOW(0), MEDIUM(1), QUARTILE(2), HIGH(3);

        private int value;
        private ErrorCorrectionLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public QRCode(String code) throws IllegalArgumentException {
        this.setCode(code);
    }

    protected byte[] getBarcode() {
        com.google.zxing.qrcode.decoder.ErrorCorrectionLevel level;

        // Maps to the library's L, M, Q and H levels; a null field throws here, since switching on
        // a null enum fails.
        switch (this.errorCorrectionLevel) {
        case LOW:
            level = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L;
            break;

        case QUARTILE:
            level = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.Q;
            break;

        case HIGH:
            level = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H;
            break;

        case MEDIUM:
        default:
            level = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M;
            break;
        }

        Map<EncodeHintType,Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        // The code is rendered to a bitmap and printed as an image.
        Bitmap bitmap = BarcodeEncoder.encodeBitmap(this.code, BarcodeFormat.QR_CODE, this.width, this.height, hints);

        return BitmapConverter.toPrint(bitmap).toPrint();
    }

    /**
     * Returns the barcode string
     * @return
     */
    public String getCode() {
        return this.code;
    }

    /**
     * Defines the barcode string.
     * The available characters vary depending on the barcode type.
     * @param code
     * @throws IllegalArgumentException
     */
    public void setCode(String code) {
        // Empty strings are rejected as well as null.
        if (code == null || code.isEmpty()) {
        	Log.e(logTag, "[QRCode] [setCode] Code is empty or null");
            throw new IllegalArgumentException("Code is empty or null");
        }
        this.code = code;
    }

    /**
     * Returns the error correction level
     * @return the error correction level
     */
    public ErrorCorrectionLevel getErrorCorrectionLevel() {
        return this.errorCorrectionLevel;
    }

    /**
     * Sets the error correction level.
     * @param errorCorrectionLevel
     */
    public void setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    /**
     * Returns the barcode alignment
     * @return
     */
    public Alignment getAlignment() {
        return this.alignment;
    }

    /**
     * Sets the barcode alignment
     * @param alignment
     */
    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Returns the QRCode width
     * @return
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the QRCode width
     * @param widthInPixels
     */
    public void setWidth(int widthInPixels) {
        // Zero is allowed by this check.
        if (widthInPixels < 0) {
            Log.e(logTag, "[QRCode] [setWidth] QRCode width is less than 0");
            throw new IllegalArgumentException("QRCode width is less than 0");
        }
        this.width = widthInPixels;
    }

    /**
     * Returns the QRCode height
     * @return
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the QRCode height
     * @param heightInPixels
     */
    public void setHeight(int heightInPixels) {
        if (heightInPixels < 0) {
            Log.e(logTag, "[QRCode] [setHeight] QRCode height is less than 0");
            throw new IllegalArgumentException("QRCode height is less than 0");
        }
        this.height = heightInPixels;
    }

    /**
     * Returns the QRCode escape sequence
     * @return
     */
    @Override
    public byte[] toPrint() {
        // The bitmap is built again on every call.
        byte[] barcode = this.getBarcode();

        // room for the barcode plus two 3-byte alignment commands
        ByteBuffer buffer = ByteBuffer.allocate(barcode.length + 3 + 3);
		
		buffer.put(alignment.getCommand());
		buffer.put(barcode);
		buffer.put(PrinterCommands.getAlignmentLeft());

		return buffer.array();
    }
}
