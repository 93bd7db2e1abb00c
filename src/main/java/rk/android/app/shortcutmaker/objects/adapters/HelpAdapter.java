/*
 * Shows a filterable list of help entries, each row holding a title, a description and a drawable
 * icon. setDataList makes the given list both the visible list and the source the filter searches.
 * getFilter matches titles case-insensitively against that source and swaps the visible list when
 * it publishes. Row clicks go to the listener with the row's current adapter position, and getItem
 * reads from the visible list, so that position indexes the currently filtered entries.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.HelpObject;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.MyViewHolder> implements Filterable {

    // Data
    List<HelpObject> listObjects = new ArrayList<>();
    /**
     * Full set of entries that the filter searches, while listObjects is what the rows show and
     * what getItemCount counts.
     */
    List<HelpObject> originalObjects = new ArrayList<>();

    // Dependencies
    CustomItemClickListener listener;
    /**
     * Used at bind time to resolve each entry's drawable resource against the current theme.
     */
    Context context;

    public HelpAdapter(Context context, CustomItemClickListener listener) {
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
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params apply.
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_help, viewGroup, false);
        // The click lambda reads the position when the click happens instead of capturing it now,
        // so a reused holder reports the row it currently shows.
        MyViewHolder viewHolder = new MyViewHolder(listItem);

        // Setting click listener on List Item
        listItem.setOnClickListener(v -> listener.onItemClick(v, viewHolder.getAdapterPosition()));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        HelpObject helpObject = getItem(position);

        // Binding item data
        viewHolder.appText.setText(helpObject.title);
        viewHolder.packageText.setText(helpObject.desc);
        // resourceId is resolved with the context theme, so theme attributes inside the drawable
        // follow the app's theme.
        viewHolder.imageIcon.setImageDrawable(ResourcesCompat.getDrawable(
                context.getResources(),
                helpObject.resourceId,
                context.getTheme()
        ));
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    /**
     * Both fields take the given list reference as is, and nothing is notified here, so the caller
     * refreshes the view after setting data.
     */
    public void setDataList(List<HelpObject> objects) {
        listObjects = objects;
        originalObjects = objects;
    }

    public void clearList() {
        listObjects.clear();
        originalObjects.clear();
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }

    public HelpObject getItem(int position) {
        return listObjects.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<HelpObject> whiteList = new ArrayList<>();
                // A null or empty query restores the full source list.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    results.values = originalObjects;
                } else {
                    // Lower-casing both sides gives a case-insensitive substring match, so the
                    // query "Icon" keeps an entry titled "Custom icons".
                    String filterString = constraint.toString().toString().toLowerCase();

                    for (HelpObject helpObjects : originalObjects) {
                        if (helpObjects.title.toLowerCase().contains(filterString)) {
                            whiteList.add(helpObjects);
                        }
                    }
                    results.count = whiteList.size();
                    results.values = whiteList;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Runs on the main thread after filtering, replaces the visible list and redraws
                // every row.
                listObjects = (List<HelpObject>) filterResults.values;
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
        TextView appText, packageText;
        ImageView imageIcon;

        MyViewHolder(View listItemView) {
            super(listItemView);

            appText = listItemView.findViewById(R.id.title);
            packageText = listItemView.findViewById(R.id.info);
            imageIcon = listItemView.findViewById(R.id.icon);
        }
    }
}
