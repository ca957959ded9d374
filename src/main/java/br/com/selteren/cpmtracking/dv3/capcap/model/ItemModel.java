/*
 * Static persistence helpers for Item records kept in the itens table. Each method opens its own
 * writable connection through a fresh ItemSQLHelper, runs one statement and closes it, so calls
 * share no state and can come in any order. Rows are keyed by idEngItem for single-row update,
 * read and delete, while idEng and operacaoMobile select whole groups for deletion and destino,
 * banco and situacao filter the list queries. Every read fills a new Item by resolving each column
 * by name.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemModel {

    /**
     * Same name ItemSQLHelper gives both its table and its database file.
     */
    private static final String TABELA = "itens";

    /**
     * All eleven columns of the table. The schema lists operacaoMobile before dtFinaliza, the
     * reverse of this array, which does no harm because every read resolves indexes with
     * getColumnIndex instead of by position.
     */
    private static final String[] COLS = {"idEngItem", "codigo", "lacre", "qtde", "peso", "destino", "banco", "idEng", "situacao", "dtFinaliza", "operacaoMobile"};

    /**
     * Private so the class is used only through its static methods.
     */
    private ItemModel() {
    }

    /**
     * Copies every field, idEngItem included, so the caller supplies the key; the table declares
     * no key, so the same idEngItem can be inserted twice. Returns the new row id or -1 on
     * failure.
     */
    public static long inserir(Context context, Item item) {
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("idEngItem", item.getIdEngItem());
        valores.put("codigo", item.getCodigo());
        valores.put("lacre", item.getLacre());
        valores.put("qtde", item.getQtde());
        valores.put("peso", item.getPeso());
        valores.put("destino", item.getDestino());
        valores.put("banco", item.getBanco());
        valores.put("idEng", item.getIdEng());
        valores.put("situacao", item.getSituacao());
        valores.put("dtFinaliza", item.getDtFinaliza());
        valores.put("operacaoMobile", item.getOperacaoMobile());

        long id = conexao.insert(TABELA, null, valores);
        conexao.close();
        return id;
    }

    /**
     * Matches on idEngItem and overwrites all eleven columns, idEngItem with its own value; the
     * result is the number of rows changed, 0 if no row carries that idEngItem.
     */
    public static long atualizar(Context context, Item item) {
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("idEngItem", item.getIdEngItem());
        valores.put("codigo", item.getCodigo());
        valores.put("lacre", item.getLacre());
        valores.put("qtde", item.getQtde());
        valores.put("peso", item.getPeso());
        valores.put("destino", item.getDestino());
        valores.put("banco", item.getBanco());
        valores.put("idEng", item.getIdEng());
        valores.put("situacao", item.getSituacao());
        valores.put("dtFinaliza", item.getDtFinaliza());
        valores.put("operacaoMobile", item.getOperacaoMobile());

        long id = conexao.update(TABELA, valores, "idEngItem = " + item.getIdEngItem(), null);
        conexao.close();
        return id;
    }

    /**
     * Every row, unfiltered and in no stated order; an empty table gives an empty list.
     */
    public static List<Item> listaItens(Context context) {
        List<Item> list = new ArrayList<>();
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, null, null, null, null, null);
        while(cursor.moveToNext()){
            Item item = new Item();
            item.setIdEngItem(cursor.getInt(cursor.getColumnIndex("idEngItem")));
            item.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
            item.setLacre(cursor.getString(cursor.getColumnIndex("lacre")));
            item.setQtde(cursor.getInt(cursor.getColumnIndex("qtde")));
            // peso is kept as text in both the table and the bean, so no numeric conversion
            // happens here.
            item.setPeso(cursor.getString(cursor.getColumnIndex("peso")));
            item.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            item.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            item.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            item.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            item.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            item.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            list.add(item);
        }
        cursor.close();
        conexao.close();
        return list;
    }

    /**
     * Both filters are bound as parameters and must match exactly. String.valueOf turns a null
     * destino or banco into the text "null", so a null argument does not find rows whose column is
     * NULL.
     */
    public static List<Item> listaItensByDestinoBanco(Context context, String destino, String banco) {
        List<Item> list = new ArrayList<>();
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, "destino = ? AND banco = ?", new String[]{String.valueOf(destino), String.valueOf(banco)}, null, null, null);
        while (cursor.moveToNext()) {
            Item item = new Item();
            item.setIdEngItem(cursor.getInt(cursor.getColumnIndex("idEngItem")));
            item.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
            item.setLacre(cursor.getString(cursor.getColumnIndex("lacre")));
            item.setQtde(cursor.getInt(cursor.getColumnIndex("qtde")));
            item.setPeso(cursor.getString(cursor.getColumnIndex("peso")));
            item.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            item.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            item.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            item.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            item.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            item.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            list.add(item);
        }
        cursor.close();
        conexao.close();
        return list;
    }

    /**
     * Same filter as listaItensByDestinoBanco plus situacao, an int appended straight into the
     * clause: for destino "A", banco "B" and situacao 2 the query runs destino = ? AND banco = ?
     * AND situacao = 2 with A and B bound.
     */
    public static List<Item> listaItensByDestinoBancoSituacao(Context context, String destino, String banco, int situacao) {
        List<Item> list = new ArrayList<>();
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, "destino = ? AND banco = ? AND situacao = " + situacao, new String[]{String.valueOf(destino), String.valueOf(banco)}, null, null, null);
        while (cursor.moveToNext()) {
            Item item = new Item();
            item.setIdEngItem(cursor.getInt(cursor.getColumnIndex("idEngItem")));
            item.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
            item.setLacre(cursor.getString(cursor.getColumnIndex("lacre")));
            item.setQtde(cursor.getInt(cursor.getColumnIndex("qtde")));
            item.setPeso(cursor.getString(cursor.getColumnIndex("peso")));
            item.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            item.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            item.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            item.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            item.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            item.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            list.add(item);
        }
        cursor.close();
        conexao.close();
        return list;
    }

    /**
     * Reads only the idEngItem of itemExame. Each matching row replaces the previous one, so
     * duplicates yield the last row the cursor returns and no match yields null.
     */
    public static Item getItem(Context context, Item itemExame) {
        Item item = null;
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, "idEngItem = " + itemExame.getIdEngItem(), null, null, null, null);
        while (cursor.moveToNext()) {
            item = new Item();
            item.setIdEngItem(cursor.getInt(cursor.getColumnIndex("idEngItem")));
            item.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
            item.setLacre(cursor.getString(cursor.getColumnIndex("lacre")));
            item.setQtde(cursor.getInt(cursor.getColumnIndex("qtde")));
            item.setPeso(cursor.getString(cursor.getColumnIndex("peso")));
            item.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            item.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            item.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            item.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            item.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            item.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
        }
        cursor.close();
        conexao.close();
        return item;
    }

    /**
     * Removes every row sharing the item's idEngItem.
     */
    public static void deletarItem(Context context, Item item) {
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();
        conexao.delete(TABELA, "idEngItem = " + item.getIdEngItem(), null);
        conexao.close();
    }

    /**
     * id is compared with the idEng column, not idEngItem, so all items grouped under that idEng
     * are removed at once.
     */
    public static void deletarItemByIdEng(Context context, int id) {
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();
        conexao.delete(TABELA, "idEng = " + id, null);
        conexao.close();
    }

    /**
     * Deletes every item whose operacaoMobile equals the bound text; a null argument becomes the
     * text "null" and removes only rows holding that literal.
     */
    public static void deletarItemByOperacaoMobile(Context context, String operacao) {
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();
        conexao.delete(TABELA, "operacaoMobile = ?", new String[]{String.valueOf(operacao)});
        conexao.close();
    }

    /**
     * Empties the table; its schema stays.
     */
    public static void deletarTodos(Context context) {
        ItemSQLHelper itemSQLHelper = new ItemSQLHelper(context);
        SQLiteDatabase conexao = itemSQLHelper.getWritableDatabase();
        conexao.delete(TABELA, null, null);
        conexao.close();
    }


}
