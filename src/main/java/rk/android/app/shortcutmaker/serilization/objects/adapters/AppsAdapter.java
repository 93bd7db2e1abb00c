/*
 * Shows a list of AppObject entries in a RecyclerView: the name, an optional package line and a
 * cached icon. It filters the list by a case-insensitive match on the name. Two list references
 * are kept. originalApps is the full list, and apps is whatever is on screen, which the filter
 * swaps out. Row clicks are passed on as adapter positions to a listener set from outside.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.AppObject;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> implements Filterable {

    public ArrayList<AppObject> apps;
    /**
     * At first this is the same list object as apps, so changes to the caller's list appear on
     * screen until a filter result replaces apps.
     */
    public ArrayList<AppObject> originalApps;
    /**
     * The row layout can be changed, but only before rows are created. The layout must contain
     * app_icon, while the name and package views are optional.
     */
    public int layout = R.layout.list_item;
    public boolean showDesc = true;
    private CustomItemClickListener listener;

    public AppsAdapter(ArrayList<AppObject> apps) {
        this.originalApps = apps;
        this.apps = originalApps;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before any row is clicked, because there is no null
                // check. The position may be RecyclerView.NO_POSITION if the row is being removed.
                listener.onItemClick(view, viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppObject app_itm = apps.get(position);

        // These null checks let a custom layout leave out the name or package view. The icon view
        // below has no such check.
        if (holder.appText != null) {
            holder.appText.setText(app_itm.name);
        }

        if (holder.packageText != null) {
            // When showDesc is false the package line is set to GONE, not just left empty, so it
            // takes no space in the row.
            if (showDesc) {
                holder.packageText.setText(app_itm.packageName);
                holder.packageText.setVisibility(View.VISIBLE);
            } else holder.packageText.setVisibility(View.GONE);
        }

        holder.imageIcon.setImageBitmap(app_itm.getCachedIcon());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public AppObject getItem(int position) {
        return apps.get(position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<AppObject> filteredList = new ArrayList<>();

                // An empty query publishes originalApps itself, not a copy, so after clearing a
                // search, apps and originalApps are again the same list.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalApps.size();
                    results.values = originalApps;
                } else {
                    // The match is on lowercase text, so "cam" and "CAM" both match an app named
                    // "Camera". The name must be non-null for every item.
                    String filterPattern = constraint.toString().toString().toLowerCase();
                    for (int i = 0; i < originalApps.size(); i++) {
                        AppObject item = originalApps.get(i);
                        if (item.name.toLowerCase().contains(filterPattern)) {
                            filteredList.add(item);
                        }
                    }
                    results.count = filteredList.size();
                    results.values = filteredList;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result list replaces the displayed list as a whole, and notifyDataSetChanged
                // redraws every row.
                apps = (ArrayList<AppObject>) results.values;
                notifyDataSetChanged();
            }

        };
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView appText, packageText;
        ImageView imageIcon;

        MyViewHolder(View view) {
            super(view);
            appText = view.findViewById(R.id.app_name);
            packageText = view.findViewById(R.id.app_package);
            imageIcon = view.findViewById(R.id.app_icon);
        }
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }
}
