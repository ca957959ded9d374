/*
 * Plain mutable holder for an AssinaturaEnglobador record. It has the int fields _id, parte,
 * partes and tamanho and the String fields assinatura and operacaoMobile, each with a plain getter
 * and setter.
 */
package br.com.selteren.cpmtracking.dv3.capcap.bean;

/**
 * Classe de modelagem de Assinatura do Englobador
 */
public class AssinaturaEnglobador {

    private int _id;
    /**
     * No check ties parte, partes and tamanho to each other or to assinatura. The setters accept
     * any value, including zero, negative numbers or null.
     */
    private int parte;
    private int partes;
    private int tamanho;
    private String assinatura;
    private String operacaoMobile;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getParte() {
        return parte;
    }

    public void setParte(int parte) {
        this.parte = parte;
    }

    public int getPartes() {
        return partes;
    }

    public void setPartes(int partes) {
        this.partes = partes;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }
}
