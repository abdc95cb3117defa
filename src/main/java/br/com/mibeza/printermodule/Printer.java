/*
 * Wraps a bound printer service so that print calls report failures through a PrinterCallback
 * instead of throwing. The constructor starts an asynchronous bind. Once the service connects, the
 * stored interface is set and initialised with a logging-only callback, and isReady turns true.
 * Each print, setting and query method checks readiness, then forwards its arguments to the
 * service, for most calls together with a fresh CallbackAdapter that relays the service's
 * callbacks to the caller. A disconnect clears the interface again, so later calls report the
 * not-ready error until a reconnect.
 */
package br.com.mibeza.printermodule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.xcheng.printerservice.IPrinterCallback;
import com.xcheng.printerservice.IPrinterService;

import java.util.List;
import java.util.Map;

public class Printer {
  private static final String TAG = "Printer";

  private static final Logger logger = new Logger(TAG);

  /**
   * Null until onServiceConnected runs, and null again after onServiceDisconnected; isReady reads
   * only this field.
   */
  private IPrinterService printerService = null;

  private Printer() {}

  /**
   * Passed only to printerInit; it logs the service's callbacks and reports nothing to any caller.
   */
  private final IPrinterCallback dummy = new IPrinterCallback.Stub() {
    @Override
    public void onException(int code, String msg) {
      logger.log("Callback Exception (%1d) : %2s", code, msg);
    }

    @Override
    public void onLength(long cur, long total) throws RemoteException {
      logger.log("Callback Length: %1d/%2d", cur, total);
    }

    @Override
    public void onRealLength(double cur, double real_length) throws RemoteException {
      logger.log("Callback Real Length: %f/%f", cur, real_length);
    }

    @Override
    public void onComplete() throws RemoteException {
      logger.log("Callback Completed");
    }
  };

  private final ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      logger.log("Connected");

      // Assigned before printerInit, so isReady turns true even when printerInit throws; that
      // failure is only logged.
      printerService = IPrinterService.Stub.asInterface(service);
      try {
        printerService.printerInit(dummy);
      } catch (Exception err) {
        logger.log("Init failed");
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      printerService = null;
    }
  };

  public Printer(Context context) {
    Intent intent = new Intent(IPrinterService.class.getName());
    // setPackage makes the intent explicit, so it resolves to the printer service's package.
    intent.setPackage("com.xcheng.printerservice");
    logger.log("Connecting");
    // Binding is asynchronous and this returns before onServiceConnected, so calls made right
    // after construction get error 161 until the connection arrives.
    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  public boolean isReady() {
    return printerService != null;
  }

  /**
   * Returns true when connected; otherwise it reports code 161 through the callback and returns
   * false, so callers simply skip the service call.
   */
  private boolean isReadyOrError(PrinterCallback callback) {
    if (isReady()) {
      return true;
    }
    callback.onError(161, "Init failed");
    return false;
  }

  /**
   * Every exception from a service call, including a RemoteException from a dead binder, becomes
   * code 162 with the exception message, which may be null.
   */
  private void handleException(Exception e, PrinterCallback callback) {
    logger.log("Exception: %s", e.getMessage());
    callback.onError(162, e.getMessage());
  }

  /**
   * Relays service callbacks to a PrinterCallback. Exceptions become onError with the service's
   * own code, real-length and completion pass straight through, and onLength progress is dropped.
   * A null inner callback turns every relay into a no-op.
   */
  private static class CallbackAdapter extends IPrinterCallback.Stub {
    private PrinterCallback inner;

    public CallbackAdapter(PrinterCallback inner) {
      this.inner = inner;
    }

    @Override
    public void onException(int code, String msg) {
      if(inner != null) {
        inner.onError(code, msg);
      }
    }

    @Override
    public void onLength(long current, long total) {

    }

    @Override
    public void onRealLength(double cur, double real_length) {
      if(inner != null) {
        inner.onRealLength(cur, real_length);
      }
    }

    @Override
    public void onComplete() {
      if(inner != null) {
        inner.onComplete();
      }
    }
  }

  public void printWrapPaper(int length, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.printWrapPaper(length, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  public void printText(String text, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.printText(text, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  public void printTextWithAttributes(String text, Map attributes, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.printTextWithAttributes(text, attributes, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  public void printColumnsTextWithAttributes(String[] text, List attributes, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.printColumnsTextWithAttributes(text, attributes, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  public void printBitmap(Bitmap bitmap, PrinterCallback callback) throws RemoteException {
    try {
      if (isReadyOrError(callback)) {
        printerService.printBitmap(bitmap, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  public void printBitmapWithAttributes(Bitmap bitmap, Map attributes, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.printBitmapWithAttributes(bitmap, attributes, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  public void printBarCode(String data, int symbology, int alignment, int height, boolean isWidthTimes, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.printBarCode(data, symbology, alignment, height, isWidthTimes, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  public void printQRCode(String data, int modulesize, int errorlevel, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.printQRCode(data, modulesize, errorlevel, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  public void setPrinterSpeed(int speed, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.setPrinterSpeed(speed, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  /**
   * Returns the service's reading, or -1 when not connected or when the call throws; in both
   * failure cases the callback also receives onError.
   */
  public int printerTemperature(PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        return printerService.printerTemperature(new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
    return -1;
  }

  /**
   * False means either no paper or a failure; only an onError on the callback tells the two apart.
   */
  public boolean hasPaper(PrinterCallback callback) {
    try {
      if(isReadyOrError(callback)) {
        return printerService.printerPaper(new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
    return false;
  }

  public void printStepWrapPaper(int length, PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        printerService.printStepWrapPaper(length, new CallbackAdapter(callback));
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  private void upgradePrinter(PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        // Unlike the other operations, the service call takes no callback, so only the readiness
        // and exception errors reach the caller.
        printerService.upgradePrinter();
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
  }

  /**
   * No callback is passed to the service here; an empty string comes back when not connected or
   * when the call fails.
   */
  public String getFirmwareVersion(PrinterCallback callback) {
    try {
      if (isReadyOrError(callback)) {
        return printerService.getFirmwareVersion();
      }
    } catch (Exception e) {
      handleException(e, callback);
    }
    return "";
  }
}
