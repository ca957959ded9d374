/*
 * Stores and reads back position samples in the posicao table: inserePosicao appends one row,
 * listaPosicao returns them ordered by dt_cadastro descending, and deletaPosicao clears them all.
 * Each call opens its own writable connection through PosicaoSQLHelper and closes it before
 * returning.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.capcap.bean.Posicao;

import java.util.ArrayList;
import java.util.List;

public class PosicaoModel {
    private static final String TABELA = "posicao";
    /**
     * latitude, longitude and dt_cadastro are text columns, so the values come back as the same
     * strings that were stored.
     */
    private static final String[] COLS = {"latitude", "longitude", "provider", "dt_cadastro", "idMov"};

    private PosicaoModel() {
    }

    /**
     * Appends one row; no key or uniqueness is enforced, so identical samples are all kept, and
     * the row id from insert is not passed back.
     */
    public static void inserePosicao(Context context, Posicao posicao) {
        //obter uma conexao com o banco de dados
        PosicaoSQLHelper posicaoSQLHelper = new PosicaoSQLHelper(context);
        SQLiteDatabase conexao = posicaoSQLHelper.getWritableDatabase();


        //Criar um objeto ContentValues para adicionar valores que serão salvos na tabela
        ContentValues valores = new ContentValues();
        valores.put("latitude", posicao.getLatitude());
        valores.put("longitude", posicao.getLongitude());
        valores.put("provider", posicao.getProvider());
        valores.put("dt_cadastro", posicao.getDtCadastro());
        valores.put("idMov", posicao.getIdMov());

        //Inserir os valores no banco de dados

        //tabela  - coluna (nula) - object
        conexao.insert(TABELA, null, valores);

        conexao.close();
    }

    public static List<Posicao> listaPosicao(Context context) {
        List<Posicao> posicoes = new ArrayList<Posicao>();
        //obter uma conexao com o banco de dados
        PosicaoSQLHelper posicaoSQLHelper = new PosicaoSQLHelper(context);
        SQLiteDatabase conexao = posicaoSQLHelper.getWritableDatabase();

        // dt_cadastro is text, so DESC sorts by character comparison; it puts the newest first
        // only when the stored format has fixed widths and its largest units first.
        Cursor cursor = conexao.query(TABELA, COLS, null, null, null, null, "dt_cadastro DESC");
        while (cursor.moveToNext()) {
            Posicao posicao = new Posicao();
            posicao.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            posicao.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            posicao.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
            posicao.setDtCadastro(cursor.getString(cursor.getColumnIndex("dt_cadastro")));
            posicao.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
            posicoes.add(posicao);
        }

        cursor.close();
        conexao.close();

        return posicoes;
    }

    public static void deletaPosicao(Context context) {
        //obter uma conexao com o banco de dados
        PosicaoSQLHelper posicaoSQLHelper = new PosicaoSQLHelper(context);
        SQLiteDatabase conexao = posicaoSQLHelper.getWritableDatabase();

        // Removes every row; the table itself remains.
        conexao.delete(TABELA, null, null);

        conexao.close();

    }
}
