/*
 * Adapts the IPPCompLib pinpad interface to the Ingenico Pinpad library, whose operations report
 * results through asynchronous callbacks. One-shot operations go through execBlockingFunc, which
 * gives the library a fresh MyPinpadOutputHandler and blocks on its semaphore until the result
 * callback arrives or 40 seconds pass. Start/poll pairs go through execStartFunc, which keeps its
 * handler in startFuncOutputHandler so that the later execFunc call with the same command tag can
 * read the result without blocking. Library message, PIN and menu callbacks become notifications
 * on the current PPMessageHandler or a dialog on the current Activity, both held in static fields
 * shared by all instances.
 */
package br.com.jaldazo.sitef.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ingenico.lar.bc.Pinpad;
import com.ingenico.lar.bc.PinpadCallbacks;
import com.ingenico.lar.bc.PinpadOutput;
import com.ingenico.lar.bc.PinpadOutputHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class PPCompLibIngenicoRua implements IPPCompLib {

    private static final String LOGTAG = "PPCompLibIngenicoRua";
    /**
     * Static, so every instance shares one Pinpad built from the first device; its callbacks use
     * the Activity and message handler of the latest instance.
     */
    private static Pinpad ppcomp = null;
    /**
     * Volatile because the library callbacks read these from its own threads while a new instance
     * may replace them from another thread.
     */
    private static volatile Activity activityAtual = null;
    private static volatile PPMessageHandler ppMessageHandlerAtual = null;
    /**
     * Caches the 13-character basic application version taken from the GetInfo "00" answer, so the
     * network GetInfo fallback asks the pinpad for it at most once per instance after a successful
     * read.
     */
    private String getInfoVersaoAplicacaoBasica = null;

    public PPCompLibIngenicoRua(final Activity activity, BluetoothDevice device, final PPMessageHandler ppMessageHandler) {
        // The check runs before any static field is touched, so a failed construction leaves the
        // shared Pinpad and callback targets as they were.
        if (activity == null)
            throw new NullPointerException("CliSiTef/PPCompLib: no Activity set (application must call CliSiTef/CliSiTefI.setActivity()).");
        Map params = null;
        // Callbacks below use these, so a recreated activity replaces the destroyed one.
        activityAtual = activity;
        ppMessageHandlerAtual = ppMessageHandler;
        // Only the first construction builds the Pinpad; later constructions just swap the
        // activity and message handler that the existing callbacks read.
        if (ppcomp == null) {
            params = new HashMap();
            params.put("context", activity.getApplicationContext());
            params.put("CBPeripheral", device);
            ppcomp = Pinpad.Companion.build(params, new PinpadCallbacks() {
                @Override
                public int onShowMessage(int id, @Nullable final String text) {
                    Log.d(LOGTAG, "onShowMessage " + id + ", [" + text + "]");
                    // Only ids 1 (with text "CardInserted"), 5 (with non-null text) and 12 produce
                    // a notification; every other id is only logged, and 0 is returned in all
                    // cases.
                    switch (id) {
                        case 1:
                            if ((text != null) && (text.equals("CardInserted")))
                                ppMessageHandlerAtual.handleNotifyMessage("PROCESSANDO");
                            break;
                        case 5:
                            if (text != null)
                                ppMessageHandlerAtual.handleNotifyMessage(text);
                            break;
                        case 12:
                            ppMessageHandlerAtual.handleNotifyMessage("REMOVA O CARTAO");
                            break;
                    }
                    return 0;
                }

                @Override
                public int onShowPinEntry(int ids, @Nullable final String operatorMessage, long cardLeftTries) {
                    Log.d(LOGTAG, "onShowPinEntry " + ids + ", [" + operatorMessage + "], amount:" + cardLeftTries);
                    // Ids 7, 8 and 15 map to fixed notification texts; other ids are only logged,
                    // and the method returns 0 whatever the id.
                    switch (ids) {
                        case 7:
                            ppMessageHandlerAtual.handleNotifyMessage("SENHA INVALIDA");
                            break;
                        case 8:
                            ppMessageHandlerAtual.handleNotifyMessage("PROXIMO ERRO BLOQUEIA SENHA");
                            break;
                        case 15:
                            ppMessageHandlerAtual.handleNotifyMessage("SOLICITE\u00b7A\u00b7SENHA");
                            break;
                    }
                    return 0;
                }

                @Override
                public void onAbort() {
                }

                @Override
                public void onShowMenu(int id, @Nullable final String titleParameter, @Nullable final String[] items, @Nullable final PinpadCallbacks.MenuResult menuResult) {
                    Log.d(LOGTAG, "onShowMenu " + id + ", " + titleParameter + ", " + ((items != null) ? items.length : "null"));
                    // Reads the static field once, so the dialog is built on the activity current
                    // when the callback fired, even if a later instance replaces activityAtual
                    // before the UI thread runs.
                    final Activity activity = activityAtual;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle((titleParameter != null) ? titleParameter : "SELECIONE:");
                            // The library only learns the choice through menuResult; a tap reports
                            // status 0 with the zero-based index of the chosen item.
                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.d(LOGTAG, "selected: " + which + "." + items[which]);
                                    if (menuResult != null)
                                        menuResult.setResult(0, which);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            // Dismissing the dialog without a choice reports status 13 with index
                            // 0 instead of an item.
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    if (menuResult != null)
                                        menuResult.setResult(13, 0);
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            });
        }
    }

    private interface Func {
        int exec(PinpadOutputHandler pinpadOutputHandler);
    }

    /**
     * Convenience for operations whose result text is not needed; the callback's result is then
     * discarded.
     */
    private int execBlockingFunc(Func f) {
        return execBlockingFunc(null, f);
    }

    /**
     * If the library call itself returns non-zero, that code is returned at once without waiting;
     * only a 0 start waits for onPinpadResult, whose result text is appended to output when output
     * is non-null.
     */
    private int execBlockingFunc(StringBuffer output, Func f) {
        int r;
        MyPinpadOutputHandler handler = new MyPinpadOutputHandler();
        r = f.exec(handler);
        if (r == 0)
            r = handler.waitForPinpadOutput(output);
        return r;
    }

    MyPinpadOutputHandler startFuncOutputHandler;

    /**
     * Replaces any previous start handler, so only the most recently started command can be
     * polled; the library call's return code is passed back directly.
     */
    private int execStartFunc(String startCmd, Func f) {
        startFuncOutputHandler = new MyPinpadOutputHandler(startCmd);
        return f.exec(startFuncOutputHandler);
    }

    /**
     * Must follow a matching Start call, since it reads startFuncOutputHandler; it never blocks
     * and returns 1 until the callback has delivered a result.
     */
    private int execFunc(String cmd, @Nullable StringBuffer output1, @Nullable StringBuffer output2) {
        return startFuncOutputHandler.checkForStartFuncPinpadOutput(cmd, output1, output2);
    }

    private int execFunc(String cmd, StringBuffer output1) {
        return execFunc(cmd, output1, null);
    }

    private int execFunc(String cmd) {
        return execFunc(cmd, null, null);
    }

    public int PP_Open() {
        return execBlockingFunc(new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.open(h);
            }
        });
    }

    public int PP_Close(String psIdleMsg) {
        return execBlockingFunc(new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.close(psIdleMsg, h);
            }
        });
    }

    public int PP_Abort() {
        ppcomp.abort();
        return 0;
    }

    public int PP_GetInfo(String psInput, StringBuffer psDataOut) {
        int r = execBlockingFunc(psDataOut, new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.getInfo(psInput, h);
            }
        });
        // Falls back to a synthetic answer only when the pinpad failed with a code other than 15
        // and psInput is exactly two digits other than "00"; excluding "00" also keeps the nested
        // GetInfo("00") call below from recursing into this branch again.
        if ((!((r == 0) || (r == 15) || (psInput.equals("00")) || (!psInput.matches("\\d\\d"))))) {
            Log.d(LOGTAG, "Contornando GetInfo de rede (" + psInput + ").");
            StringBuffer psDataOut2 = new StringBuffer();
            String ver = "0";
            if (getInfoVersaoAplicacaoBasica == null) {
                // basic application version is taken from the general GetInfo ("00") answer
                if (PP_GetInfo("00", psDataOut2) == 0) {
                    // Characters 64 to 76 of the "00" answer are copied, matching the 13-character
                    // version field used in every synthetic answer.
                    getInfoVersaoAplicacaoBasica = psDataOut2.substring(64, 77);
                    Log.d(LOGTAG, "GetInfo VersaoAplicacaoBasica=[" + getInfoVersaoAplicacaoBasica + "]");
                }
            }
            if (getInfoVersaoAplicacaoBasica != null)
                ver = getInfoVersaoAplicacaoBasica;
            // Every branch builds a 42-character record; for "02" it is "REDECARD" padded to 8,
            // "0" to 12, the version to 13, "1.06a02" to 7, then "00", giving 8+12+13+7+2 = 42.
            if (psInput.equals("01"))
                psDataOut.append(String.format("%-20s%-13s%-7s00", "AMERICAN EXPRESS", ver, "1.06a03"));
            else if (psInput.equals("02"))
                psDataOut.append(String.format("%-8s%-12s%-13s%-7s00", "REDECARD", "0", ver, "1.06a02"));
            else if (psInput.equals("03"))
                psDataOut.append(String.format("%-20s%-13s%-6s%s00", "CIELO", ver, "107b01", (PP_GetDUKPT("301", new StringBuffer()) == 0) ? "T" : " "));
            else
                psDataOut.append(String.format("%-20s%-13s%-7s00", "ADQ" + psInput, ver, "1.08"));
            // The synthetic answer is reported as success, hiding the pinpad's original error code
            // from the caller.
            r = 0;
        }
        return r;
    }

    public int PP_Display(String psMsg) {
        return execBlockingFunc(new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.display(psMsg, h);
            }
        });
    }

    public int PP_DisplayEx(String psMsg) {
        return execBlockingFunc(new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.displayEx(psMsg, h);
            }
        });
    }

    public int PP_StartGetKey() {
        return execStartFunc("GKY", new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.getKey(h);
            }
        });
    }

    public int PP_GetKey() {
        return execFunc("GKY");
    }

    public int PP_StartGetPIN(String psInput) {
        return execStartFunc("GPN", new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.getPIN(psInput, h);
            }
        });
    }

    public int PP_GetPIN(StringBuffer psDataOut, StringBuffer psKSNOut) {
        return execFunc("GPN", psDataOut, psKSNOut);
    }

    public int PP_StartCheckEvent(String psInput) {
        // Null or shorter-than-3 input is refused with 11 before anything is sent to the pinpad.
        if ((psInput == null) || (psInput.length() < 3)) {
            Log.d(LOGTAG, "Invalid input for PP_StartCheckEvent: [" + psInput + "]");
            return 11;
        }
        String newInput = psInput;
        // "100" and "1000" are passed through unchanged; any other input has its first two flags
        // forced to '0'.
        if ((psInput.equals("100")) || (psInput.equals("1000"))) {
        } else {
            // For example "111" becomes "00" + "1" = "001", logging both the dropped keyboard flag
            // and the dropped magstripe flag.
            newInput = "00" + psInput.substring(2);
            if (psInput.charAt(0) == '1')
                Log.d(LOGTAG, "CheckEvent: keyboard and card readers cannot be monitored together (will ignore keys).");
            if (psInput.charAt(1) == '1')
                Log.d(LOGTAG, "CheckEvent: magstripe requested but not supported (will be ignored).");
        }
        if (!psInput.equals(newInput)) {
            Log.d(LOGTAG, "CheckEvent: input changed from [" + psInput + "] to [" + newInput + "].");
            // The rewrite is also recorded in the CliSiTef trace so the altered CKE input is
            // visible outside the Android log.
            CliSiTefI.trace("Entrada CKE alterada por limitacao do terminal.", newInput);
        }
        final String newInputF = newInput;
        return execStartFunc("CKE", new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.checkEvent(newInputF, h);
            }
        });
    }

    public int PP_CheckEvent(StringBuffer psDataOut) {
        return execFunc("CKE", psDataOut);
    }

    public int PP_StartRemoveCard(String psMsg) {
        return execStartFunc("RMC", new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.removeCard(psMsg, h);
            }
        });
    }

    public int PP_RemoveCard(StringBuffer psStatus) {
        return execFunc("RMC", null, psStatus);
    }

    public int PP_StartGetCard(String psInput) {
        return execStartFunc("GCR", new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.getCard(psInput, h);
            }
        });
    }

    public int PP_GetCard(StringBuffer psDataOut, StringBuffer psTypeOut) {
        return execFunc("GCR", psDataOut, psTypeOut);
    }

    /**
     * Called directly without a handler, so its return code is the library's own and no callback
     * is awaited.
     */
    public int PP_ResumeGetCard() {
        return ppcomp.resumeGetCard();
    }

    public int PP_StartGoOnChip(String psAIDS, String psEMVTags, String psOnChipMessages) {
        return execStartFunc("GOC", new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.goOnChip(psAIDS, psEMVTags, psOnChipMessages, h);
            }
        });
    }

    public int PP_GoOnChip(StringBuffer psTagValues, StringBuffer psCardTypeAndAIDL3) {
        return execFunc("GOC", psTagValues, psCardTypeAndAIDL3);
    }

    public int PP_FinishChip(String psResponse, String psEMVTags, StringBuffer psTagValues) {
        return execBlockingFunc(psTagValues, new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.finishChip(psResponse, psEMVTags, h);
            }
        });
    }

    public int PP_ChangeParameter(String psKeyInfo) {
        return execBlockingFunc(new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.changeParameter(psKeyInfo, h);
            }
        });
    }

    public int PP_EncryptBuffer(String psMsg, StringBuffer psMsgEnc) {
        return execBlockingFunc(psMsgEnc, new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.encryptBuffer(psMsg, h);
            }
        });
    }

    public int PP_DefineWKPAN(String psInput, StringBuffer psWKPAN) {
        return execBlockingFunc(psWKPAN, new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.defineWKPAN(psInput, h);
            }
        });
    }

    /**
     * The three table-load calls are synchronous in the library and return its code directly; they
     * are expected in the order Init, Rec (once per packet), End.
     */
    public int PP_TableLoadInit(String psInitString) {
        return ppcomp.tableLoadInit(psInitString);
    }

    public int PP_TableLoadRec(String psPacket) {
        return ppcomp.tableLoadRec(psPacket);
    }

    public int PP_TableLoadEnd() {
        return ppcomp.tableLoadEnd();
    }

    public int PP_GetTimeStamp(String psTimestampInKey, StringBuffer psTimestampOutKey) {
        // Synchronous library call returning a PinpadOutput directly; the output key is appended
        // only when the result code is 0.
        PinpadOutput r = ppcomp.getTimeStamp(psTimestampInKey);
        if (r.getResultCode() == 0)
            psTimestampOutKey.append(r.getResult());
        return r.getResultCode();
    }

    public int PP_GetDUKPT(String psDukptSelect, StringBuffer psDataOut) {
        return execBlockingFunc(psDataOut, new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.getDUKPT(psDukptSelect, h);
            }
        });
    }

    public int PP_StartGenericCmd(String psCmd) {
        return execStartFunc("GEN", new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.genericCmd(psCmd, h);
            }
        });
    }

    public int PP_GenericCmd(StringBuffer psStatus, StringBuffer psDataOut) {
        return execFunc("GEN", psStatus, psDataOut);
    }

    public int PP_StartChipDirect(String psEMVData) {
        return execStartFunc("CHP", new Func() {
            public int exec(PinpadOutputHandler h) {
                return ppcomp.chipDirect(psEMVData, h);
            }
        });
    }

    public int PP_ChipDirect(StringBuffer psEMVData) {
        return execFunc("CHP", psEMVData);
    }

    /**
     * Receives one result from the library and hands it either to a blocked caller
     * (waitForPinpadOutput) or to a later poll (checkForStartFuncPinpadOutput); each operation
     * gets its own instance, so a late callback can only fill the handler it was given.
     */
    private class MyPinpadOutputHandler implements PinpadOutputHandler {
        @Nullable
        private final String startCmd;
        private final Semaphore semaphore;
        private PinpadOutput pinpadOutput;

        MyPinpadOutputHandler(String startCmd) {
            this.startCmd = startCmd;
            // Zero initial permits make the waiter block until onPinpadResult releases one.
            this.semaphore = new Semaphore(0);
        }

        MyPinpadOutputHandler() {
            this(null);
        }

        @Override
        synchronized public void onPinpadResult(final PinpadOutput pinpadOutput) {
            Log.d(LOGTAG, "onPinpadResult " + pinpadOutput);
            this.pinpadOutput = pinpadOutput;
            semaphore.release();
        }

        private int waitForPinpadOutput(StringBuffer data) {
            try {
                Log.d(LOGTAG, "Wait for onPinpadResult.");
                // The boolean from tryAcquire is ignored; whether a result arrived is decided
                // below by checking pinpadOutput, which also covers an interrupted wait.
                semaphore.tryAcquire(40000L, TimeUnit.MILLISECONDS);
            } catch (java.lang.InterruptedException e) {
                Log.d(LOGTAG, "onPinpadResult semaphore interrupted.");
            }
            int r;
            // A missing result after the wait, whether by timeout or interruption, yields 31; any
            // result that did arrive has its text appended and its own result code returned.
            if (pinpadOutput != null) {
                if (data != null)
                    data.append(pinpadOutput.getResult());
                r = pinpadOutput.getResultCode();
            } else {
                Log.d(LOGTAG, "onPinpadResult timed out.");
                r = 31;
            }
            return r;
        }

        public int checkForStartFuncPinpadOutput(String cmd, @Nullable StringBuffer output1, @Nullable StringBuffer output2) {
            int r;
            // A poll whose command tag differs from the one this handler was started with returns
            // 10, so, for example, PP_GetPIN after PP_StartGetKey never reads the key result.
            if ((startCmd != null) && (!startCmd.equals(cmd)))
                r = 10; // Invalid command
            else if (pinpadOutput == null)
                r = 1; // Command must be repeated (not ready)
            else {
                if (output1 != null) {
                    // The tag returned by the library is compared only for logging; the result is
                    // appended even when it names a different command.
                    if ((startCmd != null) && (!startCmd.equals(pinpadOutput.getCommand())))
                        Log.e(LOGTAG, "onPinpadResult returned wrong command (expected:" + startCmd + " received:" + pinpadOutput.getCommand() + ")");
                    output1.append(pinpadOutput.getResult());
                }
                r = pinpadOutput.getResultCode();
            }
            return r;
        }
    }
}
