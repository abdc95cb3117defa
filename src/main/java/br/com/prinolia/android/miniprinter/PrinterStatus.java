package br.com.prinolia.android.miniprinter;

/**
 * These are the accepted values for the printer status.
 */
public enum PrinterStatus {

    /**
     * Status indicating that the printer is OK
     */
    PRINTER_OK,

    /**
     * Status indicating that the printer cover is opened
     */
    COVER_OPENED,

    /**
     * Status indicating that the printer paper is near to ending
     */
    PAPER_NEAR_END,

    /**
     * Status indicating that the printer paper has ended
     */
    PAPER_OUT
}
