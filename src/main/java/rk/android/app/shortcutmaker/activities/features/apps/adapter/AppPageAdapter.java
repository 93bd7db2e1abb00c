/*
 * Lists one app's activities as rows showing icon, label and class name, with a filter over class
 * names. Icons are built synchronously from the package of the App given at construction. The
 * three-argument constructor, used for the nested list in AppPagesAdapter, keeps the expandable
 * row layout; the four-argument one switches to the plain app-row layout and turns on
 * position-based backgrounds.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class AppPageAdapter extends RecyclerView.Adapter<AppViewHolder> implements Filterable {

    List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
    List<ActivityInfo> originalActivityInfos = new ArrayList<ActivityInfo>();
    ItemClickListener listener;
    ItemLongClickListener longListener;
    PreferenceManager preferenceManager;
    Context context;
    PackageManager packageManager;
    App app;
    /**
     * Layout for every row; only the isActivity constructor changes it.
     */
    int layout = R.layout._list_activity_expand;
    /**
     * When true, rows get top, middle or bottom backgrounds by position; otherwise the layout's
     * own background is left.
     */
    boolean isActivity = false;


    public AppPageAdapter(Context context, PackageManager packageManager, App app) {
        this.preferenceManager = new PreferenceManager(context);
        this.context = context;
        this.packageManager = packageManager;
        this.app = app;
    }

    public AppPageAdapter(Context context, PackageManager packageManager, App app, boolean isActivity) {
        this.preferenceManager = new PreferenceManager(context);
        this.context = context;
        this.packageManager = packageManager;
        this.app = app;
        this.isActivity = isActivity;
        layout = R.layout._list_app;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false);
        AppViewHolder holder = new AppViewHolder(view);
        // The whole row is clickable and reports its current binding position; taps before
        // setListener are ignored.
        view.setOnClickListener(view1 -> {
            if (listener != null) {
                listener.onItemClick(view1, holder.getBindingAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, final int position) {

        ActivityInfo activityInfo = activityInfos.get(position);
        // Placeholder first, then the icon built from the activity's icon resource in the app's
        // package, passed to IconUtils.getAdaptiveDrawable along with R.drawable.ic_activities.
        holder.icon.setImageResource(R.drawable._placeholder);
        Icon icon = Icon.createWithResource(app.packageName, activityInfo.getIconResource());
        holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, icon, R.drawable.ic_activities));
        // Prefixing "" turns the CharSequence label into a String; an activity with an empty label
        // shows its application's label instead.
        String name = "" + activityInfo.loadLabel(packageManager);
        if (name.isEmpty()) {
            name = "" + activityInfo.applicationInfo.loadLabel(packageManager);
        }

        holder.title.setText(name);
        // The info line shows the fully qualified activity class name, which is also the text the
        // filter searches.
        holder.info.setText(activityInfo.name);
        // This if governs the whole if/else chain below, so without isActivity no background is
        // set at all.
        if (isActivity)
            if (position == 0) {
                if (activityInfos.size() == 1)
                    holder.background.setBackgroundResource(R.drawable._background_list);
                else
                    holder.background.setBackgroundResource(R.drawable._background_list_top);
            } else if (position == getItemCount() - 1) {
                holder.background.setBackgroundResource(R.drawable._background_list_bottom);
            } else
                holder.background.setBackgroundResource(R.drawable._background_list_middle);

    }

    @Override
    public int getItemCount() {
        if (activityInfos != null) {
            return activityInfos.size();
        } else {
            return 0;
        }

    }


    /**
     * Empties the list in place; when both fields point to the caller's list, that list is emptied
     * too.
     */
    public void clearList() {
        activityInfos.clear();
        originalActivityInfos.clear();
        notifyDataSetChanged();
    }

    /**
     * Both fields get the same list object; the filter later replaces only activityInfos, keeping
     * this one as its source.
     */
    public void setDataList(List<ActivityInfo> data) {
        this.activityInfos = data;
        this.originalActivityInfos = data;
        notifyDataSetChanged();
    }


    public boolean isEmpty() {
        return activityInfos.isEmpty();
    }


    public ActivityInfo getItem(int id) {
        return activityInfos.get(id);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongListener(ItemLongClickListener longListener2) {
        this.longListener = longListener2;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final FilterResults results = new FilterResults();
                List<ActivityInfo> FinapplicationList = new ArrayList<>();

                // A null or empty query restores the full list passed to setDataList.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalActivityInfos.size();
                    results.values = originalActivityInfos;

                } else {
                    // Matching is case-insensitive on the class name, not the label: "main" keeps
                    // com.example.MainActivity even when its label is "Home".
                    String name = constraint.toString().toString().toLowerCase();

                    for (ActivityInfo activityInfo : originalActivityInfos) {
                        if (activityInfo.name.toLowerCase().contains(name)) {
                            FinapplicationList.add(activityInfo);
                        }
                    }


                    results.count = FinapplicationList.size();
                    results.values = FinapplicationList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the displayed list and notifying redraws the rows from the new list on
                // the UI thread.
                activityInfos = (List<ActivityInfo>) results.values;
                notifyDataSetChanged();
            }

        };
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemClick(View view, int position);
    }
}
