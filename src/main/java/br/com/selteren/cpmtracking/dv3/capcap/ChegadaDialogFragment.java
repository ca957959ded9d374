package br.com.selteren.cpmtracking.dv3.capcap;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the courier to confirm the arrival at the tapped group. Confirming hands on to
 * ListaEnglobadores.confirmaChegada; cancelling only closes the dialog.
 */
public class ChegadaDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Confirmar chegada ao ponto?")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ListaEnglobadores) getActivity()).confirmaChegada();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .create();
    }
}
