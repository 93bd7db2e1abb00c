/*
 * Feeds the small icon grid inside one collection row. setList keeps at most eight shortcuts and,
 * when more exist, turns the eighth cell into a count of those left out. Each bound cell draws the
 * shortcut's icon through ShortcutIcon, or shows the count in its place.
 */
package rk.android.app.shortcutmaker.activities.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;

public class IconAdapter extends RecyclerView.Adapter<IconViewHolder> {

    List<Shortcut> list = new ArrayList<>();
    /**
     * Number shown in the last cell, or -1 when every shortcut fits.
     */
    int extra = -1;
    Context context;

    public IconAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout._list_collection_icon, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        Shortcut shortcut = get(position);
        ShortcutIcon shortcutIcon = new ShortcutIcon(context, shortcut);

        if (shortcut != null) {
            // The last cell shows how many shortcuts are not displayed
            if (position == 7 && extra != -1) {
                holder.extra.setText(String.valueOf(extra));
                holder.extra.append("+");
                holder.icon.setVisibility(View.GONE);
                holder.extra.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setImageDrawable(shortcutIcon.getDrawable());
                holder.icon.setVisibility(View.VISIBLE);
                holder.extra.setVisibility(View.GONE);
            }
        }
    }

    public Shortcut get(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        if (list != null)
            return list.size();
        return 0;
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setList(List<Shortcut> list) {
        this.list.clear();
        // Copies at most the first eight entries of the given list.
        for (int i = 0; i < 8; i++)
            if (i < list.size())
                this.list.add(list.get(i));
        // The eighth cell shows a count instead of an icon, so only seven icons appear and the
        // count covers the rest: 12 shortcuts give extra 12 - 7 = 5, shown as "5+". Exactly eight
        // shortcuts all show as icons.
        if (list.size() > 8) extra = list.size() - 7;
        else extra = -1;
        notifyDataSetChanged();
    }

    public List<Shortcut> getList() {
        // Returns the adapter's own list, so changes made by the caller go straight into the
        // grid's data.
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
