/*
 * Lists apps as expandable rows, each showing an app's icon, label and activity count above a
 * nested list of that app's activities. Binding walks every key of a row's map, loads the icon
 * asynchronously and hands the activity list to a fresh ActivityObjectAdapter. That adapter
 * reports clicks through the shared listener, together with the row position. setDataList makes
 * the visible list and the original list the same object. The filter swaps only the visible list,
 * matching either whole apps by label or single activities by their own label.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.icon.LoadAppIconTask;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.MyViewHolder> implements Filterable {

    /**
     * Passed to each nested ActivityObjectAdapter when it is built in onBindViewHolder, so it must
     * be set before rows are bound; rows bound earlier keep the old value until they are rebound.
     */
    ActivityObjectAdapter.CustomItemClickListener listener;
    /**
     * apps is what the RecyclerView shows, and originalApps is the unfiltered source that every
     * filter pass starts from.
     */
    List<ActivityObject> apps = new ArrayList<>();
    List<ActivityObject> originalApps = new ArrayList<>();
    Context context;
    PackageManager packageManager;

    public ActivityAdapter(Context ctx) {
        context = ctx;
        packageManager = context.getPackageManager();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_activity, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(contactView);
        contactView.setOnClickListener(view -> {
            // This toggle changes only the views; ActivityObject.selected, which binding reads, is
            // changed only by the appLayout click in MyViewHolder.
            if (myViewHolder.recyclerView.getVisibility() == View.GONE) {
                myViewHolder.recyclerView.setVisibility(View.VISIBLE);
                myViewHolder.imageExpand.setImageResource(R.drawable.expand_up);
            } else {
                myViewHolder.recyclerView.setVisibility(View.GONE);
                myViewHolder.imageExpand.setImageResource(R.drawable.expand_down);
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ActivityObject mObject = getItem(position);
        // Each key of the map writes into the same holder views, so the key iterated last decides
        // the count text and the nested list.
        for (ApplicationInfo key : mObject.app.keySet()) {
            holder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
            // The tag marks which app this holder currently shows; the async callback compares it
            // by identity and drops the result if the holder has been rebound since.
            holder.imageIcon.setTag(key);
            LoadAppIconTask appIcon = new LoadAppIconTask(packageManager, key, data -> {
                if (holder.imageIcon.getTag() == key) {
                    holder.imageIcon.setImageDrawable(data);
                    // The label is set only when the icon arrives, so until then the title is
                    // blank or left over from an earlier bind.
                    holder.appText.setText(key.loadLabel(packageManager));
                }
            });
            appIcon.execute();
            List<ActivityInfo> mData = mObject.app.get(key);
            if (mData != null) {
                StringBuilder sb = new StringBuilder();
                // Example: a list of 1 gives "1 Activity", and a list of 3 gives "3 Activities".
                sb.append(mData.size()).append(" ");
                if (mData.size() == 1)
                    sb.append("Activity");
                else sb.append("Activities");
                holder.packageText.setText(sb);
            }
            // A new nested adapter per bind carries this row's position, so a click reports both
            // the row index and the item index inside it.
            ActivityObjectAdapter adapter = new ActivityObjectAdapter(packageManager, listener, position);
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.recyclerView.setLayoutManager(manager);
            holder.recyclerView.setAdapter(adapter);
            // Expansion follows selected on every bind, so a recycled holder shows the state of
            // the row it now binds.
            holder.recyclerView.setVisibility(mObject.selected ? View.VISIBLE : View.GONE);

            holder.imageExpand.setImageResource(mObject.selected ? R.drawable.expand_up : R.drawable.expand_down);
            adapter.setDataList(mData);
        }
    }

    public void setListener(ActivityObjectAdapter.CustomItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    public void clearList() {
        if (apps != null) apps.clear();
        if (originalApps != null) originalApps.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<ActivityObject> mData) {
        apps = mData;
        originalApps = mData;
        notifyDataSetChanged();
    }

    public ActivityObject getItem(int position) {
        // Indexes the filtered list, so positions refer to what is on screen, not to originalApps.
        return apps.get(position);
    }

    public boolean isEmpty() {
        return apps != null ? apps.isEmpty() : true;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView appText, packageText;
        ImageView imageIcon, imageExpand;
        RelativeLayout appLayout;
        RecyclerView recyclerView;

        public MyViewHolder(View listItemView) {
            super(listItemView);

            appLayout = listItemView.findViewById(R.id.rl_app);
            appText = listItemView.findViewById(R.id.title);
            packageText = listItemView.findViewById(R.id.info);
            imageIcon = listItemView.findViewById(R.id.icon);
            imageExpand = listItemView.findViewById(R.id.expand);
            recyclerView = listItemView.findViewById(R.id.rv_activity);

            appLayout.setOnClickListener(v -> {
                // Flips the row's selected flag and rebinds it, which expands or collapses the
                // nested list through onBindViewHolder.
                apps.get(getAdapterPosition()).selected = !apps.get(getAdapterPosition()).selected;
                notifyItemChanged(getAdapterPosition());
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<ActivityObject> filteredResults = new ArrayList<>();
                // A null or empty query restores the original list object itself.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalApps.size();
                    results.values = originalApps;
                } else {
                    String filterPattern = constraint.toString().toString().toLowerCase();

                    for (ActivityObject mObject : originalApps) {
                        for (ApplicationInfo key : mObject.app.keySet()) {
                            // When the app label matches, the whole original row is kept, with all
                            // its activities and its selected flag.
                            if (packageManager.getApplicationLabel(key).toString().toLowerCase().contains(filterPattern)) {
                                filteredResults.add(mObject);
                            } else {
                                List<ActivityInfo> list = mObject.app.get(key);
                                if (list != null) {
                                    // Otherwise only the activities whose own label contains the
                                    // query are kept, wrapped in a new ActivityObject with
                                    // selected false, so the row shows collapsed; for example, the
                                    // query "set" against app "Clock" with activities "Settings"
                                    // and "Alarm" gives a new row holding only "Settings".
                                    List<ActivityInfo> resultInfo = new ArrayList<>();
                                    for (ActivityInfo info : list) {
                                        String result = "" + info.loadLabel(packageManager);
                                        if (result.toLowerCase().contains(filterPattern))
                                            resultInfo.add(info);
                                    }
                                    if (resultInfo.size() > 0) {
                                        HashMap<ApplicationInfo, List<ActivityInfo>> map = new HashMap<>();
                                        map.put(key, resultInfo);
                                        ActivityObject newObj = new ActivityObject();
                                        newObj.app.putAll(map);
                                        filteredResults.add(newObj);
                                    }
                                }
                            }
                        }
                    }
                    results.count = filteredResults.size();
                    results.values = filteredResults;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and replaces only the shown list; originalApps stays
                // whole for the next query.
                apps = (List<ActivityObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
