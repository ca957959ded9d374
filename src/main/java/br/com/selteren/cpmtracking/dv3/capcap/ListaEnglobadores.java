/*
 * Lists the local englobadores of situacao 1, keeps them in step with the server and records
 * arrival at a stop. On create, SyncEnglobadoresTask posts the ids already held, deletes those the
 * reply marks as excluded, inserts new englobadores with their items, then reloads the list.
 * Tapping a row selects the englobadores returned for its destino and banco; confirmaChegada
 * stamps their start time, asks the fused location client for fixes and after six seconds saves
 * the last fix and opens ListaItens. A second timer refreshes the pending-signature counter every
 * ten seconds while the screen is resumed.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.dv3.capcap.adapter.EnglobadorAdapter;
import br.com.selteren.cpmtracking.dv3.capcap.bean.AssinaturaEnglobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Englobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;
import br.com.selteren.cpmtracking.dv3.capcap.model.AssinaturaEnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.EnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.ItemModel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaEnglobadores extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private TextView textFotosPendentes;
    private ListView lv;
    private String numCel;
    private String idExp;
    private ProgressDialog dialog;
    private SharedPreferences settings;
    private Timer timer;
    private Timer timerContador;
    /**
     * Filled by the row click and read later by startLocationUpdates and ChegadaTask, so those
     * steps rely on a row having been tapped first.
     */
    private List<Englobador> englobadoresSelecionados;
    /**
     * Empty until onLocationChanged delivers a fix; if none arrives within the six seconds,
     * ChegadaTask saves these empty strings.
     */
    private String latitudeInicio = "", longitudeInicio = "";
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Nothing here sets it to false, so onConnected always builds the request.
     */
    private Boolean mRequestingLocationUpdates = true;

    /**
     * Both intervals are in milliseconds: a fix is requested about every two seconds and none
     * faster.
     */
    private static final long UPDATE_INTERVAL = 2000;
    private static final long FASTEST_INTERVAL = 2000;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;

    /**
     * Created with the activity on the UI thread, so ContadorTask, which runs on a Timer thread,
     * can bring the counter refresh back to the thread that may touch views.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            atualizarContador();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_englobadores);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");

        lv = findViewById(R.id.listaEnglobadores);
        textFotosPendentes = findViewById(R.id.textFotosPendentes);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        // The list shown by onResume from local data is reloaded by onPostExecute once this sync
        // finishes.
        new SyncEnglobadoresTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregaLista();
        // Shows the list and the counter from local data at once, without waiting for a sync.
        atualizarContador();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The refresh stops while the screen is away; onResume starts it again.
        timerContador.cancel();
        // Also drops a refresh already posted by ContadorTask, which would otherwise schedule a
        // new timer while paused.
        mHandler.removeMessages(1);
    }

    private void carregaLista(){
        // Situacao 1 is the value buscaEnglobadores gives new rows, so rows stored by a sync
        // appear here.
        final List<Englobador> englobadores = EnglobadorModel.listaEnglobadoresGroupBySituacao(ListaEnglobadores.this, 1);
        lv.setAdapter(new EnglobadorAdapter(ListaEnglobadores.this, englobadores));
        // The listener captures this same list, so click positions index the list the adapter
        // shows; each reload replaces both together.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Englobador englobador = englobadores.get(position);

                englobadoresSelecionados = EnglobadorModel.listaEnglobadoresByDestinoBanco(ListaEnglobadores.this, englobador.getDestino(), englobador.getBanco());

                // An empty start date means arrival was never confirmed here; once
                // startLocationUpdates stamps it, later taps go straight to the items.
                if(englobador.getDtInicio().equals("")){
                    ChegadaDialogFragment fragment = new ChegadaDialogFragment();
                    fragment.show(getSupportFragmentManager(), "Confirmar Chegada");
                } else{
                    startActivity(new Intent(ListaEnglobadores.this, ListaItens.class).putExtra("destino", englobador.getDestino()).putExtra("banco", englobador.getBanco()));
                }
            }
        });
    }

    public void confirmaChegada(){
        // May only ask for location permission, in which case nothing is stamped and the user must
        // tap the row again, as the permission toast says.
        startLocationUpdates();
    }

    /**
     * Runs on the worker thread: sends the ids of the local situacao-1 englobadores, applies the
     * reply's deletions before its inserts, and returns "ok" or "erro" for onPostExecute.
     */
    private String buscaEnglobadores(){

        List<Englobador> englobadorList = EnglobadorModel.listaEnglobadoresGroupBySituacao(ListaEnglobadores.this, 1);

        JSONObject rootObject = new JSONObject();
        try {
            JSONArray arrayEngExcluidos = new JSONArray();
            for (Englobador eng : englobadorList) {
                JSONObject p = new JSONObject();
                p.put("idEng", eng.getIdEng());
                arrayEngExcluidos.put(p);
            }
            rootObject.put("excluidos", arrayEngExcluidos);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: two local rows with ids 5 and 8 give {"excluidos":[{"idEng":5},{"idEng":8}]};
        // with no rows it is {"excluidos":[]}.
        String paramJson = "" + rootObject;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("numCel", ""+numCel);
        hashMap.put("idExp", ""+idExp);
        hashMap.put("excluidos", ""+paramJson);

        Log.d("numCel", ""+numCel);
        Log.d("idExp", ""+idExp);
        Log.d("excluidos", ""+paramJson);

        try{
            String response = NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaEnglobadores.php", hashMap);
            Log.d("buscaEnglobadores",response);
            JSONObject jsonObject = new JSONObject(response);

            //englobadores excluidos
            if(jsonObject.has("excluidos")) {
                if(jsonObject.getString("excluidos") != null){
                    // An empty string, or an array holding just one empty string, means nothing to
                    // delete; any other value must be an array of objects with idEng.
                    if(!jsonObject.getString("excluidos").equals("") && !jsonObject.getString("excluidos").equals("[\"\"]")){
                        JSONArray jsonArrayExcluidos = jsonObject.getJSONArray("excluidos");
                        for (int i = 0; i < jsonArrayExcluidos.length(); i++) {
                            JSONObject excluidos = jsonArrayExcluidos.getJSONObject(i);
                            // Items are deleted by the same idEng as their englobador.
                            EnglobadorModel.deletarEnglobadorByIdEng(ListaEnglobadores.this, excluidos.getInt("idEng"));
                            ItemModel.deletarItemByIdEng(ListaEnglobadores.this, excluidos.getInt("idEng"));
                        }
                    }
                }
            }

            // The englobadores key is required: a reply without it throws JSONException and the
            // sync reports "erro", with the deletions above already done.
            if(!jsonObject.getString("englobadores").equals("") && jsonObject.getString("englobadores") != null) {
                JSONArray jsonArray = jsonObject.getJSONArray("englobadores");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    Englobador englobador = new Englobador();
                    englobador.setIdEng(object.getInt("idEng"));
                    englobador.setOrigem(object.getString("origem"));
                    englobador.setDestino(object.getString("destino"));
                    englobador.setBanco(object.getString("banco"));
                    // New rows get situacao 1, the value the list and the id payload above query.
                    englobador.setSituacao(1);

                    // Inserts only when no matching local row exists, so repeated syncs don't
                    // duplicate englobadores; an existing row is not touched, so its start date
                    // stays.
                    if (EnglobadorModel.getEnglobador(ListaEnglobadores.this, englobador) == null) {
                        EnglobadorModel.inserir(ListaEnglobadores.this, englobador);
                    }

                    JSONArray jsonArrayProdutos = object.getJSONArray("produtos");

                    for(int j = 0; j < jsonArrayProdutos.length(); j++){
                        JSONObject produtos = jsonArrayProdutos.getJSONObject(j);

                        Item item = new Item();
                        item.setIdEngItem(produtos.getInt("idEngItem"));
                        item.setCodigo(produtos.getString("codigo"));
                        item.setLacre(produtos.getString("lacre"));
                        item.setQtde(produtos.getInt("qtde"));
                        item.setPeso(produtos.getString("peso"));
                        // Items take destino, banco and idEng from their englobador; ListaItens is
                        // opened with the same destino and banco.
                        item.setDestino(englobador.getDestino());
                        item.setBanco(englobador.getBanco());
                        item.setIdEng(englobador.getIdEng());
                        item.setSituacao(1);

                        // Same duplicate guard as for englobadores: existing items are left as
                        // they are.
                        if (ItemModel.getItem(ListaEnglobadores.this, item) == null) {
                            ItemModel.inserir(ListaEnglobadores.this, item);
                        }
                    }
                }
            }
            // An error partway through returns "erro" with the earlier rows already written, since
            // each insert or delete is applied as it is reached.
            return "ok";
        }catch (JSONException e) {
            e.printStackTrace();
            return "erro";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lista_englobadores, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id){
            case R.id.actionSincronizar:
                // The two Utilidades checks are called right after starting the sync, without
                // waiting for it.
                new SyncEnglobadoresTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                Utilidades.verificaEnglobadores(getApplicationContext());
                Utilidades.verificaAssinaturas(getApplicationContext());
                return true;

            case R.id.actionFinalizarDiaTrabalho:
                // Passes origem 2 and finishes this screen, so Back does not return here.
                startActivity(new Intent(ListaEnglobadores.this, RotinaTrabalhoActivity.class).putExtra("origem", 2));
                finish();
                return true;

            case R.id.actionPendentesSincronia:
                startActivity(new Intent(ListaEnglobadores.this, ListaEnviosPendentes.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class SyncEnglobadoresTask extends AsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the list can't be used until the sync ends.
            dialog = ProgressDialog.show(ListaEnglobadores.this, "Aguarde...", "Carregando rotas.", true, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            return buscaEnglobadores();
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            if(s.equals("ok")){
                Toast.makeText(ListaEnglobadores.this, "Sincronia realizada com sucesso com sucesso.", Toast.LENGTH_LONG).show();
                carregaLista();
            }else{
                Toast.makeText(ListaEnglobadores.this, "Erro sincronizar dados. Tente Novamente", Toast.LENGTH_LONG).show();
            }
        }
    }

    /* VERIFICA PERMISSOES DE LOCALIZAÇÃO */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked, which belongs to fine location, the permission
            // requested first.
            case MY_PERMISSIONS_REQUEST_LOCATION : {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ListaEnglobadores.this, "Permissão de localização definida com sucesso. Selecione o ponto novamente.", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(ListaEnglobadores.this, "Permissão de localização negada. O aplicativo não funcionará corretamente", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /*LOCATION*/
    @Override
    protected void onStart() {
        super.onStart();
        // The client must connect before onConnected builds mLocationRequest; startLocationUpdates
        // requests fixes only while connected.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart connects again, and onConnected then builds a new request.
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient", "desconectou");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A sync or arrival dialog still open closes with the screen, so a later dismiss finds it
        // closed.
        dialog.dismiss();
    }

    /**
     * Método para contruir requisição de localização
     * */
    protected void createLocationRequest() {
        // High accuracy at two-second intervals gives the six-second arrival window about three
        // chances for a fix.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /*REQUISIÇÃO DE LOCALIZAÇÃO*/
    /**
     * Método para buscar localização depois de contruir a requisição
     * */
    protected void startLocationUpdates() {
        // Permission is requested only if neither fine nor coarse location is granted; either one
        // is enough to go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }else{
            dialog = ProgressDialog.show(this, "Aguarde", "Sincronizando dados.",true, false);

            // The start time has 14 digits: day, month, year, hours, minutes and seconds with no
            // separators, in the device's time zone.
            String data = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

            // The start time is saved before any fix arrives, so the arrival is recorded even if
            // no location ever comes.
            for(Englobador eng : englobadoresSelecionados){
                eng.setDtInicio(data);
                EnglobadorModel.atualizar(ListaEnglobadores.this, eng);
            }
            // Without a connection, and so without a request, the arrival goes on with no fix.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }

            timer = new Timer();
            // After 6000 ms ChegadaTask saves whatever position onLocationChanged last stored and
            // opens the items.
            timer.schedule(new ChegadaTask(), 6000);
        }
    }

    /* FUSED LOCATION API */
    /**
     * Método ao se conectar ao serviço Fused Location
     * Se a conexão for realizada com sucesso, e o parâmetro "mRequestingLocationUpdates" com valor "true",
     * é executado o método para contruir a requisição
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Builds mLocationRequest here, so startLocationUpdates uses it only after a connection.
        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    class ChegadaTask extends TimerTask {
        @Override
        public void run() {
            // A Timer thread runs this once; cancelling lets that thread end after this run.
            timer.cancel();
            dialog.dismiss();

            for(Englobador eng : englobadoresSelecionados){
                eng.setLatitudeInicio(latitudeInicio);
                eng.setLongitudeInicio(longitudeInicio);

                EnglobadorModel.atualizar(ListaEnglobadores.this, eng);
            }
            // ListaItens receives destino and banco from the first selected englobador, as the row
            // click does for stops already started.
            startActivity(new Intent(ListaEnglobadores.this, ListaItens.class).putExtra("destino", englobadoresSelecionados.get(0).getDestino()).putExtra("banco", englobadoresSelecionados.get(0).getBanco()));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the previous one, so ChegadaTask saves the latest; values are stored
        // as decimal strings.
        latitudeInicio = "" + location.getLatitude();
        longitudeInicio = "" + location.getLongitude();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    class ContadorTask extends TimerTask {
        @Override
        public void run() {
            timerContador.cancel();
            // Sends message 1 to mHandler, the same what code onPause removes; handling it
            // refreshes the counter and schedules the next run.
            mHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Counts pending signatures by the size of the returned list, and zero hides the label. Each
     * call schedules one ContadorTask ten seconds out, which posts back here, so the loop repeats
     * until onPause cancels it.
     */
    private void atualizarContador(){
        List<AssinaturaEnglobador> objetos = AssinaturaEnglobadorModel.listarCountTodos(getApplicationContext());
        if(objetos.size() == 0){
            textFotosPendentes.setVisibility(View.GONE);
        } else{
            textFotosPendentes.setVisibility(View.VISIBLE);
            textFotosPendentes.setText("Existem " + objetos.size() + " imagens pendentes.");
        }

        // A new Timer is needed each time, because a cancelled Timer cannot schedule again.
        timerContador = new Timer();
        timerContador.schedule(new ContadorTask(), 10000);
    }
}
