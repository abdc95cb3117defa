package br.com.prinolia.android.miniprinter;

/**
 * {@code LineFeed} enumeration, select the desired amount of Line Feed
 */
public enum LineFeed {

    /**
     * 1mm advanced in direction of paper when cutting the paper
     */
    ONE_MILLIMETER((byte) 0x08),

    /**
     * 1.5mm advanced in direction of paper when cutting the paper
     */
    ONE_HALF_MILLIMETER((byte) 0x0C),

    /**
     * 2mm advanced in direction of paper when cutting the paper
     */
    TWO_MILLIMETER((byte) 0x10),

    /**
     * 2.5mm advanced in direction of paper when cutting the paper
     */
    TWO_HALF_MILLIMETER((byte) 0x14),

    /**
     * 3mm advanced in direction of paper when cutting the paper
     */
    THREE_MILLIMETER((byte) 0x18),

    /**
     * 3.5mm advanced in direction of paper when cutting the paper
     */
    THREE_HALF_MILLIMETER((byte) 0x1C),

    /**
     * 4mm advanced in direction of paper when cutting the paper
     */
    FOUR_MILLIMETER((byte) 0x20),

    /**
     * 4.5mm advanced in direction of paper when cutting the paper
     */
    FOUR_HALF_MILLIMETER((byte) 0x24),

    /**
     * 5mm advanced in direction of paper when cutting the paper
     */
    FIVE_MILLIMETER((byte) 0x28);

    private byte value;

    LineFeed(byte value) {
        this.value = value;
    }

    /**
     * Returns the line feed value
     * @return The line feed value
     */
    public byte getValue() {
        return value;
    }

}
