/*
 * Stores and reads signature parts in the SQLite table "assinatura_englobador" through static
 * methods, each mapping rows to and from AssinaturaEnglobador beans by column name. Every call
 * builds its own AssinaturaEnglobadorSQLHelper, opens a writable database, runs one insert, query
 * or delete, and closes the database before returning. The helper creates the table the first time
 * it is opened. No state is kept between calls, so they need no particular order; read methods
 * always return a new list, which is empty when no row matches.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.capcap.bean.AssinaturaEnglobador;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe manipula acesso de dados, de forma que intâncie um Helper para
 * facilitar o uso de entende melhor
 *
 */
public class AssinaturaEnglobadorModel {
	// Nome da tabela
	private static final String TABELA = "assinatura_englobador";

	// Colunas
	private static final String[] COLS = new String[] {
			"_id",
			"parte",
			"partes",
			"tamanho",
			"assinatura",
			"operacaoMobile"
	};

	/**
	 * Private so the class is used only through its static methods.
	 */
	private AssinaturaEnglobadorModel(){

	}

	/**
	 * Inserir um {@link AssinaturaEnglobador} no banco de dados.
	 * 
	 * @param ctx
	 *            {@link Context}
	 * @param a
	 *            {@link AssinaturaEnglobador}
	 */
	public static void inserir(Context ctx, AssinaturaEnglobador a) {
		// Instância da Classe Helper
		AssinaturaEnglobadorSQLHelper helper = new AssinaturaEnglobadorSQLHelper(ctx);
		// Instância do Banco
		SQLiteDatabase db = helper.getWritableDatabase();
		// Conteúdo para ser inserido
		ContentValues valores = new ContentValues();
		// _id is left out so the table's AUTOINCREMENT column assigns it.
		valores.put("parte", a.getParte());
		valores.put("partes", a.getPartes());
		valores.put("tamanho", a.getTamanho());
		valores.put("assinatura", a.getAssinatura());
		valores.put("operacaoMobile", a.getOperacaoMobile());
		// Método responsável por inserir no banco de dados.
		db.insert(TABELA, null, valores);
		// The row id or -1 that insert returns is not kept, so a failed insert is not reported to
		// the caller.
		db.close();
	}

	/**
	 * Listar todos os {@link AssinaturaEnglobador} salvos no banco
	 * 
	 * @param ctx
	 *            {@link Context}
	 * @return {@link List}
	 */
	public static List<AssinaturaEnglobador> listarTodos(Context ctx) {
		List<AssinaturaEnglobador> ret = new ArrayList<AssinaturaEnglobador>();

		AssinaturaEnglobadorSQLHelper helper = new AssinaturaEnglobadorSQLHelper(ctx);
		// A writable handle is opened even though this method only reads.
		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor c = null;
		// With no selection and no orderBy, every row comes back in whatever order SQLite returns
		// it.
		c = db.query(TABELA, COLS, null, null, null, null, null);
		// The cursor starts before the first row, so the loop reads each row once and stops at the
		// end; an empty table gives an empty list.
		while (c.moveToNext()) {
			AssinaturaEnglobador a = new AssinaturaEnglobador();

			// Column indexes are looked up by name on every row, so these names must match COLS.
			a.set_id(c.getInt(c.getColumnIndex("_id")));
			a.setParte(c.getInt(c.getColumnIndex("parte")));
			a.setPartes(c.getInt(c.getColumnIndex("partes")));
			a.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
			a.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			a.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));

			ret.add(a);
		}
		c.close();
		db.close();

		return ret;
	}

	// Uma linha por operacaoMobile, agrupada e ordenada por operacaoMobile
	public static List<AssinaturaEnglobador> listarCountTodos(Context ctx) {
		List<AssinaturaEnglobador> ret = new ArrayList<AssinaturaEnglobador>();

		AssinaturaEnglobadorSQLHelper helper = new AssinaturaEnglobadorSQLHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor c = null;
		// Grouping and ordering both use operacaoMobile; each non-grouped column holds values from
		// one row of its group, as SQLite picks it.
		c = db.query(TABELA, COLS, null, null, "operacaoMobile", null, "operacaoMobile");
		while (c.moveToNext()) {
			AssinaturaEnglobador a = new AssinaturaEnglobador();

			a.set_id(c.getInt(c.getColumnIndex("_id")));
			a.setParte(c.getInt(c.getColumnIndex("parte")));
			a.setPartes(c.getInt(c.getColumnIndex("partes")));
			a.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
			a.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			a.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));

			ret.add(a);
		}
		c.close();
		db.close();

		return ret;
	}

	public static List<AssinaturaEnglobador> listaByidRotaPonto(Context ctx, int idRotaPonto) {
		List<AssinaturaEnglobador> ret = new ArrayList<AssinaturaEnglobador>();

		AssinaturaEnglobadorSQLHelper helper = new AssinaturaEnglobadorSQLHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor c = null;
		// The number is joined into the where text, e.g. idRotaPonto 7 gives "idRotaPonto = 7".
		// Rows are sorted by parte ascending, so parts come back in sequence.
		c = db.query(TABELA, COLS, "idRotaPonto = " + idRotaPonto, null, null, null, "parte");
		while (c.moveToNext()) {
			AssinaturaEnglobador a = new AssinaturaEnglobador();

			a.set_id(c.getInt(c.getColumnIndex("_id")));
			a.setParte(c.getInt(c.getColumnIndex("parte")));
			a.setPartes(c.getInt(c.getColumnIndex("partes")));
			a.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
			a.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			a.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));

			ret.add(a);
		}

		c.close();
		db.close();

		return ret;
	}

	public static List<AssinaturaEnglobador> listaByNumObjeto(Context ctx, String numObjeto) {
		List<AssinaturaEnglobador> ret = new ArrayList<AssinaturaEnglobador>();

		AssinaturaEnglobadorSQLHelper helper = new AssinaturaEnglobadorSQLHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor c = null;
		// The value is passed as a bound argument; a null numObjeto becomes the text "null"
		// through String.valueOf.
		c = db.query(TABELA, COLS, "numObjeto = ?", new String[] { String.valueOf(numObjeto) }, null, null, "parte");
		while (c.moveToNext()) {
			AssinaturaEnglobador a = new AssinaturaEnglobador();

			a.set_id(c.getInt(c.getColumnIndex("_id")));
			a.setParte(c.getInt(c.getColumnIndex("parte")));
			a.setPartes(c.getInt(c.getColumnIndex("partes")));
			a.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
			a.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			a.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));

			ret.add(a);
		}

		c.close();
		db.close();

		return ret;
	}

	public static void deletar (Context ctx) {
		AssinaturaEnglobadorSQLHelper helper = new AssinaturaEnglobadorSQLHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause removes every row in the table.
		db.delete(TABELA, null, null);
		db.close();
	}

	public static void deletarByParte(Context ctx, int id, int parte) {
		AssinaturaEnglobadorSQLHelper helper = new AssinaturaEnglobadorSQLHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Both conditions must hold, e.g. id 5 and parte 2 gives "_id = 5 AND parte = 2"; since
		// _id is the primary key, at most one row is removed.
		db.delete(TABELA, "_id = " + id + " AND parte = "+parte, null);
		db.close();
	}
	
	public static void deletarByOperacaoMobile(Context ctx, int operacaoMobile) {
		AssinaturaEnglobadorSQLHelper helper = new AssinaturaEnglobadorSQLHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The int is quoted so it is compared as text against the text column, e.g. 12 gives
		// "operacaoMobile = '12'".
		db.delete(TABELA, "operacaoMobile = '" + operacaoMobile + "'", null);
		db.close();
	}

}
