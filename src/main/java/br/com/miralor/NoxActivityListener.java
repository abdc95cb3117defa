/*
 * Receives FireMonkey activity events: picked or cancelled images, notifications, activity results
 * and permission results. Each one is logged and then passed unchanged to a matching native
 * method. The class holds no state, and each callback runs on whatever thread calls it.
 */
package br.com.miralor;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.embarcadero.firemonkey.OnActivityListener;

public class NoxActivityListener implements OnActivityListener {

    private static final String TAG = NoxActivityListener.class.getName();

    public NoxActivityListener() {}

    @Override
    public void onReceiveImagePath(int requestCode, String imagePath) {
        Log.d(TAG, "NoxActivityListener.onReceiveImagePath(" + requestCode + ", " + imagePath + ")");
        onReceiveImagePathNative(requestCode, imagePath);
    }

    @Override
    public void onCancelReceiveImage(int requestCode) {
        Log.d(TAG, "NoxActivityListener.onCancelReceiveImage(" + requestCode + ")");
        onCancelReceiveImageNative(requestCode);
    }

    @Override
    public void onReceiveNotification(Intent intent) {
        Log.d(TAG, "NoxActivityListener.onReceiveNotification(" + (intent != null ? intent : "(null)") + ")");
        onReceiveNotificationNative(intent);
    }

    @Override
    public void onReceiveResult(int resultCode, int requestCode, Intent intent) {
        // resultCode comes before requestCode here, the reverse of onActivityResult's order, and
        // it is passed on in that same order.
        Log.d(TAG, "NoxActivityListener.onReceiveResult(" + resultCode + ", " + requestCode + ", " + (intent != null ? intent : "(null)") + ")");
        onReceiveResultNative(resultCode, requestCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Concatenating the arrays logs their type and identity hash, not their contents.
        Log.d(TAG, "NoxActivityListener.onRequestPermissionsResult(" + requestCode + ", " + permissions + ", " + grantResults + ")");
        onRequestPermissionsResultNative(requestCode, permissions, grantResults);
    }


    /**
     * These bodies are in native code; any call before they are registered throws
     * UnsatisfiedLinkError.
     */
    public native void onCancelReceiveImageNative(int requestCode);
    public native void onReceiveImagePathNative(int requestCode, String imagePath);
    public native void onReceiveNotificationNative(Intent intent);
    public native void onReceiveResultNative(int resultCode, int requestCode, Intent intent);
    public native void onRequestPermissionsResultNative(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
