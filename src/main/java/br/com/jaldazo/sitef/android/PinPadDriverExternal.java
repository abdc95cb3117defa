/*
 * Base for external pinpad drivers: it supplies the context and PinPadCtrl, a default feature set,
 * and a per-device cache of the bc version. The cache is keyed by the id each subclass returns
 * from getCurrentDeviceUniqueId. Because the cache is static, every driver instance in the process
 * shares it.
 */
package br.com.jaldazo.sitef.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public abstract class PinPadDriverExternal implements IPinPadDriver {

    private static final Map<String, String> bcVersionCache =  new HashMap<>();

    protected Context context;

    static void loadLastBcVersion(Context context) {
    }

    static void saveLastBcVersion(Context context, @NonNull String deviceUniqueId, @NonNull String bcVersion) {
    }

    protected abstract @Nullable String getCurrentDeviceUniqueId();

    protected final PinPadCtrl pinpad;

    PinPadDriverExternal(Context context, PinPadCtrl pinpad) {
        this.pinpad = pinpad;
        this.context = context;
    }

    @Override
    public PinPadDriverFeatures getFeatures() {
        // Assume o "worst case scenario" por padrão.
        return new PinPadDriverFeatures(AbecsSupportLevel.ABECS_SUPPORT_2_ENCRYPTED, false);
    }

    @Override
    public @Nullable String getCurrentBcVersion() {
        String deviceUniqueId = getCurrentDeviceUniqueId();
        return (deviceUniqueId != null) ? bcVersionCache.get(deviceUniqueId) : null;
    }

    @Override
    public void setCurrentBcVersion(@NonNull String bcVersion) {
        // Without a device id the version is neither saved nor cached; otherwise saveLastBcVersion
        // runs before the cache entry is replaced.
        String deviceUniqueId = getCurrentDeviceUniqueId();
        if(deviceUniqueId != null) {
            saveLastBcVersion(context, deviceUniqueId, bcVersion);
            bcVersionCache.put(deviceUniqueId, bcVersion);
        }
    }
}
