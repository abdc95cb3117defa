package com.ixbefen.sat.comunica;

/**
 * Estrutura do Status Operacional do SAT. Esta classe deve ser usada para transformar o retorno gerado pela funcao ConsultarStatusOperacional.
 * A interpretacao dos campos contidos na resposta da funcao deve ser feita de acordo com o prescrito no layout fornecido.
 */
public class StatusOperacional {
	/**
	 * Holds the pipe-separated fields of the response. Each getter reads a fixed position and
	 * falls back to "" or -1 when the array is too short.
	 */
	private String[] tokens = null;

	/**
	 * Construtor da classe. Recebe como parametro o retorno da funcao ConsultarStatusOperacional.
	 * @param entrada Retorno da funcao ConsultarStatusOperacional
	 */
	public StatusOperacional(String entrada) {
		// split takes a regular expression, so the pipe must be escaped. A bare "|" would split
		// between every character.
		String delims = "\\|";
		// A null input becomes "", and split then yields one empty token. Every getter therefore
		// returns its default instead of failing.
		entrada = (entrada == null ? "" : entrada);
		// split drops trailing empty strings, so empty fields at the end shorten the array. This
		// is why every getter checks the length first.
		tokens = entrada.split(delims);
	}

	/**
	 * Obtem o Numero de Serie do SAT
	 * @return Numero de Serie
	 */
	public String getNumeroSerie() { return (tokens.length > 5 ? tokens[5] : ""); }

	/**
	 * Obtem o Tipo de acesso a rede Local, podera ser Cliente DHCP ou Cliente estatico.
	 * @return Tipo de acesso a rede
	 */
	public String getTipoLan() { return (tokens.length > 6 ? tokens[6] : ""); }

	/**
	 * Obtem o IP configurado para o SAT.
	 * @return IP configurado
	 */
	public String getLanIP() { return (tokens.length > 7 ? tokens[7] : ""); }

	/**
	 * Obtem o MAC da interface de rede do SAT
	 * @return MAC
	 */
	public String getLanMAC() { return (tokens.length > 8 ? tokens[8] : ""); }

	/**
	 * Obtem a Mascara de subrede configurada para o SAT.
	 * @return Mascara de subrede
	 */
	public String getLanMask() { return (tokens.length > 9 ? tokens[9] : ""); }

	/**
	 * Obtem o IP do Gateway configurado para o SAT.
	 * @return IP do Gateway
	 */
	public String getLanGW() { return (tokens.length > 10 ? tokens[10] : ""); }

	/**
	 * Obtem o IP do DNS1 configurado para o SAT.
	 * @return IP do DNS1
	 */
	public String getLanDNS1() { return (tokens.length > 11 ? tokens[11] : ""); }

	/**
	 * Obtem o IP do DNS2 configurado para o SAT.
	 * @return IP do DNS2
	 */
	public String getLanDNS2() { return (tokens.length > 12 ? tokens[12] : ""); }

	/**
	 * Obtem o estado atual da conexao da interface de rede do SAT ou seja conectado ou desconectado.
	 * @return Estado da conexao da interface de rede
	 */
	public String getLanStatus() { return (tokens.length > 13 ? tokens[13] : ""); }

	/**
	 * Obtem o nivel de bateria do SAT.
	 * @return Nivel de bateria
	 */
	public String getNivelBateria() { return (tokens.length > 14 ? tokens[14] : ""); }

	/**
	 * Obtem o total de memoria disponivel para armazenar informaçoes fiscais internas no SAT.
	 * @return Total de memoria disponivel
	 */
	public String getMTTotal() { return (tokens.length > 15 ? tokens[15] : ""); }

	/**
	 * Obtem a quantidade de Mb de memoria usada pelo SAT.
	 * @return Quantidade de Mb de memoria usada
	 */
	public String getMTUsada() { return (tokens.length > 16 ? tokens[16] : ""); }

	/**
	 * Obtem a data e hora atual do SAT no formato dd/MM/yyyy HH:mm:ss
	 * @return Data e hora atual
	 */
	public String getDHatual() {
		String formatada = "";
		if(tokens.length > 17){
			// Only a 14-character value is treated as yyyyMMddHHmmss and reordered. For example,
			// "AAAAMMDDhhmmss" becomes "DD/MM/AAAA hh:mm:ss". Any other length is returned
			// unchanged.
			if(tokens[17].length() == 14){
				formatada = tokens[17].substring(6, 8) + "/" + tokens[17].substring(4, 6) + "/" + tokens[17].substring(0, 4) + " " + tokens[17].substring(8, 10) + ":" + tokens[17].substring(10, 12) + ":" + tokens[17].substring(12, 14);
			} else {
				formatada = tokens[17];
			}
		}
		return formatada;
	}

	/**
	 * Indica se a entrada de vigencia de verao esta ativa, se esta versao esta instalada no SAT ou se esta ativo o horario de verao que se repete a cada ano no SAT.
	 * @return Vigencia de verao
	 */
	public String getVeraoSB() { return (tokens.length > 18 ? tokens[18] : ""); }

	/**
	 * Obtem a versao do layout dos cupons fiscais gerados e o layout das respostas gerados pela DLL SAT.
	 * @return Versao do layout
	 */
	public String getVersaoLayout() { return (tokens.length > 19 ? tokens[19] : ""); }

	/**
	 * Obtem o numero do cupom fiscal mais recente processado pelo SAT em ordem crescente.
	 * @return Numero do cupom fiscal mais recente
	 */
	public String getUltimoCfe() { return (tokens.length > 20 ? tokens[20] : ""); }

	/**
	 * Obtem o numero de identificador inicial da lista de “CF-es em contingência a serem transmitidos (Antigo Inut).
	 * @return Numero de identificador inicial
	 */
	public String getListaInicial() { return (tokens.length > 21 ? tokens[21] : ""); }

	/**
	 * Obtem o numero de identificador final da lista de “CF-es em contingência a serem transmitidos (Antigo Inut).
	 * @return Numero de identificador final
	 */
	public String getListaFinal() { return (tokens.length > 22 ? tokens[22] : ""); }

	/**
	 * Obtem a data e hora da emissão do cupom fiscal mais recente processado pelo SAT no formato dd/MM/yyyy HH:mm:ss
	 * @return Data e hora da emissão do cupom fiscal mais recente
	 */
	public String getDatahoraCfe() {
		String formatada = "";
		if(tokens.length > 23){
			// Uses the same 14-character yyyyMMddHHmmss reordering as getDHatual, applied to field
			// 23.
			if(tokens[23].length() == 14){
				formatada = tokens[23].substring(6, 8) + "/" + tokens[23].substring(4, 6) + "/" + tokens[23].substring(0, 4) + " " + tokens[23].substring(8, 10) + ":" + tokens[23].substring(10, 12) + ":" + tokens[23].substring(12, 14);
			} else {
				formatada = tokens[23];
			}
		}
		return formatada;
	}

	/**
	 * Obtem a última data e hora de uma comunicacao do SAT (com sucesso ou não) com a SEFAZ no formato dd/MM/yyyy HH:mm:ss
	 * @return Data e hora da ultima comunicacao
	 */
	public String getUltimaComunicacao() {
		String formatada = "";
		if(tokens.length > 24){
			// Uses the same 14-character yyyyMMddHHmmss reordering as getDHatual, applied to field
			// 24.
			if(tokens[24].length() == 14){
				formatada = tokens[24].substring(6, 8) + "/" + tokens[24].substring(4, 6) + "/" + tokens[24].substring(0, 4) + " " + tokens[24].substring(8, 10) + ":" + tokens[24].substring(10, 12) + ":" + tokens[24].substring(12, 14);
			} else {
				formatada = tokens[24];
			}
		}
		return formatada;
	}

	/**
	 * Obtem a data de emissão no formato dd/MM/yyyy do certificado utilizado pelo equipamento SAT.
	 * @return Data de emissao do certificado
	 */
	public String getCertEmissao() {
		String formatada = "";
		if(tokens.length > 25){
			// Only an 8-character yyyyMMdd value is reordered. For example, "AAAAMMDD" becomes
			// "DD/MM/AAAA". Any other length is returned unchanged.
			if(tokens[25].length() == 8){
				formatada = tokens[25].substring(6, 8) + "/" + tokens[25].substring(4, 6) + "/" + tokens[25].substring(0, 4);
			} else {
				formatada = tokens[25];
			}
		}
		return formatada;
	}

	/**
	 * Obtem a data de validade no formato dd/MM/yyyy do certificado utilizado pelo equipamento SAT.
	 * @return Data de validade do certificado
	 */
	public String getCertValidade() {
		String formatada = "";
		if(tokens.length > 26){
			// Uses the same 8-character yyyyMMdd reordering as getCertEmissao, applied to field
			// 26.
			if(tokens[26].length() == 8){
				formatada = tokens[26].substring(6, 8) + "/" + tokens[26].substring(4, 6) + "/" + tokens[26].substring(0, 4);
			} else {
				formatada = tokens[26];
			}
		}
		return formatada;
	}

	/**
	 * Obtem o Estado Operacional do Equipamento SAT, podendo ser:
	 * <li>0 Desbloqueado</li>
	 * <li>1 Bloqueio pela SEFAZ</li>
	 * <li>2 Bloqueio pelo contribuinte</li>
	 * <li>3 Bloqueio autônomo</li>
	 * <li>4 Bloqueio para desativação</li>
	 * @return Estado Operacional do Equipamento SAT, ou -1 se ausente
	 */
	public int getEstado() { return (tokens.length > 27 ? Integer.parseInt(tokens[27]) : -1); }

	/**
	 * Obtem o Estado Operacional do Equipamento SAT por escrito, podendo ser:
	 * <li>0 Desbloqueado</li>
	 * <li>1 Bloqueio Sefaz</li>
	 * <li>2 Bloqueio contribuinte</li>
	 * <li>3 Bloqueio autônomo</li>
	 * <li>4 Bloqueio para desativação</li>
	 * @return Estado Operacional do Equipamento SAT em String
	 */
	public String getEstadoString() {
		// Stays "" when the state is -1 (field absent) or any code outside 0 to 4.
		String ret = "";
		// A present but non-numeric or empty field makes getEstado throw NumberFormatException,
		// which propagates from here.
		switch(getEstado()){
			case 0:	ret = "Desbloqueado"; break;
			case 1:	ret = "Bloqueio Sefaz"; break;
			case 2:	ret = "Bloqueio contribuinte"; break;
			case 3:	ret = "Bloqueio autônomo"; break;
			case 4:	ret = "Bloqueio para desativação"; break;
		}
		return ret;
	}
}
