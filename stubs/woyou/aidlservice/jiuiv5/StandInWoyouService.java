// Stand-in for the customer-display device service behind IWoyouService, which can't be had: a
// plain two-line display that keeps whether it is awake and what it shows.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.List;

public class StandInWoyouService extends IWoyouService.Stub {
    // The commands' values, as SunmiLCD names them.
    public static final int INIT = 1, WAKEUP = 2, SLEEP = 3, CLEAR = 4;

    public boolean awake;
    /** What the display shows now: one entry per line, or "bitmap WxH". */
    public final List<String> screen = new ArrayList<>();

    @Override
    public void sendLCDCommand(int flag) {
        if (flag == INIT || flag == CLEAR) {
            screen.clear();
        }
        if (flag == INIT || flag == WAKEUP) {
            awake = true;
        } else if (flag == SLEEP) {
            awake = false;
        }
    }

    @Override
    public void sendLCDString(String string, IInterface callback) {
        show(string);
    }

    @Override
    public void sendLCDDoubleString(String top, String bottom, IInterface callback) {
        show(top, bottom);
    }

    @Override
    public void sendLCDBitmap(Bitmap bitmap, IInterface callback) {
        show("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private void show(String... lines) {
        screen.clear();
        for (String line : lines) {
            screen.add(line);
        }
    }
}
