package br.com.prinolia.android.miniprinter;

/**
 * {@code Alignment} enumeration, if the text requires alignment, select the desired alignment value.
 */
public enum Alignment {

    /**
     * Aligns text left
     */
    LEFT(PrinterCommands.getAlignmentLeft()),

    /**
     * Aligns text center
     */
    CENTER(PrinterCommands.getAlignmentCenter()),

    /**
     * Aligns text right
     */
    RIGHT(PrinterCommands.getAlignmentRight());

    private byte[] command;

    Alignment(byte[] command) {
        this.command = command;
    }

    /**
     * Returns the alignment command
     * @return The alignment command
     */
    public byte[] getCommand() {
        return command;
    }

}
