/*
 * Shows a filterable list of IntentObject entries by name. Each row first gets a bundled drawable
 * from the entry's resourceId, which is replaced by an icon looked up from the entry's packageName
 * when that lookup returns one. setDataList sets both the shown list and the unfiltered list, the
 * filter narrows the shown list by name, and a row tap reports its adapter position to the
 * listener.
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
import rk.android.app.shortcutmaker.asyntask.icon.LoadIntentIconTask;
import rk.android.app.shortcutmaker.objects.IntentObject;

public class IntentAdapter extends RecyclerView.Adapter<IntentAdapter.MyViewHolder> implements Filterable {
    /**
     * intentObjects is the displayed and filtered list and originalObjects is the unfiltered
     * source; setDataList makes both refer to one list.
     */
    private List<IntentObject> intentObjects = new ArrayList<IntentObject>();
    private List<IntentObject> originalObjects;
    private CustomItemClickListener listener;
    Context context;

    public IntentAdapter(Context context) {
        this.originalObjects = new ArrayList<IntentObject>();
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        view.setOnClickListener((v) -> {
            // Position is resolved at click time because holders are reused, and is -1 for a
            // removed row; listener has to be set before the first click.
            listener.onItemClick(v, myViewHolder.getAdapterPosition());
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        IntentObject obj = getItem(i);
        myViewHolder.appText.setText(obj.name);
        // Setting the bundled drawable synchronously gives the row an icon even when the package
        // lookup yields nothing, and replaces any icon left from a recycled row.
        myViewHolder.imageIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), obj.resourceId, context.getTheme()));
        // The tag lets the lookup callback check by identity that the holder still shows this
        // entry.
        myViewHolder.imageIcon.setTag(obj);
        new LoadIntentIconTask(context.getPackageManager(), obj.packageName, drawable -> {
            // A null result keeps the bundled drawable, and a result for an entry the holder no
            // longer shows is dropped.
            if (drawable != null && myViewHolder.imageIcon.getTag() == obj)
                myViewHolder.imageIcon.setImageDrawable(drawable);
        }).execute();

        // The package line of the shared layout is hidden in this list.
        myViewHolder.packageText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when intentObjects has been set to null.
        if (intentObjects != null) return intentObjects.size();
        return 0;
    }

    public boolean isEmpty() {
        return intentObjects.isEmpty();
    }

    public IntentObject getItem(int position) {
        return intentObjects.get(position);
    }

    public void clearList() {
        intentObjects.clear();
        // After setDataList both fields hold the caller's list, so this empties that list too.
        originalObjects.clear();
        this.notifyDataSetChanged();
    }

    public void setDataList(List<IntentObject> list) {
        intentObjects = list;
        originalObjects = list;
        this.notifyDataSetChanged();
    }

    public void setListener(CustomItemClickListener customItemClickListener) {
        this.listener = customItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<IntentObject> FilteredArr = new ArrayList<IntentObject>();
                // A null or empty query restores the unfiltered list.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    results.values = originalObjects;
                } else {
                    // Matching is a case-insensitive substring test on name only: the query "WIFI"
                    // becomes "wifi" and matches "Open Wifi settings".
                    constraint = constraint.toString().toString().toLowerCase();
                    for (IntentObject obj : originalObjects) {
                        String appTitle = obj.name;
                        if (appTitle.toLowerCase().contains(constraint))
                            FilteredArr.add(obj);
                    }
                    results.count = FilteredArr.size();
                    results.values = FilteredArr;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering, so replacing the list and
                // notifying here keeps the RecyclerView in step.
                intentObjects = (ArrayList<IntentObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText, packageText;
        ImageView imageIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            appText = itemView.findViewById(R.id.app_name);
            packageText = itemView.findViewById(R.id.app_package);
            imageIcon = itemView.findViewById(R.id.app_icon);
        }
    }
}
