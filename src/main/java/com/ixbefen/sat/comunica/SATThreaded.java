/*
 * Runs one SAT command as a Runnable. Each command method, such as ConsultarSAT, only builds the
 * command string with SAT's prepara methods and stores it. run then sends the stored command
 * through SAT.enviaComando and passes the reply to the listener. A command method must be called
 * before run; if none was called, run does nothing.
 */
package com.ixbefen.sat.comunica;

public class SATThreaded implements Runnable {
	private SAT sat;
	/**
	 * Holds the last command built by a command method. It is null until one is called, and it is
	 * kept after run, so a second run sends it again.
	 */
	private String comando=null;
	/**
	 * Receives the reply at the end of run, on whichever thread runs this object.
	 */
	private OnMessageReceived mMessageListener = null;

	public interface OnMessageReceived {
        public void messageReceived(String message);
    }
	
	public SATThreaded(OnMessageReceived listener, Canal NovoCanal) {
		super();
		mMessageListener = listener;
		// The channel goes into a new SAT, which picks the timeout for each command and builds the
		// fallback reply.
		sat = new SAT(NovoCanal);
	}

	@Override
	public void run() {
	  	if (comando!=null) {
	  		// When the channel returns null, enviaComando returns its "Não foi possível se
	  		// comunicar" text instead, so the listener also hears about failed exchanges.
	  		String resp = sat.enviaComando(comando);
	  		if(resp!=null)
	  			mMessageListener.messageReceived(resp);
	  	}
	}
	public String retornoUltimoComando() {
		// Returns the reply the inner SAT stored on the latest run, or null before any run.
		return(sat.retornoUltimoComando());
	}
	
	public void AtivarSAT(int nSessao, int subComando, String codigoDeAtivacao, String CNPJ, int cUF) {
		// Only stores the command; nothing is sent until run is called.
		comando = sat.preparaAtivarSAT(nSessao, subComando, codigoDeAtivacao, CNPJ, cUF);
	}
	public void ComunicarCertificadoICPBRASIL(int nSessao, String codigoDeAtivacao, String Certificado) {
		comando = sat.preparaComunicarCertificadoICPBRASIL(nSessao,codigoDeAtivacao, Certificado);
	}
	public void EnviarDadosVenda(int nSessao, String codigoDeAtivacao, String dadosVenda) {
		comando = sat.preparaEnviarDadosVenda(nSessao,codigoDeAtivacao, dadosVenda);
	}
	public void CancelarUltimaVenda(int nSessao, String codigoDeAtivacao, String cChave, String dadosCancelamento) {
		comando = sat.preparaCancelarUltimaVenda(nSessao,codigoDeAtivacao, cChave, dadosCancelamento);
	}
	public void ConsultarSAT(int nSessao) {
		comando = sat.preparaConsultarSAT(nSessao);
	}
	public void TesteFimAFim(int nSessao, String codigoDeAtivacao, String dadosVenda) {
		comando = sat.preparaTesteFimAFim(nSessao,codigoDeAtivacao, dadosVenda);
	}
	public void ConsultarStatusOperacional(int nSessao, String codigoDeAtivacao) {
		comando = sat.preparaConsultarStatusOperacional(nSessao,codigoDeAtivacao);
	}
	public void ConsultarNumeroSessao(int nSessao, String codigoDeAtivacao, int cNumeroDeSessao) {
		comando = sat.preparaConsultarNumeroSessao(nSessao,codigoDeAtivacao, cNumeroDeSessao);
	}
	public void ConfigurarInterfaceDeRede(int nSessao, String codigoDeAtivacao, String dadosConfiguracao) {
		comando = sat.preparaConfigurarInterfaceDeRede(nSessao,codigoDeAtivacao, dadosConfiguracao);
	}
	public void AssociarAssinatura(int nSessao, String codigoDeAtivacao, String CNPJvalue, String assinaturaCNPJs) {
		comando = sat.preparaAssociarAssinatura(nSessao, codigoDeAtivacao, CNPJvalue, assinaturaCNPJs);
	}
	public void AtualizarSoftwareSAT(int nSessao, String codigoDeAtivacao) {
		comando = sat.preparaAtualizarSoftwareSAT(nSessao,codigoDeAtivacao);
	}
	public void ExtrairLogs(int nSessao, String codigoDeAtivacao) {
		comando = sat.preparaExtrairLogs(nSessao,codigoDeAtivacao);
	}
	public void BloquearSAT(int nSessao, String codigoDeAtivacao) {
		comando = sat.preparaBloquearSAT(nSessao,codigoDeAtivacao);
	}
	public void DesbloquearSAT(int nSessao, String codigoDeAtivacao) {
		comando = sat.preparaDesbloquearSAT(nSessao,codigoDeAtivacao);
	}
	public void TrocarCodigoDeAtivacao(int nSessao, String codigoDeAtivacao, int opcao, String novoCodigoDeAtivacao, String confNovoCodigoDeAtivacao) {
		comando = sat.preparaTrocarCodigoDeAtivacao(nSessao,codigoDeAtivacao,opcao,novoCodigoDeAtivacao,confNovoCodigoDeAtivacao);
	}
 
}
