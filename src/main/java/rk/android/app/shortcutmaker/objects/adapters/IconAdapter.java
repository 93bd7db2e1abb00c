/*
 * Shows a list of shortcut icons that can be filtered by icon name. Icons arrive as a batch
 * through setDataList, which copies them into both the visible list and the search source, or one
 * at a time through addIcon, which appends to the visible list and animates just that insert.
 * Filtering reads the source list, and publishResults swaps in a new visible list. Clicks report
 * the row's current adapter position to the listener, which can be replaced later with
 * setListener.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.shortcut.ShortcutIcon;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.MyViewHolder> implements Filterable {

    // Dependencies
    private CustomItemClickListener listener;
    Context context;

    // Data
    List<ShortcutIcon> listObjects = new ArrayList<>();
    /**
     * Source list searched by the filter; listObjects holds what the rows currently show.
     */
    List<ShortcutIcon> originalObjects = new ArrayList<>();

    public IconAdapter(Context context, CustomItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching, since RecyclerView adds the row to the parent itself.
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_icon, viewGroup, false);
        // The position is read inside the click lambda at click time, so recycled holders report
        // the row they now show.
        MyViewHolder viewHolder = new MyViewHolder(listItem);

        // Setting click listener on List Item
        listItem.setOnClickListener(v -> listener.onItemClick(v, viewHolder.getAdapterPosition()));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, final int position) {
        ShortcutIcon icon = getItem(position);
        // The Icon is handed straight to the ImageView, which loads it from whatever source the
        // Icon describes.
        viewHolder.imageIcon.setImageIcon(icon.getIcon());
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    /**
     * Appends to the end of the visible list and notifies a single insert at the new last index,
     * so only that cell is laid out.
     */
    public void addIcon(ShortcutIcon iconItem) {
        listObjects.add(iconItem);
        if(listObjects.size() > 0) {
            notifyItemInserted(listObjects.size() - 1);
        }
    }

    /**
     * addAll copies the elements into each list, so the two lists stay separate objects; no
     * refresh is sent, so the caller triggers one.
     */
    public void setDataList(List<ShortcutIcon> objects) {
        listObjects.addAll(objects);
        originalObjects.addAll(objects);
    }

    /**
     * Empties both lists and redraws so no stale cells remain.
     */
    public void clearList() {
        listObjects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }

    public ShortcutIcon getItem(int position) {
        return listObjects.get(position);
    }

    /**
     * Rows created earlier pick up the new listener too, because their click lambdas read this
     * field each time they fire.
     */
    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ShortcutIcon> whiteList = new ArrayList<>();
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    // A copy is published so the visible list and the search source remain
                    // different lists after the filter resets.
                    results.values = new ArrayList<>(originalObjects);
                } else {
                    String filterString = constraint.toString().toLowerCase();

                    for (ShortcutIcon iconObject : originalObjects) {
                        // Appending "" turns a null name into the text "null" instead of throwing,
                        // so such an icon matches only queries contained in "null".
                        if ((iconObject.getName() + "").toLowerCase().contains(filterString)) {
                            whiteList.add(iconObject);
                        }
                    }
                    results.count = whiteList.size();
                    results.values = whiteList;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                listObjects = (List<ShortcutIcon>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Custom Item Click listener for {@link RecyclerView.ViewHolder} {@link View}
     */
    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;

        MyViewHolder(View listItemView) {
            super(listItemView);

            imageIcon = listItemView.findViewById(R.id.icon);
        }
    }
}
