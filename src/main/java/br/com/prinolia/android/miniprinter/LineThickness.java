package br.com.prinolia.android.miniprinter;

/**
 * {@code LineThickness} enumeration, select the desired line thickness.
 */
public enum LineThickness {

    /**
     * Sets the line thickness to 2
     */
    THIN(2),

    /**
     * Sets the line thickness to 3
     */
    MEDIUM(3),

    /**
     * Sets the line thickness to 4
     */
    THICK(4);

    int value;

    LineThickness(int value) {
        this.value = value;
    }

    /**
     * Returns the line thickness value
     * @return The value
     */
    public int getValue() {
        return value;
    }

}
