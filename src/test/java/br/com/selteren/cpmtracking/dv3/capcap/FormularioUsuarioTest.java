/*
 * Checks the activation form FormularioUsuario. The helpers fill in the phone number and password
 * and tap send, and the server's answer is handled only at the next executaPendentes, so a test
 * can act on the screen while the request is pending. An accepted password must store the phone
 * number, the settings sent back and the deliverers, then open Login and finish. A refused
 * password or a stopped server must store nothing and show an error toast. Closing the screen
 * mid-request must dismiss its dialog and still complete the activation.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import br.com.selteren.cpmtracking.dv3.capcap.model.EntregadorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormularioUsuarioTest extends ComServidor {

    /** Fills in the form and taps "Enviar"; the answer is handled at the next executaPendentes. */
    private ActivityController<FormularioUsuario> clicaEnviar(String numCel, String senha) {
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        ActivityController<FormularioUsuario> controller = Robolectric.buildActivity(FormularioUsuario.class).setup();
        FormularioUsuario activity = controller.get();
        ((EditText) activity.findViewById(R.id.textNumCel)).setText(numCel);
        ((EditText) activity.findViewById(R.id.textSenha)).setText(senha);
        activity.findViewById(R.id.btnEnviar).performClick();
        return controller;
    }

    /**
     * Used when nothing has to happen between the tap and the answer.
     */
    private FormularioUsuario envia(String numCel, String senha) {
        FormularioUsuario activity = clicaEnviar(numCel, senha).get();
        executaPendentes();
        return activity;
    }

    @Test
    public void ativacaoGuardaOCelularEOsEntregadoresEAbreOLogin() {
        FormularioUsuario activity = envia("11999990000", "1234");

        // Mode 0 is Context.MODE_PRIVATE, and the file name comes from
        // R.string.SHAREDPREF_SETTINGS.
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0);
        assertEquals("11999990000", settings.getString("numCel", ""));
        assertEquals(1, settings.getInt("idCel", 0));
        assertEquals("10", settings.getString("idExp", ""));
        assertEquals("3", settings.getString("tempoRastreio", ""));
        // One deliverer is looked up by password "8765" to check its stored fields as well as the
        // count of two.
        assertEquals(2, EntregadorModel.listaEntregadores(context).size());
        assertEquals("Maria Souza", EntregadorModel.getEntregadorBySenha(context, "8765").getNome());
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void senhaRecusadaOuServidorForaNaoAtivam() {
        FormularioUsuario activity = envia("11999990000", "9999");
        assertEquals("Erro ao ativar. Tente Novamente", ShadowToast.getTextOfLatestToast());

        // After parar() the test expects the same toast as for a refused password.
        servidor.parar();
        envia("11999990000", "1234");
        assertEquals("Erro ao ativar. Tente Novamente", ShadowToast.getTextOfLatestToast());

        // This is checked after both failures, so neither attempt may write anything. Navigation
        // is checked only on the first activity, because the one from the second envia is not
        // kept.
        assertEquals("", context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0).getString("numCel", ""));
        assertTrue(EntregadorModel.listaEntregadores(context).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void telaFechadaDuranteAAtivacaoFechaOAvisoEAtivaMesmoAssim() {
        ActivityController<FormularioUsuario> controller = clicaEnviar("11999990000", "1234");
        Dialog aviso = ShadowDialog.getLatestDialog();

        // The activity is destroyed before executaPendentes. The dialog must close with the
        // screen, and the answer handled afterwards must still be stored.
        controller.pause().stop().destroy();
        assertFalse(aviso.isShowing());
        executaPendentes();

        assertEquals("11999990000", context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0).getString("numCel", ""));
    }
}
