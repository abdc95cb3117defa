package br.com.alvonia.gedi;

import android.app.Activity;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.impl.Gedi;
import br.com.alvonia.gedi.interfaces.IGEDI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class defines the methods to be implemented for Gedi
 * library
 *
 */
public abstract class GEDI implements IGEDI {
    /**
     * mLock guards creation of mGedi between the background init thread and getInstance(Activity).
     */
    private final static Object mLock = new Object();
    private static volatile GEDI mGedi = null;
    private static boolean mInitAlreadyCalled = false;

    /**
     * Default constructor
     */
    protected GEDI() {
    }

    /**
     * Initialize the library
     *
     * @param activity the application's activity
     */
    public static synchronized void init(final Activity activity) {
        // Only the first init call starts the creation thread; later calls return immediately.
        if (mInitAlreadyCalled) {
            return;
        }
        mInitAlreadyCalled = true;
        // Gedi is built on a background thread, so getInstance() may return null until that thread
        // finishes.
        new Thread() {
            public void run() {
                synchronized (mLock) {
                    if (mGedi == null) {
                        mGedi = new Gedi(activity);
                    }
                }
            }
        }.start();
    }

    /**
     * Return an instance of the Gedi class
     *
     * @param activity the application's activity
     * @return Gedi class instance
     */
    public static synchronized IGEDI getInstance(Activity activity) {
        // Waits for a pending init thread to finish; if it has not created an instance, one is
        // built here instead.
        synchronized (mLock) {

            if (mGedi == null) {
                mInitAlreadyCalled = true;
                mGedi = new Gedi(activity);
            }
        }
        return mGedi;
    }

    /**
     * Return an instance of the Gedi class
     *
     * @return GEDI class instance
     */
    public static synchronized IGEDI getInstance() {
        // No lock on mLock here, so this can return null while init is still running.
        return mGedi;
    }

    /**
     * Get Gedi version in int style.
     */
    int VersionGet(int[] pMajor, int[] pMinor, int[] pRelease, long[] pMicro) {

        Pattern p = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)$");
        Matcher m = p.matcher(VersionGet());

        if (m.matches()) {
            pMajor[0] = Integer.parseInt(m.group(1));
            pMinor[0] = Integer.parseInt(m.group(2));
            pRelease[0] = Integer.parseInt(m.group(3));
            pMicro[0] = Integer.parseInt(m.group(4));
        }
        // Always returns OK, even when the version string does not match.
        return GEDI_e_Ret.OK.getValue();
    }
}
