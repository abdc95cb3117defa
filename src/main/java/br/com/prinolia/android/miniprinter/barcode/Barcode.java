package br.com.prinolia.android.miniprinter.barcode;

import android.util.Log;

import br.com.prinolia.android.miniprinter.Alignment;
import br.com.prinolia.android.miniprinter.Printable;
import br.com.prinolia.android.miniprinter.PrinterCommands;

import java.nio.ByteBuffer;

/**
 * Defines a barcode
 */
public abstract class Barcode implements Printable {

	/**
	 * An FontSize enumerator, used to define the font size
	 */
	public static enum FontSize {
		NORMAL(0), CONDENSED(1);

		private int value;

		private FontSize(int value) {
			this.value = value;
		}

		/**
		 * Returns the corresponding value
		 * @return
		 */
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * An CharacterPosition enumerator, used to define the character position
	 * of the barcode
	 */
	public static enum CharacterPosition {
		NONE(0), TOP(1), BOTTOM(2), TOP_BOTTOM(3);

		private int value;

		private CharacterPosition(int value) {
			this.value = value;
		}

		/**
		 * Returns the corresponding value
		 * @return
		 */
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * An BarWidth enumerator, used to define the bar width
	 */
	public static enum BarWidth {
		THIN(2), MEDIUM(3), THICK(4);

		private int value;

		private BarWidth(int value) {
			this.value = value;
		}

		/**
		 * Returns the corresponding value
		 * @return
		 */
		public int getValue() {
			return this.value;
		}
	}

	private String logTag = "BemaMiniprinterAndroid";
	private final byte groupSeparator = 0x1D;
	private final byte[] heightCommand = new byte[] { groupSeparator, 0x68 };
	private final byte[] widthCommand = new byte[] { groupSeparator, 0x77 };
	private final byte[] characterPositionCommand = new byte[] { groupSeparator, 0x48 };
	private final byte[] leftMarginCommand = new byte[] { groupSeparator , 0x6B , (byte) 0x84 };
	private final byte[] fontCommand = new byte[] { groupSeparator , 0x66 };

	private short barHeight = 162;
	private BarWidth barWidth = BarWidth.MEDIUM;
	private FontSize fontSize = FontSize.NORMAL;
	private CharacterPosition characterPosition = CharacterPosition.BOTTOM;
	private int leftMargin = 0;
	private String code = null;
	private Alignment alignment = Alignment.LEFT;
	private boolean validated = false;

	/**
	 * Returns the byte that selects this symbology in the GS k command written by getBarcode.
	 */
	protected abstract byte getBarcodeCommand();
	
	/**
	 * When true the code is followed by a 0x00 terminator; when false a length byte comes before
	 * the code instead.
	 */
	protected boolean isNullTerminated(){
		return true;
	}

	/**
	 * The per-width length limits default to 0, so validateCodeSize only accepts an empty code
	 * unless a subclass overrides them.
	 */
	protected int getMaximumSizeThinBar() {
		return 0;
	}

	protected int getMaximumSizeMediumBar() {
		return 0;
	}

	protected int getMaximumSizeThickBar() {
		return 0;
	}

	/**
	 * Returns the specified barcode height
	 * @return the barcode height
	 */
	public short getBarHeight() {
		return this.barHeight;
	}

	/**
	 * Sets the height of the barcode. The acceptable values are between 1 and 255.
	 * @param barHeight
	 * @throws IllegalArgumentException
	 */
	public void setBarHeight(short barHeight) throws IllegalArgumentException {
		// The value is sent as a single byte in toPrint, so it is kept within 1 to 255 to fit
		// without wrapping.
		if (barHeight < 1 || barHeight > 255) {
			String logMethodMessage = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			IllegalArgumentException ex = new IllegalArgumentException("Invalid value for height");
			Log.e(this.logTag, "[Barcode] " + logMethodMessage, ex);
			throw ex;
		}
		this.barHeight = barHeight;
	}

	/**
	 * Returns the specified barcode bar width
	 * @return the barcode bar width
	 */
	public BarWidth getBarWidth() {
		return barWidth;
	}

	/**
	 * Sets the bar width
	 * @param barWidth
	 */
	public void setBarWidth(BarWidth barWidth) {
		this.barWidth = barWidth;
		// Changing a field that validate checks clears the cached result, so the next toPrint
		// validates again.
		this.validated = false;
	}

	/**
	 * Returns the currently specified left margin
	 * @return the left margin
	 */
	public int getLeftMargin() {
		return this.leftMargin;
	}

	/**
	 * Sets the left margin before printing the barcode.
	 * The acceptable values are between 0 and 575.
	 * @param leftMargin
	 * @throws IllegalArgumentException
	 */
	public void setLeftMargin(int leftMargin) throws IllegalArgumentException {
		// Sent as a low byte and a high byte in toPrint, for example 300 goes out as 44 then 1.
		if (leftMargin < 0 || leftMargin > 575) {
			String logMethodMessage = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			IllegalArgumentException ex = new IllegalArgumentException("Invalid value for left margin");
			Log.e(this.logTag, "[Barcode] " + logMethodMessage, ex);
			throw ex;
		}
		this.leftMargin = leftMargin;
		this.validated = false;
	}

	/**
	 * Returns the character printing position in relation to the barcode.
	 * @return the character position
	 */
	public CharacterPosition getCharacterPosition() {
		return this.characterPosition;
	}

	/**
	 * Sets the character printing position in relation to the barcode.
	 * @param characterPosition
	 */
	public void setCharacterPosition(CharacterPosition characterPosition) {
		this.characterPosition = characterPosition;
	}

	/**
	 * Returns the specified font size
	 * @return the font size
	 */
	public FontSize getFontSize() {
		return fontSize;
	}

	/**
	 * Sets the font size for the barcode's alphanumerical representation
	 * @param fontSize
	 */
	public void setFontSize(FontSize fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Returns the barcode string
	 * @return
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Defines the barcode string.
	 * The available characters vary depending on the barcode type.
	 * @param code
	 * @throws IllegalArgumentException
	 */
	public void setCode(String code) throws IllegalArgumentException {
		// An empty string is accepted here; only null is rejected.
		if (code == null) {
			Log.e(this.logTag, "[Barcode] [setCode] Code is empty or null.");
			throw new IllegalArgumentException("Code is empty or null.");
		}
		this.code = code;
		this.validated = false;
	}
	
	/**
	 * Returns the barcode alignment
	 * @return
	 */
	public Alignment getAlignment() {
		return alignment;
	}

	/**
	 * Sets the barcode alignment
	 * @param alignment
	 */
	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	/**
	 * Validates if the barcode's size is correct
	 * @return true if success, false otherwise
	 */
	protected boolean validateCodeSize() {
		boolean ok = false;

		// The width chosen changes how many characters fit, so a wider bar allows fewer of them.
		switch (this.barWidth) {

		case THIN:
			ok = (this.code.length() <= getMaximumSizeThinBar());
			break;

		case MEDIUM:
			ok = (this.code.length() <= getMaximumSizeMediumBar());
			break;

		case THICK:
			ok = (this.code.length() <= getMaximumSizeThickBar());
			break;
		}

		return ok;
	}

	/**
	 * Validates if the barcode's value is correct
	 * @return true if success, false otherwise
	 */
	protected boolean validateCodeValue() {
		/*
		 * An empty implementation. It will be overridden by subclasses
		 * of Barcode
		 */
		return true;
	}

	/**
	 * Validates the barcode and returns a BarcodeErrorCode
	 * @return the BarcodeErrorCode
	 */
	public BarcodeErrorCode validate() {

		// Value is checked before size, so a code that fails both is reported as INVALID_BARCODE.
		if (!validateCodeValue()) {
			return BarcodeErrorCode.INVALID_BARCODE;
		}

		if (!this.validateCodeSize()) {
			return BarcodeErrorCode.SIZE_EXCEEDED;
		}

		if (this.leftMargin > 575) {
			return BarcodeErrorCode.MARGIN_EXCEEDED;
		}

		return BarcodeErrorCode.SUCCESS;
	}

	/**
	 * Returns the barcode commands
	 * @return
	 */
	protected byte[] getBarcode() {
		// Two command bytes, the symbology byte, then one byte for the length or the terminator,
		// whichever applies. The size uses the character count, so it matches getBytes only when
		// each character encodes to a single byte.
		ByteBuffer buffer = ByteBuffer.allocate(2 + 2 + this.code.length());
		
		buffer.put(new byte[] { groupSeparator , 0x6b });
		buffer.put(getBarcodeCommand());
		if(!this.isNullTerminated()){
			// The length is cast to a byte, so it is exact only up to 255 characters.
			buffer.put((byte) this.code.length());
		}
		buffer.put(this.code.getBytes());
		if(this.isNullTerminated()){
			buffer.put((byte) 0x00);
		}
		
		return buffer.array();
	}

	/**
	 * Returns the barcode escape sequence
	 * @return
	 */
	@Override
	public byte[] toPrint() throws IllegalArgumentException {

		// Used only when validate runs; a cached success skips the error branch.
		BarcodeErrorCode errorCode = BarcodeErrorCode.INVALID_BARCODE;

		// A cached success is kept until a setter that affects validation clears it.
		if (!this.validated) {
			errorCode = this.validate();
			this.validated = (errorCode == BarcodeErrorCode.SUCCESS);
		}

		if (!this.validated) {
			String errorStr = null;
			switch (errorCode) {
			case INVALID_BARCODE:
				errorStr = "Invalid barcode";
				break;
			case HEIGHT_EXCEEDED:
				errorStr = "Barcode maximum height exceeded";
				break;
			case MARGIN_EXCEEDED:
				errorStr = "Barcode maximum margin exceeded";
				break;
			case SIZE_EXCEEDED:
				errorStr = "Barcode size exceeded";
				break;
			default:
				errorStr = null;
			}

			// Index 2 of the stack trace is taken as the caller's method name for the log line.
			String logMethodMessage = "[" + Thread.currentThread().getStackTrace()[2].getMethodName() + "] ";
			Log.e(this.logTag, "[Barcode] " + logMethodMessage + errorStr);
			
			throw new IllegalArgumentException(errorStr);
		}

		byte[] barcode = this.getBarcode();

		// Each setting command is followed by one value byte, and the left margin by two.
		ByteBuffer buffer = ByteBuffer.allocate(   alignment.getCommand().length
												 + widthCommand.length + 1
				                                 + heightCommand.length + 1
				                                 + characterPositionCommand.length + 1
				                                 + fontCommand.length + 1
				                                 + leftMarginCommand.length + 2
				                                 + barcode.length
				                                 + PrinterCommands.getAlignmentLeft().length);
		
		buffer.put(alignment.getCommand());
		
		buffer.put(widthCommand);
		buffer.put((byte) this.barWidth.getValue());

		buffer.put(heightCommand);
		buffer.put((byte) barHeight);
		
		buffer.put(characterPositionCommand);
		buffer.put((byte) this.getCharacterPosition().getValue());
		
		buffer.put(fontCommand);
		buffer.put((byte) this.fontSize.getValue());

		// The left margin argument goes little-endian, low byte first.
		buffer.put(leftMarginCommand);
		buffer.put((byte) (leftMargin % 256));
		buffer.put((byte) (leftMargin / 256));

		buffer.put(barcode);
		// Alignment is put back to left afterwards so later output is not affected by this
		// barcode's alignment.
		buffer.put(PrinterCommands.getAlignmentLeft());

		return buffer.array();
	}
}
