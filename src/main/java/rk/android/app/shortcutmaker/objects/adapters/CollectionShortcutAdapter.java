/*
 * Shows only the icons of a set of ShortcutObj entries, each bitmap taken from getIcon(context)
 * during binding. Items are added through setDataList and removed with clearList, and a row tap
 * reports its adapter position to the listener given in the constructor or replaced through
 * setListener.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class CollectionShortcutAdapter extends RecyclerView.Adapter<CollectionShortcutAdapter.MyViewHolder> {
    List<ShortcutObj> listObjects = new ArrayList<ShortcutObj>();
    Context context;
    private CustomItemClickListener listener;

    public CollectionShortcutAdapter(Context context, CustomItemClickListener customItemClickListener) {
        this.context = context;
        this.listener = customItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_collection_icon, viewGroup, false);
        CollectionShortcutAdapter.MyViewHolder myViewHolder = new CollectionShortcutAdapter.MyViewHolder(view);
        // The position is read at click time because holders are reused; it is -1 for a row
        // removed before layout.
        view.setOnClickListener((v) -> {
            listener.onItemClick(v, myViewHolder.getAdapterPosition());
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionShortcutAdapter.MyViewHolder myViewHolder, int i) {
        ShortcutObj obj = getItem(i);
        // The icon is produced inside binding itself, with no deferred load or tag check.
        myViewHolder.imageIcon.setImageBitmap(obj.getIcon(context));
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    public void setDataList(List<ShortcutObj> list) {
        // Appends rather than replaces, so two calls without clearList in between duplicate the
        // entries; neither this method nor clearList calls notifyDataSetChanged.
        listObjects.addAll(list);
    }

    public void clearList() {
        listObjects.clear();
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }


    public ShortcutObj getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(CustomItemClickListener customItemClickListener) {
        this.listener = customItemClickListener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            imageIcon = itemView.findViewById(R.id.app_icon);
        }
    }
}
