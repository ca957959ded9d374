/*
 * Static persistence helpers for RotinaTrabalho records in the rotina_trabalho table. Every method
 * creates its own RotinaTrabalhoSQLHelper, opens a writable connection, runs one statement and
 * closes it, so nothing is held between calls. Inserts do not write _id, while update and delete
 * address rows by _id, which a caller gets by reading rows back through the list or lookup
 * methods. situacao is the filter for both the filtered listing and the single-row lookup.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.capcap.bean.RotinaTrabalho;

import java.util.ArrayList;
import java.util.List;

public class RotinaTrabalhoModel {

    private static final String TABELA = "rotina_trabalho";

    /**
     * Names looked up by getColumnIndex when rows are read, so their order is free.
     */
    private static final String[] COLS = {"_id", "dtTrabalho", "situacao", "operacao"};

    /**
     * Private so the class is used only through its static methods.
     */
    private RotinaTrabalhoModel() {
    }

    /**
     * _id is not put, so the id is not chosen here; the value returned is SQLite's row id for the
     * new row, or -1 on failure.
     */
    public static long inserir(Context context, RotinaTrabalho rotinaTrabalho) {
        RotinaTrabalhoSQLHelper rotinaTrabalhoSQLHelper = new RotinaTrabalhoSQLHelper(context);
        SQLiteDatabase conexao = rotinaTrabalhoSQLHelper.getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("dtTrabalho", rotinaTrabalho.getDtTrabalho());
        valores.put("situacao", rotinaTrabalho.getSituacao());
        valores.put("operacao", rotinaTrabalho.getOperacao());

        long id = conexao.insert(TABELA, null, valores);
        conexao.close();
        return id;
    }

    /**
     * Only dtTrabalho, situacao and operacao are rewritten; _id selects the row and stays
     * unchanged. Returns the count of rows changed, 0 when no row has that _id.
     */
    public static long atualizar(Context context, RotinaTrabalho rotinaTrabalho) {
        RotinaTrabalhoSQLHelper rotinaTrabalhoSQLHelper = new RotinaTrabalhoSQLHelper(context);
        SQLiteDatabase conexao = rotinaTrabalhoSQLHelper.getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("dtTrabalho", rotinaTrabalho.getDtTrabalho());
        valores.put("situacao", rotinaTrabalho.getSituacao());
        valores.put("operacao", rotinaTrabalho.getOperacao());

        long id = conexao.update(TABELA, valores, "_id = " + rotinaTrabalho.get_id(), null);
        conexao.close();
        return id;
    }

    /**
     * Deletes every row whose _id equals id.
     */
    public static void deletarById(Context context, int id) {
        RotinaTrabalhoSQLHelper rotinaTrabalhoSQLHelper = new RotinaTrabalhoSQLHelper(context);
        SQLiteDatabase conexao = rotinaTrabalhoSQLHelper.getWritableDatabase();
        conexao.delete(TABELA, "_id = " + id, null);
        conexao.close();
    }

    /**
     * Empties the table; its schema stays.
     */
    public static void deletarTodos(Context context) {
        RotinaTrabalhoSQLHelper rotinaTrabalhoSQLHelper = new RotinaTrabalhoSQLHelper(context);
        SQLiteDatabase conexao = rotinaTrabalhoSQLHelper.getWritableDatabase();
        conexao.delete(TABELA, null, null);
        conexao.close();
    }

    /**
     * All rows, unfiltered and in no stated order; an empty table gives an empty list.
     */
    public static List<RotinaTrabalho> listaRotina(Context context) {
        List<RotinaTrabalho> list = new ArrayList<>();
        RotinaTrabalhoSQLHelper rotinaTrabalhoSQLHelper = new RotinaTrabalhoSQLHelper(context);
        SQLiteDatabase conexao = rotinaTrabalhoSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            RotinaTrabalho rotinaTrabalho = new RotinaTrabalho();
            rotinaTrabalho.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            rotinaTrabalho.setDtTrabalho(cursor.getString(cursor.getColumnIndex("dtTrabalho")));
            rotinaTrabalho.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            rotinaTrabalho.setOperacao(cursor.getString(cursor.getColumnIndex("operacao")));
            list.add(rotinaTrabalho);
        }
        cursor.close();
        conexao.close();
        return list;
    }

    /**
     * situacao is an int appended straight into the clause, so 1 gives situacao = 1; every
     * matching row is returned.
     */
    public static List<RotinaTrabalho> listaRotinaBySituacao(Context context, int situacao) {
        List<RotinaTrabalho> list = new ArrayList<>();
        RotinaTrabalhoSQLHelper rotinaTrabalhoSQLHelper = new RotinaTrabalhoSQLHelper(context);
        SQLiteDatabase conexao = rotinaTrabalhoSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, "situacao = " + situacao,null, null, null, null);
        while (cursor.moveToNext()) {
            RotinaTrabalho rotinaTrabalho = new RotinaTrabalho();
            rotinaTrabalho.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            rotinaTrabalho.setDtTrabalho(cursor.getString(cursor.getColumnIndex("dtTrabalho")));
            rotinaTrabalho.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            rotinaTrabalho.setOperacao(cursor.getString(cursor.getColumnIndex("operacao")));
            list.add(rotinaTrabalho);
        }
        cursor.close();
        conexao.close();
        return list;
    }

    /**
     * Unlike listaRotinaBySituacao, this keeps only the first row; with no ORDER BY, which
     * matching row comes first is left to SQLite, and null means no row has that situacao.
     */
    public static RotinaTrabalho getRotinaBySituacao(Context context, int situacao) {
        RotinaTrabalho rotinaTrabalho = null;
        RotinaTrabalhoSQLHelper rotinaTrabalhoSQLHelper = new RotinaTrabalhoSQLHelper(context);
        SQLiteDatabase conexao = rotinaTrabalhoSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, "situacao = " + situacao,null, null, null, null);
        if (cursor.moveToNext()) {
            rotinaTrabalho = new RotinaTrabalho();
            rotinaTrabalho.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            rotinaTrabalho.setDtTrabalho(cursor.getString(cursor.getColumnIndex("dtTrabalho")));
            rotinaTrabalho.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            rotinaTrabalho.setOperacao(cursor.getString(cursor.getColumnIndex("operacao")));
        }
        cursor.close();
        conexao.close();
        return rotinaTrabalho;
    }
}
