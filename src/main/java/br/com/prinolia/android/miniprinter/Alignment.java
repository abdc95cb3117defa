package br.com.prinolia.android.miniprinter;

/**
 * {@code Alignment} enumeration, if the text requires alignment, select the desired alignment value.
 */
public enum Alignment {

    /**
     * Aligns text left
     */
    LEFT(new byte[] {}),

    /**
     * Aligns text center
     */
    CENTER(new byte[] {}),

    /**
     * Aligns text right
     */
    RIGHT(new byte[] {});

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
