package br.com.prinolia.android.miniprinter;

/**
 * These are the accepted values for charset encoding.
 */
public enum PrinterCharset {

    /**
     * Codepage 850
     */
    CODEPAGE_850("", new byte[] { }),

    /**
     * Codepage 437
     */
    CODEPAGE_437("", new byte[] { }),

    /**
     * Codepage 860
     */
    CODEPAGE_860("", new byte[] { }),

    /**
     * Codepage 858
     */
    CODEPAGE_858("", new byte[] { }),

    /**
     * Codepage 866
     */
    CODEPAGE_866("", new byte[] { }),

    /**
     * Codepage 864
     */
    CODEPAGE_864("", new byte[] { }),

    /**
     * Codepage UTF-8
     */
    UTF_8("UTF8", new byte[] { }),

    /**
     * Codepage Big 5
     */
    BIG_5E("", new byte[] { }),

    /**
     * Codepage JIS
     */
    JIS("", new byte[] { }),

    /**
     * Codepage Shift JIS
     */
    SHIFT_JIS("SJIS", new byte[] { }),

    /**
     * Codepage GB-2312
     */
    GB2312("", new byte[] { }),

    /**
     * Codepage EUC_CN
     */
    EUC_CN("", new byte[] { }),

    /**
     * Codepage 862
     */
    CODEPAGE_862("", new byte[] { });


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
