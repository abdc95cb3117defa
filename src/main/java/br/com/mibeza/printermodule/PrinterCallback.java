package br.com.mibeza.printermodule;

/**
 * Outcome of one Printer call: onError with a code (161 not connected, 162 the call threw, or the
 * service's own code), onRealLength for paper progress, onComplete when the job is done.
 */
public interface PrinterCallback {
  void onError(int code, String msg);

  void onRealLength(double cur, double realLength);

  void onComplete();
}
