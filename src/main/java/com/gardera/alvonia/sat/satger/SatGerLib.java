/*
 * Public entry point for SAT commands: each public command method first refuses to run unless the
 * connection manager holds an open USB connection. It then has a native method build the request
 * text, stores it in mAcRequest, and sends it through the protocol parser. It blocks until the
 * SAT's answer is read back, and that answer goes to both the OnDataReceived listener and the
 * caller. The constructor wires the connection manager to the parser, so the port is opened and IO
 * started before any command can pass the connection check.
 */
package com.gardera.alvonia.sat.satger;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.util.Log;

public class SatGerLib {

	static {
		// Runs once when the class is first loaded, before any constructor; every Ntv method below
		// depends on this library, so a missing library fails class initialisation instead of the
		// first command.
		System.loadLibrary("SatGerLib");
	}

	private String TAG = "SATdriver";
	private static final boolean DEBUG = true;

	/**
	 * Static and overwritten by every constructor, so all instances share the most recent Context;
	 * AtualizarSAT passes it to the receiver when it fakes a detach.
	 */
	private static Context context = null;
	private static final String libVer = "GERSAT LIB Android Ver. 2.1";

	// Last request built for the SAT
	String mAcRequest;

	// Responsible for managing USB permissions and finding/connecting to the SAT device.
	private SatGerConnectionManager mConnectionManager;
	// Receives and parses data from the USB port.
	private SatGerProtocolParser mParser;
	// Callback for incoming data
	private OnDataReceived mDataReceivedListener = null;

	/**
	 * Order matters: the manager registers its USB receivers and posts its first device check 10
	 * ms later. The parser needs the manager to reach the port, and setListener must run before
	 * connect calls startIoManager.
	 */
	public SatGerLib(Context mainContext, OnDataReceived dataReceivedListener) {
		context = mainContext;
		mDataReceivedListener = dataReceivedListener;

		mConnectionManager = new SatGerConnectionManager(context);
		mParser = new SatGerProtocolParser(context, mConnectionManager);
		mConnectionManager.setListener(mParser.mIOListener);
	}

	public String ConsultarSAT(int sessao) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			// ConnectionFailedException is an inner class of the manager, so it needs a manager
			// instance to be created. This throw happens outside sendAcRequest's try, so onError
			// is not called for a missing device.
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		// sendAcRequest reads the field, not a parameter, so the request must be stored here
		// first; the same pattern repeats in every command below.
		mAcRequest = NtvConsultarSAT(sessao);
		return sendAcRequest();
	}

	public String AtivarSAT(int numeroSessao, int subcomando, String codigoDeAtivacao, String CNPJ, int cUF) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvAtivarSAT(numeroSessao, subcomando, codigoDeAtivacao, CNPJ, cUF);
		return sendAcRequest();
	}

	public String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvEnviarDadosVenda(numeroSessao, codigoAtivacao, dadosVenda);
		return sendAcRequest();
	}

	public String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvCancelarUltimaVenda(numeroSessao, codigoAtivacao, chave, dadosCancelamento);
		return sendAcRequest();
	}

	public String TesteFimAFim(int numeroSessao, String codigoAtivacao, String dadosVenda) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvTesteFimAFim(numeroSessao, codigoAtivacao, dadosVenda);
		return sendAcRequest();
	}

	public String ConsultarStatusOperacional(int numeroSessao, String codigoAtivacao) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvConsultarStatusOperacional(numeroSessao, codigoAtivacao);
		return sendAcRequest();
	}

	public String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int cNumeroDeSessao) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvConsultarNumeroSessao(numeroSessao, codigoAtivacao, cNumeroDeSessao);
		return sendAcRequest();
	}

	public String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String dadosConfiguracao) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvConfigurarInterfaceDeRede(numeroSessao, codigoAtivacao, dadosConfiguracao);
		return sendAcRequest();
	}

	public String AssociarAssinatura(int numeroSessao, String codigoAtivacao, String CNPJvalue, String assinaturaCNPJs) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvAssociarAssinatura(numeroSessao, codigoAtivacao, CNPJvalue, assinaturaCNPJs);
		return sendAcRequest();
	}

	public String ExtrairLogs(int numeroSessao, String codigoAtivacao) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvExtrairLogs(numeroSessao, codigoAtivacao);
		return sendAcRequest();
	}

	public String BloquearSAT(int numeroSessao, String codigoAtivacao) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvBloquearSAT(numeroSessao, codigoAtivacao);
		return sendAcRequest();
	}

	public String DesbloquearSAT(int numeroSessao, String codigoAtivacao) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvDesbloquearSAT(numeroSessao, codigoAtivacao);
		return sendAcRequest();
	}

	public String TrocarCodigoDeAtivacao(int numeroSessao, String codigoAtivacao, int opcao, String novoCodigo, String confNovoCodigo) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		mAcRequest = NtvTrocarCodigoDeAtivacao(numeroSessao, codigoAtivacao, opcao, novoCodigo, confNovoCodigo);
		return sendAcRequest();
	}

	public String AtualizarSAT(int numeroSessao, String codigoAtivacao) throws Exception {
		if (mConnectionManager.getSatConnection() == null) {
			throw mConnectionManager.new ConnectionFailedException("Failed to find SAT device.");
		}

		try {
			mAcRequest = NtvAtualizarSoftwareSAT(numeroSessao, codigoAtivacao);

			Log.d(TAG, "\nComando dado ao SAT (" + mAcRequest.length() + "bytes) : " + mAcRequest + "\n");

			// Sends all but the first and last characters of the built request, as sendAcRequest
			// does; this command repeats the send itself because it must act on the answer before
			// returning.
			mParser.sendData(mAcRequest.substring(1, mAcRequest.length() - 1));
			String retorno = mParser.receiveSATAnswer();
			mDataReceivedListener.onReceivedDataUpdate(retorno);

			// Any answer text that lacks the substring "Erro" counts as a successful update; an
			// answer containing it leaves the port and connection as they are.
			if (!retorno.contains("Erro")) {
				// The SAT restarts after the update, so treat it as detached
				Intent myUsbDetachedIntent = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED);
				// If the port was cleared between the check above and this line, getSatPort
				// returns null and the call fails; the catch below reports that to onError and
				// rethrows it.
				myUsbDetachedIntent.putExtra(UsbManager.EXTRA_DEVICE, mConnectionManager.getSatPort().getDevice());
				// Calls the receiver directly, so the detach branch runs synchronously here: the
				// port is closed and both port and connection become null. Commands then throw
				// ConnectionFailedException until a real attach event finds the device again.
				mConnectionManager.usbManagerBroadcastReceiver.onReceive(context, myUsbDetachedIntent);
			}

			return retorno;

		} catch (Exception e) {
			mDataReceivedListener.onError(e);
			throw e;
		}
	}

	/**
	 * Returns the fixed Java constant without touching the native library or the device, so it
	 * works with nothing attached.
	 */
	public String VersaoDllGerSAT() {
		return libVer;
	}


	/* Send the request to the USB port and wait for the SAT answer */
	private String sendAcRequest() throws Exception {

		// The logged length is the full request, two characters more than what is actually sent.
		Log.d(TAG, "\nComando dado ao SAT (" + mAcRequest.length() + "bytes) : " + mAcRequest + "\n");

		try {
			// Strips the first and last characters: a request of length 10 sends characters 1 to
			// 8. A request shorter than two characters makes substring throw, and that exception
			// reaches onError like any send failure.
			mParser.sendData(mAcRequest.substring(1, mAcRequest.length() - 1));
			String retorno = mParser.receiveSATAnswer();
			// The listener sees the answer on the calling thread before the caller gets the same
			// string back.
			mDataReceivedListener.onReceivedDataUpdate(retorno);
			return retorno;
		} catch (Exception e) {
			// The listener hears of the failure first; the same exception object is then rethrown
			// to the caller.
			mDataReceivedListener.onError(e);
			throw e;
		}
	}


	/**
	 * Gets each SAT answer and each failure to send a request or receive its answer.
	 */
	public interface OnDataReceived {
		/**
		 * Called once per answer received, from both sendAcRequest and AtualizarSAT.
		 */
		void onReceivedDataUpdate(String data);

		/**
		 * Gets send and receive failures only; a missing connection is thrown before the try
		 * blocks, so it never arrives here.
		 */
		void onError(Exception e);
	}


	// Native methods
	private native String NtvConsultarSAT(int numeroSessao);

	private native String NtvAtivarSAT(int numeroSessao, int subComando, String codigoDeAtivacao, String CNPJ, int cUF);

	private native String NtvEnviarDadosVenda(int numeroSessao, String codigoDeAtivacao, String dadosVenda);

	private native String NtvCancelarUltimaVenda(int numeroSessao, String codigoDeAtivacao, String chave, String dadosCancelamento);

	private native String NtvTesteFimAFim(int numeroSessao, String codigoDeAtivacao, String dadosVenda);

	private native String NtvConsultarStatusOperacional(int numeroSessao, String codigoDeAtivacao);

	private native String NtvConsultarNumeroSessao(int numeroSessao, String codigoDeAtivacao, int cNumeroDeSessao);

	private native String NtvConfigurarInterfaceDeRede(int numeroSessao, String codigoDeAtivacao, String dadosConfiguracao);

	private native String NtvAssociarAssinatura(int numeroSessao, String codigoDeAtivacao, String CNPJvalue, String assinaturaCNPJs);

	private native String NtvExtrairLogs(int numeroSessao, String codigoDeAtivacao);

	private native String NtvBloquearSAT(int numeroSessao, String codigoDeAtivacao);

	private native String NtvDesbloquearSAT(int numeroSessao, String codigoDeAtivacao);

	private native String NtvTrocarCodigoDeAtivacao(int numeroSessao, String codigoDeAtivacao, int opcao, String novoCodigo, String confNovoCodigo);

	/**
	 * Used only by AtualizarSAT, which sends its result itself instead of going through
	 * sendAcRequest.
	 */
	private native String NtvAtualizarSoftwareSAT(int numeroSessao, String codigoDeAtivacao);
}
