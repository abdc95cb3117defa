package br.com.prinolia.android.miniprinter;

/**
 * {@code PrintedBitmap} class, encapsulates the bitmap to make it printable
 */
public final class PrintedBitmap implements Printable {

    private byte[] bitmap = null;

    /**
     * Class constructor.
     * @param printedBitmap The bitmap to be printed
     */
    PrintedBitmap(byte[] printedBitmap) {
        bitmap = printedBitmap;
    }

    /**
     * Returns the bitmap in byte format, pre-converted to be printed
     * @return Bitmap in byte format
     */
    @Override
    public byte[] toPrint() {
        return bitmap;
    }
}
