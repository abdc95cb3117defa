// Stand-in for the sk210 device service's scan settings (com.obtatec.cloudpos.aidl.camera
// DecodeParameter), which can't be had: the two settings DeviceServiceManager makes, chained.
package com.obtatec.cloudpos.aidl.camera;

public class DecodeParameter {
    private DecodeMode decodeMode;
    private int flashLightTimeout;

    public DecodeParameter setDecodeMode(DecodeMode decodeMode) {
        this.decodeMode = decodeMode;
        return this;
    }

    public DecodeMode getDecodeMode() {
        return decodeMode;
    }

    public DecodeParameter setFlashLightTimeout(int flashLightTimeout) {
        this.flashLightTimeout = flashLightTimeout;
        return this;
    }
}
