/*
 * Data holder for one courier that activation stored. Login looks one up by password and copies
 * its _id and nome into the settings.
 */
package br.com.selteren.cpmtracking.dv3.capcap.bean;

/**
 * Classe de modelagem do Entregador
 */
public class Entregador {

    /**
     * Saved by Login as idEntregador; finished routes carry it from there.
     */
    private int _id;
    private int idExp;
    private int senha;
    private String nome;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdExp() {
        return idExp;
    }

    public void setIdExp(int idExp) {
        this.idExp = idExp;
    }

    public int getSenha() {
        return senha;
    }

    public void setSenha(int senha) {
        this.senha = senha;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
