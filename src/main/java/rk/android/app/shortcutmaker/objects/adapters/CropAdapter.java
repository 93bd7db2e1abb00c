/*
 * Lists CropObject entries with a title and an asynchronously loaded icon, reporting row clicks by
 * position to the listener. The constructor keeps the caller's list by reference rather than
 * copying it, so the caller's edits show after a notify call.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.CropObject;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.MyViewHolder> {
    ArrayList<CropObject> listObjects;
    CustomItemClickListener listener;
    Context context;

    public CropAdapter(Context context, ArrayList<CropObject> listObjects, CustomItemClickListener listener) {
        this.context = context;
        this.listObjects = listObjects;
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
        View listItemView = inflater.inflate(R.layout.list_crop, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(listItemView);
        // getAdapterPosition is read at click time, so the position reflects moves made after the
        // holder was created.
        listItemView.setOnClickListener(view -> listener.onItemClick(view, viewHolder.getAdapterPosition()));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        CropObject object = getItem(position);
        viewHolder.appText.setText(object.name);
        // Clears the old image first so a recycled row shows nothing, rather than the previous
        // entry's icon, while loading.
        viewHolder.imageIcon.setImageDrawable(null);
        // The tag records which entry this row now holds; the callback sets the drawable only if
        // the tag still matches, so a row rebound during the load keeps its newer icon.
        viewHolder.imageIcon.setTag(object);
        // new Handler() uses the binding thread's Looper, so the callback runs on the main thread
        // where views may be touched.
        object.icon.loadDrawableAsync(context, (Drawable icon1) -> {
            if (viewHolder.imageIcon.getTag() == object) viewHolder.imageIcon.setImageDrawable(icon1);
        }, new Handler());
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText;
        ImageView imageIcon;
        MyViewHolder(View listItemView) {
            super(listItemView);
            appText = listItemView.findViewById(R.id.title);
            imageIcon = listItemView.findViewById(R.id.icon);
        }
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    public CropObject getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(CropAdapter.CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }
}
