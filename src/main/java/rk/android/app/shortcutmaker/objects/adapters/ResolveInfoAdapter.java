/*
 * Lists resolved activities, each row showing the activity's label, its app's label and its icon.
 * The label is set during binding, while the icon and the app label come from a
 * LoadActivityIconTask callback. That callback first checks that the row view is still tagged with
 * the same ResolveInfo. setList appends entries and redraws, and clearList empties the list, and
 * clicks report the row's current adapter position to a listener set through setListener.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.icon.LoadActivityIconTask;

public class ResolveInfoAdapter extends RecyclerView.Adapter<ResolveInfoAdapter.MyViewHolder> {

    // Data
    List<ResolveInfo> listObjects = new ArrayList<>();

    // Dependencies
    CustomItemClickListener listener;
    Context context;
    /**
     * Supplied by the caller and used for every label lookup and icon load.
     */
    PackageManager packageManager;

    /**
     * The click listener is not part of construction and has to be set through setListener before
     * rows are clicked.
     */
    public ResolveInfoAdapter(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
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

    /**
     * Appends to any existing entries rather than replacing them, so clearList comes first when
     * the list is being replaced.
     */
    public void setList(List<ResolveInfo> objects) {
        listObjects.addAll(objects);
        notifyDataSetChanged();
    }

    public void clearList() {
        listObjects.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, int position) {
        final ResolveInfo object = getItem(position);
        // A placeholder shows until the background icon load returns.
        viewHolder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
        // Appending "" turns the CharSequence label into a String so it can be compared with ""
        // below.
        final String name = object.loadLabel(packageManager) + "";

        // Starting task for activity icon
        viewHolder.itemView.setTag(object);
        // If the row has been rebound to another activity, the result is discarded; otherwise the
        // icon and the app label are filled in together.
        LoadActivityIconTask iconTask = new LoadActivityIconTask(packageManager, object.activityInfo, icon -> {
            if (viewHolder.itemView.getTag() != object) {
                return;
            }
            viewHolder.imageIcon.setImageDrawable(icon);
            final String appName = object.activityInfo.applicationInfo.loadLabel(packageManager) + "";
            viewHolder.packageText.setText(appName);
        });
        iconTask.execute();

        // An empty activity label falls back to the app label of this row's application.
        String item = name.equals("") ? object.activityInfo.applicationInfo.loadLabel(packageManager) + "" : name;
        viewHolder.appText.setText(item);
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    public ResolveInfo getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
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
