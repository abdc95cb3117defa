// Stand-in for the USB-serial library's UsbSerialInterface (com.felhr.usbserial), which no
// registry serves: the line settings SerialClient passes to UsbSerialDevice's setters.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    int DATA_BITS_8 = 8;
    int STOP_BITS_1 = 1;
    int PARITY_NONE = 0;
    int FLOW_CONTROL_OFF = 0;
}
