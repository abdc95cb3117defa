// Stand-in for the pin-pad vendor SDK's (com.ingenico.lar.bc) receiver of a call's answer.
package com.ingenico.lar.bc;

public interface PinpadOutputHandler {
    void onPinpadResult(PinpadOutput pinpadOutput);
}
