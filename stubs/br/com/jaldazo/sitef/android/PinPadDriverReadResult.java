// Stand-in for the payment client library's result of a pin-pad driver read.
package br.com.jaldazo.sitef.android;

public class PinPadDriverReadResult<T> {
    public boolean error;
    public boolean complete;
    public T data;
}
