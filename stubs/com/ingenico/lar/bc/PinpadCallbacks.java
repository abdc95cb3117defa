// Stand-in for the pin-pad vendor SDK's (com.ingenico.lar.bc) callbacks, through which the pin pad
// asks the app to show a message, the PIN entry or a menu, and tells of an abort.
package com.ingenico.lar.bc;

public interface PinpadCallbacks {
    int onShowMessage(int id, String text);

    int onShowPinEntry(int ids, String operatorMessage, long cardLeftTries);

    void onAbort();

    void onShowMenu(int id, String titleParameter, String[] items, MenuResult menuResult);

    /**
     * Takes the menu's outcome back to the pin pad.
     */
    interface MenuResult {
        void setResult(int result, int index);
    }
}
