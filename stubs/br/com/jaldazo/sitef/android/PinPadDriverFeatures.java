// Stand-in for the payment client library's description of what a pin-pad driver supports.
package br.com.jaldazo.sitef.android;

public class PinPadDriverFeatures {
    private final AbecsSupportLevel abecsSupportLevel;
    private final boolean supported;

    public PinPadDriverFeatures(AbecsSupportLevel abecsSupportLevel, boolean supported) {
        this.abecsSupportLevel = abecsSupportLevel;
        this.supported = supported;
    }
}
