package br.com.miralor.sunmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import woyou.aidlservice.jiuiv5.StandInWoyouService;

@RunWith(RobolectricTestRunner.class)
public class SunmiLCDTest {

    @Test
    public void showsOnTheCustomerDisplay() {
        Application app = RuntimeEnvironment.getApplication();
        SunmiLCD lcd = new SunmiLCD();
        lcd.sendLCDString("x");
        assertEquals("SunmiLCD woyouService == null", lcd.getExceptionMessage());

        StandInWoyouService display = new StandInWoyouService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(SunmiLCD.COMPONENT_SUNMI_LCD_SERVICE_CLASS_NAME).setPackage(SunmiLCD.COMPONENT_SUNMI_LCD_SERVICE_PACKAGE_NAME),
                new ComponentName(SunmiLCD.COMPONENT_SUNMI_LCD_SERVICE_PACKAGE_NAME, SunmiLCD.COMPONENT_SUNMI_LCD_SERVICE_CLASS_NAME),
                display);
        lcd.connectService(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(display.awake);
        assertEquals(Collections.singletonList(" NoxMob"), display.screen);

        lcd.sendLCDDoubleString("TOTAL", "R$ 10,00");
        assertEquals(Arrays.asList("TOTAL", "R$ 10,00"), display.screen);
        lcd.sendLCDBitmap(Bitmap.createBitmap(128, 40, Bitmap.Config.ARGB_8888));
        assertEquals(Collections.singletonList("bitmap 128x40"), display.screen);
        lcd.sendLCDString("Obrigado");
        assertEquals(Collections.singletonList("Obrigado"), display.screen);
        lcd.sendLCDCommand(SunmiLCD.LCD_CLEAR);
        lcd.sendLCDCommand(SunmiLCD.LCD_SLEEP);
        assertTrue(display.screen.isEmpty());
        assertFalse(display.awake);
        assertEquals("", lcd.getExceptionMessage());
    }
}
