/*
 * Data holder for one Item: its ids, codigo, lacre, qtde, peso, destino, banco, situacao,
 * dtFinaliza and operacaoMobile, plus the selection flag that both item adapters read and write.
 * It implements Parcelable so Android components can pass it between them. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order, or values land in the wrong
 * fields.
 */
package br.com.selteren.cpmtracking.dv3.capcap.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe de modelagem do Item
 */
public class Item implements Parcelable {

    private int idEngItem;
    private String codigo;
    private String lacre;
    private int qtde;
    private String peso;
    private String destino;
    private String banco;
    private int idEng;
    private String dtFinaliza;
    private String operacaoMobile;
    private int situacao;

    /**
     * New items start selected, so a freshly loaded list shows every check box ticked until the
     * user clears it.
     */
    private boolean isSelected = true;

    public Item() {
    }

    public int getIdEngItem() {
        return idEngItem;
    }

    public void setIdEngItem(int idEngItem) {
        this.idEngItem = idEngItem;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getLacre() {
        return lacre;
    }

    public void setLacre(String lacre) {
        this.lacre = lacre;
    }

    public int getQtde() {
        return qtde;
    }

    public void setQtde(int qtde) {
        this.qtde = qtde;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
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

    public int getIdEng() {
        return idEng;
    }

    public void setIdEng(int idEng) {
        this.idEng = idEng;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getDtFinaliza() {
        return dtFinaliza;
    }

    public void setDtFinaliza(String dtFinaliza) {
        this.dtFinaliza = dtFinaliza;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }

    /**
     * Reads fields in the order writeToParcel writes them. situacao comes before dtFinaliza, and
     * isSelected before operacaoMobile, which differs from the field declarations. A new field
     * must be added at the same position in both methods.
     */
    protected Item(Parcel in) {
        idEngItem = in.readInt();
        codigo = in.readString();
        lacre = in.readString();
        qtde = in.readInt();
        peso = in.readString();
        destino = in.readString();
        banco = in.readString();
        idEng = in.readInt();
        situacao = in.readInt();
        dtFinaliza = in.readString();
        // The boolean travels as a byte: 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        isSelected = in.readByte() != 0;
        operacaoMobile = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idEngItem);
        dest.writeString(codigo);
        dest.writeString(lacre);
        dest.writeInt(qtde);
        dest.writeString(peso);
        dest.writeString(destino);
        dest.writeString(banco);
        dest.writeInt(idEng);
        dest.writeInt(situacao);
        dest.writeString(dtFinaliza);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(operacaoMobile);
    }

    /**
     * Parcel looks this object up through the public static CREATOR field when rebuilding Items.
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
