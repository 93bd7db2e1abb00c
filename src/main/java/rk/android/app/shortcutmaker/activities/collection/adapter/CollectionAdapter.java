/*
 * Shows saved shortcut collections as rows, each with its title, an eight-column grid of up to
 * eight shortcut icons, and add and menu buttons that report back through an ItemClickListener.
 * Two lists are kept: objects is what the RecyclerView shows, and originalObjects is the baseline
 * that getFilter searches. Callers fill objects with setDataList or addCollection, then call
 * setSearchList to copy it into the baseline before filtering. Filtering reads only the baseline
 * and replaces objects with its result. In preview mode the list is loaded from the database at
 * construction and the row buttons are hidden.
 */
package rk.android.app.shortcutmaker.activities.collection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionViewHolder> implements Filterable {

    /**
     * Rows currently shown. After a filter this is the list the filter published, and after an
     * empty query it is the very same object as originalObjects.
     */
    List<Collection> objects = new ArrayList<>();
    /**
     * Baseline searched by the filter; it stays empty until setSearchList copies objects into it.
     */
    List<Collection> originalObjects = new ArrayList<>();
    ShortcutDao shortcutDao;
    ItemClickListener listener;
    boolean preview = false;

    Context context;

    public CollectionAdapter(Context context) {
        this.context = context;
        shortcutDao = ShortcutDatabase.getDatabase(context).shortcutDao();
    }

    public CollectionAdapter(Context context, boolean preview) {
        this.context = context;
        shortcutDao = ShortcutDatabase.getDatabase(context).shortcutDao();
        this.preview = preview;
        // Preview rows come straight from every collection in the database, while the other
        // constructor starts empty and waits for setDataList.
        setDataList(shortcutDao.getAllCollections());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout._list_collection, parent, false);
        final CollectionViewHolder holder = new CollectionViewHolder(view);
        // Positions are read when the click happens, not when the holder is built, so recycled
        // holders report their current row; setListener must have been called before any click.
        view.setOnClickListener(view1 -> listener.onItemClick(holder.getBindingAdapterPosition()));
        holder.add_shortcut.setOnClickListener(view1 -> listener.onAddShortcut(holder.getBindingAdapterPosition()));
        holder.more.setOnClickListener(view1 -> listener.onMore(view1, holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, int position) {
        Collection collection = objects.get(position);
        System.out.println("Collection ID: " + collection.collectionId);
        holder.title.setText(collection.name);

        // A fresh IconAdapter per bind loads that collection's shortcuts through the DAO. The
        // grid's eight columns match the eight cells IconAdapter keeps, so its icons fill a single
        // row.
        IconAdapter iconAdapter = new IconAdapter(context);
        iconAdapter.setList(collection.getAllShortcuts(shortcutDao));
        holder.list.setLayoutManager(new GridLayoutManager(context, 8));
        holder.list.setAdapter(iconAdapter);
        holder.list.setClickable(false);
        holder.list.setFocusable(false);
        holder.list.setNestedScrollingEnabled(false);
        // Pass touches on the icon grid through to the whole item
        holder.list.setOnTouchListener((view, motionEvent) -> holder.itemView.onTouchEvent(motionEvent));

        if (preview) {
            holder.add_shortcut.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
        } else {
            // Non-preview rows get their button icons tinted with the theme's primary color.
            holder.add_shortcut.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_add_to_home, R.attr.colorPrimary));
            holder.more.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.menu_more, R.attr.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public Collection getItem(int position) {
        return objects.get(position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<Collection> list) {
        // Appends rather than replaces, so clearList must come first when reloading.
        objects.addAll(list);
        notifyDataSetChanged();
    }

    public void addCollection(Collection object) {
        // Only the shown list grows; the baseline picks the new collection up on the next
        // setSearchList.
        objects.add(object);
        notifyDataSetChanged();
    }

    /**
     * Removes the row at the given index of the shown list, and the same collection from the
     * baseline when that is a separate list.
     */
    public void remove(int position) {
        Collection removed = objects.remove(position);
        // After an empty query both fields point at one list, so removing again would drop a
        // second, equal collection.
        if (originalObjects != objects)
            originalObjects.remove(removed);
        notifyItemRemoved(position);
    }

    public void clearList() {
        objects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    public void setSearchList() {
        // Copies the current rows into a new baseline list, so later filtering never edits it.
        originalObjects = new ArrayList<>(objects);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return objects.isEmpty();
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onAddShortcut(int position);

        void onAddWidget(int position);

        void onMore(View view, int position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<Collection> filteredList = new ArrayList<>();
                // A null or empty query restores the whole baseline, passing the list itself
                // rather than a copy.
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    results.values = originalObjects;
                } else {
                    charSequence = charSequence.toString();
                    // Matching is a case-insensitive substring test on the name: query "work"
                    // keeps "My Work" and drops "Home".
                    String filter = charSequence.toString().toLowerCase();
                    for (Collection collection : originalObjects) {
                        if (collection.name.toLowerCase().contains(filter))
                            filteredList.add(collection);
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing the shown list, rather than editing it, leaves the baseline untouched
                // for the next query.
                objects = (List<Collection>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
