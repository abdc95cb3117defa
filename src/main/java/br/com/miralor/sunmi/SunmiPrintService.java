/*
 * Prints receipts through one of two Sunmi printer services, chosen by the isK1 flag given to
 * connectPrintService: the external printer service or the built-in SunmiPrinterService. After the
 * asynchronous bind, onServiceConnected stores only the proxy matching that flag. Each print
 * method then runs checkConnection and dispatches to that same proxy, so printing before the
 * callback arrives fails. isK1 is static, so the last connect call on any instance decides which
 * proxy every instance uses. Most methods clear exceptionMessage on entry and store the caught
 * error's message instead of throwing. Operations a device lacks raise
 * UnsupportedOperationException, which ends up there too.
 */
package br.com.miralor.sunmi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import br.com.miralor.PrintService;

import com.sunmi.extprinterservice.ExtPrinterService;
import com.sunmi.peripheral.printer.SunmiPrinterService;

import java.util.ArrayList;

public class SunmiPrintService implements ServiceConnection {
    private static final String TAG = SunmiPrintService.class.getName();
    /**
     * ESC control byte that starts the raw commands built by boldOn and boldOff.
     */
    private static final byte ESC=27;//Define byte saída esc

    private String exceptionMessage;
    /**
     * At most one of these two proxies is assigned per connection, according to isK1;
     * checkConnection inspects only the matching one.
     */
    private SunmiPrinterService sunmiPrinterService=null;
    private ExtPrinterService extPrinterService=null;
    /**
     * Static and written by connectPrintService, so it is shared across instances and read again
     * later in onServiceConnected.
     */
    private static boolean isK1 = false;

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void connectPrintService(Context applicationContext, boolean isK1) {
        exceptionMessage = "";
        Log.d(TAG,"connectPrintService("+String.valueOf(isK1)+ ")");
        // The flag is stored before binding because onServiceConnected, which runs later, uses it
        // to pick the stub type.
        SunmiPrintService.isK1 = isK1;
        try {
            Intent intent = new Intent();
            if (isK1) {
                intent.setPackage("com.sunmi.extprinterservice");
                intent.setAction("com.sunmi.extprinterservice.PrinterService");
            } else {
                intent.setPackage("woyou.aidlservice.jiuiv5");
                intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            }
            Log.d(TAG,"SunmiPrintService connecting to "+intent.getAction());
            if (applicationContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                Log.d(TAG,"SunmiPrintService bindService == true");
            } else {
                Log.d(TAG,"SunmiPrintService bindService == false");
            }

        } catch (Exception ex) {
            Log.e(TAG,"SunmiPrintService.connectPrintService(Context,boolean)", ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void disconnectPrintService(Context applicationContext) {
        exceptionMessage = "";
        try {
            applicationContext.unbindService(this);
        } catch (Exception ex) {
            Log.e(TAG,"SunmiPrintService.disconnectPrintService(Context)", ex);
            exceptionMessage = ex.getMessage();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The other proxy field is left untouched, so a proxy from an earlier connection with the
        // opposite flag can remain set.
        if (isK1) {
            extPrinterService = ExtPrinterService.Stub.asInterface(service);
        } else {
            sunmiPrinterService = SunmiPrinterService.Stub.asInterface(service);
        }
        Log.d(TAG, "SunmiPrintService connection established");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Both proxies are cleared regardless of the flag, so checkConnection fails until a new
        // connection arrives.
        sunmiPrinterService = null;
        extPrinterService = null;
        Log.d(TAG, "SunmiPrintService connection disconnected");
    }

    /**
     * Only logged; no proxy is cleared here.
     */
    @Override
    public void onBindingDied(ComponentName name) {
        Log.d(TAG, "SunmiPrintService onBindingDied "+name);
    }

    @Override
    public void onNullBinding(ComponentName name) {
        Log.d(TAG, "SunmiPrintService onNullBinding"+name);
    }

    /**
     * Only the K1 path queries the printer, so 0 is returned both on the built-in service and on
     * any error; check exceptionMessage to tell those cases apart.
     */
    public int getPrinterStatus() {
        exceptionMessage = "";
        int ret = 0;
        try {
            checkConnection();
            if (isK1) {
                ret = extPrinterService.getPrinterStatus();
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.CortarPapel()", ex);
            exceptionMessage = ex.getMessage();
        }
        return ret;

    }

    public void setFontZoom(int width, int height) {
        exceptionMessage = "";
        try {
            checkConnection();
            if (isK1) {
                extPrinterService.setFontZoom(width, height);
            } else {
                // Width and height zoom exist only on the external service; on the built-in one,
                // the message asks for setFontSize instead.
                throw new UnsupportedOperationException("setFontZoom not available, use setFontSize instead.");
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.CortarPapel()", ex);
            exceptionMessage = ex.getMessage();
        }

    }

    public void setFontSize(int size) {
        exceptionMessage = "";
        try {
            checkConnection();
            if (isK1) {
                // The mirror of setFontZoom: size is supported only by the built-in service.
                throw new UnsupportedOperationException("setFontSize not available, use setFontZoom instead.");
            } else {
                sunmiPrinterService.setFontSize(size, null);
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.CortarPapel()", ex);
            exceptionMessage = ex.getMessage();
        }

    }

    public void PrintText(ArrayList<String> text) {
        exceptionMessage = "";
        try {
            checkConnection();
            // Each string gets a newline appended. An exception stops the loop, and lines already
            // sent stay printed; a null list also ends here as a caught NullPointerException.
            for (String str : text) {
                if (isK1) {
                    extPrinterService.printText(str+"\n");
                } else {
                    sunmiPrinterService.printText(str+"\n", null);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.ImprimirTexto(ArrayList<String> )", ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void CutPaper() {
        exceptionMessage = "";
        try {
            checkConnection();
            if (isK1) {
                // On K1 the paper is fed three lines before the cut; the built-in service cuts
                // directly.
                extPrinterService.lineWrap(3);
                extPrinterService.cutPaper(0,0);
            } else {
                sunmiPrinterService.cutPaper(null);
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.CortarPapel()", ex);
            exceptionMessage = ex.getMessage();
        }

    }

    public void OpenDrawer() {
        exceptionMessage = "";
        try {
            checkConnection();
            if (isK1) {
                // The drawer can only be opened through the built-in service.
                throw new UnsupportedOperationException("openDrawer not available.");
            } else {
                sunmiPrinterService.openDrawer(null);
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.CortarPapel()", ex);
            exceptionMessage = ex.getMessage();
        }

    }

    public void PrintQRCode(String qrCode, int size, int error) {
        exceptionMessage = "";
        try {
            checkConnection();
            if (isK1) {
                // size and error are passed through unchanged; the two services name the method
                // differently (printQrCode vs printQRCode).
                extPrinterService.printQrCode(qrCode, size, error);
            } else {
                sunmiPrinterService.printQRCode(qrCode,size,error,null);
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.ImprimirQRCode(String,int,int)", ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void PrintBarCode(String barcode, int type, int width, int height, int position) {
        exceptionMessage = "";
        // Logs "(null)" instead of failing when barcode is null; the null still reaches the
        // service call.
        Log.d(TAG,"PrintBarCode("+(barcode==null?"(null)":barcode.toString())+", "+String.valueOf(type)+")");
        try {
            checkConnection();
            if (isK1) {
                extPrinterService.printBarCode(barcode, type, width, height, position);
            } else {
                sunmiPrinterService.printBarCode(barcode,type,width,height,position,null);
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.ImprimirCodBarras(String,int,int,int,int)", ex);
            exceptionMessage = ex.getMessage();
        }

    }

    /**
     * Builds ESC 'E' n, the ESC/POS emphasized-mode command; n = 15 has its lowest bit set, which
     * turns emphasis on, while boldOff sends n = 0 to turn it off.
     */
    private byte[] boldOn(){
        byte[] command=new byte[3];
        command[0]=ESC;
        command[1]='E';
        command[2]=15;//0x0f

        return command;
    }

    private byte[] boldOff(){
        byte[] command=new byte[3];
        command[0]=ESC;
        command[1]='E';
        command[2]=0;

        return command;
    }

    /**
     * With exagerar true the sequence is bold on, text, bold off; with false, bold off is sent
     * first so any leftover emphasis is cleared. No newline is appended, unlike PrintText.
     */
    public void ImprimirTextoFormatado(String text, boolean exagerar) {
        exceptionMessage = "";
        try {
            checkConnection();
            if (isK1) {
                if (exagerar) {
                    extPrinterService.sendRawData(boldOn());
                } else {
                    extPrinterService.sendRawData(boldOff());
                }
                extPrinterService.printText(text);
                if (exagerar) {
                    extPrinterService.sendRawData(boldOff());
                }
            } else {
                if (exagerar) {
                    sunmiPrinterService.sendRAWData(boldOn(),null);
                } else {
                    sunmiPrinterService.sendRAWData(boldOff(),null);
                }
                sunmiPrinterService.printText(text, null);
                if (exagerar) {
                    sunmiPrinterService.sendRAWData(boldOff(),null);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "SunmiPrintService.ImprimirTexto(ArrayList<String> )", ex);
            exceptionMessage = ex.getMessage();
        }
    }

    public void ImprimirImagem(Bitmap bitmap) {
        exceptionMessage = "";
        try {
            checkConnection();
            if (isK1) {
                extPrinterService.printBitmap(bitmap, 0);
            } else {
                sunmiPrinterService.printBitmap(bitmap, null);
            }
        } catch (Exception ex) {
            // Unlike the other methods, the error is stored without being logged.
            exceptionMessage = ex.getMessage();
        }
    }

    public void ImprimirImagem(Bitmap bitmap, int maxWidth) {
        Log.d(TAG,"ImprimirImagem MaxWidth="+maxWidth);
        exceptionMessage = "";
        try {
            checkConnection();
            // Shrinks only images wider than maxWidth, keeping the aspect ratio: 800x600 with
            // maxWidth 384 gives newHeight = 600*384/800 = 288. Narrower images are printed at
            // their own size, and a null bitmap ends here as a caught NullPointerException.
            if (bitmap.getWidth()>maxWidth) {
                int newHeight = (int)(1.0*bitmap.getHeight()*maxWidth/bitmap.getWidth());
                bitmap = PrintService.scale(bitmap,maxWidth,newHeight);
            }
            // The delegate resets exceptionMessage again and runs its own connection check.
            ImprimirImagem(bitmap);
        } catch (Exception ex) {
            exceptionMessage = ex.getMessage();
        }
    }

    public void ImprimirImagem(byte[] bytes) {
        // Outside any try: a null array throws NullPointerException to the caller. Undecodable
        // bytes give a null bitmap, which is passed on as is.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        ImprimirImagem(bitmap);
    }

    /**
     * Throws a plain Exception whose message every caller copies into exceptionMessage.
     */
    private void checkConnection() throws Exception{
        if (isK1) {
            if (extPrinterService == null) {
                throw new Exception("SunmiPrintService não está conectado ao serviço de impressão.");
            }
        } else {
            if (sunmiPrinterService == null) {
                throw new Exception("SunmiPrintService não está conectado ao serviço de impressão.");
            }
        }
    }

}
