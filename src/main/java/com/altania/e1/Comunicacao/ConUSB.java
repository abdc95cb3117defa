package com.altania.e1.Comunicacao;

import android.content.Context;

/**
 * Only the connection type is recorded here. No USB I/O takes place.
 */
final class ConUSB extends Conexao{
    // TODO: Implementar comunicação USB
    
    /**
     * Registra a conexão USB (comunicação ainda não disponível).
     * 
     * @param contextApp Contexto da aplicação;
     * @param modelo Modelo da Impressora (Utilizando a classe IMPressoras);
     * @param caminho Caminho de comunicação com a impressora;
     * @param param Parâmetro de conexão;
     * @return -172 - Caso já exista outra conexão ativa; 
     * -9999 - Função não disponível.
     */
    static int abrir(Context contextApp, String modelo, String caminho, int param){

        // TODO: Heranca USB
        if (getTipo() != SEM_CONEXAO){
            return -172;//se já tem outra conexão ativa
        }

        // The type is set to CONEXAO_USB even though -9999 is returned. Later calls to open any
        // connection will then fail with -172 until fechar resets the type.
        setTipo(CONEXAO_USB);
        return -9999;
    }
    /**
     * Fecha a conexão aberta em caso de USB
     * @return -9999 - Função não disponível.
     */
    static int fechar(){

        // TODO: Heranca USB
        setTipo(SEM_CONEXAO);
        return -9999;
    }
    /**
     * Escreve dados no dispositivo conectado.
     * 
     * @param dados Dados a serem escritos;
     * @return -9999 - Função não disponível.
     */
    static int escrever(byte[] dados){

        // TODO: Heranca USB

        return -9999;
    }
    /**
     * Lê dados do dispositivo conectado.
     * @return -9999 - Função não disponível.
     */
    static int ler(){
      // TODO: Heranca USB
      
      return -9999;
    }
}
