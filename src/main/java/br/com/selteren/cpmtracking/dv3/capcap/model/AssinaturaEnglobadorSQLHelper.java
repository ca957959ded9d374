package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe responsável por manipular as definições do banco de dados
 *
 */
public class AssinaturaEnglobadorSQLHelper extends SQLiteOpenHelper{
	/** {@link Integer} Versão do banco */
	private static final int VERSAO = 1;

	/** {@link String} Nome do banco e da tabela no qual será manipulado os dados */
	private static final String TABELA = "assinatura_englobador";

	/** {@link AssinaturaEnglobadorSQLHelper} Construtor padrão */
	public AssinaturaEnglobadorSQLHelper(Context ctx) {
		// TABELA is also the database file name, so the database and the table share the same
		// name.
		super(ctx, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// These column names must match COLS and the keys used in AssinaturaEnglobadorModel.
		String ddl = "CREATE TABLE " + TABELA + "(_id integer PRIMARY KEY AUTOINCREMENT," +
				"parte integer ," +
				"partes integer ," +
				"tamanho integer ," +
				"assinatura text ," +
				"operacaoMobile text " +
				");";

		db.execSQL(ddl);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and its stored rows, then recreates it empty.
		db.execSQL("DROP TABLE " + TABELA + ";");

		// This schema must stay the same as the one in onCreate.
		String ddl = "CREATE TABLE " + TABELA + "(_id integer PRIMARY KEY AUTOINCREMENT," +
				"parte integer ," +
				"partes integer ," +
				"tamanho integer ," +
				"assinatura text ," +
				"operacaoMobile text " +
				");";

		db.execSQL(ddl);
	}

}
