/*
 * Uploads the stored AssinaturaEnglobador rows to the server as a scheduled job. onStartJob reads
 * the phone number, idExp and the retry count from shared preferences. When the device is online
 * and rows exist, SyncAssinaturaTask posts them one at a time on a worker thread and deletes each
 * row the server confirms. Every outcome then arms a 5-second Timer for FinalizaTask, which saves
 * the count, and either retries through Utilidades.verificaAssinaturas or sets an alarm, and
 * finishes the job. The fields tentativasAssinatura, timer and parametrosJob are shared across
 * these steps.
 */
package br.com.selteren.cpmtracking.dv3.capcap.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import br.com.selteren.cpmtracking.dv3.capcap.Login;
import br.com.selteren.cpmtracking.dv3.capcap.NetUtils;
import br.com.selteren.cpmtracking.dv3.capcap.R;
import br.com.selteren.cpmtracking.dv3.capcap.Utilidades;
import br.com.selteren.cpmtracking.dv3.capcap.bean.AssinaturaEnglobador;
import br.com.selteren.cpmtracking.dv3.capcap.model.AssinaturaEnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.receiver.AssinaturaReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EnviaAssinaturaJobService extends JobService {

    /**
     * Snapshot taken in onStartJob and walked by SyncAssinaturaTask. Rows deleted during the
     * upload stay in this list.
     */
    private List<AssinaturaEnglobador> assinaturas;

    private String numCel, idExp;
    /**
     * Retry counter, stored under "tentativasAssinatura". FinalizaTask retries while it is 5 or
     * less and gives up above 5. The value 99 forces the give-up branch.
     */
    private int tentativasAssinatura;
    /**
     * Reassigned every time a FinalizaTask is scheduled. FinalizaTask cancels whatever Timer this
     * field holds when it runs.
     */
    private Timer timer;
    private NotificationManager mNotificationManager;
    /**
     * A fixed notification id, so each new notificacao replaces the previous one instead of
     * stacking.
     */
    private int idNotificacaoAssinatura = R.string.idNotificacaoAssinatura;
    /**
     * Kept so that FinalizaTask, which runs later on the timer thread, can call jobFinished.
     */
    private JobParameters parametrosJob;

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.d("EnviaAssinJobService", "onStartJob");

        parametrosJob = params;

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);

        numCel = sharedPref.getString("numCel", "");
        idExp = sharedPref.getString("idExp", "");
        tentativasAssinatura = sharedPref.getInt("tentativasAssinatura", 0);

        if(Utilidades.isOnline(getApplicationContext())) {

            assinaturas = AssinaturaEnglobadorModel.listarTodos(this);

            if(assinaturas.size() > 0) {

                // Runs on the shared thread pool rather than AsyncTask's default serial executor.
                new SyncAssinaturaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {

                // With nothing to send, the job ends here: no timer, no retry, no alarm.
                jobFinished(parametrosJob, false);

            }

        } else {

            // Offline: the count is set to 99 so FinalizaTask goes straight to the alarm branch.
            fecharServico();

        }

        // True keeps the job running while the upload and timer go on. FinalizaTask finishes it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped job. A task or timer that is
        // already running is not cancelled here.
        return false;
    }

    /**
     * Posts one row as a form and returns the response body. If the body is not JSON or lacks
     * "confirma", it returns {"confirma":0}, so the caller sees a failure.
     */
    private String syncAssinatura(AssinaturaEnglobador assinaturaEnglobador) {

        HashMap<String, String> params = new HashMap<>();

        params.put("numCel", "" + numCel);
        params.put("idExp", "" + idExp);
        params.put("operacaoMobile", "" + assinaturaEnglobador.getOperacaoMobile());
        params.put("foto", "" + assinaturaEnglobador.getAssinatura());
        // The length counts characters of the assinatura string; a 4000-character value sends
        // "4000".
        params.put("tamanho", "" + assinaturaEnglobador.getAssinatura().length());
        params.put("parte", "" + assinaturaEnglobador.getParte());
        params.put("partes", "" + assinaturaEnglobador.getPartes());

        Log.d("numCel", "" + numCel);
        Log.d("operacaoMobile", "" + assinaturaEnglobador.getOperacaoMobile());
        Log.d("foto", "" + assinaturaEnglobador.getAssinatura());
        Log.d("tamanho", "" + assinaturaEnglobador.getAssinatura().length());
        Log.d("parte", "" + assinaturaEnglobador.getParte());
        Log.d("partes", "" + assinaturaEnglobador.getPartes());

        String responseStringAss = null;

        try {

            responseStringAss = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncAssinatura.php", params);

            Log.d("responseStringAssin", responseStringAss);

            JSONObject jsonObj = new JSONObject(responseStringAss);

            // a response without "confirma" is treated as a failure below
            jsonObj.getString("confirma");

        } catch (JSONException e) {
            e.printStackTrace();

            responseStringAss = "{\"confirma\":0}";

        }

        return responseStringAss;

    }

    private void reenviarAssinaturas() {

        notificacao("Fotos não enviadas, verifique a sua conexão. Tente novamente.");
        Toast.makeText(EnviaAssinaturaJobService.this, "Fotos não enviadas, verifique a sua conexão. Tente novamente.", Toast.LENGTH_SHORT).show();
        // The new count is saved only when FinalizaTask runs.
        tentativasAssinatura++;

        timer = new Timer();
        // All three paths wait 5000 ms before FinalizaTask runs.
        timer.schedule(new FinalizaTask(), 5000);

    }

    private void fecharServico() {

        // 99 is above the limit of 5, so FinalizaTask resets the count and sets the alarm without
        // retrying.
        tentativasAssinatura = 99;

        timer = new Timer();
        timer.schedule(new FinalizaTask(), 5000);

    }

    class SyncAssinaturaTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            String result = "ok";


            // Rows are sent in list order. A confirmed row is deleted. The first response whose
            // confirma is not "1" stops the loop with "erro". A JSONException only skips that row
            // and leaves it stored.
            for(AssinaturaEnglobador assinaturaEnglobador:assinaturas) {

                Log.d("idAssin", "" + assinaturaEnglobador.get_id());
                Log.d("parte", "" + assinaturaEnglobador.getParte());
                Log.d("partes", "" + assinaturaEnglobador.getPartes());

                String responseStringAss = syncAssinatura(assinaturaEnglobador);

                try {

                    JSONObject jsonObj = new JSONObject(responseStringAss);

                    String confirma = jsonObj.getString("confirma");

                    // getString returns confirma as text, so only a value that reads exactly "1"
                    // counts as confirmed.
                    if (confirma.equals("1")) {

                        // Deletes only this _id and parte, so unconfirmed parts of the same
                        // signature stay stored for the next run.
                        AssinaturaEnglobadorModel.deletarByParte(getApplicationContext(), assinaturaEnglobador.get_id(), assinaturaEnglobador.getParte());

                        Log.d("confirma", "1");

                        // Pauses 1 s after each confirmed row, so three confirmed rows add about 3
                        // s.
                        Thread.sleep(1000);

                    } else {

                        result = "erro";
                        Log.d("confirma", "erro");
                        break;

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {

            // Success is judged by reading the table again, not by the result string. Any row
            // left, from an error or a skipped part, leads to a retry.
            if(AssinaturaEnglobadorModel.listarTodos(EnviaAssinaturaJobService.this).size() > 0) {

                reenviarAssinaturas();

            } else {

                notificacao("Assinaturas enviadas.");
                Toast.makeText(EnviaAssinaturaJobService.this, "Assinaturas enviadas.", Toast.LENGTH_SHORT).show();
                tentativasAssinatura = 0;
                // commit writes synchronously, so the reset is stored before the timer is armed.
                getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE).edit().putInt("tentativasAssinatura", tentativasAssinatura).commit();

                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5000);

            }

        }

    }

    /**
     * Runs 5 s after every outcome, on the timer's own thread. It cancels that timer, then either
     * retries (count at most 5 and parts remain) or resets the count and sets the alarm. It always
     * finishes the job.
     */
    class FinalizaTask extends TimerTask {

        @Override
        public void run() {

            // Cancelling the timer that runs this task lets its thread end after run returns.
            timer.cancel();

            // Starting from 0, failures raise the count to 1 through 5 and each one retries. The
            // sixth failure gives 6, which takes the else branch. If the count is within the limit
            // and no rows remain, neither branch schedules anything.
            if (tentativasAssinatura <= 5) {

                if(AssinaturaEnglobadorModel.listarTodos(EnviaAssinaturaJobService.this).size() > 0) {
                    SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("tentativasAssinatura", tentativasAssinatura);
                    editor.commit();

                    // The saved count is what the next onStartJob reads back.
                    Utilidades.verificaAssinaturas(getApplicationContext());
                }

            } else {

                tentativasAssinatura = 0;

                SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("tentativasAssinatura", tentativasAssinatura);
                editor.commit();

                // Sets the ALARME_ASSINATURA alarm for AssinaturaReceiver, whose onReceive calls
                // verificaAssinaturas again.
                Utilidades.setAlarme(getApplicationContext(),5L,"ALARME_ASSINATURA",AssinaturaReceiver.class,2);

            }

            // Passing false means JobScheduler does not reschedule. Any later run comes from
            // verificaAssinaturas or the alarm.
            jobFinished(parametrosJob, false);

        }
    }

    /**
     * Posts or replaces the upload notification. Tapping it opens Login through a TaskStackBuilder
     * back stack.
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
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls instead of
        // creating a new one each time.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(idNotificacaoAssinatura, mBuilder.build());

    }

}
