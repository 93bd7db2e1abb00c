/*
 * Shows a list of named menu entries, each an IconPackObject used only for its name and Icon, and
 * reports clicks by position. initObjects fills nine fixed entries in order, each built by
 * addObject from a string and a drawable resource. setDataList and clearList change the list
 * without notifying the RecyclerView, so callers refresh it themselves. Icons load asynchronously
 * behind a placeholder.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Handler;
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
import rk.android.app.shortcutmaker.objects.IconPackObject;

public class FeatureListAdapter extends RecyclerView.Adapter<FeatureListAdapter.MyViewHolder> {
    List<IconPackObject> listObjects = new ArrayList<IconPackObject>();
    CustomItemClickListener listener;
    Context context;

    public FeatureListAdapter(Context context, CustomItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View listItemView = inflater.inflate(R.layout.list_feature_list, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(listItemView);
        listItemView.setOnClickListener(view -> listener.onItemClick(view, viewHolder.getAdapterPosition()));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        IconPackObject object = getItem(position);
        viewHolder.textName.setText(object.name);
        // feature_apps is a placeholder shown until the async load below finishes.
        viewHolder.imageIcon.setImageResource(R.drawable.feature_apps);
        // The tag plus the identity check in the callback stop a late load from overwriting a row
        // rebound to another entry.
        viewHolder.imageIcon.setTag(object);
        // Handler() binds the callback to the binding thread's Looper, the main thread here.
        object.icon.loadDrawableAsync(context, (Drawable icon1) -> {
            if (viewHolder.imageIcon.getTag() == object) viewHolder.imageIcon.setImageDrawable(icon1);
        }, new Handler());
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;
        TextView textName;
        MyViewHolder(View listItemView) {
            super(listItemView);
            imageIcon = listItemView.findViewById(R.id.icon);
            textName = listItemView.findViewById(R.id.title);
        }
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    /**
     * Each call appends and notifies a single insert at the new last index; the entry's type stays
     * TYPE_DEFAULT. Example: on an empty list the first call inserts at 0.
     */
    public void addObject(int nameId, int iconId) {
        IconPackObject object = new IconPackObject();
        object.name = context.getString(nameId);
        object.icon = Icon.createWithResource(context, iconId);
        listObjects.add(object);
        notifyItemInserted(listObjects.size() - 1);
    }

    /**
     * Appends to what is already there, so calling it twice lists every entry twice. Positions 0
     * to 8 follow this order, history first and about last.
     */
    public void initObjects() {
        addObject(R.string.menu_history, R.drawable.menu_history);
        addObject(R.string.menu_fav, R.drawable.menu_fav_rem);
        addObject(R.string.button_donate, R.drawable.button_donate);
        addObject(R.string.settings_title, R.drawable.shortcut_try);
        addObject(R.string.button_help, R.drawable.button_help);
        addObject(R.string.button_telegram, R.drawable.icon_telegram);
        addObject(R.string.button_twitter, R.drawable.icon_twitter);
        addObject(R.string.button_contact, R.drawable.button_mail);
        addObject(R.string.menu_about, R.drawable.menu_about);
    }

    public void setDataList(List<IconPackObject> dataList) {
        // Unlike addObject, no notify call follows.
        listObjects.addAll(dataList);
    }

    public void clearList() {
        // Leaves the RecyclerView showing stale rows until the caller notifies it.
        listObjects.clear();
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }

    public IconPackObject getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(FeatureListAdapter.CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }
}
