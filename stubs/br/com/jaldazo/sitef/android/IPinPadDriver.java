// Stand-in for the payment client library's pin-pad driver interface, through which the library
// drives a plug-in driver (Bluetooth, USB). Only the methods the drivers implement.
package br.com.jaldazo.sitef.android;

public interface IPinPadDriver {
    PinPadDriverFeatures getFeatures();

    String getCurrentBcVersion();

    void setCurrentBcVersion(String bcVersion);

    boolean start();

    void terminate();

    void flush();

    int write(byte[] data);

    PinPadDriverReadResult<Byte> readCtrl(int timeout);

    PinPadDriverReadResult<Byte> readSyn(int timeout);

    PinPadDriverReadResult<byte[]> readData(int timeout);
}
