package com.ixbefen.sat.comunica;

/**
 * Builds pipe-separated SAT commands and sends them over a Canal. The first field is the function
 * code (1 to 15) and the second is the session number.
 */
public class SAT {
	private Canal comunicaSAT=null;
	/**
	 * Reply to the most recent send, including the failure text. One instance shares this field
	 * across all its methods.
	 */
	private String retorno=null;
	
	/*
	 * Construtor para iniciar a comunicação com o canal definido em NovoCanal, esse deve implementar os métodos da
	 * interface Canal. 
	 */
	public SAT(Canal NovoCanal){
		comunicaSAT = NovoCanal;
	}
	/*
	 * Retorno quando houve problemas no envio do comando, seja por timeout, erro de acesso ou perda de conexão:
	 * sessão, código de retorno da função ("099") e a mensagem "Não foi possível se comunicar com o SAT.".
	 */
	private String preparaRetornoTimeout(String comando) {
		int nSessao=0;
		int Comando=0;
		String [] tokens = comando.split("\\|");
		// With fewer than two fields, both values stay 0 and the result starts "000000|03099|".
		// Non-numeric first fields make parseInt throw.
		if (tokens.length>=2) {
			Comando = Integer.parseInt(tokens[0]);
			nSessao = Integer.parseInt(tokens[1]);
		}
		String res="";
		// The return code is the function code plus 3, padded to two digits. Codes 3 and 4 get an
		// extra 0000 field. Example: "3|12|..." gives "000012|06099|0000|Não foi possível se
		// comunicar com o SAT.|000|".
		if (Comando==3 || Comando==4)
			res = String.format("%06d", nSessao) + "|" + String.format("%02d", Comando+3) + "099|0000|Não foi possível se comunicar com o SAT.|000|";
		else
			res = String.format("%06d", nSessao) + "|" + String.format("%02d", Comando+3) + "099|Não foi possível se comunicar com o SAT.|000|";
		return(res);
	}
	/**
	 * Returns the wait in seconds for each function code.
	 */
	private int buscaTimeoutComando(String comando) {
		int Timeout=1;
		int Comando=0;
		String [] tokens = comando.split("\\|");
		if (tokens.length>=2) {
			Comando = Integer.parseInt(tokens[0]);
		}
		// Codes outside 1 to 15 keep the 1 second default.
		switch(Comando) {
		case  1: Timeout=300; break; // AtivarSAT
		case  2: Timeout=300; break; // ComunicarCertificadoICPBRASIL
		case  3: Timeout=  5; break; // EnviarDadosVenda
		case  4: Timeout= 10; break; // CancelarUltimaVenda
		case  5: Timeout=  5; break; // ConsultarSAT
		case  6: Timeout= 20; break; // TesteFimAFim
		case  7: Timeout=  2; break; // ConsultarStatusOperacional
		case  8: Timeout= 20; break; // ConsultarNumeroSessao
		case  9: Timeout= 20; break; // ConfigurarInterfaceDeRede
		case 10: Timeout= 20; break; // AssociarAssinatura
		case 11: Timeout=1800; break; // AtualizarSoftwareSAT
		case 12: Timeout= 20; break; // ExtrairLogs
		case 13: Timeout=300; break; // BloquearSAT
		case 14: Timeout= 20; break; // DesbloquearSAT
		case 15: Timeout= 20; break; // TrocarCodigoDeAtivacao
		}
		return(Timeout);
	}
	/**
	 * Same as enviaComando, but the reply is left only in retorno. EnviarDadosVenda reads it from
	 * there.
	 */
	private void enviaComandoSemRet(String comando) {
	    int timeout = buscaTimeoutComando(comando);
	    retorno = null;
	    if (comunicaSAT != null) {
	    	retorno = comunicaSAT.envia(comando, timeout);
	    }
	    if (retorno == null)
	    	retorno = preparaRetornoTimeout(comando);
	}
	/*
	 * Envia comando e retorna a string de retorno, caso haja problemas nesse envio este método retorna o resultado de
	 * preparaRetornoTimeout, veja mais sobre preparaRetornoTimeout para mais detalhes sobre o resultado.
	 */
	public String enviaComando(String comando){
	    int timeout = buscaTimeoutComando(comando);
	    retorno = null;
	    if (comunicaSAT != null) {
	    	retorno = comunicaSAT.envia(comando, timeout);
	    }
	    // A missing canal and a null reply both yield the failure text, so retorno is never null
	    // after a send.
	    if (retorno == null)
	    	retorno = preparaRetornoTimeout(comando);
	    return(retorno);
	}
	public String retornoUltimoComando() {
		return(retorno);
	}

	/*
	 * ----------------------------------------------------------------------------------------------------------------------
	 * Esses são os métodos de envio individual de cada função, não é necessário utilizar o preparaXxxxxxxx antes de enviar,
	 * mas pode ser útil para visualizar o teor do comando da função.
	 * Esses métodos aguardam o fim do retorno, pode ocorrer timeout a depender do tipo de comando.
	 * O retorno nesse caso é a string com o envio finalizado ou o retorno de problemas como definido na função
	 * preparaRetornoTimeout.
	 * ----------------------------------------------------------------------------------------------------------------------
	 */
	public String AtivarSAT(int nSessao, int subComando, String codigoDeAtivacao, String CNPJ, int cUF) {
		String comando = preparaAtivarSAT(nSessao, subComando, codigoDeAtivacao, CNPJ, cUF);
		return(enviaComando(comando));
	}
	public String ComunicarCertificadoICPBRASIL(int nSessao, String codigoDeAtivacao, String Certificado) {
		String comando = preparaComunicarCertificadoICPBRASIL(nSessao,codigoDeAtivacao, Certificado);
		return(enviaComando(comando));
	}
	public String EnviarDadosVenda(int nSessao, String codigoDeAtivacao, String dadosVenda) {
		enviaComandoSemRet(preparaEnviarDadosVenda(nSessao,codigoDeAtivacao, dadosVenda));
		return(retorno);
	}
	public String CancelarUltimaVenda(int nSessao, String codigoDeAtivacao, String cChave, String dadosCancelamento) {
		String comando = preparaCancelarUltimaVenda(nSessao,codigoDeAtivacao, cChave, dadosCancelamento);
		return(enviaComando(comando));
	}
	public String ConsultarSAT(int nSessao) {
		String comando = preparaConsultarSAT(nSessao);
		return(enviaComando(comando));
	}
	public String TesteFimAFim(int nSessao, String codigoDeAtivacao, String dadosVenda) {
		String comando = preparaTesteFimAFim(nSessao,codigoDeAtivacao, dadosVenda);
		return(enviaComando(comando));
	}
	public String ConsultarStatusOperacional(int nSessao, String codigoDeAtivacao) {
		String comando = preparaConsultarStatusOperacional(nSessao,codigoDeAtivacao);
		return(enviaComando(comando));
	}
	public String ConsultarNumeroSessao(int nSessao, String codigoDeAtivacao, int cNumeroDeSessao) {
		String comando = preparaConsultarNumeroSessao(nSessao,codigoDeAtivacao, cNumeroDeSessao);
		return(enviaComando(comando));
	}
	public String ConfigurarInterfaceDeRede(int nSessao, String codigoDeAtivacao, String dadosConfiguracao) {
		String comando = preparaConfigurarInterfaceDeRede(nSessao,codigoDeAtivacao, dadosConfiguracao);
		return(enviaComando(comando));
	}
	public String AssociarAssinatura(int nSessao, String codigoDeAtivacao, String CNPJvalue, String assinaturaCNPJs) {
		String comando = preparaAssociarAssinatura(nSessao, codigoDeAtivacao, CNPJvalue, assinaturaCNPJs);
		return(enviaComando(comando));
	}
	public String AtualizarSoftwareSAT(int nSessao, String codigoDeAtivacao) {
		String comando = preparaAtualizarSoftwareSAT(nSessao,codigoDeAtivacao);
		return(enviaComando(comando));
	}
	public String ExtrairLogs(int nSessao, String codigoDeAtivacao) {
		String comando = preparaExtrairLogs(nSessao,codigoDeAtivacao);
		return(enviaComando(comando));
	}
	public String BloquearSAT(int nSessao, String codigoDeAtivacao) {
		String comando = preparaBloquearSAT(nSessao,codigoDeAtivacao);
		return(enviaComando(comando));
	}
	public String DesbloquearSAT(int nSessao, String codigoDeAtivacao) {
		String comando = preparaDesbloquearSAT(nSessao,codigoDeAtivacao);
		return(enviaComando(comando));
	}
	public String TrocarCodigoDeAtivacao(int nSessao, String codigoDeAtivacao, int opcao, String novoCodigoDeAtivacao, String confNovoCodigoDeAtivacao) {
		String comando = preparaTrocarCodigoDeAtivacao(nSessao,codigoDeAtivacao,opcao,novoCodigoDeAtivacao,confNovoCodigoDeAtivacao);
		return(enviaComando(comando));
	}

	/*
	 * ----------------------------------------------------------------------------------------------------------------------
	 * Esses são os métodos de preparação do comando de cada função: apenas montam a string do comando, sem enviá-la.
	 * ----------------------------------------------------------------------------------------------------------------------
	 */
	public String preparaAtivarSAT(int nSessao, int subComando, String codigoDeAtivacao, String CNPJ, int cUF) {
		// Values are concatenated without escaping, so none may contain '|'. An extra '|' would
		// shift the fields that preparaRetornoTimeout and the SAT read.
		return("1|" + nSessao + "|" + subComando + "|" + codigoDeAtivacao + "|" + CNPJ + "|" + cUF);
	}
	public String preparaComunicarCertificadoICPBRASIL(int nSessao, String codigoDeAtivacao, String Certificado) {
		return("2|" + nSessao + "|" + codigoDeAtivacao + "|" + Certificado);
	}
	public String preparaEnviarDadosVenda(int nSessao, String codigoDeAtivacao, String dadosVenda) {
		return("3|" + nSessao + "|" + codigoDeAtivacao + "|" + dadosVenda);
	}
	public String preparaCancelarUltimaVenda(int nSessao, String codigoDeAtivacao, String cChave, String dadosCancelamento) {
		return("4|" + nSessao + "|" + codigoDeAtivacao + "|" + cChave + "|" + dadosCancelamento);
	}
	public String preparaConsultarSAT(int nSessao) {
		// This is the only command without an activation code.
		return("5|"+nSessao);
	}
	public String preparaTesteFimAFim(int nSessao, String codigoDeAtivacao, String dadosVenda) {
		return("6|" + nSessao + "|" + codigoDeAtivacao + "|" + dadosVenda);
	}
	public String preparaConsultarStatusOperacional(int nSessao, String codigoDeAtivacao) {
		return("7|" + nSessao + "|" + codigoDeAtivacao);
	}
	public String preparaConsultarNumeroSessao(int nSessao, String codigoDeAtivacao, int cNumeroDeSessao) {
		return("8|" + nSessao + "|" + codigoDeAtivacao + "|" + cNumeroDeSessao);
	}
	public String preparaConfigurarInterfaceDeRede(int nSessao, String codigoDeAtivacao, String dadosConfiguracao) {
		return("9|" + nSessao + "|" + codigoDeAtivacao + "|" + dadosConfiguracao);
	}
	public String preparaAssociarAssinatura(int nSessao, String codigoDeAtivacao, String CNPJvalue, String assinaturaCNPJs) {
		return("10|" + nSessao + "|" + codigoDeAtivacao + "|" + CNPJvalue + "|" + assinaturaCNPJs);
	}
	public String preparaAtualizarSoftwareSAT(int nSessao, String codigoDeAtivacao) {
		return("11|" + nSessao + "|" + codigoDeAtivacao);
	}
	public String preparaExtrairLogs(int nSessao, String codigoDeAtivacao) {
		return("12|" + nSessao + "|" + codigoDeAtivacao);
	}
	public String preparaBloquearSAT(int nSessao, String codigoDeAtivacao) {
		return("13|" + nSessao + "|" + codigoDeAtivacao);
	}
	public String preparaDesbloquearSAT(int nSessao, String codigoDeAtivacao) {
		return("14|" + nSessao + "|" + codigoDeAtivacao);
	}
	public String preparaTrocarCodigoDeAtivacao(int nSessao, String codigoDeAtivacao, int opcao, String novoCodigoDeAtivacao, String confNovoCodigoDeAtivacao) {
		return("15|" + nSessao + "|" + codigoDeAtivacao + "|" + opcao + "|" + novoCodigoDeAtivacao + "|" + confNovoCodigoDeAtivacao);
	}
}
