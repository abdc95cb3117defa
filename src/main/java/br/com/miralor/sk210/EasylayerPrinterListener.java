/*
 * Turns the asynchronous success and error callbacks of an Easylayer printer into a result a
 * caller can wait for. The caller calls reset, submits a print with this listener, then calls
 * await with a timeout and reads getStatus and, on ERROR, getErrorCode and getErrorMessage. Each
 * callback records its outcome before meeting the caller at a two-party barrier, so the recorded
 * values are visible once await returns.
 */
package br.com.miralor.sk210;

import android.util.Log;

import br.com.alvonia.easylayer.printer.Printer;
import br.com.alvonia.easylayer.printer.PrinterError;

import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class EasylayerPrinterListener implements Printer.Listener {

    public enum Status {
        NONE,
        TIMEOUT,
        ERROR,
        COMPLETED
    }

    private static final String TAG = EasylayerPrinterListener.class.getSimpleName();

    private int errorCode;
    private String errorMessage;
    /**
     * Null until the first reset.
     */
    private Status status;

    private CyclicBarrier cyclicBarrier = new CyclicBarrier(2);

    public void onPrinterError(PrinterError error) {

        String errorId = String.format(Locale.US, "Id: [%d] | Code: [%d] | Cause: [\"%s\"]",
                error.getRequestId(), error.getCode(), error.getCause());

        Log.e(TAG, "[onPrinterError] " + errorId);

        status = Status.ERROR;
        errorCode = error.getCode();
        errorMessage = error.getCause();

        try {
            // No timeout here: if no caller is waiting, this callback thread stays blocked until a
            // caller's await or a reset arrives.
            cyclicBarrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public void onPrinterSuccessful(int requestId) {

        String requestText = String.format(Locale.US, "Id: [%d]", requestId);

        Log.d(TAG, "[onPrinterSuccessful] " + requestText);

        status = Status.COMPLETED;
        try {
            cyclicBarrier.await();
        } catch (InterruptedException | BrokenBarrierException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public void reset() {
        // Releases a callback still blocked from an earlier print with BrokenBarrierException
        // before the new print starts.
        cyclicBarrier.reset();
        status = Status.NONE;
        errorCode = 0;
        errorMessage = "";
    }

    public Status getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void await(long timeout) {
        try {
            cyclicBarrier.await(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            Log.e(TAG, e.toString(), e);
            // A callback arriving after this timeout finds the barrier broken, but it still
            // overwrites status before its await fails.
            status = Status.TIMEOUT;
        } catch (InterruptedException | BrokenBarrierException e) {
            Log.e(TAG, e.toString(), e);
        }
    }
}
