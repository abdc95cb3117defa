package br.com.prinolia.android.miniprinter.barcode;

import android.graphics.Bitmap;
import android.util.Log;

import br.com.prinolia.android.miniprinter.Alignment;
import br.com.prinolia.android.miniprinter.BitmapConverter;
import br.com.prinolia.android.miniprinter.Printable;
import br.com.prinolia.android.miniprinter.PrinterCommands;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.pdf417.encoder.Dimensions;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the PDF417 barcode (2D barcode)
 */
public class PDF417 implements Printable {

	/**
	 * Shared tag so log lines from every barcode type can be filtered together.
	 */
	private static String logTag = "BemaMiniprinterAndroid";
	
    private String code = null;
    private int errorCorrectionLevel = 2;
    private int columns = 30;
    private Alignment alignment = Alignment.LEFT;
    private int height = 0;
    private int width = 0;

    public PDF417(String code) {
        this.setCode(code);
    }

    protected byte[] getBarcode() {
        // Column bounds come from the columns setting, and the row bounds are fixed.
        Dimensions dimensions = new Dimensions(1, this.columns, 3 , 90);
        Map<EncodeHintType,Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, this.errorCorrectionLevel);
        hints.put(EncodeHintType.PDF417_DIMENSIONS, dimensions);
        // Width and height are 0 by default, so the size of the bitmap is left to the encoder.
        Bitmap bitmap = BarcodeEncoder.encodeBitmap(this.code,
                                                    BarcodeFormat.PDF_417,
                                                    this.width,
                                                    this.height,
                                                    hints);
        // The barcode is printed as a bitmap rather than through a printer barcode command.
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
    public void setCode(String code) throws IllegalArgumentException {
        // Unlike Barcode.setCode, an empty string is rejected here as well.
        if (code == null || code.isEmpty()) {
        	Log.e(logTag, "[PDF417] [setCode] Code is empty or null");
            throw new IllegalArgumentException("Code is empty or null");
        }
        // The limit is 0x384, which is 900 characters.
        if (code.length() > 0x384) {
        	Log.e(logTag, "[PDF417] [setCode] Code length is greater than " + Integer.toString(0x384));
            throw new IllegalArgumentException("Code length is greater than " + Integer.toString(0x384));
        }
        this.code = code;
    }

    /**
     * Returns the error correction level
     * @return the error correction level
     */
    public int getErrorCorrectionLevel() {
        return this.errorCorrectionLevel;
    }

    /**
     * Sets the error correction level.
     * Values between 0 and 8 are allowed.
     * @param errorCorrectionLevel
     * @throws IllegalArgumentException
     */
    public void setErrorCorrectionLevel(int errorCorrectionLevel) throws IllegalArgumentException {
        // Kept within the range 0 to 8 that is passed to the encoder hint.
        if (errorCorrectionLevel < 0 || errorCorrectionLevel > 8) {
        	Log.e(logTag, "[PDF417] [setErrorCorrectionLevel] Invalid value for error correction level: " + Integer.toString(errorCorrectionLevel));
            throw new IllegalArgumentException("Invalid value for error correction level");
        }
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    /**
     * Returns the number of columns of the PDF417 barcode
     * @return the number of columns
     */
    public int getColumns() {
        return this.columns;
    }

    /**
     * Sets the number of columns of the PDF417 barcode
     * @param columns
     */
    public void setColumns(int columns) {
        // Kept within 1 to 30; 30 is also the default.
        if (columns < 1 || columns > 30) {
        	Log.e(logTag, "[PDF417] [setColumns] Invalid value for columns [1 - 30]: " + Integer.toString(columns));
        	throw new IllegalArgumentException("Invalid value for columns [1 - 30]: " + Integer.toString(columns));
        }
        this.columns = columns;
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
     * Returns the PDF417 width
     * @return
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the PDF417 width
     * @param widthInPixels
     */
    public void setWidth(int widthInPixels) {
        // Zero is allowed and is the default.
        if (widthInPixels < 0) {
            Log.e(logTag, "[PDF417] [setWidth] PDF417 width is less than 0");
            throw new IllegalArgumentException("PDF417 width is less than 0");
        }
        this.width = widthInPixels;
    }

    /**
     * Returns the PDF417 height
     * @return
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the PDF417 height
     * @param heightInPixels
     */
    public void setHeight(int heightInPixels) {
        if (heightInPixels < 0) {
            Log.e(logTag, "[PDF417] [setHeight] PDF417 height is less than 0");
            throw new IllegalArgumentException("PDF417 height is less than 0");
        }
        this.height = heightInPixels;
    }

    /**
     * Returns the PDF417 escape sequence
     * @return
     */
    @Override
    public byte[] toPrint() throws IllegalArgumentException {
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
