// Stand-in for the device printer API's error report (br.com.alvonia.easylayer.printer
// PrinterError), which can't be had: the request it belongs to, its code and its cause.
package br.com.alvonia.easylayer.printer;

public class PrinterError {
    private final int requestId;
    private final int code;
    private final String cause;

    public PrinterError(int requestId, int code, String cause) {
        this.requestId = requestId;
        this.code = code;
        this.cause = cause;
    }

    public int getRequestId() {
        return requestId;
    }

    public int getCode() {
        return code;
    }

    public String getCause() {
        return cause;
    }
}
