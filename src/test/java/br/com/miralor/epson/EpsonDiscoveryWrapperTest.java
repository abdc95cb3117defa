/*
 * Runs the static discovery wrappers against Discovery and Finder, which are loaded with devices
 * through setDevices. Robolectric instruments this package so that ShadowHost can replace the
 * static onDiscoveryNative and collect what discovery reports. Each wrapper is expected to return
 * 0 on success and ERR_ILLEGAL when it is started a second time without a stop.
 */
package br.com.miralor.epson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Instrumenting the package lets the shadow replace a static method of a class in this package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "br.com.miralor.epson", shadows = EpsonDiscoveryWrapperTest.ShadowHost.class)
public class EpsonDiscoveryWrapperTest {

    /** The host's side of the static native callback. */
    @Implements(EpsonDiscoveryWrapper.class)
    public static class ShadowHost {
        /**
         * Static, so it collects every device reported in the test class; only this test reads it.
         */
        static final List<DeviceInfo> found = new ArrayList<>();

        @Implementation
        protected static void onDiscoveryNative(DeviceInfo deviceInfo) {
            found.add(deviceInfo);
        }
    }

    @Test
    public void discoversPrinters() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfo p1 = new DeviceInfo("P1", "TCP:127.0.0.1");
        DeviceInfo p2 = new DeviceInfo("P2", "BT:00:11:22:33:44:55");
        Discovery.setDevices(p1, p2);
        assertEquals(0, EpsonDiscoveryWrapper.start(context, new FilterOption()));
        // A second start before stop is expected to be refused with ERR_ILLEGAL.
        assertEquals(Epos2Exception.ERR_ILLEGAL, EpsonDiscoveryWrapper.start(context, new FilterOption()));
        assertEquals(0, EpsonDiscoveryWrapper.stop());
        // Devices reach the native callback in the order they were given to setDevices.
        assertEquals(Arrays.asList(p1, p2), ShadowHost.found);

        com.epson.epsonio.DeviceInfo tcp = new com.epson.epsonio.DeviceInfo(1, "127.0.0.1");
        com.epson.epsonio.DeviceInfo bt = new com.epson.epsonio.DeviceInfo(2, "00:11:22:33:44:55");
        Finder.setDevices(tcp, bt);
        assertEquals(0, EpsonFinderWrapper.start(context, 1, "127.0.0.1"));
        assertEquals(EpsonIoException.ERR_ILLEGAL, EpsonFinderWrapper.start(context, 1, "127.0.0.1"));
        String[] targets = {"old", "old"};
        assertEquals(0, EpsonFinderWrapper.getResult(targets));
        assertArrayEquals(new String[] {"127.0.0.1", "old"}, targets);
        com.epson.epsonio.DeviceInfo[] list = new com.epson.epsonio.DeviceInfo[1];
        // Asking for type 2 fills the array with the device of that type, which is the second one
        // set.
        assertEquals(0, EpsonFinderWrapper.getDeviceInfoList(2, list));
        assertArrayEquals(new Object[] {bt}, list);
        assertEquals(0, EpsonFinderWrapper.stop());
    }
}
