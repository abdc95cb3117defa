package com.altania.e1.Fiscal;

/**
 * Classe que disponibiliza métodos para a utilização do equipamento SAT.
 *
 */
public class SAT {

    /**
     * Static instances are shared by every caller for the whole process.
     */
    private static ImplementacaoSAT sat = new ImplementacaoSAT();
    private static ImplementacaoFactoryXMLSAT xml = new ImplementacaoFactoryXMLSAT();
    /**
     * Starts at -9999 and changes only through setServiceResult.
     */
    private static int serviceResult = -9999;

    public static int getServiceResult() {
        return serviceResult;
    }

    static void setServiceResult(int result) {
        serviceResult = result;
    }

    /**
     * Emite um cupom fiscal (CF-e-SAT) e efetua a impressão do mesmo.
     * 
     * @param tipoCP Tipo de Comunicação (1 - Serial, 2 - USB, 3 - TCP_IP) - Comunicação com a impressora;
     * @param modelo Modelo da Impressora da Altania (Utilizando a classe {@link com.altania.e1.Impressora.IMPressoras})
     * comunicação, quando utilizando bluetooth emparelhado;
     * @param conexao Caminho de comunicação com a impressora (Endereço IP, Caminho USB, Caminho Serial);
     * Ex: USB: Utilizar a String -USB
     * Serial: Utilizar a String -S1 para a Serial 0 e -S2 para a Serial 2
     * Endereço IP: 192.168.0.1
     * @param param Caso seja passado -SERIAL no Caminho, esse parâmetro será utilizado como Baud Rate;
     * @param nSessao nSessao Identificador aleatório de sessão, gerado internamente pela DLL;
     * assim cada uma pode ser feita de forma independente. O valor de sessão deve ficar
      entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codATV Código de ativação - Código que permite uso do sat por um determinado CNPJ;
     * @param dadosVenda Ponteiro para a string XML com os dados de venda. O XML é especificado em CFeSAT.xsd;
     * @return Ponteiro para cadeia de caracteres contendo o retorno da rotina em uma estrutura em XML e a хmlСFе e/ou mеnsаgеm dе rеtоrnо;
     */
    public static String VendaImpressaSAT(int tipoCP, String modelo, String conexao, int param, int nSessao, String codATV, String dadosVenda){
        // Delegates to the shared ImplementacaoSAT instance.
        return sat.VendaImpressaSAT(tipoCP, modelo, conexao, param, nSessao, codATV, dadosVenda);
    }

    /**
     * Cancela uma venda (CF-e-SAT) e efetua a impressão do cupom de cancelamento.
     * 
     * @param tipo Tipo de Comunicação com a impressora
     * @param modelo Modelo da Impressora da Altania
     * @param conexao Caminho de comunicação com a impressora (Endereço IP, Caminho USB, Caminho Serial)
     * @param param Caso seja passado -SERIAL no Caminho, esse parâmetro será utilizado como Baud Rate;
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @param xmlRetornoVenda Ponteiro para a string XML com o retorno dos dados da venda
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e 
     * 	e a mеnsаgеm dе rеtоrnо
     */
    public static String CancelaVendaImpressaSAT(int tipo, String modelo, String conexao,
    		int param, String codAtivacao, String xmlRetornoVenda){
        return sat.CancelaVendaImpressaSAT(tipo, modelo, conexao, param, codAtivacao, xmlRetornoVenda);
    }

    /**
     * Verifica o status específico do equipamento SAT.
     * 
     * @param indStatus Especifica o que se quer consultar na função
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String ConsultarStatusEspecifico(int indStatus, int nSessao, String codAtivacao) {
        return sat.ConsultarStatusEspecifico(indStatus, nSessao, codAtivacao);
    }

    /**
     * Delegates to the shared instance with the arguments unchanged.
     */
    public static String CriaXMLCancelamentoSAT(String CNPJsh, String assinaturaAC, String chave) {
        return sat.CriaXMLCancelamentoSAT(CNPJsh, assinaturaAC, chave);
    }

    /**
     * Decodifica uma string em base 64.
     * 
     * @param dados Dados que serão decodificados
     * @return Ponteiro para a string decodificada
     */
    public static String DecodificaBase64(String dados) {
        return sat.DecodificaBase64(dados);
    }

    /**
     * Ativa o equipamento SAT para o CNPJ do contribuinte
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param subComando Subcomando da ativação
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @param CNPJ CNPJ do contribuinte do cupom fiscal
     * @param cUF UF do CNPJ
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String AtivarSAT(int nSessao, int subComando, String codAtivacao, String CNPJ, int cUF) {
        return sat.AtivarSAT(nSessao, subComando, codAtivacao, CNPJ, cUF);
    }

    /**
     * Envia dados para venda para o SAT
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @param dadosVenda Ponteiro para a string XML com os dados de venda. O XML é especificado em CFeSAT.xsd
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String EnviarDadosVenda(int nSessao, String codAtivacao, String dadosVenda) {
        return sat.EnviarDadosVenda(nSessao, codAtivacao, dadosVenda);
    }

    /**
     * Cancela a última venda impressa pelo SAT.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @param chave Ponteiro para a string XML com a chave do CF-E-SAT a ser cancelado
     * @param dadosCancelamento Ponteiro para a string XML com os dados de venda. O XML é especificado em CFeSAT.xsd
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String CancelarUltimaVenda(int nSessao, String codAtivacao, String chave, String dadosCancelamento) {
        return sat.CancelarUltimaVenda(nSessao, codAtivacao, chave, dadosCancelamento);
    }

    /**
     * Retorna informações básicas do equipamento SAT.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String ConsultarSat(int nSessao) {
        return sat.ConsultarSat(nSessao);
    }

    /**
     * Realiza o teste fim a fim do equipamento SAT.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @param dadosVenda Ponteiro para a string XML com os dados de venda. O XML é especificado em CFeSAT.xsd
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String TesteFimAFim(int nSessao, String codAtivacao, String dadosVenda) {
        return sat.TesteFimAFim(nSessao, codAtivacao, dadosVenda);
    }

    /**
     * Verifica o status operacional do equipamento SAT.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String ConsultarStatusOperacional(int nSessao, String codAtivacao) {
        return sat.ConsultarStatusOperacional(nSessao, codAtivacao);
    }

    /**
     * Consulta o número de sessão.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @param cNumeroDeSessao Número de sessão que se deseja consultar os dados
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String ConsultarNumeroSessao(int nSessao, String codAtivacao, int cNumeroDeSessao) {
        return sat.ConsultarNumeroSessao(nSessao, codAtivacao, cNumeroDeSessao);
    }

    /**
     * Solicita que a última sessão fiscal seja escrita para um arquivo na unidade de armazenamento E
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String ConsultarUltimaSessaoFiscal(int nSessao, String codAtivacao) {
        return sat.ConsultarUltimaSessaoFiscal(nSessao, codAtivacao);
    }

    /**
     * Configura o sat para receber uma solicitação para rede.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @param dadosConfiguracao String XML com os dados de configuração ded rede
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnсаgеm dе rеtоrnо
     */
    public static String ConfigurarInterfaceDeRede(int nSessao, String codAtivacao, String dadosConfiguracao) {
        return sat.ConfigurarInterfaceDeRede(nSessao, codAtivacao, dadosConfiguracao);
    }

    /**
     * Associar assinatura do aplicativo comercial ao SAT.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @param CNPJ CNPJ do contribuinte do cupom fiscal
     * @param assinatura String XML com a assinatura do aplicativo comercial
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnsаgеm dе rеtоrnо
     */
    public static String AssociarAssinatura(int nSessao, String codAtivacao, String CNPJ, String assinatura) {
        return sat.AssociarAssinatura(nSessao, codAtivacao, CNPJ, assinatura);
    }

    /**
     * Atualiza o SAT-CF-e-SAT.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL
     * assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar
     * entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Ponteiro para a string XML com o código de ativação definido pelo contribuinte
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnсаgеm dе rеtоrnо
     */
    public static String AtualizarSoftwareSAT(int nSessao, String codAtivacao) {
        return sat.AtualizarSoftwareSAT(nSessao, codAtivacao);
    }

    /**
     * Pede ao equipamento SAT que escreva um arquivo com os logs do aplicativo SAT.
     * O arquivo será criado na unidades de armazenamento E com o formato
     * "(númeroSerieSAT)_(Ano-Mês-Dia_Horas.Minutos)"
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnсаgеm dе rеtоrnо
     */
    public static String ExtrairLogs(int nSessao, String codAtivacao) {
        return sat.ExtrairLogs(nSessao, codAtivacao);
    }

    /**
     * Bloqueia a comunicação com o servidor da Sefaz Regional
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnсаgеm dе rеtоrnо
     */
    public static String BloquearSAT(int nSessao, String codAtivacao) {
        return sat.BloquearSAT(nSessao, codAtivacao);
    }

    /**
     * Desbloqueia o SAT-CF-e-SAT.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa
     * @param codAtivacao Código de ativação - Código que permite o uso do sat por um determinado CNPJ
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnсаgеm dе rеtоrnо
     */
    public static String DesbloquearSAT(int nSessao, String codAtivacao) {
        return sat.DesbloquearSAT(nSessao, codAtivacao);
    }

    /**
     * Altera o código de ativação do SAT.
     * 
     * @param nSessao Identificador aleatório de sessão, gerado internamente pela DLL assim cada uma pode ser feita de forma независимо. O valor de sessão deve ficar entre 000000 à 999999, e serve para identificar o número de sessão ativa. 
     * @param EmergA Código de ativação atual do SAT.
     * @param opcao Opção para troca de ativação.
     * @param ativAtual Novo código de ativação do SAT.
     * @param confNovoCodigo confirmação do novo código de ativação do SAT
     * @return Ponteiro para estrutura em XML com a chаvе dе соnѕultа dо CF-e
     * e a mеnсаgеm dе rеtоrnо
     */
    public static String TrocarCodigoDeAtivacao(int nSessao, String EmergA, int opcao, String ativAtual, String confNovoCodigo) {
        return sat.TrocarCodigoDeAtivacao(nSessao, EmergA, opcao, ativAtual, confNovoCodigo);
    }

    /**
     * Retorna a versão atual da DLL.
     * 
     * @return Versão atual da DLL
     */
    public static String GetVersaoDLL() {
        return sat.GetVersaoDLL();
    }

    /**
     * The XML builder methods all take path_file as their first argument and return an int result
     * from the shared ImplementacaoFactoryXMLSAT.
     */
    public static int AbreCupomVenda(String path_file,
            String versaoDadosEnt,
            String CNPJ_SH,
            String signAC,
            int numeroCaixa,
            String CNPJ_emit,
            String IE,
            String IM,
            String cRegTribISSQN,
            String indRatISSQN,
            String CNPJ_dest,
            String CPF_dest,
            String xNome_dest) {
        return xml.AbreCupomVenda(path_file,
                versaoDadosEnt,
                CNPJ_SH,
                signAC,
                numeroCaixa,
                CNPJ_emit,
                IE,
                IM,
                cRegTribISSQN,
                indRatISSQN,
                CNPJ_dest,
                CPF_dest,
                xNome_dest);
    }

    public static int InformaEntrega(String path_file,
            String xLgr,
            String nro,
            String xCpl,
            String xBairro,
            String xMun,
            String UF) {
        return xml.InformaEntrega(path_file,
                xLgr,
                nro,
                xCpl,
                xBairro,
                xMun,
                UF);
    }

    /**
     * Quantity and prices are passed as strings and forwarded as they are.
     */
    public static int InformaProduto(String path_file,
            String cProd,
            String cEAN,
            String xProd,
            String NCM,
            String CEST,
            String CFOP,
            String uCom,
            String qCom,
            String vUnCom,
            String indRegra,
            String vDesc,
            String vOutro
    ) {
        return xml.InformaProduto(
                path_file,
                cProd,
                cEAN,
                xProd,
                NCM,
                CEST,
                CFOP,
                uCom,
                qCom,
                vUnCom,
                indRegra,
                vDesc,
                vOutro);
    }

    /**
     * nItem is passed with every per-item call and links the data to a product that was already
     * given.
     */
    public static int InformaObsFiscoDet(String path_file,
            int nItem,
            String xCampoDet,
            String xTextoDet) {
        return xml.InformaObsFiscoDet(path_file,
                nItem,
                xCampoDet,
                xTextoDet);
    }

    public static int InformaImposto(String path_file,
            int nItem,
            String vItem12741) {
        return xml.InformaImposto(path_file,
                nItem,
                vItem12741);
    }

    public static int InformaICMS00(String path_file,
            int nItem,
            int Orig,
            String CST,
            String pICMS) {
        return xml.InformaICMS00(path_file,
                nItem,
                Orig,
                CST,
                pICMS);
    }

    public static int InformaICMS40(String path_file,
            int nItem,
            int Orig,
            String CST) {
        return xml.InformaICMS40(path_file,
                nItem,
                Orig,
                CST);
    }

    public static int InformaICMSSN102(String path_file,
            int nItem,
            int Orig,
            String CSOSN) {
        return xml.InformaICMSSN102(path_file,
                nItem,
                Orig,
                CSOSN);
    }

    public static int InformaICMSSN900(String path_file,
            int nItem,
            int Orig,
            String CSOSN,
            String pICMS) {
        return xml.InformaICMSSN900(path_file,
                nItem,
                Orig,
                CSOSN,
                pICMS);
    }

    public static int InformaPISAliq(String path_file,
            int nItem,
            String CST,
            String vBC,
            String pPIS
    ) {
        return xml.InformaPISAliq(path_file,
                nItem,
                CST,
                vBC,
                pPIS);
    }

    public static int InformaPISQtde(String path_file,
            int nItem,
            String CST,
            String qBCProd,
            String vAliqProd) {
        return xml.InformaPISQtde(path_file,
                nItem,
                CST,
                qBCProd,
                vAliqProd);
    }

    public static int InformaPISNT(String path_file,
            int nItem,
            String CST) {
        return xml.InformaPISNT(path_file,
                nItem,
                CST);
    }

    public static int InformaPISSN(String path_file,
            int nItem,
            String CST) {
        return xml.InformaPISSN(path_file,
                nItem,
                CST);
    }

    /**
     * grupo is forwarded together with vBC_qBCProd and pPIS_vAliqProd, whose names each cover two
     * alternative values.
     */
    public static int InformaPISOutr(String path_file,
            int nItem,
            int grupo,
            String CST,
            String vBC_qBCProd,
            String pPIS_vAliqProd) {
        return xml.InformaPISOutr(path_file,
                nItem,
                grupo,
                CST,
                vBC_qBCProd,
                pPIS_vAliqProd);
    }

    public static int InformaPISST(String path_file,
            int nItem,
            int grupo,
            String vBC_qBCProd,
            String pPIS_vAliqProd) {
        return xml.InformaPISST(path_file,
                nItem,
                grupo,
                vBC_qBCProd,
                pPIS_vAliqProd);
    }

    public static int InformaCOFINSAliq(String path_file,
            int nItem,
            String CST,
            String vBC,
            String pCOFINS) {
        return xml.InformaCOFINSAliq(path_file,
                nItem,
                CST,
                vBC,
                pCOFINS);
    }

    public static int InformaCOFINSQtde(String path_file,
            int nItem,
            String CST,
            String qBCProd,
            String vAliqProd) {
        return xml.InformaCOFINSQtde(path_file,
                nItem,
                CST,
                qBCProd,
                vAliqProd);
    }

    public static int InformaCOFINSNT(String path_file,
            int nItem,
            String CST) {
        return xml.InformaCOFINSNT(path_file,
                nItem,
                CST);
    }

    public static int InformaCOFINSSN(String path_file,
            int nItem,
            String CST) {
        return xml.InformaCOFINSSN(path_file,
                nItem,
                CST);
    }

    /**
     * grupo is forwarded together with vBC_qBCProd and pCOFINS_vAliqProd, whose names each cover
     * two alternative values.
     */
    public static int InformaCOFINSOutr(String path_file,
            int nItem,
            int grupo,
            String CST,
            String vBC_qBCProd,
            String pCOFINS_vAliqProd) {
        return xml.InformaCOFINSOutr(path_file,
                nItem,
                grupo,
                CST,
                vBC_qBCProd,
                pCOFINS_vAliqProd);
    }

    public static int InformaCOFINSST(String path_file,
            int nItem,
            int grupo,
            String vBC_qBCProd,
            String pCOFINS_vAliqProd) {
        return xml.InformaCOFINSST(path_file,
                nItem,
                grupo,
                vBC_qBCProd,
                pCOFINS_vAliqProd);
    }

    public static int InformaISSQN(String path_file,
            int nItem,
            String vDeducISSQN,
            String vAliq,
            String cMunFG,
            String cListServ,
            String cServTribMun,
            String cNatOp,
            String indIncFisc) {
        return xml.InformaISSQN(path_file,
                nItem,
                vDeducISSQN,
                vAliq,
                cMunFG,
                cListServ,
                cServTribMun,
                cNatOp,
                indIncFisc);
    }

    public static int InformaInfAdProd(String path_file,
            int nItem,
            String infAdProd) {
        // The builder method name differs in case from this method: InformainfAdProd.
        return xml.InformainfAdProd(path_file,
                nItem,
                infAdProd);
    }

    public static int InformaTotal(String path_file,
            String vDescSubtot,
            String vAcresSubtot,
            String vCFeLei12741) {
        return xml.InformaTotal(path_file,
                vDescSubtot,
                vAcresSubtot,
                vCFeLei12741);
    }

    public static int InformaPgto(String path_file,
            String cMP,
            String vMP,
            String cAdmC) {
        // The builder method name differs in case from this method: Informapgto.
        return xml.Informapgto(path_file,
                cMP,
                vMP,
                cAdmC);
    }

    public static int InformaInfAdic(String path_file,
            String infCpl) {
        // The builder method name differs in case from this method: InformainfAdic.
        return xml.InformainfAdic(path_file,
                infCpl);
    }

    /**
     * Starts a cancellation XML from the key of the sale being cancelled, chCanc.
     */
    public static int AbreCupomCancelamento(String path_file,
            String chCanc,
            String CNPJ,
            String signAC,
            int numeroCaixa) {
        return xml.AbreCupomCancelamento(path_file,
                chCanc,
                CNPJ,
                signAC,
                numeroCaixa);
    }

}
