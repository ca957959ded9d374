/*
 * Defines a local SQLite database whose file name and only table are both "rotina_trabalho". Each
 * row holds an autoincrement _id, two text columns (dtTrabalho, operacao) and an integer situacao.
 * Opening the helper creates the table on first use.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RotinaTrabalhoSQLHelper extends SQLiteOpenHelper {

    private static final int VERSAO = 1;
    private static final String TABELA = "rotina_trabalho";

    public RotinaTrabalhoSQLHelper(Context context) {
        // Because TABELA is passed as the database name, the file on disk and the table inside it
        // share one name.
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String ddl = "CREATE TABLE " + TABELA + "("
                + "_id integer PRIMARY KEY AUTOINCREMENT,"
                + "dtTrabalho text ,"
                + "operacao text ,"
                + "situacao integer "
                + ");";
        sqLiteDatabase.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
