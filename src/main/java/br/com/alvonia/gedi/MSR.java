/*
 * Base magnetic-stripe reader. The typed Read and LastErrorGet throw NOT_SUPPORTED until
 * overridden. The int wrappers copy the three track buffers, or the per-track error codes, into
 * caller arrays and return 0 or an error code.
 */
package br.com.alvonia.gedi;

import br.com.alvonia.gedi.enums.GEDI_e_Ret;
import br.com.alvonia.gedi.exceptions.GediException;
import br.com.alvonia.gedi.interfaces.IMSR;
import br.com.alvonia.gedi.structs.GEDI_MSR_st_LastErrors;
import br.com.alvonia.gedi.structs.GEDI_MSR_st_Tracks;

public abstract class MSR implements IMSR {

    @Override
    public GEDI_MSR_st_Tracks Read() throws GediException {
        throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
    }

    public int Read(byte[] baTrk1, int[] iaTrk1len, byte[] baTrk2, int[] iaTrk2len, byte[] baTrk3, int[] iaTrk3len) {
        int iRet = 0;
        try {

            GEDI_MSR_st_Tracks ret = Read();
            // A null result from Read is reported as MSR_NO_SWIPE, and all output arrays are left
            // untouched.
            if (ret == null) {
                iRet = GEDI_e_Ret.MSR_NO_SWIPE.getValue();
            } else {
            	// Lengths are written before copying. So if a caller buffer is too small, the
            	// lengths are already set when MSR_ERROR is returned. A null track buffer also
            	// throws and gives MSR_ERROR.
            	iaTrk1len[0] = ret.abTk1Buf.length;
            	iaTrk2len[0] = ret.abTk2Buf.length;
            	iaTrk3len[0] = ret.abTk3Buf.length;

                System.arraycopy (ret.abTk1Buf, 0, baTrk1, 0, iaTrk1len[0]);
                System.arraycopy (ret.abTk2Buf, 0, baTrk2, 0, iaTrk2len[0]);
                System.arraycopy (ret.abTk3Buf, 0, baTrk3, 0, iaTrk3len[0]);
            }

        } catch (GediException e) {
            iRet = e.getErrorCode().getValue();
        } catch (Exception e) {
        	iRet = GEDI_e_Ret.MSR_ERROR.getValue();
        }
        return iRet;
    }

    @Override
    public GEDI_MSR_st_LastErrors LastErrorGet() throws GediException {
        throw new GediException(GEDI_e_Ret.NOT_SUPPORTED.getValue());
    }

    /**
     * Only GediException is caught. A null result or null error field throws straight to the
     * caller.
     */
    public int LastErrorGet(int[] iaTk1Err, int[] iaTk2Err, int[] iaTk3Err) {
    	int iRet = 0;
        try {
            GEDI_MSR_st_LastErrors ext = LastErrorGet();

            iaTk1Err[0] = ext.peTk1Err.getValue();
            iaTk2Err[0] = ext.peTk2Err.getValue();
            iaTk3Err[0] = ext.peTk3Err.getValue();

        } catch (GediException e) {
            iRet = e.getErrorCode().getValue();
        }
        return iRet;
    }

}
