/*
 * Outcomes of Barcode.validate(); toPrint throws on anything but SUCCESS.
 */
package br.com.prinolia.android.miniprinter.barcode;

public enum BarcodeErrorCode {
	SUCCESS, 
    SIZE_EXCEEDED, 
    MARGIN_EXCEEDED, 
    HEIGHT_EXCEEDED, 
    INVALID_BARCODE
}
