/*
 * Shows requested shortcut entries with their name, their app name and an icon that loads in the
 * background. Each bind sets a placeholder, tags the icon view with the row's entry and starts a
 * LoadRequestedIconTask, using the default icon pack read from preferences. The task hands back a
 * shortcut icon whose drawable loads asynchronously, and the drawable is applied only if the
 * view's tag still holds the same entry. The filter keeps entries whose name or app name contains
 * the query, ignoring case.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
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
import rk.android.app.shortcutmaker.asyntask.icon.LoadRequestedIconTask;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.objects.RequestedObject;

public class RequestedAdapter extends RecyclerView.Adapter<RequestedAdapter.MyViewHolder> implements Filterable {

    // Data
    List<RequestedObject> intentObjects = new ArrayList<>();
    /**
     * Source list searched by the filter; intentObjects is the visible list used for counts and
     * positions.
     */
    List<RequestedObject> originalObjects = new ArrayList<>();

    // Dependencies
    PreferenceManager sharedPreferences;
    CustomItemClickListener listener;
    Context context;

    /**
     * No listener is taken here; the click lambda calls the listener field directly, so
     * setListener must run before any row is clicked.
     */
    public RequestedAdapter(Context context) {
        sharedPreferences = new PreferenceManager(context);
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_app, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(listItem);

        // Setting click listener on List Item
        listItem.setOnClickListener(v -> listener.onItemClick(v, viewHolder.getAdapterPosition()));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, int position) {
        RequestedObject object = getItem(position);

        // Starting task for the shortcut icon
        LoadRequestedIconTask iconTask = new LoadRequestedIconTask(
                context.getPackageManager(),
                object.uri,
                sharedPreferences.getDefaultIconPack(),
                shortcutIcon -> shortcutIcon.loadDrawableAsync(
                        context,
                        drawable -> {
                            // The tag comparison drops results for a holder that has since been
                            // rebound to another entry; if the row still matches and no drawable
                            // came back, a fallback shape is shown instead.
                            if (viewHolder.imageIcon.getTag() == object && drawable != null) {
                                viewHolder.imageIcon.setImageDrawable(drawable);
                            } else if (viewHolder.imageIcon.getTag() == object) {
                                viewHolder.imageIcon.setImageResource(R.drawable.shape_feature_back);
                            }
                        },
                        new Handler()
                )
        );

        // The placeholder and tag are set before execute, so the callback compares against this
        // entry and a recycled row never keeps an older icon.
        viewHolder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        viewHolder.imageIcon.setTag(object);
        iconTask.execute();
        viewHolder.appText.setText(object.name);
        viewHolder.packageText.setText(object.appName);
    }

    @Override
    public int getItemCount() {
        return intentObjects.size();
    }

    public boolean isEmpty() {
        return intentObjects.isEmpty();
    }

    public RequestedObject getItem(int position) {
        return intentObjects.get(position);
    }

    /**
     * Clears both lists and redraws the now empty list.
     */
    public void clearList() {
        intentObjects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * Both fields take the same list reference, and the view redraws at once.
     */
    public void setDataList(List<RequestedObject> objects) {
        intentObjects = objects;
        originalObjects = objects;
        notifyDataSetChanged();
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
                List<RequestedObject> whiteList = new ArrayList<>();
                // A null or empty query brings back the full source list.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalObjects.size();
                    results.values = originalObjects;
                } else {
                    String filterString = constraint.toString().toString().toLowerCase();

                    for (RequestedObject intentObject : originalObjects) {
                        // The name is tested first and the app name only when the name misses, so
                        // each entry is added at most once; the query "mail" keeps an entry named
                        // "Compose" from the app "Mail".
                        if (intentObject.name.toLowerCase().contains(filterString)) {
                            whiteList.add(intentObject);
                        } else if (intentObject.appName.toLowerCase().contains(filterString)) {
                            whiteList.add(intentObject);
                        }
                    }
                    results.count = whiteList.size();
                    results.values = whiteList;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Replaces the visible list on the main thread and redraws every row.
                intentObjects = (ArrayList<RequestedObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Custom Item Click listener for {@link RecyclerView.ViewHolder} {@link View}
     */
    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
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
