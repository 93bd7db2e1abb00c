/*
 * Shows installed apps as expandable rows, each holding a nested RecyclerView of that app's
 * activities, built from AppPages entries. Tapping a row flips its selected flag and rebinds it,
 * which shows or hides the nested list. Tapping an activity forwards that ActivityInfo to this
 * adapter's ItemClickListener. The filter searches originalAppPages by app label and by activity
 * label or class name, and publishes a new list into appPages for display.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.sync.icon.LoadAppIconTask;

public class AppPagesAdapter extends RecyclerView.Adapter<AppPagesViewHolder> implements Filterable {

    /**
     * Displayed rows; positions from the click handler index into this list.
     */
    List<AppPages> appPages = new ArrayList<AppPages>();
    /**
     * Full set the filter starts from. setDataList stores the same list object here as in
     * appPages, so selected flags toggled while unfiltered persist across searches.
     */
    List<AppPages> originalAppPages = new ArrayList<AppPages>();
    ItemClickListener listener;
    ItemLongClickListener longListener;
    PreferenceManager preferenceManager;
    Context context;
    PackageManager packageManager;

    public AppPagesAdapter(Context context, PackageManager packageManager) {
        this.preferenceManager = new PreferenceManager(context);
        this.context = context;
        this.packageManager = packageManager;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public AppPagesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout._list_activity, viewGroup, false);
        AppPagesViewHolder holder = new AppPagesViewHolder(view);
        // Tapping an app row toggles whether its activity list is expanded
        view.setOnClickListener(view1 -> {
            // selected lives on the AppPages object, so notifyItemChanged makes onBindViewHolder
            // redraw this row in its new state.
            appPages.get(holder.getBindingAdapterPosition()).selected = !appPages.get(holder.getBindingAdapterPosition()).selected;
            notifyItemChanged(holder.getBindingAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AppPagesViewHolder holder, final int position) {

        AppPages data = appPages.get(position);
        holder.title.setText(data.app.name);
        // The info line is the activities_info string formatted with this entry's activity count,
        // so a filtered entry shows only its matching count.
        holder.info.setText(context.getString(R.string.activities_info, data.activityInfos.size()));
        holder.icon.setImageResource(R.drawable._placeholder);
        // Tag with the entry's App so the async icon callback can skip a holder that has since
        // been rebound to another app.
        holder.icon.setTag(data.app);
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new LoadAppIconTask(context, new PreferenceManager(context), data.app, result -> {
            if (holder.icon.getTag() != data.app) {
                return;
            }
            try {
                holder.icon.setImageIcon((Icon) result);
            } catch (Resources.NotFoundException e) {
                holder.icon.setImageResource(R.mipmap.ic_launcher);
            }
        }));
        // Backgrounds follow position: in a three-row list, rows 0, 1 and 2 get the top, middle
        // and bottom shapes; a lone row gets the fully rounded shape.
        if (position == 0) {
            if (appPages.size() == 1)
                holder.background.setBackgroundResource(R.drawable._background_list);
            else
                holder.background.setBackgroundResource(R.drawable._background_list_top);
        } else if (position == getItemCount() - 1) {
            holder.background.setBackgroundResource(R.drawable._background_list_bottom);
        } else
            holder.background.setBackgroundResource(R.drawable._background_list_middle);

        // Each bind builds a new nested adapter over a copy of the entry's activities, so the
        // nested list never shares a list object with AppPages.
        List<ActivityInfo> OriginalactivityInfos = new ArrayList<>(data.activityInfos);
        AppPageAdapter adapter = new AppPageAdapter(context, packageManager, data.app);
        // The nested adapter resolves the tapped position to an ActivityInfo before forwarding it,
        // so callers receive the activity rather than a position.
        adapter.setListener(new AppPageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ActivityInfo activityInfo = adapter.getItem(position);
                AppPagesAdapter.this.listener.onItemClick(activityInfo);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.list_activities.setLayoutManager(linearLayoutManager);
        holder.list_activities.setAdapter(adapter);
        // Visibility and arrow both follow selected: an expanded row shows its activities with the
        // up arrow, and a collapsed one hides them with the down arrow.
        holder.list_activities.setVisibility(data.selected ? View.VISIBLE : View.GONE);
        holder.expand.setImageResource(data.selected ? R.drawable.expand_up : R.drawable.expand_down);
        adapter.setDataList(OriginalactivityInfos);


    }

    @Override
    public int getItemCount() {
        if (appPages != null) {
            return appPages.size();
        } else {
            return 0;
        }

    }


    public void clearList() {
        appPages.clear();
        originalAppPages.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<AppPages> data) {
        this.appPages = data;
        this.originalAppPages = data;
        notifyDataSetChanged();
    }


    public boolean isEmpty() {
        return appPages.isEmpty();
    }


    public AppPages getItem(int id) {
        return appPages.get(id);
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
                List<AppPages> FinapplicationList = new ArrayList<>();

                // A null or empty query restores originalAppPages, including each entry's current
                // selected flag.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalAppPages.size();
                    results.values = originalAppPages;

                } else {
                    String str = constraint.toString().toString().toLowerCase();
                    List<ActivityInfo> activityInfos;
                    List<ActivityInfo> finActivityInfos;
                    // Keep the whole app on a name match, otherwise only its matching activities (shown expanded)
                    for (AppPages appPages1 : originalAppPages) {
                        // A hit on the app name keeps the original entry object, with all its
                        // activities and its own selected state.
                        if (appPages1.app.name.toLowerCase().contains(str)) {
                            FinapplicationList.add(appPages1);
                        } else {
                            activityInfos = new ArrayList<>(appPages1.activityInfos);
                            finActivityInfos = new ArrayList<>();
                            for (ActivityInfo activityInfo : activityInfos) {
                                // Labels load here on the filter's worker thread, and a query
                                // matches either the label or the class name. For example, "scan"
                                // on app "Notes" with activities "Scanner" and "Editor" yields a
                                // new Notes entry holding only Scanner.
                                String name = "" + activityInfo.loadLabel(packageManager);
                                if (name.toLowerCase().contains(str) || activityInfo.name.toLowerCase().contains(str)) {
                                    finActivityInfos.add(activityInfo);
                                }
                            }
                            if (!finActivityInfos.isEmpty()) {
                                // New entries are created with selected true, so their rows open
                                // expanded; toggling them changes only these copies, not the
                                // entries in originalAppPages.
                                FinapplicationList.add(new AppPages(appPages1.app, finActivityInfos, true));
                            }
                        }
                    }


                    results.count = FinapplicationList.size();
                    results.values = FinapplicationList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces only the displayed list; originalAppPages is untouched, so the next
                // query searches the full set again.
                appPages = (List<AppPages>) results.values;
                notifyDataSetChanged();
            }

        };
    }

    public interface ItemClickListener {
        void onItemClick(ActivityInfo activityInfo);
    }

    public interface ItemLongClickListener {
        void onItemClick(View view, int position);
    }
}
