/*
 * Checks the Login entry screen. With no stored phone number it must hand over to the activation
 * form and finish. Once a number is stored, a stored deliverer's password must save that
 * deliverer's id and name in settings and open RotinaTrabalhoActivity with origem 1. An empty or
 * wrong password must show a toast and leave the screen as it is.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import br.com.selteren.cpmtracking.dv3.capcap.bean.Entregador;
import br.com.selteren.cpmtracking.dv3.capcap.model.EntregadorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ComServidor {

    @Test
    public void celularNaoAtivadoAbreAAtivacao() {
        // This test stores no phone number, so Login redirects as soon as it is created.
        Login activity = Robolectric.buildActivity(Login.class).setup().get();

        assertEquals(FormularioUsuario.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void senhaDoEntregadorIniciaODiaESenhaErradaAvisa() {
        // commit() writes synchronously, so the activity built below reads the activated number.
        context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0).edit().putString("numCel", "11999990000").commit();
        Entregador entregador = new Entregador();
        entregador.set_id(8);
        entregador.setNome("Maria Souza");
        // The password is stored as the number 8765 while the field holds text. The match at
        // "8765" below shows the typed text is compared with that number.
        entregador.setSenha(8765);
        EntregadorModel.inserir(context, entregador);

        Login activity = Robolectric.buildActivity(Login.class).setup().get();
        EditText senha = activity.findViewById(R.id.textSenha);
        // Both wrong passwords, empty included, are tried before the right one on the same
        // activity. Neither may start anything or finish the screen.
        for (String errada : new String[]{"", "1111"}) {
            senha.setText(errada);
            activity.findViewById(R.id.btnEntrar).performClick();
            assertEquals("Senha inválida. Tente Novamente", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }

        senha.setText("8765");
        activity.findViewById(R.id.btnEntrar).performClick();

        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), 0);
        assertEquals(8, settings.getInt("idEntregador", 0));
        assertEquals("Maria Souza", settings.getString("nomeEntregador", ""));
        Intent aberta = shadowOf(activity).getNextStartedActivity();
        assertEquals(RotinaTrabalhoActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals(1, aberta.getIntExtra("origem", 0));
    }
}
