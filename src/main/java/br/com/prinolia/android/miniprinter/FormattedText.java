package br.com.prinolia.android.miniprinter;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * {@code FormattedText} class, models one print line
 */
public class FormattedText implements Printable {

    private String text;
    private Alignment alignment;
    private PrinterCharset charset;
    private boolean boldMode;
    private boolean condensedMode;
    private boolean doubleHeightMode;
    private boolean doubleWidthMode;
    private boolean italicMode;
    private boolean underlineMode;
    private boolean superscriptMode;
    private boolean subscriptMode;

    /**
     * Class constructor
     * @param line The text to be printed
     * @throws IllegalArgumentException If some parameter is invalid
     */
    public FormattedText(String line) throws IllegalArgumentException {

        text = "";
        alignment = Alignment.LEFT;
        boldMode = false;
        condensedMode = false;
        doubleHeightMode = false;
        doubleWidthMode = false;
        italicMode = false;
        subscriptMode = false;
        superscriptMode = false;
        underlineMode = false;
        charset = PrinterCharset.UTF_8;

        if (line == null || line.isEmpty()) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("Text parameter is null or empty");
            Log.e("BemaMiniprinterAndroid", "[FormattedText] " + method, ex);

            throw ex;
        }

        text = line;
    }

    /**
     * Returns the text alignment
     * @return The alignment
     */
    public Alignment getAlignment() { return alignment; }

    /**
     * Sets the text alignment
     * @param value The alignment to be set
     */
    public void setAlignment(Alignment value) { this.alignment = value; }

    /**
     * Returns whether the text will be printed in bold style
     * @return {@code true} if text will printed in bold style, {@code false} otherwise
     */
    public boolean getBoldMode() { return boldMode; }

    /**
     * Sets whether the text will be printed in bold style
     * @param value {@code true} to enable bold style, {@code false} otherwise
     */
    public void setBoldMode(boolean value) { boldMode = value; }

    /**
     * Returns the printer charset
     * @return The charset
     */
    public PrinterCharset getCharset() { return charset; }

    /**
     * Sets the printer charset
     * @param value The charset to be set
     * @throws IllegalArgumentException If some parameter is invalid
     */
    public void setCharset(PrinterCharset value) throws IllegalArgumentException {

        if (value == null) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("charset parameter is null");
            Log.e("BemaMiniprinterAndroid", "[FormattedText] " + method, ex);

            throw ex;
        }

        this.charset = value;
    }

    /**
     * Returns whether the text will be printed in condensed style
     * @return {@code true} if text will printed in condensed style, {@code false} otherwise
     */
    public boolean getCondensedMode() { return condensedMode; }

    /**
     * Sets whether the text will be printed in condensed style
     * @param value {@code true} to enable condensed style, {@code false} otherwise
     */
    public void setCondensedMode(boolean value) { condensedMode = value; }

    /**
     * Returns whether the text will be printed with double height
     * @return {@code true} if text will printed with double height, {@code false} otherwise
     */
    public boolean getDoubleHeightMode() { return doubleHeightMode; }

    /**
     * Sets whether the text will be printed with double height
     * @param value {@code true} to enable double height, {@code false} otherwise
     */
    public void setDoubleHeightMode(boolean value) { doubleHeightMode = value; }

    /**
     * Returns whether the text will be printed with double width
     * @return {@code true} if text will printed with double width, {@code false} otherwise
     */
    public boolean getDoubleWidthMode() { return doubleWidthMode; }

    /**
     * Sets whether the text will be printed with double width
     * @param value {@code true} to enable double width, {@code false} otherwise
     */
    public void setDoubleWidthMode(boolean value) { doubleWidthMode = value; }

    /**
     * Returns whether the text will be printed in italic mode
     * @return {@code true} if text will be printed in italic mode, {@code false} otherwise
     */
    public boolean getItalicMode() { return italicMode; }

    /**
     * Sets whether the text will be printed in italic mode
     * @param value {@code true} to enable italic mode, {@code false} otherwise
     */
    public void setItalicMode(boolean value) { italicMode = value; }

    /**
     * Returns whether the text will be printed in subscript mode
     * @return {@code true} if text will be printed in subscript mode, {@code false} otherwise
     */
    public boolean getSubscriptMode() { return subscriptMode; }

    /**
     * Sets whether the text will be printed in subscript mode
     * @param value {@code true} to enable subscript mode, {@code false} otherwise
     */
    public void setSubscriptMode(boolean value) {

        subscriptMode = value;

        if (value) superscriptMode = false;
    }

    /**
     * Returns whether the text will be printed in superscript mode
     * @return {@code true} if text will be printed in superscript mode, {@code false} otherwise
     */
    public boolean getSuperscriptMode() { return superscriptMode; }

    /**
     * Sets whether the text will be printed in superscript mode
     * @param value {@code true} to enable superscript mode, {@code false} otherwise
     */
    public void setSuperscriptMode(boolean value) {

        superscriptMode = value;

        if (value) subscriptMode = false;
    }

    /**
     * Returns whether the text will be printed with underline style
     * @return {@code true} if text will printed with underline style, {@code false} otherwise
     */
    public boolean getUnderlineMode() { return underlineMode; }

    /**
     * Sets whether the text will be printed with underline style
     * @param value {@code true} to enable underline style, {@code false} otherwise
     */
    public void setUnderlineMode(boolean value) { underlineMode = value; }

    /**
     * Returns the text to be printed
     * @return Text
     */
    public String getText() { return text; }

    /**
     * Sets the text to be printed
     * @param value The text to be set
     * @throws IllegalArgumentException If some parameter is invalid
     */
    public void setText(String value) throws IllegalArgumentException {

        if (value == null || value.isEmpty()) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("Text parameter is null or empty");
            Log.e("BemaMiniprinterAndroid", "[FormattedText] " + method, ex);

            throw ex;
        }

        this.text = value;
    }

    /**
     * Returns the current object in byte array format before printed
     * @return Byte array of current object ready to be printed
     * @throws UnsupportedEncodingException If the text is printed with a non-supported encoding
     */
    @Override
    public byte[] toPrint() throws UnsupportedEncodingException {

        // ESC commands
        ByteBuffer escStart = ByteBuffer.allocate(21);
        ByteBuffer escEnd = ByteBuffer.allocate(21);

        // Includes alignment command; the end goes back to left alignment
        escStart.put(alignment.getCommand());
        escEnd.put(Alignment.LEFT.getCommand());

        // Includes condensed mode command
        if (condensedMode) {
            escStart.put(PrinterCommands.getCondensedOn());
            escEnd.put(PrinterCommands.getCondensedOff());
        }

        // Includes bold mode command
        if (boldMode) {
            escStart.put(PrinterCommands.getBoldOn());
            escEnd.put(PrinterCommands.getBoldOff());
        }

        // Includes double height mode command
        if (doubleHeightMode){
            escStart.put(PrinterCommands.getDoubleHeightOn());
            escEnd.put(PrinterCommands.getDoubleHeightOff());
        }

        // Includes double width mode command
        if (doubleWidthMode){
            escStart.put(PrinterCommands.getDoubleWidthOn());
            escEnd.put(PrinterCommands.getDoubleWidthOff());
        }

        // Includes italic mode command
        if (italicMode){
            escStart.put(PrinterCommands.getItalicOn());
            escEnd.put(PrinterCommands.getItalicOff());
        }

        // Includes underline command
        if (underlineMode) {
            escStart.put(PrinterCommands.getUnderlineOn());
            escEnd.put(PrinterCommands.getUnderlineOff());
        }

        // Includes subscript or superscript mode command
        if (subscriptMode) {
            escStart.put(PrinterCommands.getSubscriptOn());
            escEnd.put(PrinterCommands.getSubscriptOff());
        }
        else if (superscriptMode) {
            escStart.put(PrinterCommands.getSuperscriptOn());
            escEnd.put(PrinterCommands.getSuperscriptOff());
        }

        byte[] textInBytes = text.getBytes(charset.getCharsetName());

        // Wrap the ESC commands and the text itself into a ByteBuffer
        ByteBuffer buffer = ByteBuffer.allocate(charset.getCommand().length + escStart.position() + textInBytes.length + escEnd.position());

        buffer.put(charset.getCommand());
        buffer.put(escStart.array(), 0, escStart.position());
        buffer.put(textInBytes);
        buffer.put(escEnd.array(), 0, escEnd.position());

        return buffer.array();
    }
}
