/*
 * Makes the printer's asynchronous print calls blocking. Each print method calls reset, starts the
 * job on the printer with a per-job callback from jobCallback, and then waits up to 3000 ms on a
 * two-party CyclicBarrier. The shared callback records the printer's completion or error and trips
 * that barrier. When the method returns, the outcome is in status, errorCode and errorMessage,
 * read through the getters. The next print call clears these fields, so callers must read them
 * before starting another job.
 */
package br.com.miralor.L400;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import br.com.mibeza.printermodule.Printer;
import br.com.mibeza.printermodule.PrinterCallback;

import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class L400PrinterCallback {

    private static final String TAG = L400PrinterCallback.class.getSimpleName();
    private Printer printer;
    private PrinterCallback callback;
    /**
     * reset replaces this for each job, and both the print method's wait and the callback's await
     * read it, so it must always hold the current job's barrier.
     */
    private CyclicBarrier cyclicBarrier;

    public enum Status {NONE,TIMEOUT,ERROR,COMPLETED};
    /**
     * Stays NONE until the job ends. The callback writes COMPLETED or ERROR, and the print method
     * writes TIMEOUT when its wait expires; an interrupted wait leaves NONE.
     */
    private Status status;
    private int errorCode;
    private String errorMessage;

    public L400PrinterCallback(Printer printer)
    {
        this.printer = printer;
        // Two parties: the printing thread and the callback. The callback does not wait: it
        // releases the printing thread if that already waits, else breaks the barrier so that the
        // wait ends at once (the callback may even run on the printing thread, before its wait).
        cyclicBarrier = new CyclicBarrier(2);
        callback = new PrinterCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                log("Callback Error (%1d) : %2s", errorCode, errorMessage);
                // Status and error fields are set before await so the waiting thread reads them
                // once the barrier trips or breaks.
                status = Status.ERROR;
                L400PrinterCallback.this.errorCode = errorCode;
                L400PrinterCallback.this.errorMessage = errorMessage;
                try {
                    cyclicBarrier.await(0, TimeUnit.MILLISECONDS);
                } catch (InterruptedException | BrokenBarrierException | TimeoutException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }

            @Override
            public void onRealLength(double nominalLength, double realLength) {
                // Only logs, and never touches the barrier, so length reports do not end the wait.
                log("Callback Real Length: %f/%f", nominalLength, realLength);
            }

            @Override
            public void onComplete() {
                log("Callback Completed");
                status = Status.COMPLETED;
                try {
                    cyclicBarrier.await(0, TimeUnit.MILLISECONDS);
                } catch (InterruptedException | BrokenBarrierException | TimeoutException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        };
    }

    /**
     * If formatting throws, the raw format and the args are logged instead, so a bad pattern never
     * breaks a callback.
     */
    private void log(String format, Object... args) {
        String text;
        try {
            text = String.format(format, args);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            text = format + " " + args.toString();
        }
        Log.d(TAG, text);
    }

    /**
     * Each job gets a barrier of its own, and jobCallback passes an outcome on only while its
     * job's barrier is the current one, so a late callback from an earlier timed-out job is
     * dropped instead of releasing the new job.
     */
    private synchronized void reset() {
        cyclicBarrier = new CyclicBarrier(2);
        status = Status.NONE;
        errorCode = 0;
        errorMessage = "";
    }

    /**
     * The callback handed to the printer for the job that reset has just begun.
     */
    private PrinterCallback jobCallback() {
        // The barrier is captured right after reset, which ties this callback to its own job even
        // after a later reset replaces the field.
        final CyclicBarrier job = cyclicBarrier;
        return new PrinterCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // The lock is held across both the check and the forward, so reset cannot swap the
                // barrier between them and the await always lands on this job's barrier.
                synchronized (L400PrinterCallback.this) {
                    if (job == cyclicBarrier) {
                        callback.onError(errorCode, errorMessage);
                    }
                }
            }

            @Override
            public void onRealLength(double nominalLength, double realLength) {
                // Forwarded without the job check because it changes no state.
                callback.onRealLength(nominalLength, realLength);
            }

            @Override
            public void onComplete() {
                synchronized (L400PrinterCallback.this) {
                    if (job == cyclicBarrier) {
                        callback.onComplete();
                    }
                }
            }
        };
    }

    public Status getStatus()
    {
        return status;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Example: if completion arrives after 500 ms, this returns then with COMPLETED. If no
     * callback arrives in 3000 ms, it returns with TIMEOUT. If an error is reported before the
     * wait starts, it returns at once with ERROR through the broken barrier.
     */
    public void printTextWithAttributes(String text, Map attributes, long chasingTimeout)
    {
        reset();

        // jobCallback must run after reset so that it captures the new job's barrier.
        printer.printTextWithAttributes(text,attributes,jobCallback());
        try
        {
            cyclicBarrier.await(3000, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException tex)
        {
            Log.e(TAG, tex.toString(), tex);
            status = Status.TIMEOUT;
        }
        catch (InterruptedException | BrokenBarrierException ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    /**
     * A RemoteException when starting the job is only logged and the wait still runs, so with no
     * callback this returns after 3000 ms with TIMEOUT.
     */
    public void printBitmap(Bitmap bitmap, long chasingTimeout)
    {
        reset();
        try {
            printer.printBitmap(bitmap, jobCallback());
        } catch (RemoteException e) {
            Log.e(TAG, e.toString(), e);
        }

        try
        {
            cyclicBarrier.await(3000, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException tex)
        {
            Log.e(TAG, tex.toString(), tex);
            status = Status.TIMEOUT;
        }
        catch (InterruptedException | BrokenBarrierException ex) {
            Log.e(TAG, ex.toString(), ex);
        }


    }

    /**
     * Follows the same reset, start and wait sequence as printTextWithAttributes.
     */
    public void printBarCode(String data, int format, int width, int height, boolean showHRI, long chasingTimeout)
    {
        reset();
        printer.printBarCode(data,format,width,height,showHRI,jobCallback());
        try
        {
            cyclicBarrier.await(3000, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException tex)
        {
            Log.e(TAG, tex.toString(), tex);
            status = Status.TIMEOUT;
        }
        catch (InterruptedException | BrokenBarrierException ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }

    /**
     * Follows the same reset, start and wait sequence as printTextWithAttributes.
     */
    public void printQRCode(String settings, int size, int modeCode, long chasingTimeout)
    {
        reset();
        printer.printQRCode(settings,size,modeCode,jobCallback());
        try
        {
            cyclicBarrier.await(3000, TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException tex)
        {
            Log.e(TAG, tex.toString(), tex);
            status = Status.TIMEOUT;
        }
        catch (InterruptedException | BrokenBarrierException ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }
}
