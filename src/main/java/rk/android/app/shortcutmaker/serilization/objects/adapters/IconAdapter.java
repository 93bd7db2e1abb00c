/*
 * Shows at most eight shortcut icons. setList copies the first eight items it is given, and when
 * there are more it records an overflow count that the eighth cell (index 7) shows as "N+" in
 * place of its icon. CollectionAdapter creates one per row as that row's nested grid.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class IconAdapter extends RecyclerView.Adapter<IconViewHolder> {

    List<ShortcutObj> list = new ArrayList<>();
    Context context;
    /**
     * -1 means the list fitted in eight cells and no count is shown.
     */
    int extra = -1;

    public IconAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_collection_icon, viewGroup, false);
        return new IconViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder viewHolder, int i) {
        ShortcutObj shortcutObj = get(i);
        if (shortcutObj != null) {
            // Only the last of the eight cells can become the count, and only when setList saw
            // more than eight items.
            if (i == 7 && extra != -1) {
                viewHolder.extra.setText(String.valueOf(extra));
                viewHolder.extra.append("+");
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.extra.setVisibility(View.VISIBLE);
            } else {
                // Each visible cell resets both views, because a recycled holder may last have
                // shown the count.
                viewHolder.icon.setImageBitmap(shortcutObj.getIcon(context));
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.extra.setVisibility(View.GONE);
            }
        }
    }

    public ShortcutObj get(int pos) {
        return list.get(pos);
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setList(@NonNull List<ShortcutObj> all) {
        list.clear();
        for (int i = 0; i < 8; i++) {
            if (i < all.size()) {
                list.add(all.get(i));
            }
        }
        if (all.size() > 8) {
            // The eighth icon is hidden behind the count, so it is included: with 12 shortcuts, 8
            // are kept and extra = 12 - 8 + 1 = 5, shown as "5+".
            extra = all.size() - 8 + 1;
        } else {
            extra = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the capped internal copy, not the full list passed to setList.
     */
    public List<ShortcutObj> getList() {
        return list;
    }

    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }


}
