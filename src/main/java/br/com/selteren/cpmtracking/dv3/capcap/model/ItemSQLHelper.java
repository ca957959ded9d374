/*
 * Creates the itens table, on first open, in a database file also named itens at schema version 1.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ItemSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "itens";
    private static final int VERSAO = 1;

    public ItemSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a primary key or unique, so the idEngItem lookups in ItemModel can meet
        // duplicates.
        final String DDL = "CREATE TABLE itens" +
                "(idEngItem integer," +
                "codigo text," +
                "lacre text," +
                "qtde integer," +
                "peso text," +
                "destino text," +
                "banco text," +
                "idEng integer," +
                "situacao integer," +
                "operacaoMobile text," +
                "dtFinaliza text);";

        db.execSQL(DDL);
    }

    /**
     * With this body empty, raising VERSAO leaves the existing table and its columns as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
