package br.com.prinolia.android.miniprinter;

import android.util.Log;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * {@code NetworkPrinterInfo} class, contains printer network information
 */
public class NetworkPrinterInfo {

    private PrinterModel model;
    private String macAddress, ipAddress, mask, gateway;
    private int port;

    /**
     * Class constructor used to parse a received frame
     * @param data Frame data received
     * @param model Printer model that sent the frame
     */
    NetworkPrinterInfo(byte[] data, PrinterModel model) {

        int commandSize = 11;
        if (model.getCode().equals(2500)) {
            commandSize = 9;
        }

        parseFrame(data, model, commandSize);
    }

    /**
     * Class constructor
     * @param model Printer model
     * @param ipAddress IP address
     * @param port TCP port
     * @param macAddress MAC address
     */
    public NetworkPrinterInfo(PrinterModel model, String ipAddress, int port, String macAddress) throws IllegalArgumentException {

        if (model == null) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("Printer model is null");
            Log.e("BemaMiniprinterAndroid", "[NetworkPrinterInfo] " + method, ex);

            throw ex;
        }

        if (ipAddress == null || ipAddress.isEmpty()) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("IP address is null or empty");
            Log.e("BemaMiniprinterAndroid", "[NetworkPrinterInfo] " + method, ex);

            throw ex;
        }

        if (!Pattern.matches("((25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])", ipAddress)) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("IP address format is invalid");
            Log.e("BemaMiniprinterAndroid", "[NetworkPrinterInfo] " + method, ex);

            throw ex;
        }

        if (port < 0 || port > 0xFFFF) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("Port out of range");
            Log.e("BemaMiniprinterAndroid", "[NetworkPrinterInfo] " + method, ex);

            throw ex;
        }

        if (macAddress == null || macAddress.isEmpty()) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("MAC address is null or invalid");
            Log.e("BemaMiniprinterAndroid", "[NetworkPrinterInfo] " + method, ex);

            throw ex;
        }

        if (!Pattern.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}", macAddress)) {
            String method = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
            IllegalArgumentException ex = new IllegalArgumentException("MAC address format is invalid");
            Log.e("BemaMiniprinterAndroid", "[NetworkPrinterInfo] " + method, ex);

            throw ex;
        }

        this.model = model;
        this.ipAddress = ipAddress;
        this.port = port;
        this.macAddress = macAddress;
        this.gateway = "";
    }

    private void parseFrame(byte[] data, PrinterModel model, int commandSize) {

        this.model = PrinterModel.getModelFromFound(new String(data, 0, commandSize));
        macAddress = formatMacAddress(Arrays.copyOfRange(data, commandSize, commandSize + 6), ':');
        ipAddress = formatIpAddress(Arrays.copyOfRange(data, commandSize + 8, commandSize + 12));
        mask = formatIpAddress(Arrays.copyOfRange(data, commandSize + 12, commandSize + 16));
        gateway = formatIpAddress(Arrays.copyOfRange(data, commandSize + 16, commandSize + 20));
        byte[] portBytes = Arrays.copyOfRange(data, commandSize + 20, commandSize + 22);
        if (model.getCode().equals(2500)) {
            reverseBytes(portBytes);
        }
        port = readPort(portBytes);
    }

    /**
     * Returns the printer MAC address
     * @return The MAC address
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Returns the printer network IP address
     * @return The IP address
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Returns the printer network subnet mask
     * @return The subnet mask
     */
    public String getMask() {

        return mask;
    }

    /**
     * Returns the printer network gateway
     * @return The gateway
     */
    public String getGateway() {

        return gateway;
    }

    /**
     * Returns the printer network TCP port
     * @return The Port
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns the printer model
     * @return The Printer model
     */
    public PrinterModel getModel() {
        return model;
    }

    /**
     * Returns a string with the model name
     * @return The printer model name
     */
    public String getModelString() {
        return model.name();
    }

    @Override
    public String toString() {
        return getModelString() + "" + getIpAddress() + " Port: " + getPort() + " MAC: " + getMacAddress();
    }

    /**
     * Method to parse the value of printer TCP port
     *
     * @param buffer TCP port raw bytes
     * @return The TCP as a integer
     */
    private int readPort(byte buffer[]) {
        return (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8;
    }

    /**
     * Method to parse and format a IP address
     *
     * @param buffer IP address raw bytes
     * @return IP Address
     */
    private String formatIpAddress(byte[] buffer) {
        String ipAddr = "";
        int count = 4;

        // Do, Until count times over buffer
        for (byte b : buffer) {
            ipAddr += b & 0xFF;

            if ((--count) > 0) {
                ipAddr += ".";
            }
        }

        return ipAddr;
    }

    /**
     * Method to format a MAC address
     *
     * @param buffer MAC address raw bytes
     * @param delim Delimiter to be used
     * @return MAC Address
     */
    private String formatMacAddress(byte[] buffer, char delim) {
        StringBuilder builder = new StringBuilder();
        int remaining = buffer.length; // How many positions with Delimiter

        for (byte value : buffer) {
            builder.append(String.format("%02X", value));

            if ((--remaining) > 0) {
                builder.append(delim);
            }
        }

        return builder.toString();
    }

    /**
     * Method to reverse the bytes order
     *
     * @param bytes Bytes to be reversed
     * @return Reversed bytes
     */
    private byte[] reverseBytes(byte[] bytes) {
        // Indexes moving from both ends towards the middle
        int i = 0, j = bytes.length - 1;

        // Stops when the indexes meet or cross
        while (i < j) {
            // Do a simple swap, switching the values of the two positions.
            byte temp = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = temp;

            // Continue the increment and decrement
            i++;
            j--;
        }

        return bytes;
    }

}
