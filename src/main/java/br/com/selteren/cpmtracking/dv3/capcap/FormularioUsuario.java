/*
 * Activates the phone against the server. The button passes the typed number and password to
 * AtivaCelTask, which posts them to the activation endpoint on a worker thread and parses the JSON
 * reply. On confirmation the reply's ids are saved in the shared settings, the listed couriers are
 * stored locally, and the screen opens Login and closes itself. Any other reply, or a reply that
 * fails to parse, shows an error toast and leaves the form open for another try. The dialog field
 * is shared between the task and onDestroy.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.dv3.capcap.bean.Entregador;
import br.com.selteren.cpmtracking.dv3.capcap.model.EntregadorModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormularioUsuario extends AppCompatActivity {

    private EditText editNumCel;
    private EditText editSenha;
    private Button btnEnviar;
    /**
     * Set by the task's onPreExecute and null until the first send, which is why onDestroy checks
     * it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulario_usuario);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        editNumCel = findViewById(R.id.textNumCel);
        editSenha   = findViewById(R.id.textSenha);

        btnEnviar = findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both fields on the UI thread and hands them to the task as params[0] and
                // params[1]; each click starts a new task, so repeated taps send repeated
                // requests.
                new AtivaCelTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, editNumCel.getText().toString(), editSenha.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still open closes with the screen, so the task's dismiss later finds it closed.
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Runs on the worker thread and returns only "ok" or "erro", the two strings onPostExecute
     * compares against.
     */
    private String ativaCelular(String numCel, String Senha){

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("numCel", ""+numCel);
        hashMap.put("senha", ""+Senha);

        try{
            String response = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "ativaCel.php", hashMap);
            Log.d("response Usuario",response);
            JSONObject jsonObject = new JSONObject(response);

            // Only a confirma of exactly "1" counts as success; a reply missing that key throws
            // JSONException and is reported as "erro".
            if(jsonObject.getString("confirma").equals("1")){
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                editor.putString("numCel", numCel);
                editor.putInt("idCel", jsonObject.getInt("idCel"));
                editor.putString("idExp", jsonObject.getString("idExp"));
                // Every successful activation stores tempoRastreio as "3", replacing any earlier
                // value.
                editor.putString("tempoRastreio", "3");
                // commit writes before returning, so the settings are in place before Login is
                // started.
                editor.commit();

                // An empty string stands for no couriers; otherwise the value must be an array of
                // objects with idEntregador, entregador and senha, and senha must parse as an int.
                if(!jsonObject.getString("dadosEntregador").equals("")){
                    JSONArray jsonArray = jsonObject.getJSONArray("dadosEntregador");
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject object = jsonArray.getJSONObject(i);

                        Entregador entregador = new Entregador();
                        entregador.set_id(object.getInt("idEntregador"));
                        entregador.setNome(object.getString("entregador"));
                        entregador.setSenha(object.getInt("senha"));

                        EntregadorModel.inserir(FormularioUsuario.this, entregador);
                    }
                }

                return "ok";
            }else{
                return "erro";
            }
        }catch (JSONException e) {
            e.printStackTrace();
            return "erro";
        }
    }

    private class AtivaCelTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            // The last argument makes the dialog cancelable, so the user can close it while the
            // request is still running.
            dialog = ProgressDialog.show(FormularioUsuario.this, "Aguarde...", "Enviando dados.", true, true);
        }

        @Override
        protected String doInBackground(String... params) {
            return ativaCelular(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            if(s.equals("ok")){
                Toast.makeText(FormularioUsuario.this, "Celular Ativado com sucesso!", Toast.LENGTH_LONG).show();
                startActivity(new Intent(FormularioUsuario.this, Login.class));
                finish();
            }else{
                Toast.makeText(FormularioUsuario.this, "Erro ao ativar. Tente Novamente", Toast.LENGTH_LONG).show();
            }
        }
    }
}
