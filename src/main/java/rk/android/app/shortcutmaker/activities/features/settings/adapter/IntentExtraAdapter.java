/*
 * Shows a fixed list of IntentExtraObject rows, each with a title, a description, an icon and an
 * optional bottom divider, and reports taps by position. The list and the listener come from the
 * constructor, and setListener can replace the listener later. The list is used as given, so the
 * owner must notify the adapter after changing it.
 */
package rk.android.app.shortcutmaker.activities.features.settings.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.IntentExtraObject;

public class IntentExtraAdapter extends RecyclerView.Adapter<IntentExtraAdapter.MyViewHolder> {

    CustomItemClickListener listener;
    ArrayList<IntentExtraObject> listObjects;
    Context context;

    public IntentExtraAdapter(Context context, ArrayList<IntentExtraObject> listObjects, CustomItemClickListener listener) {
        this.context = context;
        this.listObjects = listObjects;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_intent_items, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // The position is read at click time so it follows the holder's current binding; the
        // listener must not be null when a row is clicked.
        view.setOnClickListener(view1 -> listener.onItemClick(view1, myViewHolder.getAdapterPosition()));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        IntentExtraObject bundle = getItem(position);
        holder.appText.setText(bundle.name);
        holder.packageText.setText(bundle.desc);
        // Cleared first so a reused holder does not show the previous row's icon while the new one
        // loads.
        holder.imageIcon.setImageDrawable(null);
        holder.imageIcon.setTag(bundle);
        // The Handler is created on the binding thread, so the result is delivered there; the tag
        // check skips results meant for a holder that has been rebound to another item.
        bundle.icon.loadDrawableAsync(context, (drawable) -> {
            if (holder.imageIcon.getTag() == bundle) holder.imageIcon.setImageDrawable(drawable);
        }, new Handler());
        // bottom marks rows whose divider is hidden; both branches set visibility because holders
        // are reused.
        if (bundle.bottom) holder.bottomLine.setVisibility(View.GONE);
        else holder.bottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    public IntentExtraObject getItem(int id) {
        return listObjects.get(id);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView appText;
        TextView packageText;
        ImageView imageIcon;
        View bottomLine;

        MyViewHolder(View listItemView) {
            super(listItemView);
            appText = listItemView.findViewById(R.id.title);
            packageText = listItemView.findViewById(R.id.info);
            imageIcon = listItemView.findViewById(R.id.icon);
            bottomLine = listItemView.findViewById(R.id.view_bottom);

        }
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }
}
