// Stand-in for the pin-pad vendor SDK's (com.ingenico.lar.bc) answer to a call: the pin pad's
// result code, the command it answers and its output.
package com.ingenico.lar.bc;

public class PinpadOutput {
    private final int resultCode;
    private final String command;
    private final String result;

    public PinpadOutput(int resultCode, String command, String result) {
        this.resultCode = resultCode;
        this.command = command;
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getCommand() {
        return command;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return command + " " + resultCode + " [" + result + "]";
    }
}
