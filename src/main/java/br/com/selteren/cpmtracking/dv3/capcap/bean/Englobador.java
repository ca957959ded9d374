/*
 * Data holder for one route row. ListaItens fills the receiver, end point, courier and
 * operacaoMobile fields when a delivery is finished. The tests build rows the same way before
 * saving them through EnglobadorModel. Because every String starts as "", a getter returns null
 * only after a setter stored null.
 */
package br.com.selteren.cpmtracking.dv3.capcap.bean;

/**
 * Classe de modelagem do Englobador. Os textos começam vazios, pois ListaEnglobadores compara
 * dtInicio com "".
 */
public class Englobador {

    /**
     * The route id. The sending test expects it inside the englobadores parameter as
     * {"idEng":...}.
     */
    private int idEng;
    private String origem = "";
    private String destino = "";
    private String banco = "";
    /**
     * Is 0 until set. ListaItens writes 10 when the delivery is finished.
     */
    private int situacao;
    private String nome = "";
    private String rg = "";
    /**
     * dtInicio and dtFinaliza hold fourteen-digit ddMMyyyyHHmmss text. dtFinaliza stays "" until
     * the delivery is finished.
     */
    private String dtInicio = "";
    private String dtFinaliza = "";
    /**
     * idEntregador and nomeEntregador are copied from the settings that Login wrote, at the moment
     * the delivery is finished.
     */
    private int idEntregador;
    private String nomeEntregador = "";
    private String latitudeInicio = "";
    private String longitudeInicio = "";
    /**
     * The end coordinates are the text of a double, or "" when the device had no fix or no
     * permission at finishing.
     */
    private String latitudeFim = "";
    private String longitudeFim = "";
    /**
     * Holds numCel followed by dtFinaliza. It is the same value on the routes, items and signature
     * parts of one delivery, which ties them together for sending and deleting.
     */
    private String operacaoMobile = "";

    public int getIdEng() {
        return idEng;
    }

    public void setIdEng(int idEng) {
        this.idEng = idEng;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getDtInicio() {
        return dtInicio;
    }

    public void setDtInicio(String dtInicio) {
        this.dtInicio = dtInicio;
    }

    public String getDtFinaliza() {
        return dtFinaliza;
    }

    public void setDtFinaliza(String dtFinaliza) {
        this.dtFinaliza = dtFinaliza;
    }

    public int getIdEntregador() {
        return idEntregador;
    }

    public void setIdEntregador(int idEntregador) {
        this.idEntregador = idEntregador;
    }

    public String getNomeEntregador() {
        return nomeEntregador;
    }

    public void setNomeEntregador(String nomeEntregador) {
        this.nomeEntregador = nomeEntregador;
    }

    public String getLatitudeInicio() {
        return latitudeInicio;
    }

    public void setLatitudeInicio(String latitudeInicio) {
        this.latitudeInicio = latitudeInicio;
    }

    public String getLongitudeInicio() {
        return longitudeInicio;
    }

    public void setLongitudeInicio(String longitudeInicio) {
        this.longitudeInicio = longitudeInicio;
    }

    public String getLatitudeFim() {
        return latitudeFim;
    }

    public void setLatitudeFim(String latitudeFim) {
        this.latitudeFim = latitudeFim;
    }

    public String getLongitudeFim() {
        return longitudeFim;
    }

    public void setLongitudeFim(String longitudeFim) {
        this.longitudeFim = longitudeFim;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }
}
