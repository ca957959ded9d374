/*
 * Checks the item screen ListaItens for one destination and bank. abreGrupoNorte activates, stores
 * two open routes with one item each, and opens the screen with "destino" and "banco" extras.
 * Finalizing with a name, an ID number and a drawn signature must mark both routes and the checked
 * item with situation 10 and give the unchecked item situation 2. It must also split the signature
 * into numbered parts sharing one operation code, schedule both uploads and close the screen.
 * Without a name nothing is stored. The adapter test covers row reuse.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import br.com.selteren.cpmtracking.dv3.capcap.adapter.ItemAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListaItensTest extends ComServidor {

    /** The routes and items of the stand-in's data file, as route sync stores them. */
    private ListaItens abreGrupoNorte() {
        ativa();
        for (int idEng : new int[]{100, 101}) {
            Englobador eng = new Englobador();
            eng.setIdEng(idEng);
            eng.setDestino("Agencia Norte");
            eng.setBanco("Banco A");
            eng.setSituacao(1);
            EnglobadorModel.inserir(context, eng);
            Item item = new Item();
            // Each item id is the route id times ten, so route 100 has item 1000 and route 101 has
            // item 1010, the ids the assertions look for.
            item.setIdEngItem(idEng * 10);
            item.setCodigo("OBJ" + idEng * 10);
            item.setIdEng(idEng);
            item.setDestino("Agencia Norte");
            item.setBanco("Banco A");
            item.setSituacao(1);
            ItemModel.inserir(context, item);
        }
        Intent intent = new Intent(context, ListaItens.class).putExtra("destino", "Agencia Norte").putExtra("banco", "Banco A");
        return Robolectric.buildActivity(ListaItens.class, intent).setup().get();
    }

    @Test
    public void finalizarGuardaAEntregaEAAssinaturaEAgendaOsEnvios() {
        daFixGps(-23.5, -46.6);
        ListaItens activity = abreGrupoNorte();
        ListView lv = activity.findViewById(R.id.listaItens);
        assertEquals(2, lv.getAdapter().getCount());
        // Unchecks the item of route 101.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Item) lv.getAdapter().getItem(i)).getIdEngItem() == 1010) {
                // getView builds a row for the route 101 item, and clicking its checkbox must
                // clear that item's selection even though the ListView does not show this row.
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.checkItem).performClick();
            }
        }
        ((EditText) activity.findViewById(R.id.textNome)).setText("Ana Lima");
        ((EditText) activity.findViewById(R.id.textRg)).setText("123456");
        View assinatura = activity.findViewById(R.id.assinatura);
        long agora = SystemClock.uptimeMillis();
        // A down at (10,10) and a move to (80,60) draw a stroke on the signature view before
        // Finalizar is pressed. No ACTION_UP is sent.
        assinatura.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assinatura.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_MOVE, 80, 60, 0));

        activity.findViewById(R.id.btnFinalizar).performClick();

        List<Englobador> finalizados = EnglobadorModel.listaEnglobadoresByDestinoBancoSituacao(context, "Agencia Norte", "Banco A", 10);
        assertEquals(2, finalizados.size());
        String operacaoMobile = finalizados.get(0).getOperacaoMobile();
        // The operation code is the activated phone number followed by 14 digits. The loop checks
        // that those digits are each route's getDtFinaliza().
        assertTrue(operacaoMobile.matches("11999990000\\d{14}"));
        for (Englobador eng : finalizados) {
            assertEquals("Ana Lima", eng.getNome());
            assertEquals("123456", eng.getRg());
            assertEquals(operacaoMobile, "11999990000" + eng.getDtFinaliza());
            assertEquals("-23.5", eng.getLatitudeFim());
            assertEquals("-46.6", eng.getLongitudeFim());
            assertEquals(7, eng.getIdEntregador());
            assertEquals("Joao Silva", eng.getNomeEntregador());
        }
        assertEquals(1000, ItemModel.listaItensByDestinoBancoSituacao(context, "Agencia Norte", "Banco A", 10).get(0).getIdEngItem());
        // The unchecked item gets situation 2, not 10, but carries the same operation code, which
        // ties it to this finish.
        Item naoLido = ItemModel.listaItensByDestinoBancoSituacao(context, "Agencia Norte", "Banco A", 2).get(0);
        assertEquals(1010, naoLido.getIdEngItem());
        assertEquals(operacaoMobile, naoLido.getOperacaoMobile());

        List<AssinaturaEnglobador> partes = AssinaturaEnglobadorModel.listarTodos(context);
        assertFalse(partes.isEmpty());
        // Parts are numbered from 1 in stored order, and each holds the total and its own text
        // length. For example, with three parts, getParte() gives 1, 2, 3 and getPartes() gives 3
        // on each.
        for (int i = 0; i < partes.size(); i++) {
            assertEquals(i + 1, partes.get(i).getParte());
            assertEquals(partes.size(), partes.get(i).getPartes());
            assertEquals(partes.get(i).getAssinatura().length(), partes.get(i).getTamanho());
            assertEquals(operacaoMobile, partes.get(i).getOperacaoMobile());
        }
        assertTrue(jobsAgendados().contains("EnviaEnglobadoresJobService"));
        assertTrue(jobsAgendados().contains("EnviaAssinaturaJobService"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finalizarSemNomeNaoGuardaNada() {
        ListaItens activity = abreGrupoNorte();

        activity.findViewById(R.id.btnFinalizar).performClick();

        // Without a name the toast shows, both routes stay in situation 1, no signature part is
        // stored, and the screen stays open.
        assertEquals("Informe o nome de quem recebe.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, EnglobadorModel.listaEnglobadoresByDestinoBancoSituacao(context, "Agencia Norte", "Banco A", 1).size());
        assertTrue(AssinaturaEnglobadorModel.listarTodos(context).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void itemAdapterMostraASelecaoDeCadaItemTambemNaLinhaReaproveitada() {
        Item naoLido = new Item();
        naoLido.setSelected(false);
        ItemAdapter adapter = new ItemAdapter(context, Arrays.asList(new Item(), naoLido));

        // A fresh Item is expected to start selected, so the first row's checkbox is checked.
        View linha = adapter.getView(0, null, null);
        assertTrue(((CheckBox) linha.findViewById(R.id.checkItem)).isChecked());
        // The first row is passed as convertView, so it is reused. Its checkbox must change to the
        // second item's unselected state, not keep the first item's.
        linha = adapter.getView(1, linha, null);
        assertFalse(((CheckBox) linha.findViewById(R.id.checkItem)).isChecked());
    }
}
