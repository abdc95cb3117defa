package br.com.miralor.sk210;

import static org.junit.Assert.assertEquals;

import br.com.alvonia.easylayer.printer.PrinterError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasylayerPrinterListenerTest {

    @Test
    public void waitsForTheDevicePrintersResult() {
        EasylayerPrinterListener listener = new EasylayerPrinterListener();
        listener.reset();
        new Thread(() -> listener.onPrinterSuccessful(7)).start();
        listener.await(2000);
        assertEquals(EasylayerPrinterListener.Status.COMPLETED, listener.getStatus());

        listener.reset();
        new Thread(() -> listener.onPrinterError(new PrinterError(8, 5, "sem papel"))).start();
        listener.await(2000);
        assertEquals(EasylayerPrinterListener.Status.ERROR, listener.getStatus());
        assertEquals(5, listener.getErrorCode());
        assertEquals("sem papel", listener.getErrorMessage());

        listener.reset();
        listener.await(100);
        assertEquals(EasylayerPrinterListener.Status.TIMEOUT, listener.getStatus());
    }
}
