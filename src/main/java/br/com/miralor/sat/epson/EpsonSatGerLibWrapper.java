package br.com.miralor.sat.epson;

import android.content.Context;
import android.util.Log;

import com.gardera.alvonia.sat.satger.SatGerLib;

/**
 * Bridges SatGerLib to native code: every public method forwards one call and returns its result
 * string, and the two callbacks hand asynchronous results to native handlers.
 */
public class EpsonSatGerLibWrapper implements SatGerLib.OnDataReceived {
    private final String TAG = EpsonSatGerLibWrapper.class.getName();
    /**
     * Stays null until CreateSatGerLib succeeds; any call made before then throws a
     * NullPointerException, which the catch turns into its toString text instead of a result.
     */
    private SatGerLib satGerLib;


    /**
     * Logs the exception and hands native code only its toString text, so the stack trace is kept
     * only in the log.
     */
    @Override
    public void onError(Exception ex) {
        // The exception is passed as the throwable argument so the full stack trace reaches
        // logcat.
        Log.e(TAG , "EpsonSatGerLibWrapper onError",ex);
        onErrorNative (ex.toString());
    }

    /**
     * Each data update from SatGerLib is logged in full and then forwarded unchanged to native
     * code.
     */
    @Override
    public void onReceivedDataUpdate(String s) {
        Log.d(TAG , "EpsonSatGerLibWrapper onReceivedDataUpdate "+s);
        onReceivedDataUpdateNative (s);
    }

    // ************************************************************************
    // Métodos de acesso a biblioteca nativa necessários para processar retornos
    // ************************************************************************
    public native void onErrorNative(String ex);

    /**
     * Native callbacks are resolved by JNI name, so renaming these methods or moving the class
     * breaks the link at runtime.
     */
    public native void onReceivedDataUpdateNative(String data);

    // ************************************************************************
    // Métodos de acesso a biblioteca EpsongertecSatGer necessários para efetuar
    // chamadas remotas e obter retorno. O método sempre retorna uma
    // string com o resultado da operação. Quando ocorre uma exceção o mensagem
    // é preenchida com o texto da exceção.
    // ************************************************************************
    
    /// <summary>
    /// Cria a instância da biblioteca SatGerLib, registrando este objeto para receber os retornos.
    /// <para>Obrigatorio chamar essa função para todas as funções funcionem e consiga acessar a Alvonia SAT Service.</para>
    /// </summary>
    /// <param name="applicationContext">contexto da aplicação.</param>
    /// <returns>string vazia em caso de sucesso ou o texto da exceção.</returns>
    public String CreateSatGerLib (Context applicationContext) {
        // Empty string means success; callers tell success from failure only by checking whether
        // the text is empty.
        String result = "";
    	try {
    		// Registers this object as the listener, so the callbacks above can fire as soon as
    		// the library is built.
    		satGerLib = new SatGerLib (applicationContext , this);
    	} catch (Exception ex) {
    		// A failed construction leaves any earlier instance in place, so later calls still
    		// reach the previous library.
    		return ex.toString();
    	}
        return result;
    }

    
    /// <summary>
    /// Ativa o SAT
    /// </summary>
    /// <param name="opcao">Opção 1 Associar Assinatura. Opção 2 Ativar. Opção 3 Emitir SAT definitivo</param>
    /// <param name="subComando">Preencher Subcomando de Ativação Obrigatório nas opções 1 Associar Assinatura e 3 Emitir SAT definitivo. Quando opção 2 enviar string vazia.</param>
    /// <param name="assinaturaCnpjs">Caso opção 1 Associar Assinatura enviar as string AssQRCode + CNPJ Software House</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação normal de fabrica.</param>
    public String AtivarSAT(int opcao, int subComando, String assinaturaCnpjs, String codigoAtivacao, int numeroSessao) {
        // Every wrapper below follows the same rule: a library result is returned as is, and any
        // exception, including a null library, becomes its toString text, so callers cannot tell
        // the two apart by type.
        String result;
        try {
            // The session number is passed through unchanged; this wrapper neither generates it
            // nor checks that it is unique.
            result = satGerLib.AtivarSAT (opcao,subComando,assinaturaCnpjs,codigoAtivacao,numeroSessao);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Comunica em tempo real com o fisco para registrar uma venda.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação normal de fabrica.</param>
    /// <param name="dadosVenda">dados da venda.</param>
    /// <returns>dados de retorno da venda registrada no fisco.</returns>
    public String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        String result;
        try {
            // Blocks until the library returns, so calling this on the UI thread stalls it for the
            // whole round trip.
            result = satGerLib.EnviarDadosVenda (numeroSessao,codigoAtivacao,dadosVenda);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Comunica em tempo real com o fisco para registrar o último cupom fiscal de venda.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação normal de fabrica.</param>
    /// <param name="chave">chave do cupom fiscal de venda para cancelar.</param>
    /// <param name="dadosCancelamento">dados do cupom fiscal de venda para cancelar.</param>
    /// <returns>dados de retorno do cancelamento registrada no fisco.</returns>
    public String CancelarUltimaVenda( int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento) {
        String result;
        try {
            result = satGerLib.CancelarUltimaVenda (numeroSessao,codigoAtivacao,chave,dadosCancelamento);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Solicita a comunicação do SAT com o aplicativo comercial.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação normal de fabrica.</param>
    /// <param name="dadosVenda">string contendo o xml da venda SAT.</param>
    /// <returns>dados de retorno da venda validada pelo fisco.</returns>
    public String TesteFimAFim(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        String result;
        try {
            result = satGerLib.TesteFimAFim (numeroSessao,codigoAtivacao,dadosVenda);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Consulta o status operacional do equipamento SAT.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação normal de fabrica.</param>
    /// <returns>dados de retorno do status operacional do SAT.</returns>
    public String ConsultarStatusOperacional(int numeroSessao, String codigoAtivacao) {
        String result;
        try {
            result = satGerLib.ConsultarStatusOperacional (numeroSessao,codigoAtivacao);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Consulta resposta do equipamento sobre um numero de um cupom fiscal enviado. utilizado quando não houve resposta da função EnviarDadosVenda.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação normal de fabrica.</param>
    /// <param name="numeroCupomFiscal">utiliza o número do cupom fiscal registrado no equipamento SAT para enviado para o fisco.</param>
    /// <returns>dados de retorno da venda registrada no equipamento SAT.</returns>
    public String ConsultarNumeroSessao( int numeroSessao, String codigoAtivacao, int numeroCupomFiscal) {
        String result;
        try {
            // Despite its name, this also receives a coupon number; all three values go to the
            // library in the same order.
            result = satGerLib.ConsultarNumeroSessao (numeroSessao,codigoAtivacao,numeroCupomFiscal);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Configura a interface de rede TCP IP do equipamento SAT, podendo configurar proxy ip servidores dns ssid e senha.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação normal de fabrica.</param>
    /// <returns>retorna se foi possível configurar corretamente a nova configuração de rede.</returns>
    public String ConfigurarInterfaceDeRede( int numeroSessao, String codigoAtivacao, String dadosConfiguracaoRede) {
        String result;
        try {
            result = satGerLib.ConfigurarInterfaceDeRede (numeroSessao,codigoAtivacao,dadosConfiguracaoRede);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Associa a assinatura do AC com o CNPJ da Software House, usado de SAT DEBUG! Não usar na funcionalidade.. Usar somente quando configurando SAT pela primeira vez.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação master de fabrica.</param>
    /// <param name="cnpjSoftwareHouse">você deve preencher com o cnpj da Software House</param>
    /// <param name="assinaturaCnpj">assinatura gerada a partir do processo:<para>ASSINATURA_CNPJ + CNPJ da Software House. preencher.</para></param>
    public String AssociarAssinatura( int numeroSessao, String codigoAtivacao, String cnpjSoftwareHouse, String assinaturaCnpj) {
        String result;
        try {
            result = satGerLib.AssociarAssinatura (numeroSessao,codigoAtivacao,cnpjSoftwareHouse,assinaturaCnpj);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Extrai log (arquivo criptografado) dos equipamentos SAT
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação master de fabrica.</param>
    /// <returns>Dados de retorno com o log criptografado.</returns>
    public String ExtrairLogs( int numeroSessao, String codigoAtivacao) {
        String result;
        try {
            result = satGerLib.ExtrairLogs (numeroSessao,codigoAtivacao);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Bloqueia o SAT
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação master de fabrica.</param>
    /// <returns>retorna sucesso para o status do SAT alterado para bloqueado.</returns>
    public String BloquearSAT( int numeroSessao, String codigoAtivacao) {
        String result;
        try {
            result = satGerLib.BloquearSAT (numeroSessao,codigoAtivacao);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Desbloqueia o SAT
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação master de fabrica.</param>
    /// <returns>retorna sucesso para o status do SAT alterado para desbloqueado.</returns>
    public String DesbloquearSAT( int numeroSessao, String codigoAtivacao) {
        String result;
        try {
            result = satGerLib.DesbloquearSAT (numeroSessao,codigoAtivacao);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Efetua a troca do código de ativação podendo ser por meio inicial normal ou usado de emergência.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação atual.</param>
    /// <param name="opcao">tipo de opção: 0 – Ativação Normal 1- Ativação de Emergência</param>
    /// <param name="codigoAtivacaoNovo">será definido um novo código de ativação.</param>
    /// <param name="codigoAtivacaoNovoConf">confirmação do código de ativação novo do SAT.</param>
    /// <returns>sucesso para alteração do codigo de ativação</returns>
    public String TrocarCodigoDeAtivacao( int numeroSessao, String codigoAtivacao, int opcao, String codigoAtivacaoNovo, String codigoAtivacaoNovoConf) {
        String result;
        try {
            // The new code and its confirmation are both forwarded; this wrapper never checks that
            // they match.
            result = satGerLib.TrocarCodigoDeAtivacao (numeroSessao,codigoAtivacao,opcao,codigoAtivacaoNovo,codigoAtivacaoNovoConf);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Atualiza o firmware do SAT.
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <param name="codigoAtivacao">preencher com o código de ativação master de fabrica.</param>
    /// <returns>retorna com sucesso o equipamento SAT atualizado.</returns>
    public String AtualizarSAT( int numeroSessao, String codigoAtivacao) {
        String result;
        try {
            result = satGerLib.AtualizarSAT (numeroSessao,codigoAtivacao);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Consulta o SAT
    /// </summary>
    /// <param name="numeroSessao">numero da sessão que está usando o SAT.</param>
    /// <returns>Consulta o SAT.</returns>
    public String ConsultarSAT( int numeroSessao) {
        String result;
        try {
            result = satGerLib.ConsultarSAT (numeroSessao);
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

    
    /// <summary>
    /// Solicita a versão da DLL.
    /// </summary>
    /// <returns>string com a versão da DLL</returns>
    public String VersaoDllGerSAT( ) {
        String result;
        try {
            // Takes no session or code, yet still fails with exception text when CreateSatGerLib
            // has not run.
            result = satGerLib.VersaoDllGerSAT ();
        } catch (Exception ex) {
            return ex.toString();
        }
        return result;
    }

}
