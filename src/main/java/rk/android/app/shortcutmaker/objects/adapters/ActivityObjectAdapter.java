/*
 * Lists ActivityInfo rows. Each row shows the activity label, falling back to the app label, and
 * starts with a placeholder icon. LoadActivityIconTask then loads the real icon asynchronously and
 * fills in the class name when it finishes. Row clicks report the parent row index fixed at
 * construction together with the row's own adapter position. The filter matches label or class
 * name, and filtering starts from originalObjects.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import rk.android.app.shortcutmaker.asyntask.icon.LoadActivityIconTask;

public class ActivityObjectAdapter extends RecyclerView.Adapter<ActivityObjectAdapter.MyViewHolder> implements Filterable {

    PackageManager packageManager;
    List<ActivityInfo> listObjects = new ArrayList<>();
    List<ActivityInfo> originalObjects = new ArrayList<>();
    /**
     * Read in onCreateViewHolder, so setLayout only affects rows created after the call.
     */
    int layout = R.layout.list_expand_activity;
    /**
     * Index of the parent row in the outer list; stays 0 with the one-argument constructor.
     */
    int position = 0;

    public interface CustomItemClickListener {
        void onItemClick(View v, int position, int childPos);
    }

    CustomItemClickListener listener;

    public ActivityObjectAdapter(PackageManager packageManager) {

        this.packageManager = packageManager;
    }

    public ActivityObjectAdapter(PackageManager packageManager, CustomItemClickListener listener, int position) {

        this.packageManager = packageManager;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(contactView);

        // Calls listener directly, so it must be supplied by the three-argument constructor or
        // setListener before a row is clicked.
        contactView.setOnClickListener(view -> {

            listener.onItemClick(view, position, myViewHolder.getAdapterPosition());

        });

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ActivityInfo info = listObjects.get(position);

        // Placeholder first, then the ActivityInfo is tagged on the view so the async callback can
        // tell whether the holder was rebound meanwhile.
        holder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        holder.imageIcon.setTag(info);

        LoadActivityIconTask loadActivityIconTask = new LoadActivityIconTask(packageManager, info, drawable -> {
            // Identity check: when a recycled holder now shows another activity, this result is
            // dropped so it does not overwrite that row.
            if (holder.imageIcon.getTag() != info) return;

            if (drawable != null) {
                holder.imageIcon.setImageDrawable(drawable);
            } else {
                // A null result from the task falls back to this app's launcher icon.
                holder.imageIcon.setImageResource(R.mipmap.ic_launcher_round);
            }

            // The class name is written only after the task reports back and the tag check passes.
            holder.packageText.setText(info.name);
        });

        loadActivityIconTask.execute();

        String name = info.loadLabel(packageManager) + "";
        if (name.equals(""))
            name = info.applicationInfo.loadLabel(packageManager) + "";

        holder.appText.setText(name);
    }

    @Override
    public int getItemCount() {

        if (listObjects != null)
            return listObjects.size();

        return 0;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void clearList() {
        listObjects.clear();
        originalObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * Both fields point to the same list object, so clearList also empties the caller's list.
     */
    public void setDataList(List<ActivityInfo> list) {

        this.listObjects = list;
        this.originalObjects = list;
        notifyDataSetChanged();
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }

    public ActivityInfo getItem(int pos) {

        return listObjects.get(pos);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView appText, packageText;
        ImageView imageIcon;

        MyViewHolder(View listItemView) {
            super(listItemView);

            appText = listItemView.findViewById(R.id.app_name);
            packageText = listItemView.findViewById(R.id.app_package);
            imageIcon = listItemView.findViewById(R.id.app_icon);

        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                List<ActivityInfo> filteredList = new ArrayList<>();

                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {

                    filterResults.count = originalObjects.size();
                    filterResults.values = originalObjects;

                } else {

                    String filterPattern = constraint.toString().toString().toLowerCase();

                    for (ActivityInfo obj : originalObjects) {

                        String label = obj.loadLabel(packageManager) + "";

                        // Case-insensitive substring match on either the label or the class name.
                        // For example, "main" keeps an activity whose class ends in MainActivity
                        // even when its label does not contain "main".
                        if (label.toLowerCase().contains(filterPattern) | obj.name.toLowerCase().contains(filterPattern)) {
                            filteredList.add(obj);
                        }
                    }

                    filterResults.count = filteredList.size();
                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the displayed list is replaced; originalObjects stays complete for later
                // queries.
                listObjects = (List<ActivityInfo>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
