// Stand-in for the device printer API (br.com.alvonia.easylayer.printer.Printer), which can't be
// had: only its result listener, which EasylayerPrinterListener implements; the host makes the
// print calls.
package br.com.alvonia.easylayer.printer;

public class Printer {
    public interface Listener {
        void onPrinterError(PrinterError error);

        void onPrinterSuccessful(int requestId);
    }
}
