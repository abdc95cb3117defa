/*
 * Each test calls a wrapper method and then takes from the peer the commands that call sent. It
 * compares them as byte arrays with what PrinterCommands and the barcode classes build. Failures
 * are reported through getExceptionMessage, which stays empty on success, and are not thrown.
 * Image output is checked by turning the raster back into dots and decoding it with ZXing. Status
 * reads are checked by setting the bytes the peer answers with.
 */
package br.com.miralor.prinolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.prinolia.android.miniprinter.Alignment;
import br.com.prinolia.android.miniprinter.DrawerStatus;
import br.com.prinolia.android.miniprinter.LineSpacing;
import br.com.prinolia.android.miniprinter.LineThickness;
import br.com.prinolia.android.miniprinter.NetworkPrinterInfo;
import br.com.prinolia.android.miniprinter.PrinterCharset;
import br.com.prinolia.android.miniprinter.PrinterCommands;
import br.com.prinolia.android.miniprinter.PrinterModel;
import br.com.prinolia.android.miniprinter.PrinterStatus;
import br.com.prinolia.android.miniprinter.Receipt;
import br.com.prinolia.android.miniprinter.barcode.EAN13;
import br.com.prinolia.android.miniprinter.barcode.PDF417;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host: drives PrinoliaPrinterWrapper against a printer peer on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinoliaPrinterWrapperTest {
    /**
     * These two are expected before plain text: SPACING opens each text send and UTF8 selects the
     * code page.
     */
    static final byte[] UTF8 = PrinterCommands.getCodepageUTF8();
    static final byte[] SPACING = LineSpacing.NONE.getCommand();

    /**
     * A new peer and a connected wrapper are made for each test; tearDown closes the peer.
     */
    PrinterPeer peer;
    PrinoliaPrinterWrapper printer;

    @Before
    public void setUp() throws Exception {
        // false makes a peer that answers; keepsErrorWhenPrinterDoesNotAnswer passes true for one
        // that does not.
        peer = new PrinterPeer(false);
        printer = connect(peer);
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    static PrinoliaPrinterWrapper connect(PrinterPeer peer) {
        PrinoliaPrinterWrapper printer = new PrinoliaPrinterWrapper();
        printer.CreatePrinter(RuntimeEnvironment.getApplication(),
                new NetworkPrinterInfo(PrinterModel.MP4200TH, "127.0.0.1", peer.port(), "00:1A:2B:3c:4d:5e"));
        // CreatePrinter reports failure only through the exception message, so an empty message is
        // the sign that it connected.
        assertEquals("", printer.getExceptionMessage());
        return printer;
    }

    static byte[] cat(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Strings are written as UTF-8 and byte arrays as they are, so one expected command can
        // mix text with command bytes.
        for (Object p : parts) out.write(p instanceof String ? ((String) p).getBytes("UTF-8") : (byte[]) p);
        return out.toByteArray();
    }

    static void assertCommands(List<byte[]> actual, byte[]... expected) {
        // The count is checked first, so a missing or extra command fails before any content is
        // compared.
        assertEquals(expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) assertArrayEquals("command " + i, expected[i], actual.get(i));
    }

    @Test
    public void printsText() throws Exception {
        printer.printText("Olá", Alignment.CENTER);
        assertEquals("", printer.getExceptionMessage());
        // A plain text send is five commands: spacing, code page, alignment, the text, and a
        // return to left alignment.
        assertCommands(peer.next(), SPACING, UTF8, PrinterCommands.getAlignmentCenter(), cat("Olá"), PrinterCommands.getAlignmentLeft());

        PrinoliaFormattedTextWrapper text = new PrinoliaFormattedTextWrapper();
        text.CreateFormattedText("Ação");
        text.setAlignment(Alignment.RIGHT);
        text.setBoldMode(true);
        text.setCharset(PrinterCharset.CODEPAGE_850);
        printer.printText(text);
        assertEquals("", printer.getExceptionMessage());
        // With a charset set, the code page, alignment, bold and the Cp850-encoded text come as
        // one command, and alignment and bold are reset after the text.
        assertCommands(peer.next(), SPACING, cat(PrinterCommands.getCodepage850(), PrinterCommands.getAlignmentRight(),
                PrinterCommands.getBoldOn(), "Ação".getBytes("Cp850"), PrinterCommands.getAlignmentLeft(), PrinterCommands.getBoldOff()));

        // Each tag is expected to become its on command, the text and its off command, all in one
        // command after spacing and code page.
        printer.printTextHtmlFormatting("<b>A</b><i>B</i><u>C</u><sup>D</sup><bigw>E</bigw>");
        assertCommands(peer.next(), SPACING, UTF8, cat(PrinterCommands.getBoldOn(), "A", PrinterCommands.getBoldOff(),
                PrinterCommands.getItalicOn(), "B", PrinterCommands.getItalicOff(),
                PrinterCommands.getUnderlineOn(), "C", PrinterCommands.getUnderlineOff(),
                PrinterCommands.getSuperscriptOn(), "D", PrinterCommands.getSuperscriptOff(),
                PrinterCommands.getDoubleWidthOn(), "E", PrinterCommands.getDoubleWidthOff()));

        byte[] raw = {0x1B, 0x40, 'x', 0x0A};
        printer.printRawData(raw);
        // Raw data is sent as it is, with no spacing or code page before it.
        assertCommands(peer.next(), raw);

        Receipt receipt = new Receipt();
        receipt.addText("Item 1\n");
        receipt.addTextHtmlFormatting("<center>Total</center>");
        receipt.printHorizontalLine(LineThickness.THIN, 0, 1);
        printer.printReceipt(receipt);
        assertEquals("", printer.getExceptionMessage());
        // Receipt text gets the same spacing and code page prefix. The center tag maps to centre
        // alignment and then back to left, and the horizontal line adds its five bytes at the end.
        assertCommands(peer.next(), SPACING, UTF8, cat("Item 1\n", PrinterCommands.getAlignmentCenter(), "Total",
                PrinterCommands.getAlignmentLeft(), new byte[] {0x1D, 0x2D, 0, 2, 1}));
    }

    @Test
    public void printsBarcodes() throws Exception {
        PrinoliaBarcodeWrapper code128 = new PrinoliaBarcodeWrapper();
        code128.CreateBarcode128("ABC-123");
        code128.setAlignment(Alignment.CENTER);
        printer.printBarcode(code128);
        assertEquals("", printer.getExceptionMessage());
        // The barcode setup, its data and both alignments all come as one command.
        assertCommands(peer.next(), cat(PrinterCommands.getAlignmentCenter(), new byte[] {0x1D, 0x77, 3, 0x1D, 0x68, (byte) 162,
                0x1D, 0x48, 2, 0x1D, 0x66, 0, 0x1D, 0x6B, (byte) 0x84, 0, 0, 0x1D, 0x6B, 0x49, 7}, "ABC-123",
                PrinterCommands.getAlignmentLeft()));

        printer.printBarcode(new EAN13("789123456789"));
        // Only the last 19 bytes are compared: 3 command bytes, the 12 digits, a 0 byte and the
        // 3-byte left alignment.
        byte[] ean = peer.next().get(0);
        assertArrayEquals(cat(new byte[] {0x1D, 0x6B, 0x02}, "789123456789", new byte[] {0}, PrinterCommands.getAlignmentLeft()),
                java.util.Arrays.copyOfRange(ean, ean.length - 19, ean.length));

        printer.printBarcode(new EAN13("78912345678X"));
        // A non-digit in the EAN-13 data is reported through the exception message, not thrown.
        assertEquals("Invalid barcode", printer.getExceptionMessage());
    }

    /** The dots of the ESC * 33 bands in a command, row by row (true prints). */
    static boolean[][] raster(byte[] c) {
        // Scans to the first ESC *. The three bytes before it must be the LineSpacing.ONE command.
        int i = 0;
        while (c[i] != 0x1B || c[i + 1] != '*') i++;
        assertArrayEquals(LineSpacing.ONE.getCommand(), java.util.Arrays.copyOfRange(c, i - 3, i));
        List<boolean[]> rows = new ArrayList<>();
        while (i + 1 < c.length && c[i] == 0x1B && c[i + 1] == '*') {
            assertEquals(33, c[i + 2]);
            // The width is two bytes with the low byte first: 0x40 and then 0x01 give 64 + 256 =
            // 320 columns.
            int w = (c[i + 3] & 0xFF) | (c[i + 4] & 0xFF) << 8;
            i += 5;
            // Each column holds 24 dots in 3 bytes, with the top dot in the high bit. Dot k of
            // column x is bit 0x80 >> (k % 8) of byte i + 3x + k/8, so dot 10 of column 2 is bit
            // 0x20 of byte i + 7.
            for (int k = 0; k < 24; k++) {
                boolean[] row = new boolean[w];
                for (int x = 0; x < w; x++) row[x] = (c[i + x * 3 + k / 8] & (0x80 >> (k % 8))) != 0;
                rows.add(row);
            }
            i += 3 * w;
            // Each band must end with a line feed; the loop stops at the first byte that does not
            // start another ESC *.
            assertEquals(PrinterCommands.LF, c[i++]);
        }
        // After the last band, the line spacing must be set back to SPACING.
        assertArrayEquals(SPACING, java.util.Arrays.copyOfRange(c, i, i + 3));
        return rows.toArray(new boolean[0][]);
    }

    static String decode(boolean[][] dots) throws Exception {
        // The number of rows gives the height and the first row's length gives the width; true
        // dots become black pixels for ZXing.
        int w = dots[0].length, h = dots.length;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) pixels[y * w + x] = dots[y][x] ? 0xFF000000 : 0xFFFFFFFF;
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void printsImages() throws Exception {
        PrinoliaQRCodeWrapper qr = new PrinoliaQRCodeWrapper();
        qr.CreateQRCode("https://example.org/nfce?p=123");
        printer.printBarcode(qr);
        assertEquals("", printer.getExceptionMessage());
        // The QR command is checked by what its raster decodes to, not byte by byte.
        assertEquals("https://example.org/nfce?p=123", decode(raster(peer.next().get(0))));

        printer.printBarcode(new PDF417("PDF417 1234"));
        assertEquals("", printer.getExceptionMessage());
        assertEquals("PDF417 1234", decode(raster(peer.next().get(0))));

        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Dark pixels where (x + 2y) % 5 == 0 and light ones elsewhere make a pattern whose exact
        // dots can be checked after conversion.
        for (int y = 0; y < 30; y++) for (int x = 0; x < 40; x++) image.setPixel(x, y, (x + 2 * y) % 5 == 0 ? 0xFF202020 : 0xFFE0E0E0);
        PrinoliaBitmapConverterWrapper converter = new PrinoliaBitmapConverterWrapper();
        converter.CreateBitmapConverter();
        printer.printBitmap(converter.toPrint(image), Alignment.CENTER);
        assertEquals("", printer.getExceptionMessage());
        List<byte[]> commands = peer.next();
        // The bitmap send is three commands: centre alignment, the raster, then left alignment.
        assertArrayEquals(PrinterCommands.getAlignmentCenter(), commands.get(0));
        assertArrayEquals(PrinterCommands.getAlignmentLeft(), commands.get(2));
        boolean[][] dots = raster(commands.get(1));
        // The 30 image rows come back as two bands of 24, that is 48 dot rows; the 18 extra rows
        // must be blank, which the y < 30 term checks.
        assertEquals(48, dots.length);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 40; x++) assertEquals(y < 30 && (x + 2 * y) % 5 == 0, dots[y][x]);
    }

    @Test
    public void handlesPaperAndDrawer() throws Exception {
        printer.cutPaper(true);
        assertCommands(peer.next(), PrinterCommands.getPartialPaperCut());
        printer.cutPaper(false);
        assertCommands(peer.next(), PrinterCommands.getFullPaperCut());
        printer.openDrawer();
        assertCommands(peer.next(), PrinterCommands.getActivateDrawer(true));
        printer.printConfiguration();
        assertCommands(peer.next(), PrinterCommands.getPrintConfiguration());
        printer.printHorizontalLine(LineThickness.MEDIUM, 1, 2);
        assertCommands(peer.next(), new byte[] {0x1D, 0x2D, 1, 3, 2});
        assertEquals("", printer.getExceptionMessage());
    }

    @Test
    public void readsStatus() throws Exception {
        Object[][] cases = {{0x00, PrinterStatus.PRINTER_OK}, {0x08, PrinterStatus.COVER_OPENED},
                {0x02, PrinterStatus.PAPER_OUT}, {0x10, PrinterStatus.PAPER_NEAR_END}};
        for (Object[] c : cases) {
            // The peer answers the status request with this byte. Each case expects the status
            // shown and a request made of the single byte 5.
            peer.status = new byte[] {(byte) (int) (Integer) c[0]};
            assertEquals(c[1], printer.getStatus());
            assertCommands(peer.next(), new byte[] {5});
        }
        peer.status = new byte[] {0x04};
        // Bit 0x04 in the answer reads as pin high, and 0x00 reads as pin low.
        assertEquals(DrawerStatus.DRAWER_PIN_HIGH, printer.getDrawerStatus());
        peer.status = new byte[] {0x00};
        assertEquals(DrawerStatus.DRAWER_PIN_LOW, printer.getDrawerStatus());
        assertEquals("", printer.getExceptionMessage());

        // a reply longer than asked is taken at once, not waited out
        printer.setTimeout(3000);
        // The answer has three bytes where one is asked for; the first byte decides the status.
        peer.status = new byte[] {0x02, 0x00, 0x00};
        long start = System.currentTimeMillis();
        assertEquals(PrinterStatus.PAPER_OUT, printer.getStatus());
        // 2500 ms stays below the 3000 ms timeout, which a read waiting for more bytes would
        // reach.
        assertTrue(System.currentTimeMillis() - start < 2500);
    }

    @Test
    public void keepsErrorWhenPrinterDoesNotAnswer() throws Exception {
        try (PrinterPeer silent = new PrinterPeer(true)) {
            PrinoliaPrinterWrapper mute = connect(silent);
            mute.setTimeout(1000);
            long start = System.currentTimeMillis();
            // With no answer, getStatus returns null and leaves a message. The limit allows four
            // times the 1000 ms timeout.
            assertNull(mute.getStatus());
            assertTrue(System.currentTimeMillis() - start < 4000);
            assertNotEquals("", mute.getExceptionMessage());
            // A print on the silent peer leaves a message as well.
            mute.printText("nada");
            assertTrue(mute.getExceptionMessage().length() > 0);
        }
    }

    @Test
    public void givesUpOnBusyPrinter() throws Exception {
        // the printer keeps answering busy (0x60): the send ends at the timeout
        peer.ready = 0x60;
        printer.setTimeout(1000);
        // Runs on a thread so that join(10000) limits the wait, and a send that did not end fails
        // the test instead of hanging it.
        Thread send = new Thread(() -> printer.printText("ocupada"));
        send.start();
        send.join(10000);
        assertFalse(send.isAlive());
        assertNotEquals("", printer.getExceptionMessage());

        // an interrupt ends the wait at once, not at the timeout
        printer.setTimeout(60000);
        send = new Thread(() -> printer.printText("ocupada"));
        send.start();
        // Half a second lets the send reach its busy wait. With a 60000 ms timeout, far beyond
        // join's 5000 ms, a thread that has ended shows it was the interrupt that stopped the
        // wait.
        Thread.sleep(500);
        send.interrupt();
        send.join(5000);
        assertFalse(send.isAlive());
        assertNotEquals("", printer.getExceptionMessage());
    }
}
