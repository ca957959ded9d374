/*
 * Uploads the device's stored GPS positions as one batch when the job scheduler runs this job.
 * onStartJob reads numCel and idExp from the shared settings, builds the JSON and hands it to
 * SyncPosTask. The task's background step calls syncPos, and its main-thread step calls
 * PosicaoModel.deletaPosicao on success, sets the alarm again on Android O and later, then calls
 * jobFinished. syncPos and onPostExecute read the fields set in onStartJob, so those fields must
 * be set before the task starts.
 */
package br.com.selteren.cpmtracking.dv3.capcap.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.capcap.NetUtils;
import br.com.selteren.cpmtracking.dv3.capcap.R;
import br.com.selteren.cpmtracking.dv3.capcap.Utilidades;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Posicao;
import br.com.selteren.cpmtracking.dv3.capcap.model.PosicaoModel;
import br.com.selteren.cpmtracking.dv3.capcap.receiver.PosicaoReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosicaoJobService extends JobService {

    /**
     * syncPos reads these on the task's background thread; a missing setting gives an empty
     * string, which is still sent.
     */
    private String numCel, idExp;
    /**
     * Kept so that onPostExecute can end this exact job with jobFinished.
     */
    private JobParameters parametrosJob;

    @Override
    public boolean onStartJob(JobParameters params) {

        Log.d("PosicaoJobService", "oi!");

        parametrosJob = params;

        SharedPreferences shared = getSharedPreferences(
                getString(R.string.SHAREDPREF_SETTINGS),
                Context.MODE_PRIVATE
        );

        numCel = shared.getString("numCel","");
        idExp = shared.getString("idExp","");

        List<Posicao> listaPos = PosicaoModel.listaPosicao(this);

        // A null list skips the upload, but an empty list still sends {"posicoes":[]}.
        if (listaPos != null){
            JSONArray jsPos = null;
            try {
                jsPos = new JSONArray();

                for (Posicao posicao : listaPos){
                    JSONObject jl = new JSONObject();
                    jl.put("latitude", posicao.getLatitude());
                    jl.put("longitude", posicao.getLongitude());
                    jl.put("dt_cadastro", posicao.getDtCadastro());
                    jl.put("idMov", posicao.getIdMov());
                    jsPos.put(jl);
                }
                JSONObject postArgs = new JSONObject();
                postArgs.put("posicoes", jsPos);

                // The whole batch goes as one JSON string under the key "posicoes". The job goes on
                // until the task finishes it.
                new SyncPosTask().execute(postArgs + "");
                return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // False reports the job as finished: no upload was started.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means the system does not reschedule a job it stops; the running task is
        // not cancelled here.
        return false;
    }


    public class SyncPosTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return syncPos(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {

            // Only a confirmed upload calls deletaPosicao, so on "erro" no stored positions are
            // deleted here.
            if (s.equals("ok")){
                PosicaoModel.deletaPosicao(getApplicationContext());
            }

            // The alarm is set again only on Android O (API 26) and later; older versions skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Log.d("PosicaoJobService", "reagendando alarme");
                Utilidades.setAlarme(getApplicationContext(),10,"ALARME_POSICAO",PosicaoReceiver.class,3);
            }

            // Called on both outcomes; false tells the scheduler that no retry is needed.
            jobFinished(parametrosJob, false);
        }
    }

    /**
     * The form field posicoes holds the whole wrapper object, so the server gets
     * posicoes={"posicoes":[...]} alongside numCel and idExp.
     */
    public String syncPos(String posicoes){

        HashMap<String, String> params = new HashMap<>();
        params.put("numCel","" + numCel);
        params.put("idExp","" + idExp);
        params.put("posicoes","" + posicoes);

        try {
            String postCall = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "gpsMulti.php", params);
            // The reply must be a JSON object with a confirma string. {"confirma":"1"} gives "ok".
            // {"confirma":"0"}, a missing key or a reply that is not JSON all give "erro".
            JSONObject root = new JSONObject(postCall);
            String confirma = root.getString("confirma");

            if (confirma.equals("1")){
                return "ok";
            }else{
                return "erro";
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return "erro";
        }

    }

}
