package br.com.selteren.cpmtracking.dv3.capcap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.dv3.capcap.bean.RotinaTrabalho;
import br.com.selteren.cpmtracking.dv3.capcap.model.RotinaTrabalhoModel;
import br.com.selteren.cpmtracking.dv3.capcap.receiver.PosicaoReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start (origem 1, from Login) or end (origem 2, from ListaEnglobadores) of the work day. The
 * button records the routine and schedules its upload by RotinaTrabalhoJobService.
 */
public class RotinaTrabalhoActivity extends AppCompatActivity {

    private int origem;
    private Button btnRotina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rotina_trabalho);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        origem = getIntent().getIntExtra("origem", 1);

        btnRotina = findViewById(R.id.btnRotina);
        btnRotina.setText(origem == 1 ? "Iniciar dia de trabalho" : "Finalizar dia de trabalho");
        btnRotina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RotinaTrabalho rotinaTrabalho = new RotinaTrabalho();
                // Same fourteen-digit form as the routes' dtInicio and dtFinaliza.
                rotinaTrabalho.setDtTrabalho(new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()));
                rotinaTrabalho.setOperacao("" + origem);
                // Situation 10 is the one RotinaTrabalhoJobService sends.
                rotinaTrabalho.setSituacao(10);
                RotinaTrabalhoModel.inserir(RotinaTrabalhoActivity.this, rotinaTrabalho);

                Utilidades.verificaRotinaTrabalho(getApplicationContext());

                if (origem == 1) {
                    // The first position alarm; PosicaoJobService re-arms it after every upload.
                    Utilidades.setAlarme(getApplicationContext(), 10, "ALARME_POSICAO", PosicaoReceiver.class, 3);
                    startActivity(new Intent(RotinaTrabalhoActivity.this, ListaEnglobadores.class));
                } else {
                    startActivity(new Intent(RotinaTrabalhoActivity.this, Login.class));
                }
                finish();
            }
        });
    }
}
