package br.com.prinolia.android.miniprinter;

import android.util.Log;

/**
 * The constants of the printer.
 */
public class PrinterCommands {

    public static byte GS = 0x1D;
    public static byte ESC = 0x1B;
    public static byte LF = 0x0A;

    /**
     * Gets the firmware query command.
     */
    static byte[] getFirmwareQuery() {
        return new byte[] { GS, (byte)0xF8, 0x31 };
    }

    /**
     * Gets the command to send to the printer that activates the cash drawer.
     *
     * @param isTrue Selects which of the two drawer commands is sent
     */
    public static byte[] getActivateDrawer(boolean isTrue) {
        if (isTrue) {
            return new byte[] { ESC, 0x76, (byte)0xC8 };
        } else {
            return new byte[] { ESC, (byte)0x80, (byte)0xC8 } ;
        }
    }

    /**
     * Gets the command to send to the printer to define the left text alignment.
     */
    public static byte[] getAlignmentLeft() {
        return new byte[] { ESC, 0x61, 0x30 };
    }

    /**
     * Gets the command to send to the printer to define the center text alignment.
     */
    public static byte[] getAlignmentCenter() {
        return new byte[] { ESC, 0x61, 0x31 };
    }

    /**
     * Gets the command to send to the printer to define the right text alignment.
     */
    public static byte[] getAlignmentRight() {
        return new byte[] { ESC, 0x61, 0x32 };
    }

    /**
     * Gets the command to send to the printer to enable condensed mode.
     */
    public static byte[] getCondensedOn() {
        return new byte[] { ESC, 0x0F };
    }

    /**
     * Gets the command to send to the printer to disable condensed mode.
     */
    public static byte[] getCondensedOff() {
        return new byte[] { ESC, 0x48 };
    }

    /**
     * Gets the command to send to the printer to enable double height for the text block.
     */
    public static byte[] getDoubleHeightOn() {
        return new byte[] { ESC, 0x64, 0x31 };
    }

    /**
     * Gets the command to send to the printer to disable double height for the text block.
     */
    public static byte[] getDoubleHeightOff() {
        return new byte[] { ESC, 0x64, 0x30 };
    }

    /**
     * Gets the command to send to the printer to enable double height for the text line.
     */
    public static byte[] getDoubleHeightOneLine() {
        return new byte[] { ESC, 0x56 };
    }

    /**
     * Gets the command to send to the printer to enable double width of text block.
     */
    public static byte[] getDoubleWidthOn() {
        return new byte[] { ESC, 0x57, 0x31 };
    }

    /**
     * Gets the command to send to the printer to disable double width for the text block.
     */
    public static byte[] getDoubleWidthOff() {
        return new byte[] { ESC, 0x57, 0x30 };
    }

    /**
     * Gets the command to send to the printer to enable double width for the text line.
     */
    public static byte[] getDoubleWidthOneLine() {
        return new byte[] { ESC, 0x0E };
    }

    /**
     * Gets the command to print the configuration test.
     */
    public static byte[] getPrintConfiguration() {
        return new byte[] { GS, (byte)0xF9, 0x29, 0x30 };
    }

    /**
     * Gets the command to send to the printer to make a partial paper cut.
     */
    public static byte[] getPartialPaperCut() {
        return new byte[] { ESC, 0x6D };
    }

    /**
     * Gets the command to send to the printer to make a paper complete cut.
     */
    public static byte[] getFullPaperCut() {
        return new byte[] { ESC, 0x77 };
    }

    /**
     * Gets the command to send to the printer to enable italic font.
     */
    public static byte[] getItalicOn() {
        return new byte[] { ESC, 0x34 };
    }

    /**
     * Gets the command to send to the printer to disable italic font.
     */
    public static byte[] getItalicOff() {
        return new byte[] { ESC, 0x35 };
    }

    /**
     * Gets the command to send to the printer to enable bold font.
     */
    public static byte[] getBoldOn() {
        return new byte[] { ESC, 0x45 };
    }

    /**
     * Gets the command to send to the printer to disable bold font.
     */
    public static byte[] getBoldOff() {
        return new byte[] { ESC, 0x46 };
    }

    /**
     * Gets the command to send to the printer to enable the font subscript.
     */
    public static byte[] getSubscriptOn() {
        return new byte[] { ESC, 0x53, 0x01 };
    }

    /**
     * Gets the command to send to the printer to disable the font subscript.
     */
    public static byte[] getSubscriptOff() {
        return new byte[] { ESC, 0x54 };
    }

    /**
     * Gets the command to send to the printer to enable the font superscript.
     */
    public static byte[] getSuperscriptOn() {
        return new byte[] { ESC, 0x53, 0x00 };
    }

    /**
     * Gets the command to send to the printer to disable the font superscript.
     */
    public static byte[] getSuperscriptOff() {
        return new byte[] { ESC, 0x54 };
    }

    /**
     * Gets the command to send to the printer to enable the font underline.
     */
    public static byte[] getUnderlineOn() {
        return new byte[] { ESC, 0x2D, 0x01 };
    }

    /**
     * Gets the command to send to the printer to disable the font underline.
     */
    public static byte[] getUnderlineOff() {
        return new byte[] { ESC, 0x2D, 0x00 };
    }

    /**
     * Gets the command to send to the printer to reset the print settings to the default configuration.
     */
    public static byte[] getInitializePrinter() {
        return new byte[] { ESC, 0x40 };
    }

    /**
     * Gets the command to print a horizontal line based on settings
     *
     * @param lineThickness Thickness of the horizontal line
     * @param lineFeedBefore Number of lines break before the horizontal line
     * @param lineFeedAfter Number of line breaks after the horizontal line
     */
    public static byte[] getHorizontalLine(LineThickness lineThickness, int lineFeedBefore, int lineFeedAfter) throws IllegalArgumentException {
        if (lineThickness == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("lineThickness parameter is null");
            Log.e("BemaMiniprinterAndroid", "[PrinterCommands] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        } else if (lineFeedBefore < 0 || lineFeedBefore > 10) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
          IllegalArgumentException illegalArgumentException = new IllegalArgumentException("lineFeedBefore parameter is outside the range: 0 - 10");
            Log.e("BemaMiniprinterAndroid", "[PrinterCommands] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        } else if(lineFeedAfter < 0 || lineFeedAfter > 10) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
          IllegalArgumentException illegalArgumentException = new IllegalArgumentException("lineFeedAfter parameter is outside the range: 0 - 10");
            Log.e("BemaMiniprinterAndroid", "[PrinterCommands] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        return new byte[] { GS, 0x2D, (byte)lineFeedBefore, (byte)lineThickness.getValue(), (byte)lineFeedAfter };
    }

    /**
     * Gets the command to print a dashed vertical line.
     */
    public static byte[] getRightDashLine() {
        return new byte[] { ESC, 0x7E, 0x1E };
    }

    /**
     * Gets the command to set the amount to be skipped in the vertical position.
     *
     * @param numCharacters Number of characters to skip (range: 1-255)
     */
    public static byte[] getVerticalSkipping(int numCharacters) throws IllegalArgumentException {
        if (numCharacters < 1 || numCharacters > 255) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
          IllegalArgumentException illegalArgumentException = new IllegalArgumentException("numberOfCharacters parameter is outside the range: 1 - 255");
            Log.e("BemaMiniprinterAndroid", "[PrinterCommands] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        return new byte[] { ESC, 0x66, 0x01, (byte)numCharacters };
    }

    /**
     * Gets the command to set the amount to be skipped in the horizontal position.
     *
     * @param numCharacters Number of characters to skip (range: 1-255)
     */
    public static byte[] getHorizontalSkipping(int numCharacters) throws IllegalArgumentException {
        if (numCharacters < 1 || numCharacters > 255) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
          IllegalArgumentException illegalArgumentException = new IllegalArgumentException("numberOfCharacters parameter is outside de range: 1 - 255");
            Log.e("BemaMiniprinterAndroid", "[PrinterCommands] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        return new byte[] { ESC, 0x66, 0x00, (byte)numCharacters };
    }

    /**
     * Gets the command to feed the paper by the given number of millimeters.
     *
     * @param millimeters Millimeters to feed (range: 6-32)
     */
    public static byte[] getPaperFeedMillimeters(int millimeters) throws IllegalArgumentException {
        if (millimeters < 6 || millimeters > 32) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
          IllegalArgumentException illegalArgumentException = new IllegalArgumentException("millimeters parameter is outside the range: 6 - 32");
            Log.e("BemaMiniprinterAndroid", "[PrinterCommands] " + methodName, illegalArgumentException);
            throw illegalArgumentException;

        } if (millimeters == 6) {
            return new byte[] { ESC, 0x41, 0x11 };
        }

        return new byte[] { ESC, 0x41, (byte)Math.round(millimeters / 0.375) } ;
    }

    /**
     * Gets the command to set a fine line feed size.
     *
     * @param lineFeed Line feed size
     */
    public static byte[] getFineLineFeed(LineFeed lineFeed) throws IllegalArgumentException {
        if (lineFeed == null) {
            String methodName = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
          IllegalArgumentException illegalArgumentException = new IllegalArgumentException("lineFeed parameter is null");
            Log.e("BemaMiniprinterAndroid", "[PrinterCommands] " + methodName, illegalArgumentException);
            throw illegalArgumentException;
        }

        return new byte[] { ESC, 0x4A, (byte)(48 + lineFeed.getValue()) };
    }

    /**
     * Gets the command to send to the printer to define the Codepage 850 as the new default encoding.
     */
    public static byte[] getCodepage850() {
        return new byte[] { ESC, 0x74, 0x02 };
    }

    /**
     * Gets the command to send to the printer to define the Codepage 437 as the new default encoding.
     */
    public static byte[] getCodepage437() {
        return new byte[] { ESC, 0x74, 0x03 };
    }

    /**
     * Gets the command to send to the printer to define the Codepage 860 as the new default encoding.
     */
    public static byte[] getCodepage860() {
        return new byte[] { ESC, 0x74, 0x04 };
    }

    /**
     * Gets the command to send to the printer to define the Codepage 858 as the new default encoding.
     */
    public static byte[] getCodepage858() {
        return new byte[] { ESC, 0x74, 0x05 };
    }

    /**
     * Gets the command to send to the printer to define the Codepage 866 as the new default encoding.
     */
    public static byte[] getCodepage866() {
        return new byte[] { ESC, 0x74, 0x06 };
    }

    /**
     * Gets the command to send to the printer to define the Codepage 864 as the new default encoding.
     */
    public static byte[] getCodepage864() {
        return new byte[] { ESC, 0x74, 0x07 };
    }

    /**
     * Gets the command to send to the printer to define the UTF-8 as the new default encoding.
     */
    public static byte[] getCodepageUTF8() {
        return new byte[] { ESC, 0x74, 0x08 };
    }

    /**
     * Gets the command to send to the printer to define the BIG5E as the new default encoding.
     */
    public static byte[] getCodepageBig5E() {
        return new byte[] { ESC, 0x74, 0x09 };
    }

    /**
     * Gets the command to send to the printer to define the JIS as the new default encoding.
     */
    public static byte[] getCodepageJIS() {
        return new byte[] { ESC, 0x74, 0x0A };
    }

    /**
     * Gets the command to send to the printer to define the Shift JIS as the new default encoding.
     */
    public static byte[] getCodepageShiftJIS() {
        return new byte[] { ESC, 0x74, 0x0B };
    }

    /**
     * Gets the command to send to the printer to define the GB2312 as the new default encoding.
     */
    public static byte[] getCodepageGB2312() {
        return new byte[] { ESC, 0x74, 0x0C };
    }

    /**
     * Gets the command to send to the printer to define the EUC_CN as the new default encoding.
     */
    public static byte[] getCodepageEUC_CN() {
        return new byte[] { ESC, 0x74, 0x0E };
    }

    /**
     * Gets the command to send to the printer to define the Codepage 862 as the new default encoding.
     */
    public static byte[] getCodepage862() {
        return new byte[] { ESC, 0x74, 0x15 };
    }
}
