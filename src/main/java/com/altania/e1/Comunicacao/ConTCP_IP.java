package com.altania.e1.Comunicacao;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ConTCP_IP extends Conexao{
    // Um socket por conexão aberta; o índice avança a cada fechamento
    private static Socket[] sockets = new Socket[MAX_RECONNECTIONS];      
    
    private static Socket getSocket(int i){
        return sockets[i];
    }
    private static void setSocket(int i, Socket entrada){
        sockets[i] = entrada;
    }
    
    /**
     * Efetua a conexão com dispositivo via portas {@link java.net.Socket}.
     * 
     * @param contextApp Contexto da aplicação;
     * @param modelo Modelo da Impressora (Utilizando a classe IMPressoras);
     * @param caminho Endereço IP da impressora. Ex: 192.168.0.1
     * @param param Porta TCP da impressora;
     * @return 0 caso OK, -171 - Caso não exista espaço para conexão; 
     * -6 - Caso o socket atual já esteja em uso; -172 - Caso já exista outra conexão ativa; 
     * -173 - Falha ao conectar com impressora; -178 e
     * -179 - Erro que pode ocorrer com o Multithreads.
     */
    static int abrir(Context contextApp, String modelo, String caminho, final int param){
        
        // The slot at the current index is both the one opened here and the one the other methods
        // use. The range check must come before any array access, or the lookup below would go
        // past the end of the array.
        if (getNextSocket()>= MAX_RECONNECTIONS)
            return -171;
        // A slot that is already filled means a socket is still held at this index. abrir returns
        // without replacing it, so the earlier socket is not lost.
        if (getSocket(getNextSocket())!= null)
            return -6;
        
        // Only one connection of any type may be active at a time. This holds even when the TCP
        // slot is empty, for example when another transport is in use.
        if (getTipo() != SEM_CONEXAO){
            return -172;//se já tem outra conexão ativa
        }
        // The socket is created on a worker thread because Android does not allow network I/O on
        // the main thread. The caller still blocks until the worker finishes.
        class GetPrinter implements Runnable {
            private Socket socket;
            private int error = 0;
         
            @Override
            public void run () {
                try {
                    socket = new Socket(caminho, param);
                    // The read timeout makes ler give up after TCP_IP_RTIMEOUT ms, 2000, instead
                    // of waiting forever for printer data.
                    socket.setSoTimeout(TCP_IP_RTIMEOUT);//RX Timeout
                } catch (IOException ex) {
                    ex.printStackTrace();
                    error = 1;
                }
            }    
            public Socket getSocket(){
                return socket;
            }
            public int getError(){
                return error;
            }
        } 
 
        GetPrinter printer = new GetPrinter(); 
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // get() waits for the connection attempt to finish. The IOException is caught inside
            // run, so a failed connect shows up as error == 1 and not as ExecutionException.
            executor.submit(printer).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return -178;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            return -179;
        } finally {
            executor.shutdown();
        }
        
        if (printer.getSocket() == null || printer.getError() == 1)
            return -173;
        
        // The connection type is set only after the socket is stored. A failed attempt therefore
        // leaves the type as SEM_CONEXAO.
        setSocket(getNextSocket(), printer.getSocket());
        setTipo(CONEXAO_TCP_IP);
        return 0;
    }
    /**
     * Fecha a conexão aberta em caso de TCP_IP
     * @return 0 caso Ok, -4 - Caso não exista conexão; -174 - Erro ao tentar fechar conexão.
     */
    static int fechar(){
       
        // A null slot at the current index means there is no open TCP socket to close.
        if (getSocket(getNextSocket()) == null)
            return -4;
        
        try {
            getSocket(getNextSocket()).close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // When close fails, the slot is cleared and the type reset, so a new connection can
            // be opened in the same slot; the index stays as it is.
            setSocket(getNextSocket(), null);
            setTipo(SEM_CONEXAO);
            return -174;
        }
        
        setTipo(SEM_CONEXAO);
        // After a successful close the index moves to the next, empty slot, so the closed socket
        // is not looked up again.
        setNextSocket(getNextSocket()+1);
        return 0;    
    }
    /**
     * Escreve dados no dispositivo conectado.
     * 
     * @param dados Dados a serem escritos;
     * @return quantidade de bytes escritos caso OK, -4 - Caso não exista conexão;
     * -175 - Caso ocorra um erro ao tentar escrever no Socket; -176
     * - Caso os bytes escritos sejam iguais a 0; -179 - Erro que pode ocorrer com o Multithreads.
     */
    static int escrever(final byte[] dados){
        
        if (getSocket(getNextSocket()) == null)
            return -4;
        
        class SendData implements Runnable {
            private DataOutputStream dos;
            private int sz;
            private int error = 0;
            @Override
            public void run () {
                try {
                    // The worker reads the current slot again when it runs, so it writes to
                    // whatever socket is at the index at that moment.
                    dos = new DataOutputStream(getSocket(getNextSocket()).getOutputStream());
                    dos.write(dados, 0, dados.length);
                    dos.flush();
                    // size() counts the bytes written through this new stream. For a successful
                    // write it equals dados.length, so an empty array gives 0 and the method
                    // returns -176.
                    sz = dos.size();               
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    error = 1;
                }
            
            }  
            public int getSz(){
                return sz;
            }
            public int getError(){
                return error;
            }
            
        }
        SendData data = new SendData();
        Thread t = new Thread(data);
        t.start();      
        try {
            // join(0) waits with no time limit, so the call blocks until the write ends.
            t.join(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -179;
        }
        
        if (data.getError() == 1)
            return -175;
        if (data.getSz() > 0)
            return data.getSz();
        
        return -176; 
    }

    /**
     * Lê dados do dispositivo conectado.
     * @return 0 caso OK, -4 - Conexão inexistente; -177 - Erro de IO;
     * -81 - Não houve retorno da impressora (Não há Dados); -178 e -179 - Erro que pode ocorrer com o Multithreads.
     */
    static int ler(){
         
        if (getSocket(getNextSocket()) == null)
            return -4;
        
        
        class GetData implements Runnable {
            private DataInputStream dis;
            private byte[] read;
            private byte[] data;
            private int error = 0;
            
            
            @Override
            public void run () {
                
                try {
                    dis = new DataInputStream(getSocket(getNextSocket()).getInputStream());
                    read = new byte[TCP_IP_MAX_RETURN_LENGTH];
                    // read returns -1 at end of stream, when the printer has closed the
                    // connection; that is reported as an IO error (-177).
                    int number = dis.read(read);
                    if (number < 0)
                        throw new EOFException("Conexão encerrada pela impressora");
                    // The copy is cut to the number of bytes actually received. For example, 12
                    // bytes in the 1024-byte buffer gives a 12-byte array.
                    data = new byte[number];
                    System.arraycopy(read, 0, data, 0, number);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    error = 1;
                }
                
            }  
            public byte[] getData(){
                return data;
            }
            public int getError(){
                return error;
            }

        }
        GetData data = new GetData();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.submit(data).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return -178;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            return -179;
        } finally {
            executor.shutdown();
        }
        if (data.getError() == 1)
            return -177;
        if (data.getData() == null || data.getData().length == 0)
            return -81;
        // The received bytes are kept in a static field so the caller can fetch them with
        // getPrtData after a return of 0.
        setPrtData(data.getData());

        return 0;
    }
}
