// Stand-in for the sk210 device service's scan modes (com.obtatec.cloudpos.aidl.camera
// DecodeMode), which can't be had: the one mode DeviceServiceManager uses.
package com.obtatec.cloudpos.aidl.camera;

public enum DecodeMode {
    /** The decode ends after one code is read. */
    MODE_SINGLE_SCAN_CODE
}
