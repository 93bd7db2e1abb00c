/*
 * Shows apps built from ResolveInfo entries with their labels and icons, and can add checkboxes
 * for multi-selection. Taps and long presses go to separately set listeners with the current
 * adapter position. Checkbox taps go straight to AppsActivity.loadSelection. Icons are resolved
 * through LoadAppsIconTask using the default icon pack from preferences, then loaded into
 * drawables asynchronously. The filter matches app labels against a copy of the source list taken
 * under the adapter's lock, so clearList cannot empty it mid-pass.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.asyntask.icon.LoadAppsIconTask;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

public class ApplicationAdapter extends RecyclerView.Adapter<ApplicationAdapter.MyViewHolder> implements Filterable {

    /**
     * apps is what is displayed and originalApps is the filter's source; after setDataList they
     * are the same list, so clearing one clears the other.
     */
    List<AppObject> apps = new ArrayList<>();
    List<AppObject> originalApps = new ArrayList<>();
    Context context;
    PreferenceManager preferenceManager;
    PackageManager packageManager;
    CustomItemClickListener listener;
    CustomItemLongClickListener longListener;
    /**
     * When true, each bind shows the row's checkbox with the AppObject's selected state; changing
     * it does not notify the adapter by itself.
     */
    public boolean selection = false;

    AppsActivity appsActivity;

    public ApplicationAdapter(Context ctx, AppsActivity activity, PackageManager mManager) {
        preferenceManager = new PreferenceManager(ctx);
        context = ctx;
        appsActivity = activity;
        packageManager = mManager;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_app, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(contactView, appsActivity);
        // Both listeners are called without a null check, so setListener and setLongListener must
        // be called before the user can tap a row.
        contactView.setOnClickListener(viewClick -> listener.onItemClick(viewClick, myViewHolder.getAdapterPosition()));
        contactView.setOnLongClickListener(view -> {
            longListener.onItemClick(view, myViewHolder.getAdapterPosition());
            // Returning true tells the view the long press was consumed here.
            return true;
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        AppObject appObject = apps.get(pos);
        String appLabel = "" + appObject.resolveInfo.loadLabel(packageManager);
        holder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        // The identity tag lets the nested async callback drop drawables meant for an earlier item
        // once the holder is recycled.
        holder.imageIcon.setTag(appObject);
        holder.appText.setText(appLabel);
        // Loading takes two async stages: the task produces an Icon that follows the default icon
        // pack, then loadDrawableAsync turns it into a drawable delivered on a Handler of the
        // binding thread.
        LoadAppsIconTask task = new LoadAppsIconTask(packageManager, appObject.resolveInfo, preferenceManager.getDefaultIconPack(),
                icon -> icon.loadDrawableAsync(context, drawable -> {
                    if (holder.imageIcon.getTag() != appObject) {
                        return;
                    }
                    if (drawable != null) {
                        holder.imageIcon.setImageDrawable(drawable);
                    } else {
                        holder.imageIcon.setImageResource(R.mipmap.ic_launcher_round);
                    }
                }, new Handler()));
        task.execute();
        // The checkbox state comes from AppObject.selected on every bind, so a recycled row does
        // not carry another item's tick.
        if (selection) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(appObject.selected);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The package line is hidden on every bind in this list.
        holder.packageText.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    public void clearList() {
        // Locks the adapter so that performFiltering's copy of originalApps never sees the list
        // half cleared.
        synchronized (this) {
            apps.clear();
            originalApps.clear();
        }
        notifyDataSetChanged();
    }

    public void setDataList(List<AppObject> mData) {
        apps = mData;
        originalApps = mData;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return apps.isEmpty();
    }

    public AppObject getItem(int pos) {
        return apps.get(pos);
    }

    public void setListener(CustomItemClickListener mListener) {
        listener = mListener;
    }

    public void setLongListener(CustomItemLongClickListener mListener) {
        longListener = mListener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int pos);
    }

    public interface CustomItemLongClickListener {
        void onItemClick(View v, int pos);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView appText, packageText;
        ImageView imageIcon;
        CheckBox checkBox;
        AppsActivity appsActivity;

        MyViewHolder(View listItemView, AppsActivity activity) {
            super(listItemView);
            appText = listItemView.findViewById(R.id.title);
            packageText = listItemView.findViewById(R.id.info);
            imageIcon = listItemView.findViewById(R.id.icon);
            checkBox = listItemView.findViewById(R.id.checkbox);
            // Checkbox clicks bypass the row listeners and go to the activity with the holder's
            // current position.
            checkBox.setOnClickListener(this);
            appsActivity = activity;
        }

        @Override
        public void onClick(View v) {
            appsActivity.loadSelection(v, getAdapterPosition());
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<AppObject> filteredResults = new ArrayList<>();
                // An empty query hands back originalApps itself, so apps and originalApps become
                // the same object again.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalApps.size();
                    results.values = originalApps;
                } else {
                    String filterPattern = constraint.toString().toLowerCase();
                    List<AppObject> snapshot;
                    // Copies under the lock so the label loop, which runs on the filter's worker
                    // thread, walks a list that clearList cannot change.
                    synchronized (ApplicationAdapter.this) {
                        snapshot = new ArrayList<>(originalApps);
                    }
                    for (AppObject item : snapshot) {
                        String result = "" + item.resolveInfo.loadLabel(packageManager);
                        // Example: the query "cam" keeps an app labeled "Camera" but drops
                        // "Gallery".
                        if (result.toLowerCase().contains(filterPattern)) {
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
                // Runs on the main thread and replaces only the displayed list.
                apps = (List<AppObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
