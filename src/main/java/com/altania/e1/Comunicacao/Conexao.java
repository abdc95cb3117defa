package com.altania.e1.Comunicacao;

import android.app.Activity;
import android.content.Context;

import com.altania.e1.Impressora.Utilidades.Inteiro;
import com.altania.e1.Servico.ServicoE1;

/**
 * Static state makes this a single shared connection for the whole process. Each instance only
 * carries its own ConM8.
 */
public class Conexao {

    /**
     * Tipo de conexão desconhecida. Não há conexão ativa ou não existente
     */
    public final static int SEM_CONEXAO = 0;
    
    /**
     * Conexão via Serial
     */
    public final static int CONEXAO_SERIAL = 2;
    /**
     * Conexão via TCP_IP
     */
    public final static int CONEXAO_TCP_IP = 3;
    /**
     * Conexão via Bluetooth
     */
    public final static int CONEXAO_BLUETOOTH = 4;
    /**
     * Conexão via USB
     */
    public final static int CONEXAO_USB = 1;
    /**
     * Conexão via SmartPOS
     */
    public final static int CONEXAO_SMARTPOS = 5;
    /**
     * Conexão via M8
     */
    public final static int CONEXAO_M8 = 6;
    /**
     * Conexão via Serviço
     */
    public final static int CONEXAO_SERVICO = 10;
    
    //// Parâmetros Protegidos
    /**
     * Quantidade máxima de conexões abertas ao longo da execução
     */
    final static int MAX_RECONNECTIONS = 1000;
    // Bluetooth
    final static int BLUETOOTH_WTIMEOUT = 0;
    /**
     * The read buffers limit how many bytes a single read can return per transport.
     */
    final static int BLUETOOTH_MAX_RETURN_LENGTH = 1024;

    // SmartPOS
    final static int SMARTPOS_MAX_RETURN_LENGTH = 1024;
    final static int SMARTPOS_RTIMEOUT = 1500;
    //TCP_IP
    final static int TCP_IP_MAX_RETURN_LENGTH = 1024;
    /**
     * Read timeout in milliseconds, applied to the TCP socket when it is opened.
     */
    final static int TCP_IP_RTIMEOUT = 2000;
    final static int TCP_IP_WTIMEOUT = 0;	
    // Servico
    public final static int SERVICO_RTIMEOUT = 3000;
    final static int SERVICO_WTIMEOUT = 0;
    final static int SERVICO_DELAY_TIME = 100;
    /**
     * 1048576 bytes, which is 1 MiB.
     */
    final static int SERVICO_MAX_RETURN_LENGTH = 1048576;

    /**
     * Only one connection type is active at a time. SEM_CONEXAO means that nothing is open.
     */
    private static int tipo = SEM_CONEXAO;
    /**
     * Each counter is the slot index of a transport's array of connections. It only ever goes up.
     */
    private static int nextSocket = 0, nextBluetoothSocket = 0, nextPrintDevice = 0, nextService = 0;
    private ConM8 conM8;
    /**
     * Holds the last data received by a ler call. A later read overwrites it.
     */
    private static byte[] prtData;

    public Conexao() {
        this.conM8 = new ConM8();
    }

    /**
     * Consulta o tipo de conexão atual.
     *
     * @return Tipo de conexão selecionada (SEM_CONEXAO, CONEXAO_USB,
     * CONEXAO_SERIAL, CONEXAO_TCP_IP, CONEXAO_BLUETOOTH)
     */
    public static int getTipo() {
        return tipo;
    }

    /**
     * Método definir o tipo de conexão.
     *
     * @param entrada Tipo de conexão selecionada (SEM_CONEXAO, CONEXAO_USB,
     * CONEXAO_SERIAL, CONEXAO_TCP_IP, CONEXAO_BLUETOOTH)
     */
    static void setTipo(int entrada) {
        tipo = entrada;
    }

//enumeradores socket
    static int getNextSocket() {
        return nextSocket;
    }

    static void setNextSocket(int value) {
        nextSocket = value;
    }

//enumeradores Bluetooth
    static int getNextBluetoothSocket() {
        return nextBluetoothSocket;
    }

    static void setNextBluetoothSocket(int value) {
        nextBluetoothSocket = value;
    }

//enumeradores PrintDevice
    public static int getNextPrintDevice() {
        return nextPrintDevice;
    }

    static void setNextPrintDevice(int value) {
        nextPrintDevice = value;
    }

    //enumeradores Servico
    static int getNextService() {
        return nextService;
    }

    static void setNextService(int value) {
        nextService = value;
    }

    public ConM8 getConM8() {
        return conM8;
    }

    public static byte[] getPrtData() {
        return prtData;
    }

    static void setPrtData(byte[] entrada) {
        prtData = entrada;
    }

    /**
     * Efetua a conexão com dispositivo selecionado.
     *
     * @param contextApp Contexto da aplicação; para CONEXAO_M8, a Activity que abre a conexão
     * @param tipo Tipo de Conexão (SEM_CONEXAO, CONEXAO_USB, CONEXAO_SERIAL,
     * CONEXAO_TCP_IP, CONEXAO_BLUETOOTH, CONEXAO_M8)
     * @param modelo Modelo da Impressora (Utilizando a classe
     * {@link com.altania.e1.Impressora.IMPressoras})
     * @param caminho Caminho de comunicação com a impressora (Endereço IP,
     * Caminho USB, Caminho Serial, Porta Bluetooth Emparelhada);
     * <br /><ul><li>
     * USB: Utilizar a String "-USB"
     * </li><li>
     * Serial: Utilizar a String "-S1" para a Serial 0 e "-S2" para a Serial
     * 2
     * </li><li>
     * Endereço IP: "192.168.0.1"
     * </li><li>
     * Bluetooth Emparelhada: Endereço MAC</li></ul>
     * @param param Caso seja passado -SERIAL no caminho, esse parâmetro será
     * utilizado como Baud Rate;
     * @return 0 caso OK; -171 - Caso não exista
     * espaço para conexão; -2 - Caso o tipo de conexão seja
     * inválido; -6 - Caso o socket atual já esteja em uso; -172 - Caso já
     * exista outra conexão ativa; -173 - Falha ao conectar com
     * impressora; -178 e -179 - Erro que pode ocorrer com o
     * Multithreads; -404 - Serviço não autorizado.
     */
    public final int Abrir(Context contextApp, int tipo, String modelo, String caminho, int param) {
        // M8 goes through the instance's ConM8 and needs contextApp to be an Activity; any other
        // Context throws ClassCastException. Every other type goes through the static dispatcher.
        return tipo == CONEXAO_M8 ? conM8.abrir((Activity)contextApp): abrir(contextApp, tipo, modelo, caminho, param);
        
    }

    /**
     * Fecha a conexão aberta.
     *
     * @return 0 caso Ok;
     */
    public final int Fechar() {     
        // Closing routes by the currently active type, not by the type used when opening.
        return getTipo() == CONEXAO_M8 ? conM8.fechar() :fechar();
    }

    /**
     * Escreve dados no dispositivo conectado.
     *
     * @param dados Dados a serem escritos;
     * @return valor positivo caso OK, -4 - Caso não exista
     * conexão; -175 - Caso ocorra um erro ao tentar escrever no
     * Socket; -176 - Caso os bytes escritos sejam iguais
     * a 0; -179 - Erro que pode ocorrer com o
     * Multithreads;
     */
    public final int Escrever(byte[] dados) {
        return getTipo() == CONEXAO_M8 ? conM8.escrever(dados) : escrever(dados);       
    }

    /**
     * Lê dados do dispositivo conectado.
     *
     * @param input bytes de entrada do comando (Caso seja
     * {@link #CONEXAO_SMARTPOS} necessário para envio e retorno dos dados. Caso
     * contrário, o parâmetro é ignorado);
     * @return 0 caso OK, -4 - Conexão inexistente;
     * -177 - Erro de IO; -81 - Não houve
     * retorno da impressora (Não há Dados); -178 e -179 - Erro que pode
     * ocorrer com o Multithreads;
     */
    public final int Ler(byte[] input) {    
        // Unlike the other entry points, this has no M8 branch, so with CONEXAO_M8 active it falls
        // through to the default and returns -9999.
        return ler(input);
    }

    /*
     * Recebe os dados de retorno do serviço.
     *@param erro: recebe a indicação do erro (-9999 se a conexão não for via serviço, -406 se o serviço não estiver autorizado)
     *@param timeout: tempo de espera pela requisição
     *@return dados recebidos, ou null em caso de erro
     */
    
    public final byte[] ReceberDados(Inteiro erro, int timeout) {
        byte[] retorno = null;
        // The error is reported through erro. The return value is null whenever the connection is
        // not the service or the service is not authorized.
        if (getTipo() != CONEXAO_SERVICO)
            erro.setValor(-9999);
        else if (!ServicoE1.isAutServico()) {
            erro.setValor(-406);
        } else {
            retorno = ConService.receberDados(erro, timeout);
        }
        
        return retorno;
    }

    private static int abrir(Context contextApp, int tipo, String modelo, String caminho, int param) {
        int r;

        switch (tipo) {
            case CONEXAO_SERIAL:
                r = ConSerial.abrir(contextApp, modelo, caminho, param);
                break;
            case CONEXAO_USB:
                r = ConUSB.abrir(contextApp, modelo, caminho, param);
                break;
            case CONEXAO_TCP_IP:
                r = ConTCP_IP.abrir(contextApp, modelo, caminho, param);
                break;
            case CONEXAO_BLUETOOTH:
                r = ConBluetooth.abrir(contextApp, modelo, caminho, param);
                break;
            case CONEXAO_SERVICO: {
                // The service connection is opened only when ServicoE1 reports authorization.
                // Otherwise the result is -404.
                r = ServicoE1.isAutServico() ? ConService.abrir(contextApp, modelo, caminho, param) : -404;
                break;
            }
            case CONEXAO_SMARTPOS:
                r = ConSmartPOS.abrir(contextApp, modelo, caminho, param);
                break;
            default:
                // An unknown type, SEM_CONEXAO or CONEXAO_M8 all give -2.
                r = -2;
                break;
        }
        return r;
    }

    private static int fechar() {
        int r;
        switch (getTipo()) {
            case CONEXAO_USB:
                r = ConUSB.fechar();
                break;
            case CONEXAO_SERIAL:
                r = ConSerial.fechar();
                break;
            case CONEXAO_TCP_IP:
                r = ConTCP_IP.fechar();
                break;
            case CONEXAO_BLUETOOTH:
                r = ConBluetooth.fechar();
                break;
            case CONEXAO_SERVICO: {
                // Closing an unauthorized service gives -405, which is a different code from the
                // -404 used for opening.
                r = ServicoE1.isAutServico() ? ConService.fechar() : -405;
                break;
            }
            case CONEXAO_SMARTPOS:
                r = ConSmartPOS.fechar();
                break;
            case SEM_CONEXAO:
                r = -4;
                break;
            default:
                // Reached for types with no handler here, CONEXAO_M8 among them.
                r = -9999;
                break;
        }
        return r;
    }

    private static int escrever(byte[] dados) {
        int r;
        switch (getTipo()) {
            case CONEXAO_SERIAL:
                r = ConSerial.escrever(dados);
                break;
            case CONEXAO_USB:
                r = ConUSB.escrever(dados);
                break;
            case CONEXAO_TCP_IP:
                r = ConTCP_IP.escrever(dados);
                break;
            case CONEXAO_BLUETOOTH:
                r = ConBluetooth.escrever(dados);
                break;
            case CONEXAO_SERVICO: {
                // Unlike opening and closing, writing does not check service authorization.
                r = ConService.escrever(dados);
                break;
            }
            case CONEXAO_SMARTPOS:
                r = ConSmartPOS.escrever(dados);
                break;
            case SEM_CONEXAO:
                r = -4;
                break;
            default:
                r = -9999;
                break;
        }
        return r;
    }

    private static int ler(byte[] input) {
        int r;
        switch (getTipo()) {
            case CONEXAO_SERIAL:
                r = ConSerial.ler();
                break;
            case CONEXAO_USB:
                r = ConUSB.ler();
                break;
            case CONEXAO_TCP_IP:
                r = ConTCP_IP.ler();
                break;
            case CONEXAO_BLUETOOTH:
                r = ConBluetooth.ler();
                break;
            case CONEXAO_SERVICO: {
                r = ConService.ler();
                break;
            }
            case CONEXAO_SMARTPOS:
                // SmartPOS sends input and reads the reply in one call. For every other type,
                // input is ignored.
                r = ConSmartPOS.escreverLer(input);
                break;
            case SEM_CONEXAO:
                r = -4;
                break;
            default:
                r = -9999;
                break;
        }
        return r;
    }

}
