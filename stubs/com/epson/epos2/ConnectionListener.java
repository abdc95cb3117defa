// Stand-in for the printer vendor's ePOS2 SDK listener of connection events, which can't be had.
package com.epson.epos2;

public interface ConnectionListener {
    void onConnection(Object deviceObj, int eventType);
}
