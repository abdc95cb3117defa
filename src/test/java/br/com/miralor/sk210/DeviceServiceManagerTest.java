package br.com.miralor.sk210;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtatec.cloudpos.aidl.AidlDeviceService;
import com.obtatec.cloudpos.aidl.StandInDeviceService;
import com.obtatec.cloudpos.aidl.printer.AidlPrinterListener;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceServiceManagerTest.ShadowDeviceServiceManager.class)
public class DeviceServiceManagerTest {
    // DeviceServiceManager is a singleton that keeps the first service it gets, so one for all.
    private static final StandInDeviceService service = new StandInDeviceService();
    static final List<String> decoded = new ArrayList<>();

    /** The host's onHandleDecodeNative. */
    @Implements(DeviceServiceManager.class)
    public static class ShadowDeviceServiceManager {
        @Implementation
        protected boolean onHandleDecodeNative(String textData) {
            decoded.add(textData);
            return true;
        }
    }

    private final DeviceServiceManager manager = DeviceServiceManager.getInstance();

    @Before
    public void setUp() {
        ShadowServiceManager.addBinderService("obtatec_cloudpos_device_service", AidlDeviceService.class, service);
        assertTrue(manager.bindDeviceService(RuntimeEnvironment.getApplication()));
    }

    private interface Answer {
        void run() throws Exception;
    }

    private static void answerLater(Answer answer) {
        new Thread(() -> {
            try {
                answer.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    @Test
    public void waitsForThePrintResult() {
        assertSame(service.printer, manager.getPrintManager());
        AidlPrinterListener listener = manager.printerListener();
        manager.reset();
        answerLater(listener::onPrintFinish);
        manager.await(2000);
        assertEquals(DeviceServiceManager.Status.COMPLETED, manager.getStatus());

        manager.reset();
        answerLater(() -> listener.onError(3));
        manager.await(2000);
        assertEquals(DeviceServiceManager.Status.ERROR, manager.getStatus());
        assertEquals(3, manager.getErrorCode());

        manager.reset();
        manager.await(100);
        assertEquals(DeviceServiceManager.Status.TIMEOUT, manager.getStatus());
    }

    @Test
    public void decodeWithoutTheDeviceServiceDoesNotCrash() throws Exception {
        ShadowServiceManager.setServiceAvailability("obtatec_cloudpos_device_service", false);
        Constructor<DeviceServiceManager> create = DeviceServiceManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        DeviceServiceManager alone = create.newInstance(); // the singleton may hold a service already
        alone.startDecode();
        alone.stopDecode();
        assertNull(alone.getCameraManager());
    }

    @Test
    public void scansBarcodesAgainAfterEachResult() throws Exception {
        manager.startDecode();
        assertTrue(service.camera.read("7891234567895"));
        assertFalse(service.camera.isDecoding());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(service.camera.read("12345"));
        assertEquals(Arrays.asList("7891234567895", "12345"), decoded);
    }
}
