/*
 * Shows the englobadores listed as finished and the count of pending signatures, and starts the
 * two Utilidades checks when online, on open or from the menu. atualizaContador reloads both from
 * the local models and schedules FinalizaTask six seconds later. That task posts to mHandler,
 * which calls atualizaContador again, so the screen refreshes in a loop until onDestroy cancels
 * the timer and drops the queued message.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.dv3.capcap.adapter.EnglobadorAdapter;
import br.com.selteren.cpmtracking.dv3.capcap.bean.AssinaturaEnglobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Englobador;
import br.com.selteren.cpmtracking.dv3.capcap.model.AssinaturaEnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.EnglobadorModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListaEnviosPendentes extends AppCompatActivity {
    private TextView textTotal, textQtdeAssinatura;
    private ListView lv;
    private int situacao = 0;
    private List<Englobador> englobadores;
    private List<AssinaturaEnglobador> assinaturas;
    /**
     * Replaced on each atualizaContador call; onDestroy and the sync menu cancel only the current
     * one.
     */
    private Timer timer;

    /**
     * Created on the UI thread, so FinalizaTask's message is handled where the list and text views
     * may be updated.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(Message msg){
            atualizaContador();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_envios_pendentes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Englobadores Pendentes");

        situacao = getIntent().getIntExtra("situacao", 0);

        lv = findViewById(R.id.listObjetos);
        textTotal = findViewById(R.id.textTotal);
        textQtdeAssinatura = findViewById(R.id.textQtdeAssinatura);

        // The first refresh runs before the checks are started.
        atualizaContador();

        if(Utilidades.isOnline(getApplicationContext())){
            Utilidades.verificaEnglobadores(getApplicationContext());
            Utilidades.verificaAssinaturas(getApplicationContext());
        }else{
            Toast.makeText(ListaEnviosPendentes.this, "Sem conexão com a internet. Quando a internet estiver disponível clique em \"Sincronizar pontos\" no menu.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer last scheduled and drops a refresh already queued, which stops the loop.
        timer.cancel();
        mHandler.removeMessages(1);
    }

    public void atualizaContador(){
        englobadores = EnglobadorModel.listaEnglobadoresFinalizados(getApplicationContext());
        assinaturas = AssinaturaEnglobadorModel.listarCountTodos(getApplicationContext());

        lv.setAdapter(new EnglobadorAdapter(ListaEnviosPendentes.this, englobadores));
        // Both totals are list sizes: finished englobadores and signature rows as returned by the
        // models.
        textTotal.setText("" + englobadores.size());
        textQtdeAssinatura.setText(""+assinaturas.size());

        if(Utilidades.isOnline(getApplicationContext())){
            // Shown on every refresh while online, so about every six seconds.
            Toast.makeText(getApplicationContext(), "Transmitindo informações.", Toast.LENGTH_SHORT).show();
        }

        timer = new Timer();
        // One-shot timer: the loop goes on only because handling FinalizaTask's message calls this
        // method again.
        timer.schedule(new FinalizaTask(), 6000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pontos_pendentes, menu);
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
                // Offline, nothing is started and the running refresh loop is left as it is.
                if(Utilidades.isOnline(getApplicationContext())){
                    Utilidades.verificaEnglobadores(getApplicationContext());
                    Utilidades.verificaAssinaturas(getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Forçando sincronias em background", Toast.LENGTH_SHORT).show();
                    // Refreshes at once. That call schedules another refresh timer, so the pending
                    // one is cancelled first and a single loop goes on.
                    timer.cancel();
                    atualizaContador();
                }else{
                    Toast.makeText(ListaEnviosPendentes.this, "Sem conexão com a internet. Quando a internet estiver disponível clique em \"Sincronizar pontos\" no menu.", Toast.LENGTH_LONG).show();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    class FinalizaTask extends TimerTask {
        @Override
        public void run() {
            // Cancelling the timer from inside its own task lets the Timer thread end after this
            // run.
            timer.cancel();
            // Message what 1, matched by removeMessages(1) in onDestroy.
            mHandler.obtainMessage(1).sendToTarget();
        }
    }
}
