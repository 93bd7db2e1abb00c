/*
 * Shows color swatches in a RecyclerView, where each entry is a color int or the sentinel -999,
 * which renders as an add button. A swatch click reports its position through colorSelected. A
 * sentinel click calls addColor, seeded with the selected color. The selected index is shared by
 * binding, getSelected and setSelected.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {
    List<Integer> listObjects = new ArrayList<Integer>();
    /**
     * Index into listObjects, not a color; starts at 0 so the first swatch is marked.
     */
    int selected = 0;
    public int lightColor = 0;
    public int darkColor = 0;
    CustomItemClickListener listener;
    Context context;

    public ColorAdapter(Context context, CustomItemClickListener listener) {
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
        View listItemView = inflater.inflate(R.layout.list_color, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(listItemView);
        listItemView.setOnClickListener(view -> {
            // The sentinel opens the add flow seeded with the selected color; any other entry
            // reports its position.
            if(getItem(viewHolder.getAdapterPosition()) != -999)
                listener.colorSelected(viewHolder.getAdapterPosition());
            else
                listener.addColor(getSelected());
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        Integer object = getItem(position);
        // The sentinel shows the add icon tinted with the theme's colorIcon; real colors tint a
        // plain circle.
        if(object != -999) {
            viewHolder.imageIcon.setImageResource(R.drawable.shape_circle);
            viewHolder.imageIcon.setImageTintList(ColorStateList.valueOf(object));
        } else {
            viewHolder.imageIcon.setImageResource(R.drawable.collection_add);
            viewHolder.imageIcon.setImageTintList(ColorStateList.valueOf(Utils.getAttrColor(context, R.attr.colorIcon)));
        }
        // Only a real color at the selected index shows the check mark, so the add button never
        // looks selected.
        if(object!=-999 && position == selected) {
            viewHolder.select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.select.setVisibility(View.GONE);
        }
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;
        ImageView select;
        MyViewHolder(View listItemView) {
            super(listItemView);
            imageIcon = listItemView.findViewById(R.id.icon);
            select = listItemView.findViewById(R.id.image_select);
        }
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    public void addAddButton() {
        listObjects.add(-999);
    }

    /**
     * Inserts just before the last entry, keeping the add button at the end, then selects the new
     * color. Example: [red, blue, -999] becomes [red, blue, green, -999] and index 4-2=2 is
     * selected. Needs a non-empty list, otherwise the insert index is -1.
     */
    public void addCustomColor(int color) {
        listObjects.add(listObjects.size()-1, color);
        notifyDataSetChanged();
        setSelected(listObjects.size()-2);
    }

    public void addColor(int color) {
        // Zero is stored as white, and a color already in the list is skipped. New colors are
        // appended at the end, so calls made before addAddButton keep the button last.
        if(color == 0)
            color = Color.WHITE;
        if(!listObjects.contains(color)) {
            listObjects.add(color);
            if(listObjects.size() > 0) {
                notifyItemInserted(listObjects.size() - 1);
            }
        }
    }

    public void setDataList(List<Integer> dataList) {
        // Appends without notifying the RecyclerView; the caller must refresh it.
        listObjects.addAll(dataList);
    }

    public void clearList() {
        listObjects.clear();
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        int temp = selected;
        selected = position;
        // Redraws the old and the new index so only one check mark shows; an old value of -1 skips
        // the first redraw.
        if(temp != -1) {
            notifyItemChanged(temp);
        }
        notifyItemChanged(selected);
    }

    public void resetSelection() {
        setSelected(0);
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }

    public int getSelected() {
        // Returns the color at the selected index, not the index itself.
        return getItem(selected);
    }

    public Integer getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(ColorAdapter.CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void colorSelected(int position);
        void addColor(int initColor);
    }
}
