// Stand-in for the host framework's activity base (FireMonkey's FMXNativeActivity), which can't be
// had: a plain Activity, so that the project's activity subclass runs.
package com.embarcadero.firemonkey;

import android.app.Activity;

public class FMXNativeActivity extends Activity {
}
