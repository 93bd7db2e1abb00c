/*
 * Shows the list of icon shape choices, with one selected row marked. Tapping a row moves the
 * selection, then calls one of three listener callbacks chosen by position: 0 is the default, 1 is
 * the dock icon, and any other row is a shape. replaceNoShape puts two unshaped previews of the
 * current icon at positions 0 and 1, ahead of the shapes appended by addDefaultShapes. Icons load
 * asynchronously, and each holder's tag is used to drop results meant for an item it no longer
 * shows.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.helper.icon.StyleHelper;
import rk.android.app.shortcutmaker.objects.ShapeObject;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.MyViewHolder> {

    List<ShapeObject> listObjects = new ArrayList<>();
    /**
     * Index of the marked row; onBindViewHolder compares it with each position and getSelected
     * reads the item there.
     */
    public int selected = 0;
    /**
     * Set to the old selection by setSelected; stays -1 until the first change.
     */
    public int lastSelected = -1;
    /**
     * Becomes true after the first replaceNoShape, so later calls replace the two previews instead
     * of adding more.
     */
    private boolean hasDefault = false;
    Context context;
    private CustomItemClickListener listener;

    public ShapeAdapter(Context context, CustomItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_shape, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(listItem);
        // Position is read when the click happens, so it matches the current data; setSelected
        // runs first so the marker has moved before the listener reacts.
        listItem.setOnClickListener(v -> {
            setSelected(myViewHolder.getAdapterPosition());
            switch (myViewHolder.getAdapterPosition()) {
                case 0 -> listener.defaultSelected();
                case 1 -> listener.dockIconSelected();
                default -> listener.shapeSelected(myViewHolder.getAdapterPosition());
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        var item = getItem(i);
        // Clearing first stops a recycled holder from showing the previous item's icon while the
        // new one loads.
        myViewHolder.imageIcon.setImageDrawable(null);
        myViewHolder.imageIcon.setTag(item);
        // The identity check on the tag throws away a drawable that arrives after this holder was
        // rebound to another item; new Handler() uses the binding thread's looper, so the callback
        // runs on that thread.
        item.icon.loadDrawableAsync(context, drawable -> {
            if (myViewHolder.imageIcon.getTag() == item) myViewHolder.imageIcon.setImageDrawable(drawable);
        }, new Handler());
        if (i == selected)
            myViewHolder.select.setVisibility(View.VISIBLE);
        else myViewHolder.select.setVisibility(View.GONE);
        // The unshaped previews have their tint removed so their own colors show.
        if (!item.shape) myViewHolder.imageIcon.setImageTintList(null);
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    public void addShape(ShapeObject shapeObject) {
        listObjects.add(shapeObject);
        if (listObjects.size() > 0)
            notifyItemInserted(listObjects.size() - 1);
    }

    public ShapeObject getSelected() {
        return getItem(selected);
    }

    /**
     * Worked case: with 13 shapes and no previews, adding at 0 gives 14 and adding at 1 gives 15.
     * On the next call the size is 15 and hasDefault is true, so the old plain preview at 0 is
     * removed and replaced (still 15), then the old dock preview, now at index 1, is removed and
     * replaced.
     */
    public void replaceNoShape(Drawable drawable, int color) {
        ShapeObject shapeObject = new ShapeObject();
        shapeObject.icon = Icon.createWithBitmap(IconHelper.getBitmap(drawable));
        shapeObject.shape = false;
        if (!listObjects.isEmpty() && hasDefault && listObjects.size() == 15)
            listObjects.remove(0);
        listObjects.add(0, shapeObject);
        // Selects the fresh plain preview; notifyDataSetChanged then rebinds every row so the
        // marker is redrawn.
        selected = 0;
        if (listObjects.size() > 1 && hasDefault && listObjects.size() == 15)
            listObjects.remove(1);
        var shapeObject1 = new ShapeObject();
        shapeObject1.icon = Icon.createWithBitmap(StyleHelper.getDockIcon(context, drawable, color));
        shapeObject1.shape = false;
        listObjects.add(1, shapeObject1);
        notifyDataSetChanged();
        hasDefault = true;
    }

    /**
     * Wraps a drawable resource from this package as an Icon and appends it through addShape.
     */
    public void addShape(int icon, boolean shape) {
        var shapeObject = new ShapeObject();
        shapeObject.icon = Icon.createWithResource(context.getPackageName(), icon);
        addShape(shapeObject);
    }

    /**
     * Appends the 13 shapes in display order; once the two previews exist, the first shape is at
     * position 2, which is the index shapeSelected receives.
     */
    public void addDefaultShapes() {
        addShape(R.drawable.shape_circle, true);
        addShape(R.drawable.shape_square, true);
        addShape(R.drawable.shape_rouncded_square, true);
        addShape(R.drawable.shape_squircle_samsung, true);
        addShape(R.drawable.shape_teardrop, true);
        addShape(R.drawable.shape_hexagon, true);
        addShape(R.drawable.shape_cube1, true);
        addShape(R.drawable.shape_heart, true);
        addShape(R.drawable.shape_star, true);
        addShape(R.drawable.shape_snow, true);
        addShape(R.drawable.shape_clover, true);
        addShape(R.drawable.shape_mobile, true);
        addShape(R.drawable.shape_nothing, true);
    }

    /**
     * Both the old and the new row are refreshed, so the old marker hides and the new one shows.
     */
    public void setSelected(int position) {
        int temp = selected;
        lastSelected = selected;
        selected = position;
        if (temp != -1) notifyItemChanged(temp);
        notifyItemChanged(selected);
    }

    /**
     * Appends without notifying RecyclerView; clearList likewise, so the caller must refresh the
     * view.
     */
    public void setDataList(List<ShapeObject> list) {
        listObjects.addAll(list);
    }

    public void clearList() {
        listObjects.clear();
    }

    public boolean isEmpty() {
        return listObjects.isEmpty();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, so getSelected fails on an
     * empty list.
     */
    public ShapeObject getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }

    public interface CustomItemClickListener {
        void shapeSelected(int pos);

        void dockIconSelected();

        void defaultSelected();
    }

    /**
     * Caches the icon view and the selection marker so binding needs no lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageIcon;
        ImageView select;

        MyViewHolder(View listItemView) {
            super(listItemView);
            this.imageIcon = listItemView.findViewById(R.id.icon);
            this.select = listItemView.findViewById(R.id.image_select);
        }
    }
}
