/*
 * Feeds a list view with Englobador rows that show origem, destino and banco, plus a quantity
 * computed each time a row is bound. getView reuses row views through a ViewHolder kept in the
 * view tag. For each position it asks ItemModel for the items with that row's destino and banco,
 * then sums their qtde. getCount and getItem read the list the caller passed in directly; it is
 * not copied.
 */
package br.com.selteren.cpmtracking.dv3.capcap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.capcap.R;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Englobador;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;
import br.com.selteren.cpmtracking.dv3.capcap.model.ItemModel;

import java.util.List;

/**
 * Adaptador para exibição dos Englobadores
 */
public class EnglobadorAdapter extends BaseAdapter {

    private List<Englobador> englobadores;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;

    /**
     * The context must be non-null: it supplies the inflater here and is passed to ItemModel on
     * every bind.
     */
    public EnglobadorAdapter(Context context, List<Englobador> englobadores) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.englobadores = englobadores;
        this.context = context;
    }

    @Override
    public int getCount() {
        return englobadores.size();
    }

    @Override
    public Object getItem(int position) {
        return englobadores.get(position);
    }

    /**
     * The row id is the Englobador's idEng.
     */
    @Override
    public long getItemId(int position) {
        return englobadores.get(position).getIdEng();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // On the first bind the layout is inflated, its four TextViews are cached in a holder, and
        // the holder is stored as the view tag. Recycled views reuse that tag, so nothing else may
        // replace it.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.englobador_adapter, null);
            holder = new ViewHolder();
            holder.textOrigem2 = convertView.findViewById(R.id.textOrigem2);
            holder.textDestino2 = convertView.findViewById(R.id.textDestino2);
            holder.textBanco2 = convertView.findViewById(R.id.textBanco2);
            holder.textQuantidade2 = convertView.findViewById(R.id.textQuantidade2);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textOrigem2.setText(englobadores.get(position).getOrigem());
        holder.textDestino2.setText(englobadores.get(position).getDestino());
        holder.textBanco2.setText(englobadores.get(position).getBanco());

        // The quantity is not a field of Englobador: it is rebuilt from the matching items on
        // every bind. For example, items with qtde 3 and 5 give "8", and no matching items give
        // "0".
        List<Item> itens = ItemModel.listaItensByDestinoBanco(context, englobadores.get(position).getDestino(), englobadores.get(position).getBanco());

        int qtd = 0;
        for (Item item : itens ) {
            qtd += item.getQtde();
        }

        // The int is turned into a String first, because setText(int) would treat it as a string
        // resource id.
        holder.textQuantidade2.setText(qtd+"");

        return convertView;
    }

    static class ViewHolder {
        private TextView textOrigem2, textDestino2, textBanco2,
                textQuantidade2;
    }
}
