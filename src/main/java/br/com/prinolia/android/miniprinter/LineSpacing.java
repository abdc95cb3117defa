package br.com.prinolia.android.miniprinter;

/**
 * {@code LineSpacing} enumeration, select the desired or required line spacing.
 */
public enum LineSpacing {

    /**
     * Sets the line spacing value to 0x11
     */
    NONE(new byte [] {PrinterCommands.ESC, '3', 0x11}),

    /**
     * Sets the line spacing value to 0x15
     */
    HALF(new byte [] {PrinterCommands.ESC, '3', 0x15}),

    /**
     * Sets the line spacing value to 0x18
     */
    ONE(new byte [] {PrinterCommands.ESC, '3', 0x18}),

    /**
     * Sets the line spacing value to 0x1B
     */
    ONE_HALF(new byte [] {PrinterCommands.ESC, '3', 0x1B}),

    /**
     * Sets the line spacing value to 0x1E
     */
    DOUBLE(new byte [] {PrinterCommands.ESC, '3', 0x1E});

    private byte[] command;

    LineSpacing(byte[] command) {
        this.command = command;
    }

    /**
     * Returns the line spacing command
     * @return The line spacing command
     */
    public byte[] getCommand() { return command; }

}
