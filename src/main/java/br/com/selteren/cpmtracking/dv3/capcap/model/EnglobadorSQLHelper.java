/*
 * Opens the SQLite database behind EnglobadorModel and creates its single englobadores table the
 * first time the database is created.
 */
package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EnglobadorSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "englobadores";
    private static final int VERSAO = 1;

    public EnglobadorSQLHelper(Context ctx) {
        // The database file takes the table's name, and its schema version is 1.
        super(ctx, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE englobadores(idEng integer,origem text,destino text,banco text,situacao integer,nome text,rg text,dtInicio text,dtFinaliza text,idEntregador integer,nomeEntregador text,latitudeFim text,longitudeFim text,latitudeInicio text,longitudeInicio text,operacaoMobile text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
