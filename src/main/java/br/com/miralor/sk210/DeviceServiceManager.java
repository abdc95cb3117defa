/*
 * Manages one shared connection to a device service and hands out its printer and camera scanner
 * interfaces, plus a barrier that lets a caller wait for a print result. Below Android 8 the
 * connection comes from bindService and mConnection. On Android 8 and later binding is skipped,
 * and getDeviceService fetches the binder by name through android.os.ServiceManager, using the
 * context stored by bindDeviceService. For printing, a caller calls reset, passes
 * printerListener() to the printer, then calls await and reads getStatus and getErrorCode.
 * Scanning runs in single-scan mode: each decoded code stops the scan, schedules a restart two
 * seconds later on the main thread, and is handed to native code.
 */
package br.com.miralor.sk210;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.obtatec.cloudpos.aidl.AidlDeviceService;
import com.obtatec.cloudpos.aidl.camera.AidlCameraScanCode;
import com.obtatec.cloudpos.aidl.camera.AidlDecodeCallBack;
import com.obtatec.cloudpos.aidl.camera.DecodeMode;
import com.obtatec.cloudpos.aidl.camera.DecodeParameter;
import com.obtatec.cloudpos.aidl.printer.AidlPrinter;
import com.obtatec.cloudpos.aidl.printer.AidlPrinterListener;

import java.lang.reflect.Method;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DeviceServiceManager {

    public enum Status {
        NONE,
        TIMEOUT,
        ERROR,
        COMPLETED
    }

    private static final String TAG = DeviceServiceManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; it holds the binding, the barrier and the decode state shared
     * by all callers.
     */
    private static DeviceServiceManager instance;
    /**
     * Set only through mConnection, so it stays false on Android 8 and later, where
     * bindDeviceService does not bind.
     */
    private boolean isBind = false;
    /**
     * Keeps startDecode from starting a second scan; set after a successful start and cleared by
     * stopDecode.
     */
    private boolean isDecoding = false;
    /**
     * Static and set by bindDeviceService; getService depends on it, so bindDeviceService has to
     * run before any service lookup.
     */
    private static Context mContext;
    private AidlDeviceService mDeviceService;
    private static final String DEVICE_SERVICE_PACKAGE_NAME = "com.android.obtatec.topusdkservice";
    private static final String DEVICE_SERVICE_CLASS_NAME = DEVICE_SERVICE_PACKAGE_NAME + ".service.DeviceService";
    /**
     * Used both as the bind intent action and as the name looked up in ServiceManager.
     */
    private static final String ACTION_DEVICE_SERVICE = "obtatec_cloudpos_device_service";
    /**
     * Written by the printer listener and by the decode error callback alike; cleared by reset and
     * by startDecode.
     */
    private int errorCode;
    /**
     * Null until the first reset; afterwards set by listener callbacks or by an await timeout.
     */
    private Status status;
    /**
     * Cached camera interface; once set, getCameraManager returns it without contacting the
     * service.
     */
    private AidlCameraScanCode mDecodeManager;

    /**
     * Two parties, the thread calling await and the binder thread running a printerListener
     * callback; the barrier trips only when both have arrived.
     */
    private CyclicBarrier cyclicBarrier = new CyclicBarrier(2);

    private DeviceServiceManager() {
    }

    public static DeviceServiceManager getInstance() {
        Log.d(TAG, "getInstance()");
        if (instance == null) {
            synchronized (DeviceServiceManager.class) {
                instance = new DeviceServiceManager();
            }
        }

        return instance;
    }

    public boolean isBind() {
        return isBind;
    }

    /**设备服务绑定*/
    public boolean bindDeviceService(Context context){
        // On Android 8 and later this only stores the context and reports success; the service is
        // then reached through getDeviceService.
        Log.i(TAG, "bindDeviceService");
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0
            return true;
        }

        Intent intent = new Intent();
        intent.setAction(ACTION_DEVICE_SERVICE);
        intent.setClassName(DEVICE_SERVICE_PACKAGE_NAME,
                DEVICE_SERVICE_CLASS_NAME);

        try {
            // The result only says whether the bind request was accepted; the connection itself
            // arrives later in onServiceConnected.
            boolean bindResult = mContext.bindService(intent, mConnection,
                    Context.BIND_AUTO_CREATE);
            Log.d(TAG, "bindResult = " + bindResult);
            return bindResult;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return false;
        }
    }

    /**设备服务解绑*/
    public void unBindDeviceService(){
        Log.i(TAG, "unBindDeviceService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0
            return;
        }

        try {
            // unbindService throws if this connection was never bound, for example after
            // bindService failed; the exception is logged and ignored.
            mContext.unbindService(mConnection);
        } catch (Exception e) {
            Log.e(TAG, "unbind DeviceService service failed : " + e, e);
        }
    }

    /**设备服务连接*/
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Runs on the main thread after a successful bind; from here on, getDeviceService
            // reuses this interface instead of the reflective lookup.
            mDeviceService = AidlDeviceService.Stub.asInterface(binder);
            Log.d(TAG, "gz mDeviceService" + mDeviceService);
            isBind = true;
            Log.i(TAG, "onServiceConnected  :  " + mDeviceService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected  :  " + mDeviceService);
            mDeviceService = null;
            isBind = false;
        }
    };

    public void getDeviceService() {
        // The lookup runs only when no interface is held, so an interface bound through
        // mConnection takes precedence. If the lookup yields null, asInterface returns null and
        // mDeviceService stays null.
        if (null == mDeviceService) {
            mDeviceService = AidlDeviceService.Stub.asInterface(getService(ACTION_DEVICE_SERVICE));
        }
        Log.i(TAG, "onServiceDisconnected  :  " + mDeviceService);
    }

    // Looks the binder up through the hidden android.os.ServiceManager via reflection
    private static IBinder getService(String servicename) {
        Class<?> c;
        IBinder binder = null;
        try {
            // If mContext is null or the class or method is not available, the exception is caught
            // and null is returned.
            c = mContext.getClassLoader().loadClass("android.os.ServiceManager");
            Method m = c.getMethod("getService", String.class);
            // getService is static, so invoke ignores the class object passed as the receiver.
            binder = (IBinder) m.invoke(c, servicename);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return binder;
    }

    public AidlPrinter getPrintManager() {
        try {
            getDeviceService();
            if (null != mDeviceService) {
                // A new printer interface is built on every call; unlike the camera manager, it is
                // not cached.
                return AidlPrinter.Stub
                        .asInterface(mDeviceService.getPrinter());
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    public void reset() {
        // Any thread still waiting on the barrier is released with BrokenBarrierException, and the
        // barrier is ready for a new pair of arrivals. Calling this before each print keeps a
        // leftover result or a broken barrier from carrying over.
        cyclicBarrier.reset();
        status = Status.NONE;
        errorCode = 0;
    }

    public Status getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void await(long timeout) {
        try {
            // Returns when a listener callback also reaches the barrier. Example: with await(3000)
            // and onPrintFinish arriving after one second, this returns with status COMPLETED.
            // With no callback within 3000 ms, the wait times out, status becomes TIMEOUT and the
            // barrier breaks, so a later callback's own await fails at once. That late callback
            // still writes status first, so status can change after this returns.
            cyclicBarrier.await(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            Log.e(TAG, e.toString(), e);
            status = Status.TIMEOUT;
        } catch (InterruptedException | BrokenBarrierException e) {
            // Status is left as it was, so after reset it reads NONE unless a callback had already
            // set it.
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Each call makes a new listener, but all of them share this manager's status, errorCode and
     * barrier, so concurrent prints share one result slot.
     */
    public AidlPrinterListener printerListener() {
        return new AidlPrinterListener.Stub() {
            @Override
            public void onError(int code) throws RemoteException {
                String err;
                try {
                    err = String.format("Callback Error : %d", code);
                }
                catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                    err = "Callback Error : %d " + code;
                }

                Log.e(TAG, err);
                // Status and code are written before await; CyclicBarrier makes writes done before
                // await visible to the thread whose await then returns.
                status = Status.ERROR;
                errorCode = code;
                try {
                    // Blocks this binder thread until the waiting caller arrives; this await has
                    // no timeout, so without a caller in await it stays blocked until reset.
                    cyclicBarrier.await();
                } catch (InterruptedException | BrokenBarrierException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }

            @Override
            public void onPrintFinish() throws RemoteException {
                Log.d(TAG, "Callback Completed");
                status = Status.COMPLETED;
                try {
                    cyclicBarrier.await();
                } catch (InterruptedException | BrokenBarrierException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        };
    }

    public AidlCameraScanCode getCameraManager() {
        if (mDecodeManager != null) {
            return mDecodeManager;
        }
        try {
            getDeviceService();
            if (null != mDeviceService) {
                mDecodeManager = AidlCameraScanCode.Stub.asInterface(this.mDeviceService.getCameraManager());
                return mDecodeManager;
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    public void startDecode() {
        // A second call while a scan is active returns here; restartDecode relies on stopDecode
        // clearing this flag first.
        if (isDecoding) {
            return;
        }
        try {
            // Clears any code left from the previous scan or print.
            this.errorCode = 0;
            // Without a device service there is no camera manager, so there is nothing to start.
            if (getCameraManager() == null) {
                return;
            }

            DecodeParameter decodeParameter = new DecodeParameter();
            // Each start decodes a single code; continuous scanning comes from handleDecode
            // restarting the scan.
            decodeParameter.setDecodeMode(DecodeMode.MODE_SINGLE_SCAN_CODE).setFlashLightTimeout(-1);
            mDecodeManager.startDecode(decodeParameter, new AidlDecodeCallBack.Stub() {
                @Override
                public void onResult(String code) throws RemoteException {
                    handleDecode(code);
                }

                @Override
                public void onError(int code) throws RemoteException {
                    Log.e(TAG, "Error decoding: " + code);
                    // The error is only recorded; isDecoding stays true, so a later startDecode is
                    // skipped until stopDecode runs.
                    errorCode = code;
                }
            });
            // Set only after the service accepted the start; a RemoteException leaves it false, so
            // the next call tries again.
            isDecoding = true;
            Log.d(TAG, "Decode started");
        } catch (RemoteException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public void stopDecode() {
        try {
            if (getCameraManager() == null) {
                return;
            }
            mDecodeManager.stopDecode();
            // Cleared only when stopDecode succeeds on the service.
            isDecoding = false;
            Log.d(TAG, "Decode stopped");
        } catch (RemoteException e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    private void restartDecode() {
        stopDecode();
        // The handler is bound to the main looper, so the delayed startDecode runs on the main
        // thread whichever binder thread delivered the result.
        final Handler restartHandler = new Handler(Looper.getMainLooper());
        restartHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restart decoding after a two second delay.
                startDecode();
            }
        }, 2000);
    }

    private void handleDecode(String textData) {
        if (textData != null) {
            Log.d(TAG, "handleDecode(" + textData + ")");
            // The restart is scheduled before the native handler runs, so the next scan begins
            // 2000 ms later whatever the native call does; its boolean result is ignored.
            restartDecode();
            onHandleDecodeNative(textData);
        }
    }

    /**
     * Implemented in native code; called on the decode callback thread with each non-null scanned
     * text.
     */
    public native boolean onHandleDecodeNative(String textData);
}
