package br.com.prinolia.android.miniprinter;

/**
 * {@code DrawerStatus} enumeration
 */
public enum DrawerStatus {

    /**
     * The Drawer Kick-Out connector pin 2 is HIGH
     */
    DRAWER_PIN_HIGH,

    /**
     * The Drawer Kick-Out connector pin 2 is LOW
     */
    DRAWER_PIN_LOW

}
