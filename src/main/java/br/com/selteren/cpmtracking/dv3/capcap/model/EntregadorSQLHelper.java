/*
 * Opens a database file named entregadores at version 1 and creates its single entregadores table
 * the first time it is opened.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EntregadorSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "entregadores";
    private static final int VERSAO = 1;


    public EntregadorSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is a plain integer column, not a primary key, so duplicate ids are accepted.
        String ddl = "CREATE TABLE entregadores(_id integer,idExp integer,senha integer,nome text);";
        db.execSQL(ddl);
    }

    /**
     * With this body empty, raising VERSAO leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
