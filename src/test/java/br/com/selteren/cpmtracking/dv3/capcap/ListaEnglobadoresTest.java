/*
 * Checks the route list ListaEnglobadores. abre activates, builds the screen and runs the pending
 * work, so the sync answer is already stored when a test starts checking. Syncing replaces the
 * stored open routes and items with the server's, and the list shows one row per destination and
 * bank. tocaGrupoNorte taps a group row and runs the pending work. A confirmed arrival records a
 * start time and coordinates on every route of the group, then opens ListaItens. Without the
 * location permission it asks for it and stores nothing. A screen destroyed mid-sync must drop its
 * dialog and stop its own refresh.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selteren.cpmtracking.dv3.capcap.bean.AssinaturaEnglobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Englobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;
import br.com.selteren.cpmtracking.dv3.capcap.model.AssinaturaEnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.EnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.ItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListaEnglobadoresTest extends ComServidor {

    private ListaEnglobadores abre() {
        // The rotation test cannot use abre: it must act before the sync answer arrives, so it
        // calls ativa and builds the activity itself.
        ativa();
        ListaEnglobadores activity = Robolectric.buildActivity(ListaEnglobadores.class).setup().get();
        executaPendentes();
        return activity;
    }

    /** Taps the row of "Agencia Norte" / "Banco A" (routes 100 and 101). */
    private void tocaGrupoNorte(ListaEnglobadores activity) {
        ListView lv = activity.findViewById(R.id.listaEnglobadores);
        // The row is found by destination rather than by position. The loop goes on after a match,
        // so two rows with that destination would both be tapped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Englobador) lv.getAdapter().getItem(i)).getDestino().equals("Agencia Norte")) {
                shadowOf(lv).performItemClick(i);
            }
        }
        executaPendentes();
    }

    @Test
    public void sincroniaGuardaAsRotasEListaUmaLinhaPorGrupo() {
        // A route the server no longer has open, with its item.
        Englobador antigo = new Englobador();
        // Route 99, in situation 1, and its item 990 are expected to be gone after abre. So the
        // sync deletes stored routes that are missing from its answer, together with their items.
        antigo.setIdEng(99);
        antigo.setDestino("Agencia Velha");
        antigo.setSituacao(1);
        EnglobadorModel.inserir(context, antigo);
        Item itemAntigo = new Item();
        itemAntigo.setIdEngItem(990);
        itemAntigo.setIdEng(99);
        ItemModel.inserir(context, itemAntigo);
        // This single signature part is the one the screen reports as a pending image.
        AssinaturaEnglobador parte = new AssinaturaEnglobador();
        parte.setOperacaoMobile("op");
        AssinaturaEnglobadorModel.inserir(context, parte);

        ListaEnglobadores activity = abre();

        assertNull(EnglobadorModel.getEnglobador(context, antigo));
        assertNull(ItemModel.getItem(context, itemAntigo));
        // Three routes and three items are stored but the adapter has two rows, because routes
        // sharing destination and bank are merged into one row.
        assertEquals(3, EnglobadorModel.listaEnglobadores(context).size());
        assertEquals(3, ItemModel.listaItens(context).size());
        ListView lv = activity.findViewById(R.id.listaEnglobadores);
        assertEquals(2, lv.getAdapter().getCount());
        // populateItems lays out the rows so that getChildAt returns them. The quantities of all
        // rows are joined with ";", and one of them must read 8.
        shadowOf(lv).populateItems();
        String quantidades = "";
        for (int i = 0; i < lv.getChildCount(); i++) {
            quantidades += ((TextView) lv.getChildAt(i).findViewById(R.id.textQuantidade2)).getText() + ";";
        }
        assertTrue(quantidades, quantidades.contains("8;"));
        assertEquals("Existem 1 imagens pendentes.", ((TextView) activity.findViewById(R.id.textFotosPendentes)).getText().toString());

        // A second sync keeps what is stored and adds nothing twice.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionSincronizar));
        executaPendentes();
        assertEquals(3, EnglobadorModel.listaEnglobadores(context).size());
        assertEquals(3, ItemModel.listaItens(context).size());
        // Both upload jobs must be scheduled by the sync, and they are matched by class name.
        assertTrue(jobsAgendados().contains("EnviaEnglobadoresJobService"));
        assertTrue(jobsAgendados().contains("EnviaAssinaturaJobService"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionPendentesSincronia));
        assertEquals(ListaEnviosPendentes.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.actionFinalizarDiaTrabalho));
        Intent fim = shadowOf(activity).getNextStartedActivity();
        assertEquals(RotinaTrabalhoActivity.class.getName(), fim.getComponent().getClassName());
        // origem 2 opens RotinaTrabalhoActivity to end the day. Login passes 1 to start it.
        assertEquals(2, fim.getIntExtra("origem", 0));
    }

    @Test
    public void chegadaGuardaInicioECoordenadasEAbreOsItens() throws InterruptedException {
        // A first fix exists before the screen opens, so a position is available when the arrival
        // is confirmed.
        daFixGps(-23.5, -46.6);
        ListaEnglobadores activity = abre();
        tocaGrupoNorte(activity);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        executaPendentes();
        for (Englobador eng : EnglobadorModel.listaEnglobadoresByDestinoBanco(context, "Agencia Norte", "Banco A")) {
            assertTrue(eng.getDtInicio().matches("\\d{14}"));
        }
        daFixGps(-23.25, -46.75);
        // Real time passes before the pending work runs again. Both routes must then hold the
        // second fix (-23.25, -46.75), not the first, so the position is taken after the wait
        // rather than at the tap.
        Thread.sleep(6500);
        executaPendentes();

        List<Englobador> grupo = EnglobadorModel.listaEnglobadoresByDestinoBanco(context, "Agencia Norte", "Banco A");
        assertEquals(2, grupo.size());
        for (Englobador eng : grupo) {
            assertEquals("-23.25", eng.getLatitudeInicio());
            assertEquals("-46.75", eng.getLongitudeInicio());
        }
        // The other group's route keeps an empty start time, because arrival only touches the
        // routes of the tapped destination and bank.
        assertEquals("", EnglobadorModel.listaEnglobadoresByDestinoBanco(context, "Agencia Sul", "Banco B").get(0).getDtInicio());
        Intent itens = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListaItens.class.getName(), itens.getComponent().getClassName());
        assertEquals("Agencia Norte", itens.getStringExtra("destino"));
        assertEquals("Banco A", itens.getStringExtra("banco"));

        // Once arrived, a tap opens the items at once.
        activity.onResume();
        tocaGrupoNorte(activity);
        assertEquals(ListaItens.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chegadaSemPermissaoPedePermissaoENaoGuarda() {
        ListaEnglobadores activity = abre();
        tocaGrupoNorte(activity);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        executaPendentes();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        tocaGrupoNorte(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        executaPendentes();

        // No permission is granted in this test, so confirming must request ACCESS_FINE_LOCATION
        // instead of recording the arrival.
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        for (Englobador eng : EnglobadorModel.listaEnglobadores(context)) {
            assertEquals("", eng.getDtInicio());
        }
    }

    @Test
    public void telaGiradaDuranteASincroniaFechaOAvisoEParaOContadorDaTelaAntiga() throws InterruptedException {
        ativa();
        // The sync is started from the menu before any executaPendentes, so its answer is still
        // pending when this screen is destroyed.
        ActivityController<ListaEnglobadores> antiga = Robolectric.buildActivity(ListaEnglobadores.class).setup();
        antiga.get().onOptionsItemSelected(new RoboMenuItem(R.id.actionSincronizar));
        Dialog aviso = ShadowDialog.getLatestDialog();

        // The screen turns while the sync runs: the old one goes, a new one takes its place.
        antiga.pause().stop().destroy();
        assertFalse(aviso.isShowing());
        ListaEnglobadores nova = abre();

        // An image left pending shows on the new screen at its next refresh, 10 s on; nothing
        // refreshes the old one.
        AssinaturaEnglobador parte = new AssinaturaEnglobador();
        parte.setOperacaoMobile("op");
        AssinaturaEnglobadorModel.inserir(context, parte);
        // The old screen's text must stay GONE, which shows its timer stopped when it was
        // destroyed. The new screen must show the part that was stored after it opened.
        Thread.sleep(10500);
        executaPendentes();
        assertEquals(View.GONE, antiga.get().findViewById(R.id.textFotosPendentes).getVisibility());
        assertEquals(View.VISIBLE, nova.findViewById(R.id.textFotosPendentes).getVisibility());
    }
}
