package br.com.selteren.cpmtracking.dv3.capcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import br.com.selteren.cpmtracking.dv3.capcap.model.EntregadorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormularioUsuarioTest extends ComServidor {

    private FormularioUsuario envia(String numCel, String senha) {
        FormularioUsuario activity = Robolectric.buildActivity(FormularioUsuario.class).setup().get();
        ((EditText) activity.findViewById(R.id.textNumCel)).setText(numCel);
        ((EditText) activity.findViewById(R.id.textSenha)).setText(senha);
        activity.findViewById(R.id.btnEnviar).performClick();
        executaPendentes();
        return activity;
    }

    @Test
    public void ativacaoGuardaOCelularEOsEntregadoresEAbreOLogin() {
        FormularioUsuario activity = envia("11999990000", "1234");

        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0);
        assertEquals("11999990000", settings.getString("numCel", ""));
        assertEquals(1, settings.getInt("idCel", 0));
        assertEquals("10", settings.getString("idExp", ""));
        assertEquals("3", settings.getString("tempoRastreio", ""));
        assertEquals(2, EntregadorModel.listaEntregadores(context).size());
        assertEquals("Maria Souza", EntregadorModel.getEntregadorBySenha(context, "8765").getNome());
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void senhaRecusadaOuServidorForaNaoAtivam() {
        FormularioUsuario activity = envia("11999990000", "9999");
        assertEquals("Erro ao ativar. Tente Novamente", ShadowToast.getTextOfLatestToast());

        servidor.parar();
        envia("11999990000", "1234");
        assertEquals("Erro ao ativar. Tente Novamente", ShadowToast.getTextOfLatestToast());

        assertEquals("", context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0).getString("numCel", ""));
        assertTrue(EntregadorModel.listaEntregadores(context).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
