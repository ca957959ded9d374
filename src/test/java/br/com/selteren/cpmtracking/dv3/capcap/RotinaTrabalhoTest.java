/*
 * Checks the start and end of the work day. Opened with origem 1 or 2, RotinaTrabalhoActivity
 * stores a routine record on its button tap, schedules the routine upload job and moves on to the
 * route list or to Login. enviaRotinas starts RotinaTrabalhoJobService by hand and runs the
 * pending work. A confirmed upload removes the stored records, while a failed one keeps them.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import br.com.selteren.cpmtracking.dv3.capcap.bean.RotinaTrabalho;
import br.com.selteren.cpmtracking.dv3.capcap.model.RotinaTrabalhoModel;
import br.com.selteren.cpmtracking.dv3.capcap.service.RotinaTrabalhoJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotinaTrabalhoTest extends ComServidor {

    private RotinaTrabalhoActivity clica(int origem) {
        Intent intent = new Intent(context, RotinaTrabalhoActivity.class).putExtra("origem", origem);
        RotinaTrabalhoActivity activity = Robolectric.buildActivity(RotinaTrabalhoActivity.class, intent).setup().get();
        // The tap stores the record at once, before any job runs.
        activity.findViewById(R.id.btnRotina).performClick();
        return activity;
    }

    /** Runs the job; it goes on in its task, which then finishes it. */
    private void enviaRotinas() {
        // onStartJob must return true because its work goes on in a task. The service must then
        // call jobFinished itself once executaPendentes has run that task.
        RotinaTrabalhoJobService servico = Robolectric.setupService(RotinaTrabalhoJobService.class);
        assertTrue(servico.onStartJob(null));
        executaPendentes();
        assertTrue(shadowOf(servico).getIsJobFinished());
    }

    @Test
    public void inicioEFimDoDiaSaoGravadosEEnviados() {
        ativa();
        RotinaTrabalhoActivity inicio = clica(1);

        assertEquals("Iniciar dia de trabalho", ((Button) inicio.findViewById(R.id.btnRotina)).getText().toString());
        // The start tap must leave exactly one record, with situation 10 and operation "1", and a
        // 14-digit date.
        List<RotinaTrabalho> rotinas = RotinaTrabalhoModel.listaRotinaBySituacao(context, 10);
        assertEquals(1, rotinas.size());
        assertEquals("1", rotinas.get(0).getOperacao());
        assertTrue(rotinas.get(0).getDtTrabalho().matches("\\d{14}"));
        assertTrue(jobsAgendados().contains("RotinaTrabalhoJobService"));
        // Starting the day also sets the ALARME_POSICAO alarm alongside the job.
        assertTrue(alarmes().contains("ALARME_POSICAO"));
        assertEquals(ListaEnglobadores.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inicio.isFinishing());

        enviaRotinas();
        // A confirmed upload deletes the record instead of changing its situation, so even the
        // unfiltered list is empty.
        assertTrue(RotinaTrabalhoModel.listaRotina(context).isEmpty());

        RotinaTrabalhoActivity fim = clica(2);
        assertEquals("Finalizar dia de trabalho", ((Button) fim.findViewById(R.id.btnRotina)).getText().toString());
        assertEquals(Login.class.getName(), shadowOf(fim).getNextStartedActivity().getComponent().getClassName());
        enviaRotinas();

        assertTrue(RotinaTrabalhoModel.listaRotina(context).isEmpty());
        // Each run posts once to syncRotinaTrabalho.php. The second post carries the end record,
        // with operation "2" in its rotinaTrabalho JSON field.
        assertEquals(2, servidor.registros("syncRotinaTrabalho.php").size());
        assertTrue(servidor.registros("syncRotinaTrabalho.php").get(1).get("rotinaTrabalho").contains("\"operacao\":\"2\""));
    }

    @Test
    public void rotinaFicaGuardadaQuandoOServidorNaoConfirma() {
        ativa();
        // The server is stopped before the end tap, so the upload fails and the record stays in
        // situation 10 for a later run.
        servidor.parar();
        clica(2);

        enviaRotinas();

        assertEquals(1, RotinaTrabalhoModel.listaRotinaBySituacao(context, 10).size());
    }
}
