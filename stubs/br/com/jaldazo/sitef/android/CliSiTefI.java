// Stand-in for the payment client library's interface class: only its trace.
package br.com.jaldazo.sitef.android;

import android.util.Log;

public class CliSiTefI {
    private static final String TAG = "CliSiTefI";

    public static void trace(String texto, String dados) {
        Log.d(TAG, texto + " [" + dados + "]");
    }
}
