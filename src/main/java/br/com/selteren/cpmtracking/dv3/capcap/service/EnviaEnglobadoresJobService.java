/*
 * Sends one finished Englobador record and its related data to the server as a scheduled job.
 * verificaMov picks the first finished record into the englobador field. When online, onStartJob
 * loads the items with situacao 2 and englobadores with situacao 10 that share that record's
 * destino and banco. EnglobadorTask turns their ids into two JSON strings, syncEnglobadores posts
 * them with the record's fields, and onPostExecute deletes the local rows when the response is
 * exactly "ok". Every outcome arms a 5-second Timer for FinalizaTask, which retries through
 * Utilidades.verificaEnglobadores or sets ALARME_ENGLOBADOR, and then finishes the job.
 */
package br.com.selteren.cpmtracking.dv3.capcap.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import br.com.selteren.cpmtracking.dv3.capcap.Login;
import br.com.selteren.cpmtracking.dv3.capcap.NetUtils;
import br.com.selteren.cpmtracking.dv3.capcap.R;
import br.com.selteren.cpmtracking.dv3.capcap.Utilidades;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Englobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;
import br.com.selteren.cpmtracking.dv3.capcap.model.EnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.ItemModel;
import br.com.selteren.cpmtracking.dv3.capcap.receiver.EnglobadoresReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnviaEnglobadoresJobService extends JobService {

    private List<Item> itens;
    private List<Englobador> englobadores;

    /**
     * The record chosen by verificaMov and read by onStartJob, syncEnglobadores and onPostExecute.
     * verificaMov overwrites it only when it finds rows; otherwise it keeps the earlier record.
     */
    private Englobador englobador;

    private String numCel, idExp;
    /**
     * Written by EnglobadorTask at the assignment after the items loop. Inside the first try block
     * of doInBackground, the same name refers to a local JSONArray.
     */
    private String jsonItens;
    private String jsonEnglobadores;

    /**
     * Retry counter, stored under "tentativasEnglobador". A value of 99 forces FinalizaTask into
     * the give-up branch.
     */
    private int tentativasEnglobador;

    private Timer timer;

    private NotificationManager mNotificationManager;
    private int idNotificacaoEnglobador = R.string.idNotificacaoEnglobador;

    private boolean mRunning;
    private JobParameters parametrosJob;

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.d("EnviaEnglobadoresJob", "onStartJob");

        parametrosJob = params;

        mRunning = false;

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);

        numCel = sharedPref.getString("numCel", "");
        idExp = sharedPref.getString("idExp", "");
        tentativasEnglobador = sharedPref.getInt("tentativasEnglobador", 0);

        // verificaMov returns 0 when no finished englobador exists, and it has then already called
        // stopSelf.
        if (verificaMov() == 0) {

            tentativasEnglobador = 99;

            timer = new Timer();
            timer.schedule(new FinalizaTask(), 5000);

        } else if (Utilidades.isOnline(getApplicationContext())) {
            Log.d("englobador", "" + (englobador != null ? englobador.getIdEng() : null));

            if (englobador != null) {
                // Only rows that match the chosen record's destino and banco are gathered, with
                // situacao 2 for items and 10 for englobadores.
                itens = ItemModel.listaItensByDestinoBancoSituacao(this, englobador.getDestino(), englobador.getBanco(), 2);

                englobadores = EnglobadorModel.listaEnglobadoresByDestinoBancoSituacao(this, englobador.getDestino(), englobador.getBanco(), 10);

                // Plain execute uses AsyncTask's serial executor, unlike the thread-pool executor
                // used for signatures.
                new EnglobadorTask().execute();

                Log.d("operacao", "sim");

            } else {

                Log.d("operacao", "nao");

                tentativasEnglobador = 99;

                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5000);

            }
        } else {

            Log.d("offline", "sim");

            // Offline gives the same outcome as having nothing to send: no retry, with the alarm
            // set after 5 s.
            tentativasEnglobador = 99;

            timer = new Timer();
            timer.schedule(new FinalizaTask(), 5000);

        }

        // True keeps the job running while the task and timer go on. FinalizaTask finishes it.
        return true;
    }

    /**
     * Posts or replaces the notification under idNotificacaoEnglobador, so "Enviando dados..." is
     * replaced by the result message. Tapping it opens Login.
     */
    public void notificacao(String cont) {

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Cpmtracking")
                        .setContentText(cont);

        Intent resultIntent = new Intent(this, Login.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(idNotificacaoEnglobador, mBuilder.build());

    }

    /**
     * Returns 1 and stores the first finished record in englobador. Returns 0 and calls stopSelf
     * when the list is empty. Both onStartJob and FinalizaTask depend on the field this sets.
     */
    public int verificaMov() {

        int retorno = 0;

        List<Englobador> englobadoresTemp = EnglobadorModel.listaEnglobadoresFinalizados(getApplicationContext());

        if (englobadoresTemp.size() > 0) {

            englobador = englobadoresTemp.get(0);
            retorno = 1;

        } else {

            stopSelf();

        }

        return retorno;

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public class EnglobadorTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Posted from the worker thread before any JSON is built.
            notificacao("Enviando dados...");

            JSONObject jsonObjItens = new JSONObject();

            try {

                JSONArray jsonItens = new JSONArray();

                // Each item contributes only its idEngItem, so two items give an itensNaoLidos
                // array of two single-key objects.
                for(Item item:itens) {

                    JSONObject jsonItem = new JSONObject();

                    jsonItem.put("idEngItem", item.getIdEngItem());

                    jsonItens.put(jsonItem);

                }

                jsonObjItens.put("itensNaoLidos", jsonItens);

            } catch (JSONException e) {

                e.printStackTrace();
            }

            // String concatenation calls toString, which gives compact JSON. Here the name refers
            // to the field again.
            jsonItens = "" + jsonObjItens;

            Log.d("jsonItens", "" + jsonItens);

            JSONObject jsonObjEnglobadores = new JSONObject();

            try {

                JSONArray jsonEngs = new JSONArray();

                // The loop variable shadows the englobador field. Inside the loop it is each
                // related record, not the chosen one.
                for(Englobador englobador:englobadores) {

                    JSONObject jsonEng = new JSONObject();

                    jsonEng.put("idEng", englobador.getIdEng());

                    jsonEngs.put(jsonEng);

                }

                jsonObjEnglobadores.put("englobadores", jsonEngs);

            } catch (JSONException e) {

                e.printStackTrace();
            }

            jsonEnglobadores = "" + jsonObjEnglobadores;

            // Inside syncEnglobadores, these arguments shadow the fields of the same names.
            return syncEnglobadores(""+jsonItens, ""+jsonEnglobadores);

        }

        @Override
        protected void onPostExecute(String result) {

            // The raw response body must be exactly "ok". Any other text, including JSON, counts
            // as a failure.
            if(result.equals("ok")) {

                // Deletes englobador and item rows by the chosen record's operacaoMobile. This key
                // differs from the destino and banco used to select what was sent.
                EnglobadorModel.deletarEnglobadorByOperacaoMobile(EnviaEnglobadoresJobService.this,englobador.getOperacaoMobile());
                ItemModel.deletarItemByOperacaoMobile(EnviaEnglobadoresJobService.this,englobador.getOperacaoMobile());

                notificacao("Ponto enviado.");
                Toast.makeText(EnviaEnglobadoresJobService.this, "Ponto enviado.", Toast.LENGTH_SHORT).show();

                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5000);

            } else {

                notificacao("Dados não enviados. Tente novamente");
                Toast.makeText(EnviaEnglobadoresJobService.this, "Dados não enviados. Tente novamente", Toast.LENGTH_SHORT).show();
                // The new count is saved only when FinalizaTask runs.
                tentativasEnglobador++;

                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5000);

            }

        }

    }

    class FinalizaTask extends TimerTask {

        @Override
        public void run() {

            // Cancelling the timer that runs this task lets its thread end after run returns.
            timer.cancel();

            if (tentativasEnglobador <= 5) {

                // Calling verificaMov again picks the next finished record, which is the same one
                // if it was not deleted. If none remains, it calls stopSelf. Starting from 0, the
                // sixth consecutive failure makes the count 6 and takes the give-up branch.
                if (verificaMov() == 1) {

                    SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("tentativasEnglobador", tentativasEnglobador);
                    editor.commit();

                    Utilidades.verificaEnglobadores(getApplicationContext());

                } else {

                    tentativasEnglobador = 0;

                    SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("tentativasEnglobador", tentativasEnglobador);
                    editor.commit();

                    // The alarm is set even when everything was sent, so later finished records
                    // are still picked up.
                    Utilidades.setAlarme(getApplicationContext(),5L,"ALARME_ENGLOBADOR",EnglobadoresReceiver.class,1);

                }

            } else {

                tentativasEnglobador = 0;

                SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("tentativasEnglobador", tentativasEnglobador);
                editor.commit();

                Utilidades.setAlarme(getApplicationContext(),5L,"ALARME_ENGLOBADOR",EnglobadoresReceiver.class,1);

            }

            // Passing false means JobScheduler does not reschedule. Any later run comes from
            // verificaEnglobadores or the alarm.
            jobFinished(parametrosJob, false);

        }
    }

    /**
     * Builds the form from the chosen englobador's fields plus the two JSON strings. Returns the
     * response body without parsing it.
     */
    private String syncEnglobadores(String jsonItens, String jsonEnglobadores) {

        HashMap<String, String> params = new HashMap<>();

        params.put("numCel", "" + numCel);
        params.put("idExp", "" + idExp);
        params.put("idEntregador", "" + englobador.getIdEntregador());
        params.put("nomeEntregador", "" + englobador.getNomeEntregador());
        params.put("nomeRecebe", "" + englobador.getNome());
        params.put("rgRecebe", "" + englobador.getRg());
        params.put("operacaoMobile", "" + englobador.getOperacaoMobile());
        params.put("dtInicio", "" + englobador.getDtInicio());
        params.put("dtFinaliza", "" + englobador.getDtFinaliza());
        params.put("latIni", "" + englobador.getLatitudeInicio());
        params.put("lonIni", "" + englobador.getLongitudeInicio());
        params.put("latFim", "" + englobador.getLatitudeFim());
        params.put("lonFim", "" + englobador.getLongitudeFim());
        params.put("itens", "" + jsonItens);
        params.put("englobadores", "" + jsonEnglobadores);

        Log.d("numCel", "" + numCel);
        Log.d("idExp", "" + idExp);
        Log.d("idEntregador", "" + englobador.getIdEntregador());
        Log.d("nomeEntregador", "" + englobador.getNomeEntregador());
        Log.d("nomeRecebe", "" + englobador.getNome());
        Log.d("rgRecebe", "" + englobador.getRg());
        Log.d("operacaoMobile", "" + englobador.getOperacaoMobile());
        Log.d("dtInicio", "" + englobador.getDtInicio());
        Log.d("dtFinaliza", "" + englobador.getDtFinaliza());
        Log.d("latIni", "" + englobador.getLatitudeInicio());
        Log.d("lonIni", "" + englobador.getLongitudeInicio());
        Log.d("latFim", "" + englobador.getLatitudeFim());
        Log.d("lonFim", "" + englobador.getLongitudeFim());
        Log.d("itens", "" + jsonItens);
        Log.d("englobadores", "" + jsonEnglobadores);

        String responseSyncEnglobadores = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncEnglobadores.php", params);

        Log.d("syncEnglobadores", responseSyncEnglobadores);

        return responseSyncEnglobadores;

    }

}
