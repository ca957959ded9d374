/*
 * Uploads the work-routine records returned by listaRotinaBySituacao(this, 10) as one batch, and
 * deletes each sent record by id once the server answers OK. onStartJob reads numCel and idExp
 * from the shared settings, builds the JSON and starts SyncRotinaTask on the thread pool. The
 * task's background step calls syncRotina, and its main-thread step deletes the records and calls
 * jobFinished. The rotinas field carries the fetched list from onStartJob to onPostExecute.
 */
package br.com.selteren.cpmtracking.dv3.capcap.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.capcap.NetUtils;
import br.com.selteren.cpmtracking.dv3.capcap.R;
import br.com.selteren.cpmtracking.dv3.capcap.bean.RotinaTrabalho;
import br.com.selteren.cpmtracking.dv3.capcap.model.RotinaTrabalhoModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotinaTrabalhoJobService extends JobService {

    private String numCel, idExp;
    /**
     * Holds the exact list that was sent, because onPostExecute deletes only these ids; records
     * saved after the query are not removed by this run.
     */
    private List<RotinaTrabalho> rotinas;
    private JobParameters parametrosJob;

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.d("RotinaTrabalhoJobService", "oi!");

        parametrosJob = params;

        SharedPreferences shared = getSharedPreferences(
                getString(R.string.SHAREDPREF_SETTINGS),
                Context.MODE_PRIVATE
        );

        numCel = shared.getString("numCel","");
        idExp = shared.getString("idExp","");

        rotinas = RotinaTrabalhoModel.listaRotinaBySituacao(this, 10);

        try {

            // A non-null empty list still posts {"rotinaTrabalho":[]} and, on OK, deletes nothing.
            if (rotinas != null){
                JSONArray jsRotinas = new JSONArray();

                for (RotinaTrabalho rt : rotinas){
                    JSONObject jr = new JSONObject();

                    // Both values are sent as strings, so a null field becomes the text "null".
                    jr.put("dtTrabalho", "" + rt.getDtTrabalho());
                    jr.put("operacao", "" + rt.getOperacao());

                    jsRotinas.put(jr);
                }

                JSONObject postArgs = new JSONObject();
                postArgs.put("rotinaTrabalho", jsRotinas);

                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the default serial queue.
                new SyncRotinaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,postArgs + "");
                // The job goes on until the task finishes it.
                return true;
            }else{
                // With no list the service stops itself, and the false below ends the job without
                // an upload.
                stopSelf();
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Also reached after a JSONException, so a failed JSON build ends the job with nothing
        // sent.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public class SyncRotinaTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return syncRotina(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {

            if (s.equals("ok")){
                Log.d("rotinaTrabalho","ok");
                // Deletes one record for each id in the list built in onStartJob; on "erro"
                // nothing is deleted here.
                for(RotinaTrabalho rt : rotinas){
                    RotinaTrabalhoModel.deletarById(RotinaTrabalhoJobService.this,rt.get_id());
                }
            }else{
                Log.d("rotinaTrabalho","erro");
            }
            // Called on both outcomes; false asks the scheduler for no retry.
            jobFinished(parametrosJob, false);
        }
    }

    public String syncRotina(String jsonRotinas){

        HashMap<String, String> params = new HashMap<>();
        params.put("numCel","" + numCel);
        params.put("idExp","" + idExp);
        params.put("rotinaTrabalho","" + jsonRotinas);

        Log.d("numCel","" + numCel);
        Log.d("idExp","" + idExp);
        Log.d("rotinaTrabalho","" + jsonRotinas);

        String postCall = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncRotinaTrabalho.php", params);

        Log.d("syncRotinaTrabalho",""+postCall);

        // Only the exact reply OK counts: "ok", " OK" and "OK\n" all give "erro".
        if (postCall.equals("OK")){
            return "ok";
        }else{
            return "erro";
        }

    }

}
