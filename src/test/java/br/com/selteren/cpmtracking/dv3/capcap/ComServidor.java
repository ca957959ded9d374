package br.com.selteren.cpmtracking.dv3.capcap;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import servidor.ServidorStub;

/**
 * Base of the tests: the server stand-in on urlDominio's port with the data file of stubs/, and
 * AsyncTasks run on the calling thread so that each test reads their results in order.
 */
public abstract class ComServidor {

    protected ServidorStub servidor;
    protected Context context;

    @Before
    public void iniciaServidor() throws IOException {
        context = RuntimeEnvironment.getApplication();
        servidor = new ServidorStub(8089, "stubs/servidor/dados.txt");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void paraServidor() {
        servidor.parar();
    }

    protected static void executaPendentes() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Activates the phone as FormularioUsuario does, against the stand-in. */
    protected void ativa() {
        context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0).edit()
                .putString("numCel", "11999990000").putString("idExp", "10")
                .putInt("idEntregador", 7).putString("nomeEntregador", "Joao Silva").commit();
    }

    /** Gives the device a GPS fix, with location permission granted. */
    protected void daFixGps(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        executaPendentes();
    }

    /** The simple names of the job services scheduled now. */
    protected List<String> jobsAgendados() {
        List<String> servicos = new ArrayList<>();
        for (JobInfo job : ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            servicos.add(job.getService().getShortClassName().replaceAll(".*\\.", ""));
        }
        return servicos;
    }

    /** The actions of the alarms set now. */
    protected List<String> alarmes() {
        List<String> acoes = new ArrayList<>();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarme : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            acoes.add(shadowOf(alarme.operation).getSavedIntent().getAction());
        }
        return acoes;
    }
}
