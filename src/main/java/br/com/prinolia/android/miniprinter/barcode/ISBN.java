/*
 * Prints an ISBN barcode from ten characters with optional hyphens, optionally followed by a space
 * and a five-digit add-on, rebuilding the hyphen layout before sending.
 */
package br.com.prinolia.android.miniprinter.barcode;

import br.com.prinolia.android.miniprinter.PrinterCommands;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

/**
 * Implements the ISBN barcode 
 */
public class ISBN extends Barcode {
	
	public ISBN(String code) {
		this.setCode(code);
	}

	@Override
	protected byte getBarcodeCommand() {
		return 0x15;
	}

	@Override
	protected boolean validateCodeValue() {
		String code = this.getCode();

		boolean ok = 
				Pattern.matches("[0-9][-]?[0-9]{5}[-]?[0-9]{3}[-]?[0-9X]", code) ||
                Pattern.matches("[0-9][-]?[0-9]{5}[-]?[0-9]{3}[-]?[0-9X][ ][0-9]{5}", code);

		return ok;
	}
	
	@Override
	protected boolean validateCodeSize() {
		String code = this.getCode();
		code = code.replace("-", "");
		boolean ok = true;
		if (code.contains(" ")){
			// With hyphens removed, ten ISBN characters, one space and five add-on digits give 16.
			ok = (code.length() == 13 + 3);
		}
		else {
			ok = (code.length() == 10);
		}
		return ok;
	}
	
	protected byte[] getBarcode() {
		
		String code = this.getCode();
		// Only the plain form, at most 12 characters, is reflowed: "0306406152" becomes
		// "0-30640-615-2"; an add-on form passes unchanged.
		if (code.length() <= 12) {
			code = code.replace("-", "");
			code = code.substring(0,1) + "-" + code.substring(1,6) + "-" + code.substring(6,9) + "-" + code.substring(9);
		}
		
		// Four extra bytes hold GS, 0x6b, the command, and either a length byte or the trailing
		// zero.
		ByteBuffer buffer = ByteBuffer.allocate(4 + code.length());
	
		buffer.put(new byte[] { PrinterCommands.GS , 0x6b });
		buffer.put(getBarcodeCommand());
		if(!this.isNullTerminated()){
			buffer.put((byte) code.length());
		}
		buffer.put(code.getBytes());
		if(this.isNullTerminated()){
			buffer.put((byte) 0x00);
		}
		
		return buffer.array();
	}
}
