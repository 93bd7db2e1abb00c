/*
 * Shows a searchable list of IntentObject rows, each with a bundled placeholder icon that is
 * swapped for an icon loaded from its action. originalObjects holds the full data set and
 * intentObjects the rows currently shown. setDataList points both at the same list, and the Filter
 * narrows intentObjects to a new list without touching originalObjects. Row taps are reported by
 * adapter position through CustomItemClickListener, which must be set before the first click.
 */
package rk.android.app.shortcutmaker.activities.features.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.icon.LoadIntentIconTask;

public class IntentAdapter extends RecyclerView.Adapter<IntentAdapter.MyViewHolder> implements Filterable {

    private CustomItemClickListener listener;
    /**
     * Rows currently displayed; the filter replaces this list with its results.
     */
    private List<IntentObject> intentObjects = new ArrayList<>();
    /**
     * The full unfiltered data that every filter pass reads from.
     */
    private List<IntentObject> originalObjects = new ArrayList<>();
    Context context;

    public IntentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_app, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // The position is read at click time, not bind time, so it matches the row's current place
        // after the list changes.
        view.setOnClickListener(view1 -> listener.onItemClick(view1, myViewHolder.getAdapterPosition()));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        IntentObject bundle = getItem(position);
        holder.appText.setText(bundle.name);
        // The resource drawable appears at once, and the tag lets the async callback check that
        // this holder still shows the same item.
        holder.imageIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), bundle.id, context.getTheme()));
        holder.imageIcon.setTag(bundle);
        new LoadIntentIconTask(context.getPackageManager(), bundle.action, drawable -> {
            // Drops a late result if the holder was rebound: a row bound to A and then reused for
            // B carries tag B, so A's icon is ignored.
            if (drawable != null && holder.imageIcon.getTag() == bundle)
                holder.imageIcon.setImageDrawable(drawable);
        }).execute();
        holder.packageText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (intentObjects != null) return intentObjects.size();
        return 0;
    }

    public boolean isEmpty() {
        return intentObjects.isEmpty();
    }

    public IntentObject getItem(int id) {
        return intentObjects.get(id);
    }

    public void clearList() {
        intentObjects.clear();
        // After setDataList both fields reference the caller's list, so this empties that list as
        // well.
        originalObjects.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<IntentObject> list) {
        // No copy is made, so later changes to the passed list show up in the adapter.
        this.intentObjects = list;
        this.originalObjects = list;
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView appText;
        TextView packageText;
        ImageView imageIcon;

        MyViewHolder(View listItemView) {
            super(listItemView);
            appText = listItemView.findViewById(R.id.title);
            packageText = listItemView.findViewById(R.id.info);
            imageIcon = listItemView.findViewById(R.id.icon);
        }
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<IntentObject> list = new ArrayList<>();
                // Null or empty text restores the full list, including after an earlier, narrower
                // search.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    filterResults.count = originalObjects.size();
                    filterResults.values = originalObjects;
                } else {
                    // Case-insensitive substring match on the name: "SET" becomes "set" and keeps
                    // "Settings" and "Wi-Fi settings" but not "Display".
                    String filterPattern = constraint.toString().toString().toLowerCase();
                    for (IntentObject item : originalObjects) {
                        if (item.name.toLowerCase().contains(filterPattern)) {
                            list.add(item);
                        }
                    }
                    filterResults.count = list.size();
                    filterResults.values = list;
                }
                return filterResults;
            }

            //Invoked in the UI thread to publish the filtering results in the user interface.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces only the displayed list; originalObjects stays intact for the next
                // pass.
                intentObjects = (ArrayList<IntentObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
