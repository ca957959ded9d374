/*
 * Binds a list of Item objects to rows, each with a check box labelled by codigo and text fields
 * for lacre, qtde and peso. Every bind stores the bound Item in the check box tag. The click
 * listener, attached once when the row is inflated, reads that tag and writes the box state back
 * into the item. Selection is therefore held in the Item objects, and each bind restores it from
 * them.
 */
package br.com.selteren.cpmtracking.dv3.capcap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.capcap.R;
import br.com.selteren.cpmtracking.dv3.capcap.bean.Item;

import java.util.List;

/**
 * Adaptador para exibição dos itens
 */
public class ItemAdapter extends BaseAdapter{

    private List<Item> itens;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;

    /**
     * The context must be non-null, since it is used to obtain the LayoutInflater.
     */
    public ItemAdapter(Context context, List<Item> itens) {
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

    /**
     * Returns the item's idEng, not its idEngItem.
     */
    @Override
    public long getItemId(int position) {
        return itens.get(position).getIdEng();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only newly inflated rows get a holder and a listener. A recycled row keeps both, so the
        // listener is added once per view, not once per bind.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.itens_adapter, null);
            holder = new ViewHolder();
            holder.checkItem = convertView.findViewById(R.id.checkItem);
            holder.textLacre2 = convertView.findViewById(R.id.textLacre2);
            holder.textQtde2 = convertView.findViewById(R.id.textQtde2);
            holder.textPeso2 = convertView.findViewById(R.id.textPeso2);
            convertView.setTag(holder);
            holder.checkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is taken from the clicked box's tag rather than captured at
                    // inflation. This way a recycled row updates the item it currently shows.
                    CheckBox cb = (CheckBox) v;
                    Item item = (Item) cb.getTag();

                    item.setSelected(cb.isChecked());
                }
            });
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        Item item = itens.get(position);

        // Concatenation makes the value a String, so a null codigo appears as "null".
        holder.checkItem.setText(""+item.getCodigo());
        // The box shows the item's own selection, also on a recycled row.
        holder.checkItem.setChecked(item.isSelected());
        holder.textLacre2.setText(""+item.getLacre());
        holder.textQtde2.setText(""+item.getQtde());
        holder.textPeso2.setText(""+item.getPeso());

        // This tag is what the click listener reads. It must be set on every bind, or a recycled
        // row would change the item it showed before.
        holder.checkItem.setTag(item);

        return convertView;
    }

    static class ViewHolder {
        private CheckBox checkItem;
        private TextView textLacre2,  textQtde2,
                textPeso2;
    }

}
