/*
 * Finds a supported USB pinpad among the attached devices by vendor and product id, and asks the
 * user for USB permission when it is missing. On start() it opens the device, sends vendor control
 * requests on interface 0, claims the chosen interface and picks its bulk IN and OUT endpoints.
 * Reads share one buffer, readBuf, whose first readBufLength bytes are valid; readCtrl, readSyn
 * and readData leave unconsumed bytes there for the next read, while write and flush discard them.
 * A detach broadcast for this device clears connected and sends message 7 to the controller;
 * terminate() releases the interface and closes the connection.
 */
package br.com.jaldazo.sitef.android;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.Arrays;

final class PinPadDriverUSB extends PinPadDriverExternal {
    private static final String LOGTAG = "PPUSB";
    private static final String ACTION_USB_PERMISSION = "com.android.pinpad.USB_PERMISSION";
    /**
     * Set true only as the last step of a successful start(), and cleared by terminate() and by a
     * detach of this device; flush, write, readCtrl and readSyn do nothing but report failure
     * while it is false.
     */
    private boolean connected = false;
    /**
     * Guards aguardandoPermissao between the constructor, which waits on it, and the permission
     * receiver, which notifies it.
     */
    private final Object permissaoLock = new Object();
    private Context context = null;
    private UsbManager mUsbManager = null;
    private UsbDevice mUsbDevice = null;
    private UsbInterface mUsbInterface = null;
    private UsbDeviceConnection mUsbCon = null;
    private UsbEndpoint mUsbEndpR = null, mUsbEndpW = null;
    /**
     * Runs on the permission reply whatever the user chose: it clears the flag and wakes the
     * waiting constructor. It then unregisters itself, so each permission request registers it
     * again.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (permissaoLock) {
                    aguardandoPermissao = false;
                    permissaoLock.notify();
                }
                context.unregisterReceiver(this);
            }
        }
    };
    /**
     * Registered by start() for detach broadcasts and unregistered by terminate().
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PinPadCtrl.trace(LOGTAG, "Evento receiver: " + action);
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && mUsbDevice.equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                connected = false;
                // Detaching the pinpad marks the driver disconnected so reads and writes fail until
                // start() is called again; other USB devices are not its concern.
                pinpad.sendMessage(7);
            }
        }
    };
    /**
     * Index of the interface whose bulk endpoints carry data; the device match sets it to 1 for
     * most ids and to 0 for one vendor/product pair.
     */
    private int interfaceIndex = 1;
    private final int requestType = UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR; // 0x40
    /**
     * True from just before requestPermission until the reply arrives; if the reply comes before
     * the constructor takes the lock, the constructor sees false and skips the wait.
     */
    private boolean aguardandoPermissao;
    /**
     * Holds received bytes across calls; 4160 bytes is the most one readData block plus any
     * following data can occupy before readData reports an error.
     */
    private final byte[] readBuf;
    private int readBufLength;

    /**
     * Throws if no compatible device is attached, and blocks the calling thread while the
     * permission prompt is pending.
     */
    PinPadDriverUSB(Context context, PinPadCtrl pinpad) throws Exception {
        super(context, pinpad);
        this.context = context;
        aguardandoPermissao = false;
        readBuf = new byte[4160];
        readBufLength = 0;

        // Prepara o dispositivo USB
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mUsbDevice = (new Intent(context.getApplicationContext(), context.getClass())).getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // Se nao temos um objeto dispositivo, procura-o aqui pelos ids de fabricante/produto compativeis
        if (mUsbDevice == null) {
            // Takes the first device whose ids match; the check at the top of the loop stops the
            // scan once one is stored.
            for (UsbDevice dev : mUsbManager.getDeviceList().values()) {
                if (mUsbDevice != null) {
                    break;
                }
                int vendorId = dev.getVendorId();
                int productId = dev.getProductId();
                PinPadCtrl.trace(LOGTAG, String.format("Vendor:%x; ProductId:%x", vendorId, productId));
                if (vendorId == 0x079b && productId == 0x28) {
                    interfaceIndex = 1;
                } else if (vendorId == 0x0B00) {
                    // For this vendor only the listed product ids match; for example product 0x60
                    // falls to default, dev becomes null and the scan moves on to the next device.
                    switch (productId) {
                        case 0x52:
                        case 0x53:
                        case 0x54:
                        case 0x55:
                        case 0x56:
                        case 0x57:
                        case 0x61:
                        case 0x62:
                        case 0x66:
                            interfaceIndex = 1;
                            break;
                        default:
                            dev = null;
                    }
                } else if (vendorId == 0x1747) {
                    interfaceIndex = 1;
                } else if (vendorId == 0x1234 && productId == 0x0101) {
                    interfaceIndex = 0;
                } else if (vendorId == 0x11CA) {
                    switch (productId) {
                        case 0x0207:
                        case 0x0219:
                        case 0xaaaa:
                            interfaceIndex = 1;
                            break;
                        default:
                            dev = null;
                    }
                } else {
                    dev = null;
                }
                // A null dev here means the ids matched none of the branches above.
                if (dev != null) {
                    mUsbDevice = dev;
                }
            }
        }
        if (mUsbDevice == null) {
            throw new Exception("Nao encontrado pinpad USB compativel");
        }
        // Garante permissoes
        if (!mUsbManager.hasPermission(mUsbDevice)) {
            // From API 31 a PendingIntent must state its mutability; FLAG_IMMUTABLE exists only
            // from API 23 (M), so it is added only there.
            int piFlags = 0;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                piFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, new Intent(ACTION_USB_PERMISSION), piFlags);
            // The receiver is registered before requestPermission so that a fast reply is not
            // missed.
            context.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
            aguardandoPermissao = true;
            mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
            // Aguarda ateh 3 minutos pela confirmacao do usuario
            synchronized (permissaoLock) {
                if (aguardandoPermissao) {
                    PinPadCtrl.trace(LOGTAG, "Consultando permissao USB do usuario");
                    permissaoLock.wait(180_000);
                }
            }
        }
    }

    /**
     * Retorna uma string unica que identifique o dispositivo USB conectado ou
     * null se nao foi possivel recuperar as informacoes do dispositivo.
     */
    @Override
    @Nullable
    protected String getCurrentDeviceUniqueId() {
        // Joins name, vendor id and product id in decimal; for example vendor 0x1234 and product
        // 0x0101 give a string ending in ";4660;257".
        String pinpadId = null;
        if (mUsbDevice != null) {
            pinpadId = mUsbDevice.getDeviceName() + ";" + mUsbDevice.getVendorId() + ";" + mUsbDevice.getProductId();
        }
        return pinpadId;
    }

    @Override
    public boolean start() {
        PinPadCtrl.trace(LOGTAG, "Abrindo disp");
        // Registered on every call; terminate() undoes it and ignores the error when it was not
        // registered.
        context.registerReceiver(mReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED));
        try {
            // Tenta abrir o dispositivo.
            mUsbCon = mUsbManager.openDevice(mUsbDevice);
            if (mUsbCon == null) {
                throw new Exception("USBDriver: Erro abrindo conexao com pinpad");
            } else if (interfaceIndex >= mUsbDevice.getInterfaceCount()) {
                throw new Exception("USBDriver: Numero de Interface invalido" + interfaceIndex + "/" + mUsbDevice.getInterfaceCount());
            }
            // Prepara a interface 0 do dispositivo
            PinPadCtrl.trace(LOGTAG, "Abrindo if 0");
            // Interface 0 is claimed first, with force set so a kernel driver is detached, because
            // the control requests below are sent while it is held.
            mUsbInterface = mUsbDevice.getInterface(0);
            if (!mUsbCon.claimInterface(mUsbInterface, true)) {
                throw new Exception("USBDriver: Erro na solicitacao de Interface 0");
            }
            // Configura o dispositivo via requisicoes de controle do fabricante
            mUsbCon.controlTransfer(requestType, 0, 0, 0, null, 0, 0);
            mUsbCon.controlTransfer(requestType, 0, 2, 0, null, 0, 0);
            mUsbCon.controlTransfer(requestType, 2, 0, 0, null, 0, 0);
            mUsbCon.controlTransfer(requestType, 3, 0x8003, 0, null, 0, 0);

            // With index 0 the interface claimed above stays in use; otherwise it is released
            // before the chosen one is claimed.
            if (interfaceIndex != 0) {
                // Libera a interface 0 e chama a interface especificada
                mUsbCon.releaseInterface(mUsbInterface);
                PinPadCtrl.trace(LOGTAG, "Abrindo if " + interfaceIndex);
                mUsbInterface = mUsbDevice.getInterface(interfaceIndex);
                if (!mUsbCon.claimInterface(mUsbInterface, true)) {
                    throw new Exception("USBDriver: Erro na solicitacao de Interface " + interfaceIndex);
                }
            }
            // Only bulk endpoints count; if an interface has several of one direction, the last
            // one found is kept.
            for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
                UsbEndpoint ep = mUsbInterface.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                        mUsbEndpR = ep;
                    } else {
                        mUsbEndpW = ep;
                    }
                }
            }
            if ((mUsbEndpR == null) || (mUsbEndpW == null)) {
                throw new Exception("USBDriver: Endpoints invalidos para interface " + interfaceIndex);
            }
            PinPadCtrl.trace(LOGTAG, "Conectado");
            connected = true;
        } catch (Exception e) {
            PinPadCtrl.traceException(LOGTAG, e);
            // Any failure closes the device if it was opened, leaves the driver not connected,
            // and start() returns false.
            if (mUsbCon != null)
                mUsbCon.close();
            mUsbCon = null;
        }
        // mUsbCon is null after any failure above, so this reports success only when every step
        // passed.
        return (mUsbCon != null);
    }

    @Override
    public void terminate() {
        PinPadCtrl.trace(LOGTAG, "Finalizando");
        try {
            // unregisterReceiver throws if the receiver is not registered; ignoring that lets
            // terminate run after a failed start or twice.
            context.unregisterReceiver(mReceiver);
        } catch (Exception ignore) {
        }
        mUsbEndpW = null;
        mUsbEndpR = null;
        if (mUsbCon != null) {
            // The claimed interface is released before the connection is closed.
            mUsbCon.releaseInterface(mUsbInterface);
            mUsbCon.close();
            mUsbCon = null;
        }
        connected = false;
    }

    @Override
    public void flush() {
        // Sends two control requests, then reads and discards packets until a read waits 100 ms
        // with no data or fails, and finally empties the buffer.
        if (connected) {
            // Esvazia dados pendentes
            mUsbCon.controlTransfer(requestType, 0, 1, 0, null, 0, 0);
            mUsbCon.controlTransfer(requestType, 0, 2, 0, null, 0, 0);
            byte[] x = new byte[mUsbEndpR.getMaxPacketSize()];
            while (mUsbCon.bulkTransfer(mUsbEndpR, x, x.length, 100) > 0)
                ;
            readBufLength = 0;
        }
    }

    @Override
    public int write(byte[] data) {
        if (connected) {
            // Se multiplo do tamanho de pacote, escreve o ultimo byte separadamente
            int len = data.length;
            // When the length is an exact multiple of the OUT packet size, the first transfer
            // sends one byte less; for example 128 bytes with 64-byte packets go out as 127 bytes,
            // then the last byte in a second loop pass.
            if ((len % mUsbEndpW.getMaxPacketSize()) == 0) {
                --len;
            }
            int dfrom = 0, dtransf;
            do {
                dtransf = mUsbCon.bulkTransfer(mUsbEndpW, data, dfrom, len, 0);
                if (dtransf <= 0) {
                    PinPadCtrl.trace(LOGTAG, "Erro na escrita: " + dtransf);
                    // Any failed transfer makes write return -1, even when some bytes were already
                    // sent.
                    dfrom = -1;
                    break;
                }
                dfrom += dtransf;
                len = data.length - dfrom;
                PinPadCtrl.trace(LOGTAG, "Escreveu " + dfrom + "/" + data.length);
            } while (dfrom < data.length);
            // Buffered unread bytes are dropped after each write, so later reads only see data
            // that arrives after it.
            readBufLength = 0;
            return dfrom;
        }
        return -1;
    }

    @Override
    public PinPadDriverReadResult<Byte> readCtrl(int timeout) {
        PinPadCtrl.trace(LOGTAG, "Lendo ACK/NAK/EOT");
        PinPadDriverReadResult<Byte> ret = new PinPadDriverReadResult<>();
        ret.error = false;
        ret.complete = false;
        ret.data = null;
        if (connected) {
            if ((timeout < 0) || (timeout == -1)) {
                PinPadCtrl.trace(LOGTAG, "Erro interno: timeout obrigatorio, assumindo 2000.");
                timeout = 2000;
            }
            do {
                int red = mUsbCon.bulkTransfer(mUsbEndpR, readBuf, mUsbEndpR.getMaxPacketSize(), timeout);
                if (red <= 0) {
                    ret.error = true;
                    if (red == 0) {
                        PinPadCtrl.trace(LOGTAG, "Timeout ACK/NAK/EOT");
                    } else {
                        PinPadCtrl.trace(LOGTAG, "Erro na leitura: " + red);
                    }
                    break;
                }
                // Valida os byte(s) recebidos (EOT, ACK, NAK)
                byte bx;
                for (int i = 0; i < red; i++) {
                    bx = readBuf[i];
                    if ((bx == 4) || (bx == 6) || (bx == 21)) {
                        ret.error = false;
                        ret.complete = true;
                        ret.data = bx;
                        // Excedente recebido??
                        readBufLength = red - i - 1;
                        System.arraycopy(readBuf, i + 1, readBuf, 0, readBufLength);
                        break;
                    }
                }
            } while (!ret.complete);
        } else {
            ret.error = true;
        }
        return ret;
    }

    @Override
    public PinPadDriverReadResult<Byte> readSyn(int timeout) {
        PinPadCtrl.trace(LOGTAG, "Lendo SYN");
        PinPadDriverReadResult<Byte> ret = new PinPadDriverReadResult<>();
        ret.error = false;
        ret.complete = false;
        ret.data = null;
        if (connected) {
            do {
                int iFrom = PinPadCtrl.obtemIndiceCaractere(readBuf, 0, readBufLength, 22);
                if (iFrom >= 0) {
                    // Mantem apenas o SYN e eventuais dados apos ele.
                    if (iFrom > 0) {
                        System.arraycopy(readBuf, iFrom, readBuf, 0, readBufLength - iFrom);
                        readBufLength -= iFrom;
                    }
                    ret.error = false;
                    ret.complete = true;
                    ret.data = (byte) 22;
                    break;
                }
                // Se for modo nao bloqueante, pega o que estiver disponivel
                int red = mUsbCon.bulkTransfer(mUsbEndpR, readBuf, readBuf.length, (timeout != -1 ? timeout : 250));
                // Se a leitura ocorreu ok, processa. Caso contrario, encerra;
                // no modo nao bloqueante sem sinalizar erro.
                if (red > 0) {
                    readBufLength = red;
                } else {
                    if (timeout != -1) {
                        ret.error = true;
                        PinPadCtrl.trace(LOGTAG, "Erro na leitura ou timeout: " + red);
                    }
                    break;
                }
            } while (true);
        } else {
            ret.error = true;
        }
        return ret;
    }

    @Override
    public PinPadDriverReadResult<byte[]> readData(int timeout) {
        PinPadCtrl.trace(LOGTAG, "Lendo");
        PinPadDriverReadResult<byte[]> ret = new PinPadDriverReadResult<>();
        ret.error = false;
        ret.complete = false;
        ret.data = null;
        if ((timeout < 0) || (timeout == -1)) {
            PinPadCtrl.trace(LOGTAG, "Erro interno: timeout obrigatorio, assumindo 10000.");
            timeout = 10_000;
        }
        // Le ate completar um bloco de tamanho valido ou estourar o timeout.
        do {
            // Tenta obter um bloco de dados compreendido entre os delimitadores de inicio (0x16) e fim (0x17)
            int iSyn, iEtb;
            iSyn = PinPadCtrl.obtemIndiceCaractere(readBuf, 0, readBufLength - 3, 22);
            // The ETB search stops two bytes short of the end, so a block is taken only when both
            // bytes after the ETB have arrived.
            iEtb = PinPadCtrl.obtemIndiceCaractere(readBuf, 0, readBufLength - 2, 23);
            if ((iSyn >= 0) && (iEtb > iSyn)) {
                // Inclui o delimitador final e os 2 bytes seguintes
                ret.complete = true;
                // copyOfRange's end is exclusive, so iEtb + 3 includes the ETB and its two
                // trailing bytes; for example SYN at 0 and ETB at 4 give a 7-byte block.
                ret.data = Arrays.copyOfRange(readBuf, iSyn, iEtb + 2 + 1);
                // Ve se tem um novo inicio de bloco depois.
                iSyn = PinPadCtrl.obtemIndiceCaractere(readBuf, (iEtb + 3), readBufLength, 22);
                // Data after the block is kept only from the next SYN on; bytes between the block
                // and that SYN are dropped.
                if (iSyn >= 0) { // Remove dados anteriores deste bloco.
                    System.arraycopy(readBuf, iSyn, readBuf, 0, readBufLength - iSyn);
                    readBufLength -= iSyn;
                } else {
                    readBufLength = 0; // Nao tem inicio de outro bloco no buffer
                }
                break;
            }
            // Termina a solicitacao -- nao dah espaco para mais!
            if (readBuf.length <= readBufLength) {
                ret.error = true;
                break;
            } else if (readBuf.length > 16384) {
                throw new UnsupportedOperationException("mUsbCon.bulkTransfer nao aceita buffers acima de 16k - fazer particionamento");
            }
            // New data is appended after the bytes already buffered, up to the space left.
            int red = mUsbCon.bulkTransfer(mUsbEndpR, readBuf, readBufLength, readBuf.length - readBufLength, timeout);
            if (red <= 0) {
                // Trata todos os erros como fatais.
                ret.error = true;
                PinPadCtrl.trace(LOGTAG, "Erro na leitura ou timeout nao esperado: " + red);
                break;
            }
            PinPadCtrl.trace(LOGTAG, "Leu " + red);
            readBufLength += red;
        } while (true);
        return ret;
    }
}
