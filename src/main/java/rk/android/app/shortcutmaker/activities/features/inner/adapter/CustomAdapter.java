/*
 * Binds ResolveInfo entries to list_app rows, each showing the entry label, its application label
 * and an icon fetched in the background with the default icon pack from PreferenceManager.
 * originalApps holds the full data set and apps the rows shown. The Filter searches originalApps
 * and publishResults swaps apps, while getItem, isEmpty and getItemCount read apps. Row clicks go
 * with the holder's adapter position to the listener from setListener, which must be set before
 * the first click.
 */
package rk.android.app.shortcutmaker.activities.features.inner.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.icon.LoadAppsIconTask;
import rk.android.app.shortcutmaker.manager.PreferenceManager;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> implements Filterable {
    CustomItemClickListener listener;
    /**
     * After setDataList both fields point at the same list object, until a non-empty query
     * publishes a new list into apps.
     */
    List<ResolveInfo> apps = new ArrayList<>(), originalApps = new ArrayList<>();
    PreferenceManager sharedPreferences;
    Context context;
    PackageManager packageManager;

    public CustomAdapter(Context mainActivity, PackageManager packageManager) {
        sharedPreferences = new PreferenceManager(mainActivity);
        context = mainActivity;
        this.packageManager = packageManager;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_app, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The position may be -1 for a holder without a current position; callers check it.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        final ResolveInfo info = apps.get(position);
        // Resets the icon because a recycled holder still shows the previous row's picture.
        viewHolder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        // The tag marks which entry this holder is bound to, for the identity check in the async
        // callback. Example: the holder is bound to A, then scrolled off and rebound to B before
        // A's icon arrives. The tag is now B, so A's drawable is dropped.
        viewHolder.imageIcon.setTag(info);
        viewHolder.appText.setText(info.loadLabel(packageManager));
        new LoadAppsIconTask(packageManager, info, sharedPreferences.getDefaultIconPack(), data ->
                data.loadDrawableAsync(context, drawable -> {
                    if (viewHolder.imageIcon.getTag() == info) {
                        // A null drawable falls back to the launcher icon instead of keeping the
                        // placeholder.
                        if (drawable != null)
                            viewHolder.imageIcon.setImageDrawable(drawable);
                        else
                            viewHolder.imageIcon.setImageResource(R.mipmap.ic_launcher_round);
                    }
                }, new Handler())).execute();
        viewHolder.packageText.setText(packageManager.getApplicationLabel(info.activityInfo.applicationInfo));
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    /**
     * Clears in place; while both fields alias the loaded list, this empties that list itself.
     */
    public void clearList() {
        apps.clear();
        originalApps.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list without copying.
     */
    public void setDataList(List<ResolveInfo> data) {
        apps = data;
        originalApps = data;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return apps.isEmpty();
    }

    public ResolveInfo getItem(int position) {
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
                FilterResults oReturn = new FilterResults();
                List<ResolveInfo> results = new ArrayList<>();
                // An empty query republishes originalApps itself, restoring every entry.
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
                    oReturn.count = originalApps.size();
                    oReturn.values = originalApps;
                } else {
                    // Case-insensitive substring test on the entry label, then on the application
                    // label; the else-if adds an entry once even when both match. Example: query
                    // "Cam" becomes "cam" and matches an entry labelled "Camera shortcut".
                    String pattern = charSequence.toString().toString().toLowerCase();
                    for (ResolveInfo s : originalApps) {
                        if ((s.loadLabel(packageManager) + "").toLowerCase().contains(pattern)) {
                            results.add(s);
                        } else if (("" + packageManager.getApplicationLabel(s.activityInfo.applicationInfo))
                                .toLowerCase().contains(pattern))
                            results.add(s);
                    }
                    oReturn.count = results.size();
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // values is always a list built in performFiltering, so the unchecked cast holds.
                apps = (List<ResolveInfo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface CustomItemClickListener {
        void onItemClick(View imageView1, int position);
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
