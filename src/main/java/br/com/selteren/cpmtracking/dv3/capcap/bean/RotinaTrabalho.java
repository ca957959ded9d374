/*
 * Plain mutable holder for a RotinaTrabalho record: an int _id, a dtTrabalho String, an int
 * situacao and an operacao String, with getters and setters that do no validation.
 */
package br.com.selteren.cpmtracking.dv3.capcap.bean;

/**
 * Classe de modelagem da Rotina de Trabalho
 */
public class RotinaTrabalho {

    private int _id;
    /**
     * Kept as a String, so this class enforces no date format.
     */
    private String dtTrabalho;
    private int situacao;
    private String operacao;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDtTrabalho() {
        return dtTrabalho;
    }

    public void setDtTrabalho(String dtTrabalho) {
        this.dtTrabalho = dtTrabalho;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }
}
