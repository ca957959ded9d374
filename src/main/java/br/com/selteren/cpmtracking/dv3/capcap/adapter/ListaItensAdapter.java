/*
 * Shows items in the same row layout as ItemAdapter, but also reports each check box click to the
 * hosting ListaItens screen. Each inflated row gets its own final holder, which the click listener
 * captures. On a click the listener reads the Item from the check box tag, which both branches of
 * getView reset on every bind. It then updates that item's selection and calls checkItem on the
 * context. Row ids come from idEngItem.
 */
package br.com.selteren.cpmtracking.dv3.capcap.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.capcap.ListaItens;
import br.com.selteren.cpmtracking.dv3.capcap.R;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;

import java.util.List;

public class ListaItensAdapter extends BaseAdapter {

    private List<Item> itens;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;

    /**
     * The context must be a ListaItens instance, because the click listener casts it to that type;
     * any other context fails with a ClassCastException on the first click.
     */
    public ListaItensAdapter(Context context, List<Item> itens) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itens = itens;
        this.context = context;
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return itens.get(position).getIdEngItem();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // newHolder is final so the anonymous listener can capture it. Each listener is tied to
        // its own row's views, not to a field that later rows overwrite.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itens_adapter, null);

            // Holder próprio desta linha, capturado pelo listener
            final ViewHolder newHolder = new ViewHolder();

            newHolder.checkItem = convertView.findViewById(R.id.checkItem);
            newHolder.textLacre2 = convertView.findViewById(R.id.textLacre2);
            newHolder.textQtde2 = convertView.findViewById(R.id.textQtde2);
            newHolder.textPeso2 = convertView.findViewById(R.id.textPeso2);

            newHolder.checkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item comes from the tag, not from position, because position belongs to
                    // the bind that inflated the row and changes once the row is recycled.
                    Item item = (Item) newHolder.checkItem.getTag();
                    // The item's flag is set before the screen is notified, so checkItem already
                    // sees the new selection on the item it receives.
                    item.setSelected(newHolder.checkItem.isChecked());

                    ((ListaItens) context).checkItem(item, newHolder.checkItem.isChecked());

                    Log.d("checkItem", "clicou: " + item.getCodigo() + " isChecked: " + newHolder.checkItem.isChecked());

                }
            });
            convertView.setTag(newHolder);
            // The tag is set in both branches before the box state is bound, so a click always
            // refers to the item now shown.
            newHolder.checkItem.setTag(itens.get(position));
            holder = newHolder;
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.checkItem.setTag(itens.get(position));
        }

        // codigo is passed as a String, so setText takes it as text rather than as a resource id.
        holder.checkItem.setText(itens.get(position).getCodigo());
        // setChecked does not fire the OnClickListener, so restoring the state here never calls
        // ListaItens.checkItem; only user clicks do.
        holder.checkItem.setChecked(itens.get(position).isSelected());
        holder.textLacre2.setText("" + itens.get(position).getLacre());
        holder.textQtde2.setText("" + itens.get(position).getQtde());
        holder.textPeso2.setText("" + itens.get(position).getPeso());
        return convertView;
    }

    static class ViewHolder {
        private CheckBox checkItem;
        private TextView textLacre2, textQtde2,
                textPeso2;
    }
}
