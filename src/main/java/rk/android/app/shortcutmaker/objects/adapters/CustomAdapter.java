/*
 * Lists activities as ResolveInfo entries, showing the activity label on the first line and the
 * owning application's label on the second, with an icon loaded after binding. setDataList sets
 * both the shown list and the unfiltered list, the filter narrows the shown list by either label,
 * and a row tap reports its adapter position to the single listener. Icon loading passes the
 * default icon pack from preferences to the load task and checks the view tag, so a late result
 * does not land on a recycled row.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.app.MySharedPreferences;
import rk.android.app.shortcutmaker.asyntask.icon.LoadAppsIconTask;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements Filterable {
    /**
     * apps is shown and filtered and originalApps is what the filter searches; setDataList points
     * both at the same list.
     */
    List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
    List<ResolveInfo> originalApps = new ArrayList<ResolveInfo>();
    CustomItemClickListener listener;
    MySharedPreferences sharedPreferences;
    Context context;
    PackageManager packageManager;

    public CustomAdapter(Context context, PackageManager packageManager) {
        sharedPreferences = new MySharedPreferences(context);
        this.context = context;
        this.packageManager = packageManager;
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
            // Position is taken at click time since holders are reused, and is -1 for a removed
            // row; listener has to be set before any click.
            listener.onItemClick(v, myViewHolder.getAdapterPosition());
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        ResolveInfo app = apps.get(i);

        // The placeholder replaces any icon left from the holder's previous row while the new one
        // loads.
        myViewHolder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        myViewHolder.imageIcon.setTag(app);
        myViewHolder.appText.setText(app.loadLabel(packageManager));

        LoadAppsIconTask iconTask = new LoadAppsIconTask(packageManager, app, sharedPreferences.getDefaultIconPack(), (icon) -> {
            icon.loadDrawableAsync(context, (drawable) -> {
                // Identity comparison with the tag drops results for an entry this holder no
                // longer shows.
                if (myViewHolder.imageIcon.getTag() != app) return;
                if (drawable != null) myViewHolder.imageIcon.setImageDrawable(drawable);
                else myViewHolder.imageIcon.setImageResource(R.mipmap.ic_launcher_round);
            }, new Handler());
        });
        iconTask.execute();

        // The second line shows the application's label rather than its package name, so two
        // activities of one app share the same second line.
        myViewHolder.packageText.setText(packageManager.getApplicationLabel(app.activityInfo.applicationInfo));
    }

    @Override
    public int getItemCount() {
        if (apps != null) return apps.size();
        return 0;
    }

    public void clearList() {
        apps.clear();
        // With both fields holding the caller's list after setDataList, clearing also empties that
        // list.
        originalApps.clear();
        this.notifyDataSetChanged();
    }

    public void setDataList(List<ResolveInfo> list) {
        apps = list;
        originalApps = list;
        this.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return apps.isEmpty();
    }


    public ResolveInfo getItem(int position) {
        return apps.get(position);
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
                List<ResolveInfo> FilteredArr = new ArrayList<ResolveInfo>();

                // A null or empty query shows the full unfiltered list again.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalApps.size();
                    results.values = originalApps;
                } else {
                    // The query is lowercased once here, and each label is lowercased as it is
                    // compared.
                    constraint = constraint.toString().toString().toLowerCase();
                    for (ResolveInfo app : originalApps) {
                        String appTitle = "" + app.loadLabel(packageManager);
                        String applicationName = "" + packageManager.getApplicationLabel(app.activityInfo.applicationInfo);
                        // An entry matches on either label; the else-if adds it once even when
                        // both match. The query "cam" adds an activity labelled "Scanner" through
                        // the second test if its app is labelled "Camera".
                        if (appTitle.toLowerCase().contains(constraint))
                            FilteredArr.add(app);
                        else if (applicationName.toLowerCase().contains(constraint)) {
                            FilteredArr.add(app);
                        }
                    }
                    results.count = FilteredArr.size();
                    results.values = FilteredArr;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs this on the UI thread, after performFiltering has run on a worker
                // thread.
                apps = (List<ResolveInfo>) results.values;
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
