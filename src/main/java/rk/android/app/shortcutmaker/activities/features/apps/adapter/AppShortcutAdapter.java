/*
 * Backs a RecyclerView of shortcut rows grouped by app, with a text filter. list holds the rows on
 * screen and fullList holds the sorted master copy. setList fills both, adding one row for each
 * ACTION_CREATE_SHORTCUT activity that PackageManager finds. add, update and remove change
 * fullList under the adapter's lock and then change list. The filter rebuilds list from a snapshot
 * of fullList, so added rows reach the screen only when its results are published.
 * onBindViewHolder compares each row's package with the rows beside it to draw group headers and
 * group backgrounds.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

public class AppShortcutAdapter extends RecyclerView.Adapter<AppShortcutViewHolder> implements Filterable {
    /**
     * Rows shown on screen; setList replaces it, and the filter's publishResults rewrites it in
     * place.
     */
    List<AppShortcut> list = new ArrayList<>();
    /**
     * Sorted master copy that filtering reads; it is guarded by synchronized(this) because the
     * filter reads it off the main thread.
     */
    List<AppShortcut> fullList = new ArrayList<>();
    /**
     * Last query the filter ran; add and addItem reuse it so new rows respect the active search.
     */
    private String currentFilterQuery = "";
    Context context;
    PackageManager packageManager;
    AppShortcutAdapter.ItemClickListener listener;

    public interface ItemClickListener {
        void onClick(int position);
    }

    public AppShortcutAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        packageManager = context.getPackageManager();
        this.listener = listener;
    }

    @Override
    public AppShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_app_shortcut, parent, false);
        AppShortcutViewHolder holder = new AppShortcutViewHolder(view);
        // The position is read at click time, not bind time, so it stays correct after moves; it
        // can be RecyclerView.NO_POSITION while the row is being removed.
        view.setOnClickListener(v -> listener.onClick(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(AppShortcutViewHolder holder, int position) {
        AppShortcut object = get(position);

        holder.title.setText(object.name);

        // Rows whose package equals this sentinel value get neither an icon nor a launch marker.
        boolean isIconValid = !"invalid.string".equals(object.packageName);


        if (isIconValid) {
            // An icon of -1 means there is no resource id, so the row falls back to iconStr; with
            // neither, the default shortcut drawable is shown.
            if (object.icon != -1) {
                Icon icon = Icon.createWithResource(object.packageName, object.icon);
                holder.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, icon, R.drawable.ic_shortcuts));
            } else
                if (object.iconStr != null) {
                    holder.icon.setImageDrawable(ImageUtils.getAdaptiveDrawable(context, object.iconStr));
                } else {
                    holder.icon.setImageResource(R.drawable.ic_shortcuts);
                }

            holder.icon.setVisibility(View.VISIBLE);
            // Only type 2, the shortcut-creator rows built in setList, shows the launch marker;
            // type 0 and any other value hide it.
            if (object.type == 0) {
                holder.icon_launch.setVisibility(View.GONE);
            } else if (object.type == 2) {
                holder.icon_launch.setVisibility(View.VISIBLE);
            } else holder.icon_launch.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.icon_launch.setVisibility(View.GONE);
        }

        boolean isFirstForApp;
        // The first row always starts a group, and its header padding is set to zero.
        if (position == 0) {
            holder.first_row.setPadding(0,0,0,0);
            isFirstForApp = true;
        } else {
            // A row opens a new group when its package differs from the row above; two null
            // packages count as equal through Objects.equals.
            AppShortcut previousObject = get(position - 1);
            isFirstForApp = !Objects.equals(object.packageName, previousObject.packageName);
        }

        if (isFirstForApp) {
            holder.first_row.setVisibility(View.VISIBLE);
            holder.first_row.setText(object.appName);
        } else {
            holder.first_row.setVisibility(View.GONE);
        }


        // The short-circuit keeps get(position + 1) from running on the last row. Example:
        // packages A, A, B give A the top shape, the second A the bottom shape and B the single
        // shape.
        boolean isLastInGroup = (position == getItemCount() - 1) ||
                !Objects.equals(object.packageName, get(position + 1).packageName);
        if (isFirstForApp && isLastInGroup) {
            holder.background.setBackgroundResource(R.drawable._background_list);
        } else if (isFirstForApp) {
            holder.background.setBackgroundResource(R.drawable._background_list_top);
        } else if (isLastInGroup) {
            holder.background.setBackgroundResource(R.drawable._background_list_bottom);
        } else {
            holder.background.setBackgroundResource(R.drawable._background_list_middle);
        }
    }

    public AppShortcut get(int index) {
        return list.get(index);
    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }

    public void clearList() {
        list.clear();
        synchronized (this) {
            fullList.clear();
        }
        notifyDataSetChanged();
    }

    public void setList(List<AppShortcut> newList) {
        // Starts from a copy of the given rows, so the appends below leave the caller's list
        // unchanged.
        this.list = new ArrayList<>(newList);

        Set<String> appNames = new HashSet<>();
        Set<String> packageNames = new HashSet<>();

        // For each distinct non-null package in newList, adds one type 2 row per activity in that
        // package that handles ACTION_CREATE_SHORTCUT; the row is labelled by the activity and
        // grouped under the source row's appName.
        for (AppShortcut appShortcut : newList) {
            if (appShortcut.packageName == null) continue;
            if (packageNames.contains(appShortcut.packageName)) continue;
            final Intent mainIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            mainIntent.setPackage(appShortcut.packageName);

            List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);;
            for (ResolveInfo appActivityInfo : apps) {
                AppShortcut appShortcut1 = new AppShortcut();
                appShortcut1.appName = appShortcut.appName;
                appShortcut1.name = "" + appActivityInfo.loadLabel(packageManager);
                appShortcut1.packageName = appShortcut.packageName;
                appShortcut1.icon = appActivityInfo.getIconResource();
                Intent intent1 =  new Intent(Intent.ACTION_CREATE_SHORTCUT);
                intent1.setComponent(new ComponentName(appActivityInfo.activityInfo.packageName, appActivityInfo.activityInfo.name));
                // The stored uri is the explicit component intent, serialized with toUri(0).
                appShortcut1.uri = intent1.toUri(0);
                appShortcut1.type = 2;
                list.add(appShortcut1);
            }
            // Recording the package after its query makes later rows of the same package skip it,
            // and keeps the device-wide pass below from adding its activities a second time.
            packageNames.add(appShortcut.packageName);
        }

        final Intent mainIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);

        // Device-wide pass: an unrestricted ACTION_CREATE_SHORTCUT query picks up apps that are
        // not in newList, and Utils resolves their display name.
        List<ResolveInfo> MainActivities = packageManager.queryIntentActivities(mainIntent, 0);;
        for (ResolveInfo appActivityInfo : MainActivities) {
            if (packageNames.contains(appActivityInfo.activityInfo.applicationInfo.packageName)) continue;
            AppShortcut appShortcut = new AppShortcut();
            appShortcut.appName = Utils.getNameFromPackageName(context, appActivityInfo.activityInfo.applicationInfo.packageName);
            appShortcut.name = "" + appActivityInfo.loadLabel(packageManager);
            appShortcut.packageName = appActivityInfo.activityInfo.applicationInfo.packageName;
            appShortcut.icon = appActivityInfo.getIconResource();
            Intent intent =  new Intent(Intent.ACTION_CREATE_SHORTCUT);
            intent.setComponent(new ComponentName(appActivityInfo.activityInfo.packageName, appActivityInfo.activityInfo.name));
            appShortcut.uri = intent.toUri(0);
            appShortcut.type = 2;
            list.add(appShortcut);

        }

        for (AppShortcut appShortcut : newList) {
            if (appShortcut.packageName!=null && !appShortcut.packageName.equals("invalid.string")) {
                appNames.add(appShortcut.name);
                packageNames.add(appShortcut.packageName);
            }
        }
        // Sorting runs after every row is appended, so rows with equal appName end up together;
        // fullList then takes its own copy of the sorted rows.
        sortList(list);
        synchronized (this) {
            this.fullList = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The old row is found in fullList by equals, so the replacement lands in fullList only if an
     * equal object is there; list is always replaced at position.
     */
    public void update(AppShortcut object, int position) {
        AppShortcut oldObject = list.get(position);
        synchronized (this) {
            int index = fullList.indexOf(oldObject);
            if (index != -1) fullList.set(index, object);
        }
        list.set(position, object);
        notifyItemChanged(position);
    }

    /**
     * Removes the first fullList element equal to the row at position, then removes that exact
     * index from list.
     */
    public void remove(int position) {
        AppShortcut oldObject = list.get(position);
        synchronized (this) {
            fullList.remove(oldObject);
        }
        list.remove(position);
        notifyDataSetChanged();
    }

    public void remove(AppShortcut object) {
        synchronized (this) {
            fullList.remove(object);
        }
        list.remove(object);
        notifyDataSetChanged();
    }

    /**
     * The new row goes only into fullList; list changes once the asynchronous filter publishes, so
     * the row may not show at once.
     */
    public void addItem(AppShortcut object, int index) {
        synchronized (this) {
            fullList.add(object);
            sortList(fullList); // Keep the master list sorted
        }
        getFilter().filter(currentFilterQuery); // Re-apply filter to update the displayed list
    }

    public void add(AppShortcut object) {
        synchronized (this) {
            fullList.add(object);
            sortList(fullList); // Keep the master list sorted
        }
        getFilter().filter(currentFilterQuery); // Re-apply filter
    }

    public void sortList(List<AppShortcut> listToSort) {
        // Orders by appName ignoring case, with null treated as empty and so placed first, then by
        // type ascending. Example: 'b'/0, 'A'/2, 'a'/0 sorts to 'a'/0, 'A'/2, 'b'/0.
        listToSort.sort((o1, o2) -> {
            String name1 = o1.appName != null ? o1.appName : "";
            String name2 = o2.appName != null ? o2.appName : "";
            int app = name1.compareToIgnoreCase(name2);
            if (app!=0) return app;
            else return Integer.compare(o1.type, o2.type);
        });
    }


    /**
     * Same as update.
     */
    public void setItem(AppShortcut shortcutAppShortcut, int position) {
        update(shortcutAppShortcut, position);
    }

    /**
     * Returns the displayed list itself, not fullList.
     */
    public List<AppShortcut> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Store the current filter query
                currentFilterQuery = constraint == null ? "" : constraint.toString();

                FilterResults results = new FilterResults();
                List<AppShortcut> filteredList = new ArrayList<>();

                synchronized (AppShortcutAdapter.this) {
                // The emptiness check uses the untrimmed query, so a query of only spaces trims to
                // an empty pattern that every non-null name contains. Example: "" keeps every row,
                // while "  " keeps rows whose name or appName is non-null.
                if (currentFilterQuery.isEmpty()) {
                    filteredList.addAll(fullList);
                } else {
                    String filterPattern = currentFilterQuery.toLowerCase().trim();
                    for (AppShortcut app : fullList) {
                        // Check if name or appName contains the filter pattern
                        boolean nameFound = app.name != null && app.name.toLowerCase().contains(filterPattern);
                        boolean appNameFound = app.appName != null && app.appName.toLowerCase().contains(filterPattern);

                        if (nameFound || appNameFound) {
                            filteredList.add(app);
                        }
                    }
                }
                }

                results.count = filteredList.size();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clear the current list
                list.clear();

                // Add all filtered items
                if (results.values != null) {
                    // Replaces the contents of list in place with the matches, then redraws every
                    // row.
                    list.addAll((List<AppShortcut>) results.values);
                }

                // Notify the adapter of the change
                notifyDataSetChanged();
            }
        };
    }
}
