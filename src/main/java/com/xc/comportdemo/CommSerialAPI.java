package com.xc.comportdemo;

import com.altania.e1.Balanca.CommSerial;

/**
 * Java wrapper over the native ComPort functions in ComportNative.
 * Each call is only forwarded when CommSerial.isAuthAPI() allows it; otherwise -827 is returned.
 * It contains 4 static functions: comPortOpen, comPortClose, comPortWrite, comPortRead
 */
public final class CommSerialAPI {

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * <b>comPortOpen</b>
     * Opens Android device comport(serial port).<p>
     * @param Port is the name of the comport device.
     * @param Baud is desired speed of the comport.
     * @param DataWide is data size in bits.
     * @param Parity is parity of data.
     * @param StopBit is number of stop bits.
     * @return File descriptor returned by the native call, or -827 if the API is not authorized.
     */
    public static int comPortOpen(String Port, int Baud, int DataWide, char Parity, int StopBit)
    {
        int fdPort = -827;
        // isAuthAPI is checked on every call, so a port opened while authorized can still be
        // refused on a later write, read or close.
        if(CommSerial.isAuthAPI()) {
            fdPort = ComportNative.comPortOpen(Port, Baud, DataWide, Parity, StopBit);
        }
        return( fdPort );
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * <b>comPortWrite</b>
     * Writes to Android device comport(serial port).<p>
     * @param Data is Java string of data to be sent to the comport.
     * @param p_fdPort is File descriptor to the opened comport
     * @return Result of the native call, or false if the API is not authorized.
     */
    public static boolean comPortWrite(String Data, int p_fdPort)
    {
        // A false result does not tell a refused call apart from a failed native write.
        boolean res = false;
        if(CommSerial.isAuthAPI()) {
            res = ComportNative.comPortWrite(Data, p_fdPort);
        }
        return( res );
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * <b>comPortRead</b>
     * Reads from Android device comport(serial port).<p>
     * @param p_fdPort is File descriptor to the opened comport
     * @return Data read by the native call, or "-827" if the API is not authorized.
     */
    public static String comPortRead(int p_fdPort) {
        // A refusal comes back as the text "-827", in the same channel as the data read from the
        // port.
        String res = Integer.toString(-827);
        if(CommSerial.isAuthAPI()) {
            res = ComportNative.comPortRead(p_fdPort);
        }
        return( res );
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * <b>comPortClose</b>
     * Closes Android device comport(serial port).<p>
     * @param p_fdPort is File descriptor to the opened comport
     * @return Result of the native call, or -827 if the API is not authorized.
     */
    public static int comPortClose(int p_fdPort) {
        int result = -827;
        if(CommSerial.isAuthAPI()) {
            result = ComportNative.comPortClose(p_fdPort);
        }
        return result;
    }
}
