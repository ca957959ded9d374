package br.com.selteren.cpmtracking.dv3.capcap.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the posicao database file. The other tables are kept in files of their own.
 */
public class PosicaoSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "posicao";
    /**
     * Stored in the file. SQLiteOpenHelper calls onUpgrade only when this number is higher than
     * the stored one.
     */
    private static final int VERSAO = 1;


    /**
     * Construtor necessário para instanciar
     * @param context Contexto da aplicação
     */
    public PosicaoSQLHelper(Context context) {
        // The table name is passed as the database file name.
        super(context, TABELA, null, VERSAO);
    }


    /**
     * O método é executado somente quando o banco de dados é criado.
     * Use-o para executar a DDL (Linguagem de definição de dados) 'CREATE TABLE' para criar suas tabelas
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //criação das tabelas
        final String DDL = "CREATE TABLE posicao" +
                "(latitude text," +
                "longitude text," +
                "provider text," +
                "idMov integer," +
                "dt_cadastro text" +
                ");";

        //Instrução para executar a DDL
        db.execSQL(DDL);
    }

    /**
     * Este método é chamado quando o banco de dados precisa ser atualizado
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Use-a para executar as DDL: 'ALTER TABLE', 'DROP TABLE' e 'CREATE TABLE' das respectivas tabelas
    }
}
