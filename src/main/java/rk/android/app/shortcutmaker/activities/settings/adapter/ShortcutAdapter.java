/*
 * Shows the user's shortcuts in a RecyclerView and filters them by a text query. setDataList loads
 * the list, onBindViewHolder fills each row and picks a rounded background by its place in the
 * list, and getFilter swaps the shown list for the matches. Row and "more" taps are passed to the
 * ItemClickListener with the row's current position.
 */
package rk.android.app.shortcutmaker.activities.settings.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.features.FeatureUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutViewHolder> implements Filterable {
    /**
     * shortcuts is the list on screen, possibly filtered. orgShortcuts is what the filter searches
     * and falls back to.
     */
    List<Shortcut> shortcuts = new ArrayList<>();
    List<Shortcut> orgShortcuts = new ArrayList<>();
    ItemClickListener listener;
    PreferenceManager preferenceManager;
    Context context;
    ItemLongClickListener longListener;
    /**
     * Built once here and reused for every row, instead of being tinted again on each bind.
     */
    Drawable moreDrawable;

    public ShortcutAdapter(Context context) {
        preferenceManager = new PreferenceManager(context);
        this.context = context;
        moreDrawable = IconUtils.getAdaptiveDrawable(context, R.drawable.menu_more, R.attr.colorPrimary);

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ShortcutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout._list_shortcut, parent, false);
        ShortcutViewHolder holder = new ShortcutViewHolder(view);
        // The position is read when the click happens, so rows that have moved still report the
        // right index. setListener must be called before any row is tapped.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getBindingAdapterPosition()));
        holder.more.setOnClickListener(v -> listener.onMoreClick(v, holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ShortcutViewHolder holder, int position) {

        Shortcut shortcut = shortcuts.get(position);

        ShortcutIcon shortcutIcon = new ShortcutIcon(context, shortcut);

        String info = FeatureUtils.getFeatureName(context, shortcut.type);

        holder.info.setText(info);
        holder.title.setText(shortcut.name);

        holder.icon.setImageDrawable(shortcutIcon.getDrawable());

        holder.more.setImageDrawable(moreDrawable);

        // Rows form one rounded group: a single item gets the fully rounded background, the first
        // of several gets the top shape, the last gets the bottom and the rest the middle. For
        // three items that is top, middle, bottom.
        if (position == 0){
            if (shortcuts.size() == 1){
                holder.background.setBackgroundResource(R.drawable._background_list);
            } else {
                holder.background.setBackgroundResource(R.drawable._background_list_top);
            }
        } else if (position == getItemCount()-1){
            holder.background.setBackgroundResource(R.drawable._background_list_bottom);
        } else {
            holder.background.setBackgroundResource(R.drawable._background_list_middle);
        }
    }

    @Override
    public int getItemCount() {
        if (shortcuts != null) {
            return shortcuts.size();
        }
        return 0;
    }

    public void clearList() {
        shortcuts.clear();
        orgShortcuts.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<Shortcut> tasks) {
        // Both fields refer to the passed list itself, not a copy, so the unfiltered list and the
        // shown list are one object until a non-empty query replaces shortcuts.
        this.shortcuts = tasks;
        this.orgShortcuts = tasks;
        notifyDataSetChanged();
    }

    public boolean isEmpty(){
        return shortcuts.isEmpty();
    }

    public Shortcut getItem(int position) {
        return shortcuts.get(position);
    }

    public void remove(Shortcut item, int position){
        shortcuts.remove(item);
        orgShortcuts.remove(item);
        notifyItemRangeChanged(position, shortcuts.size());
        // When the removed row was the last one, say position 2 of 3, the size becomes 2 and the
        // row at position 1 is redrawn so it takes the bottom background.
        if (position > 0 && position == shortcuts.size()) {
            notifyItemChanged(position - 1);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongListener(ItemLongClickListener listener) {
        this.longListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                List<Shortcut> filteredList = new ArrayList<>();

                // An empty or null query restores the full list.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()){
                    results.count = orgShortcuts.size();
                    results.values = orgShortcuts;
                    return results;
                }

                // The query is lowercased and matched as a substring of the lowercased name, app
                // name or type, so "cam" matches a name like "Camera".
                String query = constraint.toString().toLowerCase();
                for (Shortcut shortcut : orgShortcuts){
                    if (shortcut.name.toLowerCase().contains(query) ||
                            shortcut.appName.toLowerCase().contains(query) ||
                            shortcut.type.toLowerCase().contains(query)){
                        filteredList.add(shortcut);
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The matches replace the shown list and every row is rebound.
                shortcuts = (List<Shortcut>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface ItemClickListener{
        void onItemClick(View view, int pos);
        void onMoreClick(View view, int position);
    }

    public interface ItemLongClickListener{
        void onItemClick(View view, int pos);
    }
}
