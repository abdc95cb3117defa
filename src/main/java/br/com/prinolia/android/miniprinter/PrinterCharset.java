package br.com.prinolia.android.miniprinter;

/**
 * These are the accepted values for charset encoding.
 */
public enum PrinterCharset {

    /**
     * Codepage 850
     */
    CODEPAGE_850("Cp850", PrinterCommands.getCodepage850()),

    /**
     * Codepage 437
     */
    CODEPAGE_437("Cp437", PrinterCommands.getCodepage437()),

    /**
     * Codepage 860
     */
    CODEPAGE_860("Cp860", PrinterCommands.getCodepage860()),

    /**
     * Codepage 858
     */
    CODEPAGE_858("Cp858", PrinterCommands.getCodepage858()),

    /**
     * Codepage 866
     */
    CODEPAGE_866("Cp866", PrinterCommands.getCodepage866()),

    /**
     * Codepage 864
     */
    CODEPAGE_864("Cp864", PrinterCommands.getCodepage864()),

    /**
     * Codepage UTF-8
     */
    UTF_8("UTF8", PrinterCommands.getCodepageUTF8()),

    /**
     * Codepage Big 5
     */
    BIG_5E("Big5", PrinterCommands.getCodepageBig5E()),

    /**
     * Codepage JIS
     */
    JIS("JIS", PrinterCommands.getCodepageJIS()),

    /**
     * Codepage Shift JIS
     */
    SHIFT_JIS("SJIS", PrinterCommands.getCodepageShiftJIS()),

    /**
     * Codepage GB-2312
     */
    GB2312("GB2312", PrinterCommands.getCodepageGB2312()),

    /**
     * Codepage EUC_CN
     */
    EUC_CN("EUC_CN", PrinterCommands.getCodepageEUC_CN()),

    /**
     * Codepage 862
     */
    CODEPAGE_862("Cp862", PrinterCommands.getCodepage862());


    private String charsetName;
    private byte[] command;

    private PrinterCharset(String charsetName, byte[] command) {
        this.charsetName = charsetName;
        this.command = command;
    }


    /**
     * Gets the command that will set the current encoding in the printer
     */
    public byte[] getCommand() {
        return this.command;
    }

    /**
     * Gets the name of the charset that will be used to encode the text to be printed in the encoding of the printer
     */
    public String getCharsetName() {
        return this.charsetName;
    }
}
