package br.com.prinolia.android.miniprinter;

/**
 * {@code Printable} interface, classes that are able to print data
 * should implement this interface
 */
public interface Printable {

    byte[] toPrint() throws Exception;
}
