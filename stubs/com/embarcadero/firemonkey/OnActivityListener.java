// Stand-in for the host framework's activity-listener interface (FireMonkey), which can't be had:
// the five callbacks that NoxActivityListener implements.
package com.embarcadero.firemonkey;

import android.content.Intent;

public interface OnActivityListener {
    void onReceiveImagePath(int requestCode, String imagePath);

    void onCancelReceiveImage(int requestCode);

    void onReceiveNotification(Intent intent);

    void onReceiveResult(int resultCode, int requestCode, Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
