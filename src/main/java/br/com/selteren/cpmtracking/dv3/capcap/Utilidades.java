package br.com.selteren.cpmtracking.dv3.capcap;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.dv3.capcap.bean.Posicao;
import br.com.selteren.cpmtracking.dv3.capcap.model.PosicaoModel;
import br.com.selteren.cpmtracking.dv3.capcap.service.EnviaAssinaturaJobService;
import br.com.selteren.cpmtracking.dv3.capcap.service.EnviaEnglobadoresJobService;
import br.com.selteren.cpmtracking.dv3.capcap.service.PosicaoJobService;
import br.com.selteren.cpmtracking.dv3.capcap.service.RotinaTrabalhoJobService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers shared by the screens, receivers and jobs: connectivity, the background jobs'
 * scheduling and the alarms that start them again.
 */
public class Utilidades {

    private Utilidades() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static void verificaEnglobadores(Context context) {
        agendaJob(context, EnviaEnglobadoresJobService.class, 1);
    }

    public static void verificaAssinaturas(Context context) {
        agendaJob(context, EnviaAssinaturaJobService.class, 2);
    }

    /**
     * Stores the device's last known position, when there is one, then schedules its upload.
     * dt_cadastro is written as yyyy-MM-dd HH:mm:ss, the order PosicaoModel.listaPosicao sorts by.
     */
    public static void verificaPosicoes(Context context) {
        Location location = ultimaLocalizacao(context);
        if (location != null) {
            Posicao posicao = new Posicao();
            posicao.setLatitude("" + location.getLatitude());
            posicao.setLongitude("" + location.getLongitude());
            posicao.setProvider(location.getProvider());
            posicao.setDtCadastro(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            PosicaoModel.inserePosicao(context, posicao);
        }
        agendaJob(context, PosicaoJobService.class, 3);
    }

    public static void verificaRotinaTrabalho(Context context) {
        agendaJob(context, RotinaTrabalhoJobService.class, 4);
    }

    /**
     * The last GPS fix the device knows, or null when there is none or location permission is not
     * granted.
     */
    public static Location ultimaLocalizacao(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * One-shot alarm that broadcasts the action to the receiver after the given minutes. The same
     * requestCode replaces the alarm set before.
     */
    public static void setAlarme(Context context, long minutos, String acao, Class receiver, int requestCode) {
        Intent intent = new Intent(context, receiver).setAction(acao);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutos * 60 * 1000, pendingIntent);
    }

    /**
     * Runs the job service now. A job with the same id that is still waiting is replaced.
     */
    private static void agendaJob(Context context, Class servico, int idJob) {
        JobInfo jobInfo = new JobInfo.Builder(idJob, new ComponentName(context, servico))
                .setOverrideDeadline(0)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }
}
