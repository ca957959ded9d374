/*
 * Static persistence helpers for Entregador records in the entregadores table of SQLite. Every
 * method builds its own EntregadorSQLHelper, opens a writable connection, runs a single insert,
 * update, query or delete and closes the connection before returning, so calls share no state and
 * none has to come first. Rows are matched by the _id copied from the bean, or by senha, and each
 * read fills a new Entregador by looking up every column by name.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.capcap.bean.Entregador;

import java.util.ArrayList;
import java.util.List;

public class EntregadorModel {


    /**
     * Must match the table created in EntregadorSQLHelper.onCreate; the helper also uses this same
     * string as its database file name.
     */
    private static final String TABELA = "entregadores";

    /**
     * Projection used by every query here; getColumnIndex later finds each column by name, so the
     * order is free, but a name left out would give index -1 and make the read fail.
     */
    private static final String[] COLS = {"_id", "idExp", "senha", "nome"};

    /**
     * Private so the class is used only through its static methods.
     */
    private EntregadorModel() {
    }

    /**
     * Writes _id along with the other fields, so the caller chooses the id; the table has no key
     * constraint, so inserting the same _id twice yields two rows. Returns the new row id, or -1
     * when SQLite reports a failure.
     */
    public static long inserir(Context context, Entregador entregador) {
        EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(context);
        SQLiteDatabase conexao = entregadorSQLHelper.getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("_id", entregador.get_id());
        valores.put("idExp", entregador.getIdExp());
        valores.put("senha", entregador.getSenha());
        valores.put("nome", entregador.getNome());

        long id = conexao.insert(TABELA, null, valores);
        conexao.close();
        return id;
    }

    /**
     * Rewrites all four columns of every row whose _id equals the bean's _id, _id itself with the
     * same value, and returns how many rows changed, 0 when none matched.
     */
    public static long atualizar(Context context, Entregador entregador) {
        EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(context);
        SQLiteDatabase conexao = entregadorSQLHelper.getWritableDatabase();

        ContentValues valores = new ContentValues();
        valores.put("_id", entregador.get_id());
        valores.put("idExp", entregador.getIdExp());
        valores.put("senha", entregador.getSenha());
        valores.put("nome", entregador.getNome());

        long id = conexao.update(TABELA, valores, "_id = " + entregador.get_id(), null);
        conexao.close();
        return id;
    }

    /**
     * Returns every row, unfiltered and in no stated order; an empty table gives an empty list.
     */
    public static List<Entregador> listaEntregadores(Context context) {
        List<Entregador> list = new ArrayList<>();
        EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(context);
        SQLiteDatabase conexao = entregadorSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Entregador entregador = new Entregador();
            entregador.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            entregador.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
            entregador.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            entregador.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
            list.add(entregador);
        }
        cursor.close();
        conexao.close();

        return list;
    }

    /**
     * Only the _id of entregadorExame is read. The loop replaces the result on each match, so with
     * duplicate _id rows the last one the cursor yields is returned, and null means no match.
     */
    public static Entregador getEntregador(Context context, Entregador entregadorExame) {
        Entregador entregador = null;
        EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(context);
        SQLiteDatabase conexao = entregadorSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, "_id = " + entregadorExame.get_id(), null, null, null, null);
        while (cursor.moveToNext()) {
            entregador = new Entregador();
            entregador.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            entregador.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
            entregador.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            entregador.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
        }
        cursor.close();
        conexao.close();

        return entregador;
    }

    /**
     * senha is an integer column while the argument is bound as text; SQLite applies the column's
     * numeric affinity to the bound value, so "1234" matches a stored 1234. As in getEntregador,
     * the last matching row wins and null means none.
     */
    public static Entregador getEntregadorBySenha(Context context, String senha) {
        Entregador entregador = null;
        EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(context);
        SQLiteDatabase conexao = entregadorSQLHelper.getWritableDatabase();
        Cursor cursor = conexao.query(TABELA, COLS, "senha = ?", new String[]{String.valueOf(senha)}, null, null, null);
        while (cursor.moveToNext()) {
            entregador = new Entregador();
            entregador.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            entregador.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
            entregador.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            entregador.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
        }
        cursor.close();
        conexao.close();

        return entregador;
    }

    /**
     * Deletes every row with this _id, duplicates included.
     */
    public static void deletarEntregador(Context context, Entregador entregador) {
        EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(context);
        SQLiteDatabase conexao = entregadorSQLHelper.getWritableDatabase();
        conexao.delete(TABELA, "_id = " + entregador.get_id(), null);
        conexao.close();

    }

    /**
     * Empties the table but leaves it and its schema in place.
     */
    public static void deletarTodos(Context context) {
        EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(context);
        SQLiteDatabase conexao = entregadorSQLHelper.getWritableDatabase();
        conexao.delete(TABELA, null, null);
        conexao.close();

    }
}
