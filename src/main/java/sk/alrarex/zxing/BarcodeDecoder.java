/*
 * Wraps ZXing single and multiple barcode decoding so that any exception becomes a null return,
 * with the exception's localized message kept for the caller to read. Each decode call clears the
 * stored message before decoding, so getErrorMessage reports only the most recent call.
 */
package sk.alrarex.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.Map;

public final class BarcodeDecoder {
	
    /**
     * Null after a successful call; otherwise the message of the exception the last call caught,
     * which can itself be null.
     */
    private String errorMessage;

    public String getErrorMessage() {return errorMessage;}
    
    public Result decode(MultiFormatReader reader, BinaryBitmap bitmap) {
        Result result = null;
        
        try {
            errorMessage = null;
            // decodeWithState keeps whatever hints the reader already holds, so callers set them
            // beforehand with setHints.
            result = reader.decodeWithState(bitmap);
        } catch (Exception ex) {
            errorMessage = ex.getLocalizedMessage();
        }
        
        return result;
    }    
    
    public Result decode(MultiFormatReader reader, BinaryBitmap bitmap, Map<DecodeHintType, ?> hints) {
        Result result = null;
        
        try {
            errorMessage = null;
            // Passing hints replaces the hints the reader holds, for this call and later ones.
            result = reader.decode(bitmap, hints);
        } catch (Exception ex) {
            errorMessage = ex.getLocalizedMessage();
        }
        
        return result;
    }
    
    /**
     * Returns null rather than an empty array when decoding throws, so callers check for null
     * before reading results.
     */
    public Result[] decodeMultiple(GenericMultipleBarcodeReader reader, BinaryBitmap bitmap) {
        Result[] results = null;

        try {
            errorMessage = null;
            results = reader.decodeMultiple(bitmap);
        } catch (Exception ex) {
            errorMessage = ex.getLocalizedMessage();
        }
        
        return results;
    }
    
    public Result[] decodeMultiple(GenericMultipleBarcodeReader reader, BinaryBitmap bitmap, Map<DecodeHintType, ?> hints) {
        Result[] results = null;
        
        try {
            errorMessage = null;
            results = reader.decodeMultiple(bitmap, hints);
        } catch (Exception ex) {
            errorMessage = ex.getLocalizedMessage();
        }
        
        return results;
    }
}
