/*
 * Shows a flat, searchable list of App entries. setDataList supplies the rows, onBindViewHolder
 * fills each row and starts an async icon load, and getFilter narrows rows by label. originalApps
 * is the full set the filter searches, while apps is what is displayed and is replaced by each
 * published filter result. Row taps reach the ItemClickListener with the adapter position.
 */
package rk.android.app.shortcutmaker.activities.features.apps.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.sync.icon.LoadAppIconTask;

public class AppAdapter extends RecyclerView.Adapter<AppViewHolder> implements Filterable {

    /**
     * Rows currently displayed; replaced by each filter result, so click positions index into this
     * list rather than originalApps.
     */
    List<App> apps = new ArrayList<App>();
    /**
     * Unfiltered list that every filter pass starts from; setDataList stores the same list object
     * here and in apps.
     */
    List<App> originalApps = new ArrayList<App>();
    ItemClickListener listener;
    ItemLongClickListener longListener;
    PreferenceManager preferenceManager;
    Context context;
    PackageManager packageManager;

    public AppAdapter(Context context, PackageManager packageManager) {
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
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout._list_app, viewGroup, false);
        AppViewHolder holder = new AppViewHolder(view);
        // Background and toggle share one handler that reports the toggle view and the holder's
        // current binding position. The toggle is made non-clickable and non-focusable, so taps
        // land on the row background.
        View.OnClickListener onclick = view1 -> {
            if (listener != null) {
                listener.onItemClick(holder.toggle, holder.getBindingAdapterPosition());
            }
        };
        holder.background.setOnClickListener(onclick);
        holder.toggle.setClickable(false);
        holder.toggle.setFocusable(false);
        holder.toggle.setOnClickListener(onclick);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, final int position) {

        App data = apps.get(position);
        holder.title.setText(data.name);
        holder.info.setText(data.packageName);
        holder.icon.setImageResource(R.drawable._placeholder);
        // Tagging the icon view with this row's App lets the async callback see that the holder
        // was rebound to another app before the icon arrived, and drop the stale result.
        holder.icon.setTag(data);
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new LoadAppIconTask(context, new PreferenceManager(context), data, result -> {
            if (holder.icon.getTag() != data) {
                return;
            }
            // An icon whose resource can't be found falls back to the launcher mipmap instead of
            // leaving the placeholder.
            try {
                holder.icon.setImageIcon((Icon) result);
            } catch (Resources.NotFoundException e) {
                holder.icon.setImageResource(R.mipmap.ic_launcher);
            }
        }));
        holder.toggle.setVisibility(View.GONE);
        holder.info.setVisibility(View.GONE);
        // Backgrounds follow position: with three rows, row 0 gets the top shape, row 1 the middle
        // and row 2 the bottom; a lone row gets the fully rounded one.
        if (position == 0) {
            if (apps.size() == 1)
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
        if (apps != null) {
            return apps.size();
        } else {
            return 0;
        }

    }


    /**
     * Clears in place; after setDataList both fields point to one list, so the caller's list is
     * emptied too.
     */
    public void clearList() {
        apps.clear();
        originalApps.clear();
        notifyDataSetChanged();
    }

    public void setDataList(List<App> data) {
        this.apps = data;
        this.originalApps = data;
        notifyDataSetChanged();
    }


    public boolean isEmpty() {
        return apps.isEmpty();
    }


    public App getItem(int id) {
        return apps.get(id);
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
                List<App> FinapplicationList = new ArrayList<>();

                // A null or empty query returns the unfiltered list itself, undoing any earlier
                // narrowing.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalApps.size();
                    results.values = originalApps;

                } else {
                    // Case-insensitive substring match on the label: query "cam" keeps an app
                    // named "Camera" but not one named "Gallery".
                    String name = constraint.toString().toLowerCase();

                    for (App app : originalApps) {
                        if (app.name.toLowerCase().contains(name)) {
                            FinapplicationList.add(app);
                        }
                    }


                    results.count = FinapplicationList.size();
                    results.values = FinapplicationList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering finished in the background, so
                // swapping the displayed list here is what makes the new rows appear.
                apps = (List<App>) results.values;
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
