package br.com.prinolia.android.miniprinter;

import br.com.prinolia.android.miniprinter.barcode.Barcode;
import br.com.prinolia.android.miniprinter.barcode.PDF417;
import br.com.prinolia.android.miniprinter.barcode.QRCode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Collects printer commands as separate byte arrays and joins them in insertion order when
 * printed. The running byte total is kept so the joined array can be sized in one allocation.
 */
public class Receipt implements Printable {
	
	/**
	 * Each entry is added as given, so a caller that changes an array after adding it changes what
	 * gets printed.
	 */
	ArrayList<byte[]> receipt = null;
	/**
	 * Sum of the lengths of every entry in receipt; addCommand and clear are the only places that
	 * change it, which keeps it equal to the byte count toPrint produces.
	 */
	int size;
	
	public Receipt() {
		receipt = new ArrayList<byte[]>(50);
		size = 0;
	}
	
	/**
	 * A capacity of zero is accepted and only sets the initial list size; the receipt still grows
	 * as commands are added.
	 */
	public Receipt(int capacity) {
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity < 0: " + capacity);
		}
		receipt = new ArrayList<byte[]>(capacity);
		size = 0;
	}
	
	/**
	 * Clears this receipt. This removes all the elements in this receipt.
	 */
	public void clear() {
		receipt.clear();
		size = 0;
	}
	
	/**
	 * Adds a barcode command to this receipt to be printed.
	 * @param barcode barcode object to be printed
	 * @throws IllegalArgumentException If barcode received is null.
	 */
	public void addBarcode(Barcode barcode) throws IllegalArgumentException {
		if (barcode == null) {
			throw new IllegalArgumentException("barcode == null");
		}
		addCommand(barcode.toPrint());
	}

	/**
	 * Adds a qrcode command to this receipt to be printed.
	 * @param qrCode qrcode object to be printed
	 */
	public void addBarcode(QRCode qrCode) {
		if (qrCode == null) {
			throw new IllegalArgumentException("qrCode == null");
		}
		addCommand(qrCode.toPrint());
	}
	

	/**
	 * Adds a PDF417 command to this receipt to be printed.
	 * @param barcode PDF417 object to be printed
	 */
	public void addBarcode(PDF417 barcode) {
		if (barcode == null) {
			throw new IllegalArgumentException("barcode == null");
		}
		addCommand(barcode.toPrint());
	}
	
	/**
	 * Adds a text command to this receipt to be printed.
	 * @param text text to be printed
	 */
	public void addText(String text) {
		if(text == null || text.isEmpty()) {
			throw new IllegalArgumentException("text is null or empty");
		}
		
		try {
			// The encoding failure is swallowed, so if it ever occurred the text would be dropped
			// without any error.
			addCommand(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
	}
	
	/**
	 * Adds a formatted text command to this receipt to be printed.
	 * @param formattedText FormattedText to be printed
	 * @throws UnsupportedEncodingException Thrown if does not support UTF-8 encoding
	 */
	public void addText(FormattedText formattedText) throws UnsupportedEncodingException {
		if(formattedText == null) {
			throw new IllegalArgumentException("formattedText == null");
		}
		addCommand(formattedText.toPrint());
	}
	
	/**
	 * Adds a formatted text using HTML to format it to be printed.
	 * The available HTML format tags are:
	 * <br><br><b>&ltb&gt</b>					Bolds the text
	 * <br><b>&lti&gt</b>					Italics the text
	 * <br><b>&ltu&gt</b>					Underlines the text
	 * <br><b>&ltsub&gt</b>					Subscripts the text
	 * <br><b>&ltsup&gt</b>					Superscripts the text
	 * <br><b>&ltsmall&gt</b>				Condensed text size
	 * <br><b>&ltbigh&gt</b>				Two times the height text size
	 * <br><b>&ltbigw&gt</b>				Two times the width text size
	 * <br><b>&ltcenter&gt</b>			Centralizes the text
	 * <br><b>&ltright&gt</b>				Right align the text
	 * <br><br>
	 * <p>
	 * For example, the sentence "Hello <b>World</b>" is bolded on "World" if conform:<p><p>
	 * <b>addTextHtmlFormatting("Hello &lt b&gt World &lt /b&gt");</b>
	 *
	 * @param text text to be printed
	 */
	public void addTextHtmlFormatting(String text) {
		// Empty text is rejected along with null, the same rule addText applies, so the message
		// names the wrong argument but the check covers both cases.
		if(text == null || text.isEmpty()) {
			throw new IllegalArgumentException("barcode == null");
		}
		// Each tag is replaced by a command string built with the platform default charset.
		// addText then re-encodes the whole result as UTF-8, so the command bytes reach the
		// printer unchanged only where both charsets agree on them. Closing center and right tags
		// both restore left alignment, so alignment does not nest.
		addText(text.replace("<b>", new String(PrinterCommands.getBoldOn()))
					.replace("</b>", new String(PrinterCommands.getBoldOff()))
					.replace("<i>", new String(PrinterCommands.getItalicOn()))
					.replace("</i>", new String(PrinterCommands.getItalicOff()))
					.replace("<u>", new String(PrinterCommands.getUnderlineOn()))
					.replace("</u>", new String(PrinterCommands.getUnderlineOff()))
					.replace("<sub>", new String(PrinterCommands.getSubscriptOn()))
					.replace("</sub>", new String(PrinterCommands.getSubscriptOff()))
					.replace("<sup>", new String(PrinterCommands.getSuperscriptOn()))
					.replace("</sup>", new String(PrinterCommands.getSuperscriptOff()))
					.replace("<small>", new String(PrinterCommands.getCondensedOn()))
					.replace("</small>", new String(PrinterCommands.getCondensedOff()))
					.replace("<bigh>", new String(PrinterCommands.getDoubleHeightOn()))
					.replace("</bigh>", new String(PrinterCommands.getDoubleHeightOff()))
					.replace("<bigw>", new String(PrinterCommands.getDoubleWidthOn()))
					.replace("</bigw>", new String(PrinterCommands.getDoubleWidthOff()))
					.replace("<center>", new String(PrinterCommands.getAlignmentCenter()))
					.replace("</center>", new String(PrinterCommands.getAlignmentLeft()))
					.replace("<right>", new String(PrinterCommands.getAlignmentRight()))
					.replace("</right>", new String(PrinterCommands.getAlignmentLeft()))
				);
	}
	
	/**
	 * Adds a command to this receipt to be printed
	 * @param command command to be printed
	 */
	public void addCommand(byte command) {
		// Wraps a single byte so it goes through the same null check and size accounting as array
		// commands.
		addCommand(new byte[] { command });
	}
	
	/**
	 * Adds a command to this receipt to be printed
	 * @param command command to be printed
	 */
	public void addCommand(byte[] command) {
		if(command == null) {
			throw new IllegalArgumentException("command == null");
		}
		
		receipt.add(command);
		// Must stay in step with the add above; toPrint allocates exactly size bytes and would
		// overflow or leave trailing zeros otherwise.
		size += command.length;
	}
	
	/**
	 * Adds a image to this receipt to be printed
	 * @param printedBitmap bitmap to be printed
	 */
	public void addBitmap(PrintedBitmap printedBitmap) {
		if(printedBitmap == null) {
			throw new IllegalArgumentException("printedBitmap == null");
		}
		addCommand(printedBitmap.toPrint());
	}
	
	/**
	 * Unlike the typed add methods, a null element is not checked here and fails inside toPrint
	 * instead.
	 */
	public void add(Printable element) throws Exception {
		addCommand(element.toPrint());
	}
	
	/**
	 * Prints a horizontal line
	 * @param lineThickness thickness of the line
	 * @param lineFeedBefore Number of linefeed before the line
	 * @param lineFeedAfter Number of linefeed after the line
	 * @throws IllegalArgumentException Thrown if a parameter value is invalid.
	 */
	public void printHorizontalLine(LineThickness lineThickness, int lineFeedBefore, int lineFeedAfter) throws IllegalArgumentException {
	        addCommand(PrinterCommands.getHorizontalLine(lineThickness, lineFeedBefore, lineFeedAfter));
	}

	@Override
	public byte[] toPrint() {
		// Example: entries of 3 and 5 bytes give an 8-byte array, with the second entry starting
		// at offset 3.
		byte[] joined = new byte[size];
		int offset = 0;
		for(int i = 0; i < receipt.size(); i++) {
			int length = receipt.get(i).length;
			System.arraycopy(receipt.get(i), 0, joined, offset, length);
			offset += length;
		}
		return joined;
	}
}
