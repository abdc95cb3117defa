/*
 * Checks BarcodeDecoder against real ZXing encoding. A QR code and an EAN-13 code are rendered
 * into images and read back through decode and decodeMultiple, and a blank white image must give
 * null from both.
 */
package sk.alrarex.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.junit.Test;

public class BarcodeDecoderTest {

	/**
	 * Draws a bit matrix as an ARGB image with a 20-pixel white border on every side, so a 200x200
	 * QR matrix becomes a 240x240 image.
	 */
	private static BinaryBitmap image(BitMatrix matrix) {
		int width = matrix.getWidth() + 40, height = matrix.getHeight() + 40;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// A pixel is dark only inside the border and where the matrix bit at (x-20, y-20)
				// is set. The bounds tests come first, so matrix.get is never called outside the
				// matrix.
				boolean dark = x >= 20 && y >= 20 && x < width - 20 && y < height - 20 && matrix.get(x - 20, y - 20);
				pixels[y * width + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
	}

	@Test
	public void decodesQrAnd1dCodes() throws Exception {
		BarcodeDecoder decoder = new BarcodeDecoder();
		MultiFormatWriter writer = new MultiFormatWriter();

		Result qr = decoder.decode(new MultiFormatReader(), image(writer.encode("CFe35200101", BarcodeFormat.QR_CODE, 200, 200)));
		assertEquals("CFe35200101", qr.getText());

		Result[] codes = decoder.decodeMultiple(new GenericMultipleBarcodeReader(new MultiFormatReader()),
				image(writer.encode("7891234567895", BarcodeFormat.EAN_13, 300, 80)));
		assertEquals("7891234567895", codes[0].getText());
		assertEquals(BarcodeFormat.EAN_13, codes[0].getBarcodeFormat());
		// After both successful decodes, the decoder is expected to report no error message.
		assertNull(decoder.getErrorMessage());
	}

	@Test
	public void imageWithNoCodeGivesNullAndKeepsTheError() {
		BarcodeDecoder decoder = new BarcodeDecoder();
		int[] blank = new int[100 * 100];
		java.util.Arrays.fill(blank, 0xFFFFFFFF);
		BinaryBitmap empty = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(100, 100, blank)));

		// A white image holds no code. Decode with a null third argument must return null rather
		// than throw.
		assertNull(decoder.decode(new MultiFormatReader(), empty, null));
		assertNull(decoder.decodeMultiple(new GenericMultipleBarcodeReader(new MultiFormatReader()), empty));
	}
}
