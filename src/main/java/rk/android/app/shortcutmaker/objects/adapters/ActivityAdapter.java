/*
 * Outer list of apps for picking an activity. Each row shows the app's icon, its label and an
 * activity count, plus a nested RecyclerView driven by ActivityObjectAdapter that is shown or
 * hidden by the item's selected flag. Clicks on nested rows go to the one listener given through
 * setListener, with the outer row index and the child index. apps is the displayed list and
 * originalApps is the full list that filtering starts from. The filter matches app labels and
 * activity labels.
 */
package rk.android.app.shortcutmaker.objects.adapters;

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
import rk.android.app.shortcutmaker.objects.ActivityObject;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.MyViewHolder> implements Filterable {

    PackageManager packageManager;
    /**
     * setDataList assigns the same list object to both fields, so until a filter publishes they
     * are one list.
     */
    List<ActivityObject> apps = new ArrayList<>();
    List<ActivityObject> originalApps = new ArrayList<>();

    /**
     * Handed to every nested adapter when a row is bound, so it must be set before binding for
     * child clicks to reach it.
     */
    ActivityObjectAdapter.CustomItemClickListener listener;

    Context context;

    public ActivityAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.list_activity, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(contactView);

        // A click on the row root flips only the views and leaves selected unchanged, so the next
        // bind of this row restores the state from selected.
        contactView.setOnClickListener(view -> {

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

        ActivityObject obj = getItem(position);

        // Each key writes to the same views, so when an item holds more than one key the views
        // show the last key in HashMap iteration order.
        for (ApplicationInfo info : obj.app.keySet()) {

            holder.imageIcon.setImageDrawable(info.loadIcon(packageManager));
            holder.appText.setText(info.loadLabel(packageManager));

            List<ActivityInfo> actInfo = obj.app.get(info);

            if (actInfo != null) {
                StringBuilder str = new StringBuilder();
                // Builds text such as "1 Activity" or "3 Activities".
                str.append(actInfo.size());
                str.append(" ");

                if (actInfo.size() == 1) {
                    str.append("Activity");
                } else {
                    str.append("Activities");
                }

                holder.packageText.setText(str);
            }

            // A fresh nested adapter is built on every bind. It captures position, the index in
            // the current (possibly filtered) apps list, which child clicks report back.
            ActivityObjectAdapter adapter = new ActivityObjectAdapter(packageManager, listener, position);
            LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.recyclerView.setLayoutManager(manager);
            holder.recyclerView.setAdapter(adapter);
            holder.recyclerView.setVisibility(obj.selected ? View.VISIBLE : View.GONE);
            holder.imageExpand.setImageResource(obj.selected ? R.drawable.expand_up : R.drawable.expand_down);

            adapter.setDataList(actInfo);
        }
    }

    public void setListener(ActivityObjectAdapter.CustomItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        if (apps != null)
            return apps.size();

        return 0;
    }

    /**
     * Because of the shared reference from setDataList, this also empties the list the caller
     * passed in.
     */
    public void clearList() {
        if (apps != null) {
            apps.clear();
        }

        if (originalApps != null) {
            originalApps.clear();
        }

        notifyDataSetChanged();
    }

    public void setDataList(List<ActivityObject> list) {

        this.apps = list;
        this.originalApps = list;
        notifyDataSetChanged();
    }

    public ActivityObject getItem(int pos) {

        return apps.get(pos);
    }

    public boolean isEmpty() {

        if (apps != null)
            return apps.isEmpty();
        else
            return true;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout appLayout;
        TextView appText, packageText;
        ImageView imageIcon, imageExpand;
        RecyclerView recyclerView;

        public MyViewHolder(View listItemView) {
            super(listItemView);

            appLayout = listItemView.findViewById(R.id.rl_app);
            appText = listItemView.findViewById(R.id.app_name);
            packageText = listItemView.findViewById(R.id.app_package);
            imageIcon = listItemView.findViewById(R.id.app_icon);
            imageExpand = listItemView.findViewById(R.id.app_expand);
            recyclerView = listItemView.findViewById(R.id.rv_activity);

            // Flips selected and rebinds the row, so onBindViewHolder redraws the nested list
            // visibility and the arrow icon.
            appLayout.setOnClickListener(view -> {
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

                FilterResults filterResults = new FilterResults();

                List<ActivityObject> filteredList = new ArrayList<>();

                // An empty or null query restores the full list object.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {

                    filterResults.count = originalApps.size();
                    filterResults.values = originalApps;

                } else {

                    String filterPattern = constraint.toString().toString().toLowerCase();

                    // A matching app label keeps the original item whole, including its selected
                    // flag. Otherwise the item's activities are matched by label, and any matches
                    // go into a new ActivityObject that starts collapsed. For example, query "cam"
                    // keeps an app labelled "Camera" whole, but from an app "Gallery" it keeps
                    // only an activity labelled "Camera import".
                    for (ActivityObject obj : originalApps) {

                        for (ApplicationInfo info : obj.app.keySet()) {

                            if (packageManager.getApplicationLabel(info).toString().toLowerCase().contains(filterPattern)) {
                                filteredList.add(obj);
                            } else {
                                List<ActivityInfo> activityInfoList = obj.app.get(info);

                                if (activityInfoList != null) {
                                    List<ActivityInfo> activityInfoList2 = new ArrayList<>();
                                    for (ActivityInfo actInfo : activityInfoList) {
                                        String label = actInfo.loadLabel(packageManager) + "";
                                        if (label.toLowerCase().contains(filterPattern))
                                            activityInfoList2.add(actInfo);
                                    }

                                    if (activityInfoList2.size() > 0) {
                                        HashMap<ApplicationInfo, List<ActivityInfo>> map = new HashMap<>();
                                        map.put(info, activityInfoList2);

                                        ActivityObject object = new ActivityObject();
                                        object.app.putAll(map);
                                        filteredList.add(object);
                                    }
                                }
                            }
                        }
                    }

                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only apps is replaced; originalApps stays the full list, so each new query
                // filters from everything.
                apps = (List<ActivityObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
