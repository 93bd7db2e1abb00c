/*
 * Shows a searchable list of launchable apps, each row with its label, an icon fetched after
 * binding, and a checkbox that appears only while the public selection flag is on. The hosting
 * screen passes a list to setDataList and registers the click and long-click listeners; row clicks
 * report adapter positions to those listeners, while checkbox taps go to the activity's
 * loadSelection. The filter searches originalApps and swaps apps for the matching subset, so the
 * positions reported by clicks index the list that is currently shown.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.app.MySharedPreferences;
import rk.android.app.shortcutmaker.asyntask.icon.LoadAppsIconTask;
import rk.android.app.shortcutmaker.objects.AppObject;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.MyViewHolder> implements Filterable {
    /**
     * apps is the displayed and filtered list and originalApps is the unfiltered source the filter
     * searches; after setDataList both fields refer to the same list object.
     */
    List<AppObject> apps = new ArrayList<AppObject>();
    List<AppObject> originalApps = new ArrayList<AppObject>();
    CustomItemClickListener listener;
    CustomItemLongClickListener longListener;
    /**
     * Read only while binding, so rows that are already bound keep their checkbox visibility until
     * they are bound again.
     */
    public boolean selection = false;
    MySharedPreferences sharedPreferences;
    Context context;
    AppsActivity appsActivity;
    PackageManager packageManager;

    public ApplicationAdapter(Context context, AppsActivity appsActivity, PackageManager packageManager) {
        sharedPreferences = new MySharedPreferences(context);
        this.context = context;
        this.appsActivity = appsActivity;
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
        MyViewHolder myViewHolder = new MyViewHolder(view, appsActivity);
        // The position is looked up at click time rather than captured here because a holder is
        // reused for different rows; RecyclerView gives NO_POSITION (-1) for a row already
        // removed. listener has to be set before the first click.
        view.setOnClickListener((v) -> {
            listener.onItemClick(v, myViewHolder.getAdapterPosition());
        });

        view.setOnLongClickListener((v) -> {
            longListener.onItemClick(v, myViewHolder.getAdapterPosition());
            // Returning true tells the view the long press was consumed here.
            return true;
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        AppObject app = apps.get(i);
        // Concatenating with "" turns the CharSequence label into a String.
        String title = "" + app.resolveInfo.loadLabel(packageManager);

        // Resetting to a placeholder first stops a recycled holder from showing the previous app's
        // icon while the new one loads.
        myViewHolder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        // The tag records which app this holder shows now; the icon callback compares against it
        // by identity, so a load that finishes after the holder was rebound to another app is
        // ignored.
        myViewHolder.imageIcon.setTag(app);

        myViewHolder.appText.setText(title);
        LoadAppsIconTask iconTask = new LoadAppsIconTask(packageManager, app.resolveInfo, sharedPreferences.getDefaultIconPack(), icon -> {
            icon.loadDrawableAsync(context, (drawable) -> {
                if (myViewHolder.imageIcon.getTag() == app) {
                    // A null drawable falls back to the launcher icon instead of leaving the
                    // placeholder.
                    if (drawable != null) myViewHolder.imageIcon.setImageDrawable(drawable);
                    else myViewHolder.imageIcon.setImageResource(R.mipmap.ic_launcher_round);
                }
            }, new Handler());
        });
        iconTask.execute();

        if (selection) {
            myViewHolder.checkBox.setVisibility(View.VISIBLE);
            myViewHolder.checkBox.setChecked(app.selected);
        } else
            myViewHolder.checkBox.setVisibility(View.GONE);
        // The package line of the shared list_item layout is hidden in this list.
        myViewHolder.packageText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (apps != null) return apps.size();
        return 0;
    }

    /**
     * After setDataList both fields hold the caller's list, so this empties that list as well.
     */
    public void clearList() {
        apps.clear();
        originalApps.clear();
        this.notifyDataSetChanged();
    }

    public void setDataList(List<AppObject> list) {
        apps = list;
        originalApps = list;
        this.notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return apps.isEmpty();
    }

    public AppObject getItem(int position) {
        return apps.get(position);
    }

    public void setListener(CustomItemClickListener customItemClickListener) {
        this.listener = customItemClickListener;
    }

    public void setLongListener(CustomItemLongClickListener customItemClickListener) {
        this.longListener = customItemClickListener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AppObject> FilteredArr = new ArrayList<AppObject>();

                // A null or empty query restores the full list, with the count taken from
                // originalApps.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalApps.size();
                    results.values = originalApps;
                } else {
                    // Matching is a case-insensitive substring test on the label: the query "CAM"
                    // becomes "cam" and matches both "Camera" and "Webcam".
                    constraint = constraint.toString().toLowerCase();
                    for (AppObject object : originalApps) {
                        String appTitle = "" + object.resolveInfo.loadLabel(packageManager);
                        if (appTitle.toLowerCase().contains(constraint)) {
                            FilteredArr.add(object);
                        }
                    }
                    results.count = FilteredArr.size();
                    results.values = FilteredArr;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread after performFiltering has run on a worker
                // thread, so swapping apps and notifying here keeps the data and the RecyclerView
                // in step.
                apps = (List<AppObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface CustomItemLongClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Its own click handler is attached only to the checkbox, so a checkbox tap reaches the
     * activity and not the row listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView appText, packageText;
        ImageView imageIcon;
        CheckBox checkBox;
        AppsActivity appsActivity;

        MyViewHolder(View itemView, AppsActivity appsActivity) {
            super(itemView);
            appText = itemView.findViewById(R.id.app_name);
            packageText = itemView.findViewById(R.id.app_package);
            imageIcon = itemView.findViewById(R.id.app_icon);
            checkBox = itemView.findViewById(R.id.checkbox_select);
            checkBox.setOnClickListener(this);
            this.appsActivity = appsActivity;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 if the row was removed before the tap was handled.
            appsActivity.loadSelection(view, getAdapterPosition());
        }
    }
}
