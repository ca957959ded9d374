/*
 * Finishes the delivery of one destino/banco group. onCreate loads the group's items into the
 * list, checkItem records the boxes the adapter reports, and finalizar writes everything in one
 * pass. finalizar stamps every route and item of the group with the same operacaoMobile and
 * dtFinaliza. It stores the signature PNG as Base64 parts under that operacaoMobile and then
 * schedules the route and signature upload jobs. The selection state lives only on the Item
 * objects loaded in onCreate until Finalizar saves them.
 */
package br.com.selteren.cpmtracking.dv3.capcap;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.dv3.capcap.adapter.ListaItensAdapter;
import br.com.selteren.cpmtracking.dv3.capcap.bean.AssinaturaEnglobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Englobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;
import br.com.selteren.cpmtracking.dv3.capcap.model.AssinaturaEnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.EnglobadorModel;
import br.com.selteren.cpmtracking.dv3.capcap.model.ItemModel;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Delivery of one group (destino + banco): its items with check boxes, the receiver's name, RG and
 * signature. "Finalizar" marks the group finished and hands it to the sending jobs.
 */
public class ListaItens extends AppCompatActivity {

    /**
     * Characters of the Base64 signature in each AssinaturaEnglobador part.
     */
    private static final int TAMANHO_PARTE = 5000;

    private ListView lv;
    private EditText editNome;
    private EditText editRg;
    private AssinaturaView assinaturaView;
    private Button btnFinalizar;
    /**
     * Both come from the starting Intent and select the group in every query; a missing extra
     * leaves them null.
     */
    private String destino;
    private String banco;
    /**
     * Loaded once in onCreate. The adapter and finalizar share these same objects, so a tapped box
     * reaches the database only through finalizar.
     */
    private List<Item> itens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_itens);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        destino = getIntent().getStringExtra("destino");
        banco = getIntent().getStringExtra("banco");

        lv = findViewById(R.id.listaItens);
        editNome = findViewById(R.id.textNome);
        editRg = findViewById(R.id.textRg);
        assinaturaView = findViewById(R.id.assinatura);

        itens = ItemModel.listaItensByDestinoBanco(ListaItens.this, destino, banco);
        lv.setAdapter(new ListaItensAdapter(ListaItens.this, itens));

        btnFinalizar = findViewById(R.id.btnFinalizar);
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizar();
            }
        });
    }

    /**
     * Called by ListaItensAdapter when a box is tapped. Unchecked items are sent as not read.
     */
    public void checkItem(Item item, boolean checked) {
        // Only the in-memory flag changes here; finalizar turns it into situacao 10 or 2.
        item.setSelected(checked);
    }

    private void finalizar() {
        // The name is the only field checked. RG may be empty, and an untouched signature area
        // still yields a blank bitmap that is stored.
        if (editNome.getText().toString().equals("")) {
            Toast.makeText(ListaItens.this, "Informe o nome de quem recebe.", Toast.LENGTH_LONG).show();
            return;
        }

        // Holds numCel from activation and idEntregador and nomeEntregador from Login.
        SharedPreferences settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        // Same fourteen-digit form as dtInicio. With the phone number it names this delivery in
        // every table and on the server.
        String dtFinaliza = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        // When numCel is empty, the value is just the fourteen date digits.
        String operacaoMobile = settings.getString("numCel", "") + dtFinaliza;

        // Read once so that every route of the group gets the same end point. Without permission
        // or a fix it is null, and both coordinates are stored as empty strings.
        Location location = Utilidades.ultimaLocalizacao(ListaItens.this);

        // Every route row of the group is updated, whatever its current situacao.
        for (Englobador eng : EnglobadorModel.listaEnglobadoresByDestinoBanco(ListaItens.this, destino, banco)) {
            eng.setSituacao(10);
            eng.setNome(editNome.getText().toString());
            eng.setRg(editRg.getText().toString());
            eng.setDtFinaliza(dtFinaliza);
            eng.setLatitudeFim(location != null ? "" + location.getLatitude() : "");
            eng.setLongitudeFim(location != null ? "" + location.getLongitude() : "");
            eng.setIdEntregador(settings.getInt("idEntregador", 0));
            eng.setNomeEntregador(settings.getString("nomeEntregador", ""));
            eng.setOperacaoMobile(operacaoMobile);
            EnglobadorModel.atualizar(ListaItens.this, eng);
        }

        // Situation 2 marks an item as not read, the list EnviaEnglobadoresJobService sends.
        for (Item item : itens) {
            item.setOperacaoMobile(operacaoMobile);
            item.setDtFinaliza(dtFinaliza);
            // A checked item becomes 10 and an unchecked one 2, so every item of the group is
            // saved with one of the two.
            item.setSituacao(item.isSelected() ? 10 : 2);
            ItemModel.atualizar(ListaItens.this, item);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the signature keeps every pixel.
        assinaturaView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
        // NO_WRAP keeps the text free of line breaks, so cutting it at any index gives clean
        // parts.
        String assinatura = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

        // Ceiling division. 12001 characters give (12001 + 4999) / 5000 = 3 parts of 5000, 5000
        // and 2001 characters. An empty string gives 0 parts and no rows.
        int partes = (assinatura.length() + TAMANHO_PARTE - 1) / TAMANHO_PARTE;
        for (int parte = 1; parte <= partes; parte++) {
            // Part n covers the range from (n-1)*5000 up to the smaller of n*5000 and the length,
            // so only the last part can be shorter.
            String pedaco = assinatura.substring((parte - 1) * TAMANHO_PARTE, Math.min(parte * TAMANHO_PARTE, assinatura.length()));

            AssinaturaEnglobador assinaturaEnglobador = new AssinaturaEnglobador();
            assinaturaEnglobador.setParte(parte);
            assinaturaEnglobador.setPartes(partes);
            assinaturaEnglobador.setTamanho(pedaco.length());
            assinaturaEnglobador.setAssinatura(pedaco);
            assinaturaEnglobador.setOperacaoMobile(operacaoMobile);
            AssinaturaEnglobadorModel.inserir(ListaItens.this, assinaturaEnglobador);
        }

        // Scheduled after all rows are written, so the jobs find the finished group and its
        // signature parts.
        Utilidades.verificaEnglobadores(getApplicationContext());
        Utilidades.verificaAssinaturas(getApplicationContext());

        finish();
    }
}
