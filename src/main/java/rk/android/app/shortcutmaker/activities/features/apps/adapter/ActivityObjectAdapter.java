/*
 * Shows a flat list of activities, each with its label, icon and class name. Clicks go to a
 * CustomItemClickListener, with an outer row position fixed at construction and the item's
 * position in this list. The filter keeps the unfiltered list and swaps in activities whose label
 * or class name matches.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.icon.LoadActivityIconTask;

public class ActivityObjectAdapter extends RecyclerView.Adapter<ActivityObjectAdapter.MyViewHolder> implements Filterable {

    /**
     * listObjects is the shown list, and originalObjects is the filter's source; setDataList
     * assigns the same list to both.
     */
    List<ActivityInfo> listObjects = new ArrayList<>();
    List<ActivityInfo> originalObjects = new ArrayList<>();
    CustomItemClickListener listener;
    PackageManager packageManager;
    /**
     * position is the outer row index passed to click callbacks and stays 0 with the one-argument
     * constructor; layout is read when holders are inflated.
     */
    int layout = R.layout.list_expand_activity, position = 0;

    /**
     * Leaves listener null, so setListener must be called before any item can be clicked.
     */
    public ActivityObjectAdapter(PackageManager pkgManager) {
        packageManager = pkgManager;
    }

    public ActivityObjectAdapter(PackageManager pkgManager, CustomItemClickListener mListener, int pos) {
        packageManager = pkgManager;
        listener = mListener;
        position = pos;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View contactView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(contactView);
        // The item index is read with getAdapterPosition at click time, so it reflects the item's
        // current place after filtering or updates.
        contactView.setOnClickListener(view -> listener.onItemClick(view, position, myViewHolder.getAdapterPosition()));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        ActivityInfo appObject = listObjects.get(pos);
        holder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        // The tag identifies the bound activity by identity, so a late icon load for a recycled
        // holder is ignored.
        holder.imageIcon.setTag(appObject);
        LoadActivityIconTask task = new LoadActivityIconTask(packageManager, appObject, data -> {
            if (holder.imageIcon.getTag() != appObject) return;
            if (data != null) {
                holder.imageIcon.setImageDrawable(data);
            } else {
                // Falls back to the app's launcher icon when the task delivers no drawable.
                holder.imageIcon.setImageResource(R.mipmap.ic_launcher_round);
            }
            // The class name appears only after the icon load returns.
            holder.packageText.setText(appObject.name);
        });
        task.execute();
        String appLabel = "" + appObject.loadLabel(packageManager);
        // If the activity's label is empty, the owning application's label is shown instead.
        if (appLabel.equals(""))
            appLabel = "" + appObject.applicationInfo.loadLabel(packageManager);
        holder.appText.setText(appLabel);
    }

    /**
     * Takes effect only for holders created after the call, because onCreateViewHolder reads
     * layout when it inflates.
     */
    public void setLayout(int newLayout) {
        layout = newLayout;
    }

    @Override
    public int getItemCount() {
        return listObjects != null ? listObjects.size() : 0;
    }

    public void clearList() {
        listObjects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<ActivityInfo> mData) {
        listObjects = mData;
        originalObjects = mData;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }

    public ActivityInfo getItem(int pos) {
        return listObjects.get(pos);
    }

    public void setListener(CustomItemClickListener mListener) {
        listener = mListener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int pos, int adapterPos);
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

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ActivityInfo> filteredResults = new ArrayList<>();
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    results.values = originalObjects;
                } else {
                    String filterPattern = constraint.toString().toString().toLowerCase();
                    for (ActivityInfo item : originalObjects) {
                        String result = "" + item.loadLabel(packageManager);
                        // Matches if either the lowercased label or the lowercased fully qualified
                        // class name contains the query; for example, "main" matches
                        // a.b.MainActivity even when its label is "Home".
                        if (result.toLowerCase().contains(filterPattern)
                                | item.name.toLowerCase().contains(filterPattern)) {
                            filteredResults.add(item);
                        }
                    }
                    results.count = filteredResults.size();
                    results.values = filteredResults;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list changes; originalObjects stays for later queries.
                listObjects = (List<ActivityInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
