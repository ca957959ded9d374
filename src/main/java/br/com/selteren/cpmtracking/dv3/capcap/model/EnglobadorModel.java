/*
 * Static helpers that store Englobador beans in the SQLite table "englobadores" and read them
 * back. Each method opens its own database through EnglobadorSQLHelper, runs one insert, update,
 * query or delete, then closes the database and returns. No connection or other state is kept
 * between calls. Reads copy each cursor row into a fresh Englobador by looking columns up by name.
 * Because of that, the names used here must match the ones the helper creates. The class has no
 * private constructor logic and no setup step, so methods can be called in any order with any
 * valid Context.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.capcap.bean.Englobador;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method is static and builds a new EnglobadorSQLHelper per call, so callers never
 * hold a database handle themselves.
 */
public class EnglobadorModel {

    /**
     * Must equal the table name in EnglobadorSQLHelper's CREATE TABLE statement, or every
     * statement here fails with a missing-table error.
     */
    private static final String TABELA = "englobadores";
    /**
     * Projection passed to every query: the 16 column names of the table. Their order does not
     * matter, because rows are read with getColumnIndex rather than by position.
     */
    private static final String[] COLS = new String[]{"idEng", "origem", "destino", "banco", "situacao", "nome", "rg", "dtFinaliza", "operacaoMobile", "dtInicio", "latitudeFim", "longitudeFim", "latitudeInicio", "longitudeInicio", "idEntregador", "nomeEntregador"};

    /**
     * Private so the class cannot be instantiated; it is only a holder for static methods.
     */
    private EnglobadorModel() {
    }

    /**
     * Copies all 16 bean fields into ContentValues and inserts them as one row. Returns the new
     * SQLite row ID, or -1 if SQLiteDatabase.insert reports an error. The schema puts no unique
     * constraint on idEng, so inserting the same bean twice stores two rows.
     */
    public static long inserir(Context ctx, Englobador eng) {
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idEng", eng.getIdEng());
        cv.put("origem", eng.getOrigem());
        cv.put("destino", eng.getDestino());
        cv.put("banco", eng.getBanco());
        cv.put("situacao", eng.getSituacao());
        cv.put("nome", eng.getNome());
        cv.put("rg", eng.getRg());
        cv.put("dtFinaliza", eng.getDtFinaliza());
        cv.put("operacaoMobile", eng.getOperacaoMobile());
        cv.put("latitudeFim", eng.getLatitudeFim());
        cv.put("longitudeFim", eng.getLongitudeFim());
        cv.put("latitudeInicio", eng.getLatitudeInicio());
        cv.put("longitudeInicio", eng.getLongitudeInicio());
        cv.put("dtInicio", eng.getDtInicio());
        cv.put("idEntregador", eng.getIdEntregador());
        cv.put("nomeEntregador", eng.getNomeEntregador());
        // The null nullColumnHack is enough here because cv always holds 16 entries and is never
        // empty.
        long id = db.insert(TABELA, null, cv);
        db.close();
        return id;
    }

    /**
     * Overwrites all columns of every row whose idEng equals the bean's idEng. Returns the count
     * of rows changed, widened from int, and that count is 0 when no row has that idEng. No row is
     * inserted in that case.
     */
    public static long atualizar(Context ctx, Englobador eng) {
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idEng", eng.getIdEng());
        cv.put("origem", eng.getOrigem());
        cv.put("destino", eng.getDestino());
        cv.put("banco", eng.getBanco());
        cv.put("situacao", eng.getSituacao());
        cv.put("nome", eng.getNome());
        cv.put("rg", eng.getRg());
        cv.put("dtFinaliza", eng.getDtFinaliza());
        cv.put("operacaoMobile", eng.getOperacaoMobile());
        cv.put("latitudeFim", eng.getLatitudeFim());
        cv.put("longitudeFim", eng.getLongitudeFim());
        cv.put("latitudeInicio", eng.getLatitudeInicio());
        cv.put("longitudeInicio", eng.getLongitudeInicio());
        cv.put("dtInicio", eng.getDtInicio());
        cv.put("idEntregador", eng.getIdEntregador());
        cv.put("nomeEntregador", eng.getNomeEntregador());
        // The idEng value is concatenated into the WHERE text rather than bound as an argument. If
        // duplicate idEng rows exist, all of them are rewritten.
        long id = db.update(TABELA, cv, "idEng = " + eng.getIdEng(), null);
        db.close();
        return id;
    }

    /**
     * Returns every row of the table with no filter and no ORDER BY, so row order is whatever
     * SQLite yields. An empty table gives an empty list, never null.
     */
    public static List<Englobador> listaEnglobadores(Context ctx) {
        List<Englobador> lista = new ArrayList<>();
        // A writable handle is opened even though this only reads; the same pattern is used by
        // every reader below.
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);

        // A new cursor sits before the first row, so the first moveToNext lands on row one. It
        // returns false after the last row, which ends the loop.
        while (cursor.moveToNext()) {
            Englobador eng = new Englobador();
            eng.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            eng.setOrigem(cursor.getString(cursor.getColumnIndex("origem")));
            eng.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            eng.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            eng.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            eng.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            eng.setRg(cursor.getString(cursor.getColumnIndex("rg")));
            eng.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            eng.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            eng.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
            eng.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
            eng.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
            eng.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
            eng.setDtInicio(cursor.getString(cursor.getColumnIndex("dtInicio")));
            eng.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            eng.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
            lista.add(eng);
        }

        // The cursor is closed before the database it came from.
        cursor.close();
        db.close();
        return lista;
    }

    /**
     * GROUP BY destino, banco yields one bean per distinct pair. For example, three rows with
     * ("A","X") and one with ("B","X") give two beans. The other columns of each bean come from
     * whichever row of its group SQLite picks, since no aggregate selects them.
     */
    public static List<Englobador> listaEnglobadoresGroupBy(Context ctx) {
        List<Englobador> lista = new ArrayList<>();
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, null, null, "destino, banco", null, null);

        while (cursor.moveToNext()) {
            Englobador eng = new Englobador();
            eng.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            eng.setOrigem(cursor.getString(cursor.getColumnIndex("origem")));
            eng.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            eng.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            eng.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            eng.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            eng.setRg(cursor.getString(cursor.getColumnIndex("rg")));
            eng.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            eng.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            eng.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
            eng.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
            eng.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
            eng.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
            eng.setDtInicio(cursor.getString(cursor.getColumnIndex("dtInicio")));
            eng.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            eng.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
            lista.add(eng);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Same grouping as listaEnglobadoresGroupBy, but WHERE is applied before GROUP BY. Only rows
     * with the given situacao form groups, so a pair whose rows all have another situacao is
     * absent from the result.
     */
    public static List<Englobador> listaEnglobadoresGroupBySituacao(Context ctx, int situacao) {
        List<Englobador> lista = new ArrayList<>();
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        // situacao is an int, so concatenating it yields a numeric literal such as "situacao = 3".
        Cursor cursor = db.query(TABELA, COLS, "situacao = " + situacao, null, "destino, banco", null, null);

        while (cursor.moveToNext()) {
            Englobador eng = new Englobador();
            eng.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            eng.setOrigem(cursor.getString(cursor.getColumnIndex("origem")));
            eng.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            eng.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            eng.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            eng.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            eng.setRg(cursor.getString(cursor.getColumnIndex("rg")));
            eng.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            eng.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            eng.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
            eng.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
            eng.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
            eng.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
            eng.setDtInicio(cursor.getString(cursor.getColumnIndex("dtInicio")));
            eng.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            eng.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
            lista.add(eng);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Returns every row whose destino and banco both equal the arguments, ungrouped. The values
     * are bound as selection arguments. String.valueOf(null) gives the four-letter text "null", so
     * a null argument matches only rows holding that text, not SQL NULL.
     */
    public static List<Englobador> listaEnglobadoresByDestinoBanco(Context ctx, String destino, String banco) {
        List<Englobador> lista = new ArrayList<>();
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, "destino = ? AND banco = ?", new String[]{String.valueOf(destino), String.valueOf(banco)}, null, null, null);

        while (cursor.moveToNext()) {
            Englobador eng = new Englobador();
            eng.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            eng.setOrigem(cursor.getString(cursor.getColumnIndex("origem")));
            eng.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            eng.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            eng.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            eng.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            eng.setRg(cursor.getString(cursor.getColumnIndex("rg")));
            eng.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            eng.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            eng.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
            eng.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
            eng.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
            eng.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
            eng.setDtInicio(cursor.getString(cursor.getColumnIndex("dtInicio")));
            eng.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            eng.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
            lista.add(eng);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Like listaEnglobadoresByDestinoBanco, with the extra condition situacao equal to the given
     * int. That int is concatenated into the WHERE text while destino and banco stay bound.
     */
    public static List<Englobador> listaEnglobadoresByDestinoBancoSituacao(Context ctx, String destino, String banco, int situacao) {
        List<Englobador> lista = new ArrayList<>();
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, "destino = ? AND banco = ? AND situacao = " + situacao, new String[]{String.valueOf(destino), String.valueOf(banco)}, null, null, null);

        while (cursor.moveToNext()) {
            Englobador eng = new Englobador();
            eng.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            eng.setOrigem(cursor.getString(cursor.getColumnIndex("origem")));
            eng.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            eng.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            eng.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            eng.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            eng.setRg(cursor.getString(cursor.getColumnIndex("rg")));
            eng.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            eng.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            eng.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
            eng.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
            eng.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
            eng.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
            eng.setDtInicio(cursor.getString(cursor.getColumnIndex("dtInicio")));
            eng.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            eng.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
            lista.add(eng);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Selects rows whose situacao is 10 and groups them by operacaoMobile, giving one bean per
     * distinct operacaoMobile value. For example, four such rows sharing two operacaoMobile values
     * give two beans, each filled from one row of its group.
     */
    public static List<Englobador> listaEnglobadoresFinalizados(Context ctx) {
        List<Englobador> lista = new ArrayList<>();
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, "situacao = 10", null, "operacaoMobile", null, null);

        while (cursor.moveToNext()) {
            Englobador eng = new Englobador();
            eng.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            eng.setOrigem(cursor.getString(cursor.getColumnIndex("origem")));
            eng.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            eng.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            eng.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            eng.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            eng.setRg(cursor.getString(cursor.getColumnIndex("rg")));
            eng.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            eng.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            eng.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
            eng.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
            eng.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
            eng.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
            eng.setDtInicio(cursor.getString(cursor.getColumnIndex("dtInicio")));
            eng.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            eng.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
            lista.add(eng);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /**
     * Only the idEng of the argument is used; its other fields are ignored. Returns null when no
     * row has that idEng. If several rows share it, each loop pass replaces engResult, so the last
     * row visited is returned.
     */
    public static Englobador getEnglobador(Context ctx, Englobador eng) {
        Englobador engResult = null;
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, "idEng = " + eng.getIdEng(), null, null, null, null);

        // engResult is reassigned on each row rather than collected, which is why at most one bean
        // comes back.
        while (cursor.moveToNext()) {
            engResult = new Englobador();
            engResult.setIdEng(cursor.getInt(cursor.getColumnIndex("idEng")));
            engResult.setOrigem(cursor.getString(cursor.getColumnIndex("origem")));
            engResult.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
            engResult.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
            engResult.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            engResult.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            engResult.setRg(cursor.getString(cursor.getColumnIndex("rg")));
            engResult.setDtFinaliza(cursor.getString(cursor.getColumnIndex("dtFinaliza")));
            engResult.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            engResult.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
            engResult.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
            engResult.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
            engResult.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
            engResult.setDtInicio(cursor.getString(cursor.getColumnIndex("dtInicio")));
            engResult.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            engResult.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
        }

        cursor.close();
        db.close();
        return engResult;
    }

    /**
     * Deletes every row whose idEng equals the bean's idEng; nothing happens if there is none.
     */
    public static void deletarEnglobador(Context ctx, Englobador eng) {
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        db.delete(TABELA, "idEng = " + eng.getIdEng(), null);
        db.close();
    }

    /**
     * Same deletion as deletarEnglobador, but it takes the idEng directly, so no bean is needed.
     */
    public static void deletarEnglobadorByIdEng(Context ctx, int idEng) {
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        db.delete(TABELA, "idEng = " + idEng, null);
        db.close();
    }

    /**
     * Deletes all rows with this operacaoMobile, bound as an argument. As with the other bound
     * lookups, a null argument becomes the text "null".
     */
    public static void deletarEnglobadorByOperacaoMobile(Context ctx, String oprMobile) {
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        db.delete(TABELA, "operacaoMobile = ?", new String[]{String.valueOf(oprMobile)});
        db.close();
    }

    /**
     * A null WHERE clause removes every row but keeps the table, so later inserts work without
     * recreating it.
     */
    public static void deletarTodos(Context ctx) {
        SQLiteDatabase db = new EnglobadorSQLHelper(ctx).getWritableDatabase();
        db.delete(TABELA, null, null);
        db.close();
    }
}
