/*
 * Binds StaticObject entries to list_app rows showing the entry's name, its appName and an icon
 * that shortcut.icon loads asynchronously. originalApps is the full data set and apps the shown
 * rows. The Filter matches on originalApps, and publishResults swaps apps, which getItem, isEmpty
 * and getItemCount read. clearList and the filter loop lock on the adapter instance, so the loop
 * does not run while clearList empties the lists; setDataList takes no lock.
 */
package rk.android.app.shortcutmaker.activities.features.inner.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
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
import rk.android.app.shortcutmaker.objects.StaticObject;

public class StaticAdapter extends RecyclerView.Adapter<StaticAdapter.MyViewHolder> implements Filterable {
    CustomItemClickListener listener;
    List<StaticObject> apps = new ArrayList<>();
    List<StaticObject> originalApps = new ArrayList<>();
    Context context;
    PackageManager packageManager;

    public StaticAdapter(Context mainActivity, PackageManager packageManager) {
        context = mainActivity;
        this.packageManager = packageManager;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_app, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The listener gets the adapter position, which is -1 when the holder has none. The
        // listener must be set before the first click.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        final StaticObject shortcut = apps.get(position);
        // Placeholder first, so a recycled holder does not keep the previous row's icon.
        viewHolder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        viewHolder.appText.setText(shortcut.name);
        // The identity tag lets the async callback discard a drawable that arrives after this
        // holder was rebound to another entry. A null drawable keeps the placeholder.
        viewHolder.imageIcon.setTag(shortcut);
        shortcut.icon.loadDrawableAsync(context, drawable -> {
            if (drawable != null && viewHolder.imageIcon.getTag() == shortcut)
                viewHolder.imageIcon.setImageDrawable(drawable);
        }, new Handler());
        viewHolder.packageText.setText(shortcut.appName);
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    public void clearList() {
        // Holds the adapter lock so performFiltering cannot iterate originalApps while it is being
        // cleared.
        synchronized (this) {
            apps.clear();
            originalApps.clear();
        }
        notifyDataSetChanged();
    }

    public void setDataList(List<StaticObject> data) {
        // Stores the caller's list uncopied in both fields, so clearList later empties that same
        // list.
        apps = data;
        originalApps = data;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return apps.isEmpty();
    }

    public StaticObject getItem(int position) {
        return apps.get(position);
    }

    public void setListener(CustomItemClickListener listener1) {
        listener = listener1;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                final FilterResults oReturn = new FilterResults();
                final List<StaticObject> results = new ArrayList<>();
                // An empty query publishes originalApps itself, restoring all entries.
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
                    oReturn.count = originalApps.size();
                    oReturn.values = originalApps;
                } else {
                    // Case-insensitive substring match on appName first, then name; each entry is
                    // added at most once. Example: query "WiFi" becomes "wifi" and matches the
                    // name "Open Wifi settings" even when appName does not. Both fields must be
                    // non-null.
                    String pattern = charSequence.toString().toString().toLowerCase();
                    synchronized (StaticAdapter.this) {
                        for (StaticObject s : originalApps) {
                            if (s.appName.toLowerCase().contains(pattern)) {
                                results.add(s);
                            } else if (s.name.toLowerCase().contains(pattern)) {
                                results.add(s);
                            }
                        }
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread per the Filter contract, replacing the shown list and
                // leaving originalApps untouched.
                apps = (List<StaticObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface CustomItemClickListener {
        void onItemClick(View imageView, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText, packageText;
        ImageView imageIcon;

        MyViewHolder(View listItemView) {
            super(listItemView);
            appText = listItemView.findViewById(R.id.title);
            packageText = listItemView.findViewById(R.id.info);
            imageIcon = listItemView.findViewById(R.id.icon);

        }
    }
}
