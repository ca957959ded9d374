/*
 * Launcher screen. With no numCel stored, it forwards to FormularioUsuario and closes itself;
 * otherwise it asks for the password. A password that EntregadorModel matches stores that
 * courier's id and name in the shared settings and opens RotinaTrabalhoActivity with origem 1 to
 * start the day. A wrong password only shows a toast.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.dv3.capcap.bean.Entregador;
import br.com.selteren.cpmtracking.dv3.capcap.model.EntregadorModel;

/**
 * Courier login, the launcher. A phone that is not activated yet goes to FormularioUsuario. The
 * password picks one of the couriers that activation stored, and the work day starts.
 */
public class Login extends AppCompatActivity {

    private EditText editSenha;
    private Button btnEntrar;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        // numCel is written by activation, so an empty value means the phone is not activated.
        // Returning here skips setContentView and the button wiring.
        if (settings.getString("numCel", "").equals("")) {
            startActivity(new Intent(Login.this, FormularioUsuario.class));
            finish();
            return;
        }

        setContentView(R.layout.login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        editSenha = findViewById(R.id.textSenha);

        btnEntrar = findViewById(R.id.btnEntrar);
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Entregador entregador = EntregadorModel.getEntregadorBySenha(Login.this, editSenha.getText().toString());

                if (entregador == null) {
                    Toast.makeText(Login.this, "Senha inválida. Tente Novamente", Toast.LENGTH_LONG).show();
                    return;
                }

                // A finished delivery sends these two with the routes.
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("idEntregador", entregador.get_id());
                editor.putString("nomeEntregador", entregador.getNome());
                // commit writes synchronously, so the values are stored before
                // RotinaTrabalhoActivity and ListaItens read them.
                editor.commit();

                startActivity(new Intent(Login.this, RotinaTrabalhoActivity.class).putExtra("origem", 1));
                // Finishing removes Login from the back stack; ending the work day opens it again.
                finish();
            }
        });
    }
}
