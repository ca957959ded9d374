/*
 * Robolectric tests of the upload jobs and the pending-sends screen, run against the local server
 * that ComServidor starts. entregaFinalizada writes the rows ListaItens leaves after Finalizar.
 * Each test then starts a job service directly, drains the main looper, and checks what the server
 * recorded and what remains in the database. The failure cases stop the server first and wait for
 * the job's follow-up timer. They then check that rows stay, the attempt counter grows and the job
 * is scheduled again.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.capcap.bean.AssinaturaEnglobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Englobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;
import br.com.selteren.cpmtracking.dv3.capcap.model.AssinaturaEnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.EnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.ItemModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.PosicaoModel;
import br.com.selteren.cpmtracking.dv3.capcap.receiver.PosicaoReceiver;
import br.com.selteren.cpmtracking.dv3.capcap.service.EnviaAssinaturaJobService;
import br.com.selteren.cpmtracking.dv3.capcap.service.EnviaEnglobadoresJobService;
import br.com.selteren.cpmtracking.dv3.capcap.service.PosicaoJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * The background sends (deliveries, signatures, positions) and the pending-sends screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnviosTest extends ComServidor {

    /**
     * One operacaoMobile is shared by every route, item and signature part below, as finalizar
     * would give them.
     */
    private static final String OPERACAO = "1199999000017122026101500";

    /** A delivery as ListaItens finishes it: routes 100 and 101, item 1010 not read. */
    private void entregaFinalizada() {
        ativa();
        // Two routes of the same destino/banco, each with one item. Route 100 gets item 1000 read
        // (situacao 10), and route 101 gets item 1010 not read (situacao 2).
        for (int idEng : new int[]{100, 101}) {
            Englobador eng = new Englobador();
            eng.setIdEng(idEng);
            eng.setDestino("Agencia Norte");
            eng.setBanco("Banco A");
            eng.setSituacao(10);
            eng.setNome("Ana Lima");
            eng.setIdEntregador(7);
            eng.setOperacaoMobile(OPERACAO);
            EnglobadorModel.inserir(context, eng);
            Item item = new Item();
            item.setIdEngItem(idEng * 10);
            item.setIdEng(idEng);
            item.setDestino("Agencia Norte");
            item.setBanco("Banco A");
            item.setSituacao(idEng == 101 ? 2 : 10);
            item.setOperacaoMobile(OPERACAO);
            ItemModel.inserir(context, item);
        }
        // Two parts of one signature. setTamanho(12) matches each string's length, 11 characters
        // plus the digit.
        for (int parte = 1; parte <= 2; parte++) {
            AssinaturaEnglobador assinatura = new AssinaturaEnglobador();
            assinatura.setParte(parte);
            assinatura.setPartes(2);
            assinatura.setAssinatura("iVBORw0KGgo" + parte);
            assinatura.setTamanho(12);
            assinatura.setOperacaoMobile(OPERACAO);
            AssinaturaEnglobadorModel.inserir(context, assinatura);
        }
    }

    @Test
    public void entregaEnviadaEApagada() {
        entregaFinalizada();

        // True: the job goes on in the task and the timer that follow.
        assertTrue(Robolectric.setupService(EnviaEnglobadoresJobService.class).onStartJob(null));
        executaPendentes();

        // The first syncEnglobadores.php call carries the whole delivery: both routes and the
        // courier and receiver fields.
        Map<String, String> enviado = servidor.registros("syncEnglobadores.php").get(0);
        assertEquals(OPERACAO, enviado.get("operacaoMobile"));
        assertEquals("Ana Lima", enviado.get("nomeRecebe"));
        assertEquals("7", enviado.get("idEntregador"));
        // Only situacao-2 items appear in itensNaoLidos, so item 1000 is absent.
        assertEquals("{\"itensNaoLidos\":[{\"idEngItem\":1010}]}", enviado.get("itens"));
        assertTrue(enviado.get("englobadores").contains("{\"idEng\":100}"));
        assertTrue(enviado.get("englobadores").contains("{\"idEng\":101}"));
        // After a successful reply, the routes and items are deleted locally.
        assertTrue(EnglobadorModel.listaEnglobadores(context).isEmpty());
        assertTrue(ItemModel.listaItens(context).isEmpty());
    }

    @Test
    public void entregaRecusadaFicaETentaDeNovo() throws InterruptedException {
        entregaFinalizada();
        // With the server stopped, every POST returns "", which the job counts as a failed send.
        servidor.parar();

        EnviaEnglobadoresJobService servico = Robolectric.setupService(EnviaEnglobadoresJobService.class);
        assertTrue(servico.onStartJob(null));
        executaPendentes();
        // Sleeps 5.5 s so that the job's follow-up timer has run before the checks.
        Thread.sleep(5500);
        assertTrue(shadowOf(servico).getIsJobFinished());

        // Nothing is lost: both routes keep situacao 10 and both items remain.
        assertEquals(2, EnglobadorModel.listaEnglobadoresByDestinoBancoSituacao(context, "Agencia Norte", "Banco A", 10).size());
        assertEquals(2, ItemModel.listaItens(context).size());
        // tentativasEnglobador counts failed sends; one failed run takes it from 0 to 1.
        assertEquals(1, context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0).getInt("tentativasEnglobador", 0));
        assertTrue(jobsAgendados().contains("EnviaEnglobadoresJobService"));
    }

    @Test
    public void assinaturaEnviadaParteAParte() {
        entregaFinalizada();

        assertTrue(Robolectric.setupService(EnviaAssinaturaJobService.class).onStartJob(null));
        executaPendentes();

        // One call per part. The second call carries part 2's text in foto and its number in
        // parte.
        assertEquals(2, servidor.registros("syncAssinatura.php").size());
        assertEquals("iVBORw0KGgo2", servidor.registros("syncAssinatura.php").get(1).get("foto"));
        assertEquals("2", servidor.registros("syncAssinatura.php").get(1).get("parte"));
        // Every part is deleted once it is sent.
        assertTrue(AssinaturaEnglobadorModel.listarTodos(context).isEmpty());
    }

    @Test
    public void assinaturaSemServidorFica() throws InterruptedException {
        entregaFinalizada();
        servidor.parar();

        EnviaAssinaturaJobService servico = Robolectric.setupService(EnviaAssinaturaJobService.class);
        assertTrue(servico.onStartJob(null));
        executaPendentes();
        Thread.sleep(5500);

        // Both parts are kept for the next attempt.
        assertEquals(2, AssinaturaEnglobadorModel.listarTodos(context).size());
        assertTrue(shadowOf(servico).getIsJobFinished());
    }

    @Test
    public void posicoesGuardadasPeloAlarmeSaoEnviadas() throws java.io.IOException {
        ativa();
        daFixGps(-23.5, -46.6);
        // Each broadcast stores the current fix and schedules PosicaoJobService.
        new PosicaoReceiver().onReceive(context, new Intent("ALARME_POSICAO"));
        daFixGps(-23.25, -46.75);
        new PosicaoReceiver().onReceive(context, new Intent("ALARME_POSICAO"));
        assertEquals(2, PosicaoModel.listaPosicao(context).size());
        // dtCadastro must keep the yyyy-MM-dd HH:mm:ss form that listaPosicao sorts by.
        assertTrue(PosicaoModel.listaPosicao(context).get(0).getDtCadastro().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(jobsAgendados().contains("PosicaoJobService"));

        servidor.parar();
        PosicaoJobService servico = Robolectric.setupService(PosicaoJobService.class);
        assertTrue(servico.onStartJob(null));
        executaPendentes();
        // Even when the upload fails, the job finishes, keeps both positions and sets the
        // ALARME_POSICAO alarm again.
        assertTrue(shadowOf(servico).getIsJobFinished());
        assertEquals(2, PosicaoModel.listaPosicao(context).size());
        assertTrue(alarmes().contains("ALARME_POSICAO"));

        // Starts a fresh server on the same port for the second attempt.
        iniciaServidor();
        Robolectric.setupService(PosicaoJobService.class).onStartJob(null);
        executaPendentes();
        // gpsMulti.php records both stored positions, including the second fix, and the local
        // table is emptied afterwards.
        assertEquals(2, servidor.registros("gpsMulti.php").size());
        assertTrue(servidor.registros("gpsMulti.php").toString().contains("\"latitude\":\"-23.25\""));
        assertTrue(PosicaoModel.listaPosicao(context).isEmpty());
    }

    @Test
    public void semPermissaoDeLocalizacaoNenhumaPosicaoEGuardada() {
        // No permission was granted, so ultimaLocalizacao returns null. Nothing is stored, yet the
        // upload job is still scheduled.
        new PosicaoReceiver().onReceive(context, new Intent("ALARME_POSICAO"));

        assertTrue(PosicaoModel.listaPosicao(context).isEmpty());
        assertTrue(jobsAgendados().contains("PosicaoJobService"));
    }

    @Test
    public void enviosPendentesMostraEntregasEAssinaturas() {
        entregaFinalizada();
        ActivityController<ListaEnviosPendentes> controller = Robolectric.buildActivity(ListaEnviosPendentes.class).setup();
        ListaEnviosPendentes activity = controller.get();

        // Two routes with one operacaoMobile count as one delivery, and two signature parts count
        // as one signature.
        assertEquals("1", ((TextView) activity.findViewById(R.id.textTotal)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.textQtdeAssinatura)).getText().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listObjetos)).getAdapter().getCount());
        // Opening the screen also schedules both upload jobs.
        assertTrue(jobsAgendados().contains("EnviaEnglobadoresJobService"));
        assertTrue(jobsAgendados().contains("EnviaAssinaturaJobService"));

        // A refresh still queued when the screen goes runs no more.
        activity.mHandler.obtainMessage(1).sendToTarget();
        // The screen is destroyed before the queued message runs, then the rows are deleted and
        // the looper drained. A refresh that still ran would read the emptied table, so the
        // unchanged "1" shows the message was dropped.
        controller.destroy();
        EnglobadorModel.deletarEnglobadorByOperacaoMobile(context, OPERACAO);
        executaPendentes();
        assertEquals("1", ((TextView) activity.findViewById(R.id.textTotal)).getText().toString());
    }
}
