/*
 * Lists collections; each row shows a title and a nested grid of up to eight shortcut icons, and
 * rows can be filtered by name. objects is what the rows show, while originalObjects is a snapshot
 * taken by setSearchList that the filter searches; publishResults then replaces objects with the
 * filter's result. In preview mode the edit controls are disabled and hidden, and only taps on the
 * row or on list_view reach onAddWidget. The listener has to be set before any tap in either mode,
 * because the handlers call it directly.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionViewHolder> implements Filterable {

    List<CollectionObject> objects = new ArrayList<>();
    /**
     * Search source; it changes only through setSearchList, remove, clearList, or by being
     * published as objects after an empty query.
     */
    List<CollectionObject> originalObjects = new ArrayList<>();
    Context context;
    ItemClickListener listener;
    /**
     * Fixed at construction; it decides the click wiring once per holder and the control
     * visibility on each bind.
     */
    boolean preview = false;

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public CollectionAdapter(Context context, boolean preview) {
        this.context = context;
        this.preview = preview;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_collection, viewGroup, false);
        CollectionViewHolder collectionViewHolder = new CollectionViewHolder(listItem);
        // Handlers are attached once per holder and read the position when clicked, so they stay
        // right after rows move.
        if (!preview) {
            collectionViewHolder.title.setOnClickListener(v -> listener.onTitle(collectionViewHolder.getAdapterPosition()));
            collectionViewHolder.add_shortcut.setOnClickListener(v -> listener.onAddShortcut(collectionViewHolder.getAdapterPosition()));
            collectionViewHolder.more.setOnClickListener(v -> listener.onMore(v, collectionViewHolder.getAdapterPosition()));
            collectionViewHolder.list.setOnClickListener(v -> listener.onAddWidget(collectionViewHolder.getAdapterPosition()));
            collectionViewHolder.list_view.setOnClickListener(v -> listener.onAddWidget(collectionViewHolder.getAdapterPosition()));
            collectionViewHolder.itemView.setOnClickListener(v -> listener.onAddWidget(collectionViewHolder.getAdapterPosition()));
        } else {
            // list_view and the row itself are not disabled here, so they still deliver
            // onAddWidget in preview.
            collectionViewHolder.title.setEnabled(false);
            collectionViewHolder.add_shortcut.setEnabled(false);
            collectionViewHolder.list.setEnabled(false);
            collectionViewHolder.more.setEnabled(false);
            collectionViewHolder.itemView.setOnClickListener(v -> listener.onAddWidget(collectionViewHolder.getAdapterPosition()));
            collectionViewHolder.list_view.setOnClickListener(v -> listener.onAddWidget(collectionViewHolder.getAdapterPosition()));
        }
        return collectionViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder viewHolder, int i) {
        CollectionObject collectionObject = objects.get(i);
        // Rows whose shortcut is null are shown blank.
        if (collectionObject.shortcut != null) {
            String title = collectionObject.name;
            // A name that is exactly one no-break space (U+00A0) is shown as the
            // dialog_rename_hidden string instead of as blank text.
            if (title.equals("\u00A0")) {
                title = context.getString(R.string.dialog_rename_hidden);
            }
            viewHolder.title.setText(title);
            // Each bind builds a new IconAdapter and an 8-column grid; IconAdapter keeps at most
            // eight cells, so the icons fill one row.
            IconAdapter iconAdapter = new IconAdapter(context);
            iconAdapter.setList(collectionObject.shortcuts);
            viewHolder.list.setLayoutManager(new GridLayoutManager(context, 8));
            viewHolder.list.setAdapter(iconAdapter);
            if (!preview) {
                viewHolder.add_shortcut.setVisibility(View.VISIBLE);
                viewHolder.more.setVisibility(View.VISIBLE);
            } else {
                viewHolder.add_shortcut.setVisibility(View.GONE);
                viewHolder.more.setVisibility(View.GONE);
            }
        } else {
            // Holders are recycled, so without this reset a blank row would show the previous
            // row's title, icons and buttons.
            viewHolder.title.setText("");
            viewHolder.list.setAdapter(null);
            viewHolder.add_shortcut.setVisibility(View.GONE);
            viewHolder.more.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public CollectionObject getItem(int position) {
        return objects.get(position);
    }

    public void setListener(@Nullable ItemClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(@NonNull List<CollectionObject> list) {
        objects.addAll(list);
        notifyDataSetChanged();
    }

    public void addCollection(@NonNull CollectionObject obj) {
        objects.add(obj);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        objects.remove(position);
        // After an empty-query filter, objects and originalObjects are the same list object, so
        // the identity check keeps the item from being removed twice.
        if (originalObjects != objects) originalObjects.remove(position);
        notifyItemRemoved(position);
    }

    public void clearList() {
        objects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * Must be called once the data is loaded and before filtering; otherwise the filter searches
     * an empty or stale snapshot.
     */
    public void setSearchList() {
        originalObjects = new ArrayList<>(objects);
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return objects.isEmpty();
    }

    public interface ItemClickListener {
        void onTitle(int position);

        void onAddShortcut(int position);

        void onMore(View v, int position);

        void onAddWidget(int position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<CollectionObject> tempList = new ArrayList<>();
                // An empty or null query publishes the snapshot object itself, not a copy, which
                // is why objects and originalObjects can end up the same list.
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    results.values = originalObjects;
                } else {
                    // Case-insensitive substring match on the shortcut's name; for example "cam"
                    // matches "My Camera". Rows with a null shortcut never match.
                    String filterPattern = charSequence.toString().toLowerCase();
                    for (CollectionObject item : originalObjects) {
                        if (item.shortcut != null && item.shortcut.name.toLowerCase().contains(filterPattern)) {
                            tempList.add(item);
                        }
                    }
                    results.count = tempList.size();
                    results.values = tempList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread after performFiltering finishes; from here on setDataList
                // and addCollection add to whichever list was published.
                objects = (List<CollectionObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
