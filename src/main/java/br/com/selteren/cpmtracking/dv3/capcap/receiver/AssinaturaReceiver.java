/*
 * Logs each broadcast it receives and passes the application context to
 * Utilidades.verificaAssinaturas. EnviaAssinaturaJobService names this class when it sets
 * ALARME_ASSINATURA.
 */
package br.com.selteren.cpmtracking.dv3.capcap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.capcap.Utilidades;

public class AssinaturaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AssinaturaReceiver","onReceive");
        // Passes the application context, which outlives this onReceive call, rather than the
        // receiver's own context.
        Utilidades.verificaAssinaturas(context.getApplicationContext());
    }
}
