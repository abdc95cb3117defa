package br.com.prinolia.android.miniprinter.exception;

import java.io.IOException;

/**
 * Thrown when the printer cannot be reached, written to or read from.
 */
public class ConnectionException extends IOException {

    /**
     * This extends IOException, so a catch of IOException also catches it.
     */
    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
