/*
 * Runs printer discovery and relays each device found to native code. start registers one shared
 * static listener with Discovery; its onDiscovery logs the device and calls onDiscoveryNative.
 * stop ends the search. Both return 0, or the status carried by an Epos2Exception.
 */
package br.com.miralor.epson;

import android.content.Context;
import android.util.Log;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.DiscoveryListener;
import com.epson.epos2.discovery.FilterOption;

public class EpsonDiscoveryWrapper {
    private static final String TAG = EpsonDiscoveryWrapper.class.getName();

    /**
     * Método chamado quando encontra uma impressora
     * @param deviceInfo Dados do dispositivo encontrado
     */
    public static native void onDiscoveryNative(DeviceInfo deviceInfo);

    /**
     * Static, so one listener instance serves every start call and holds no per-call state.
     */
    private static DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
        @Override
        public void onDiscovery(final DeviceInfo deviceInfo) {
            // A null deviceInfo is logged as "null" and is still forwarded to native code.
            Log.d(EpsonDiscoveryWrapper.TAG, "EpsonDiscoveryWrapper onDiscovery deviceInfo=" + ((deviceInfo == null) ? "null" : deviceInfo.toString()));
            EpsonDiscoveryWrapper.onDiscoveryNative(deviceInfo);
        }
    };

    public EpsonDiscoveryWrapper() {}

    public static void logVersion() {
        Log.d(EpsonDiscoveryWrapper.TAG, "EpsonDiscoveryWrapper version 1");
    }

    public static int start(Context context, FilterOption filterOption) {
        try {
            Discovery.start(context, filterOption, mDiscoveryListener);

            return 0;
        }
        catch (Epos2Exception ex) {
            return ex.getErrorStatus();
        }
    }

    public static int stop() {
        try {
            Discovery.stop();

            return 0;
        }
        catch (Epos2Exception ex) {
            return ex.getErrorStatus();
        }
    }
}
