/*
 * Shows a list of icons, each either a resource in another package or a bitmap, and reports taps
 * by position to a listener. Two lists are kept: originalIcons holds every icon added, while icons
 * holds what is on screen. Every add goes into both. The filter rebuilds icons from originalIcons
 * by name on a worker thread and swaps it in on publish. Binding loads each drawable
 * asynchronously and applies it only if the holder still shows the same object, because recycled
 * holders may have moved on by then.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

public class IconAdapter extends RecyclerView.Adapter<IconViewHolder> implements Filterable {


    Context context;
    CustomItemClickListener listener;
    /**
     * Displayed list. The filter replaces it, so positions from clicks, getItem and
     * getShortcutIcon index into the filtered view, not the full set.
     */
    List<IconObject> icons = new ArrayList<>();
    /**
     * Full set of icons. It is a synchronized list because performFiltering reads it off the main
     * thread while add and clearList change it on the UI side.
     */
    List<IconObject> originalIcons = Collections.synchronizedList(new ArrayList<>());



    /**
     * When true, every bound icon gets a background tint of the theme's colorSurface.
     */
    public boolean setColor = false;

    public  interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setListener(CustomItemClickListener listener) {
        this.listener = listener;
    }



    public IconAdapter(Context context){
        this.context = context;
    }

    public IconAdapter(Context context, CustomItemClickListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The position is read when the tap happens, not when the row is bound, so it stays
        // correct after inserts. Taps on rows with no adapter position are dropped. The listener
        // must be set before any tap.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_icon, parent, false);
        IconViewHolder holder = new IconViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(v, position);
        });
        return holder;
    }

    /**
     * Appends to both lists rather than replacing them; duplicates are not checked.
     */
    public void setList(List<IconObject> list){
        icons.addAll(list);
        originalIcons.addAll(list);
        notifyDataSetChanged();
    }

    public void add(IconObject image){
        icons.add(image);
        originalIcons.add(image);
        // The new item is last in icons, so with 5 items shown it is inserted at index 5.
        notifyItemInserted(getItemCount()-1);
    }

    public void clearList(){
        icons.clear();
        originalIcons.clear();
        notifyDataSetChanged();
    }

    public void addIcon(Icon icon){
        addIcon(new ShortcutIcon(icon));
    }

    /**
     * Converting loads the drawable synchronously for non-resource icons, so the cost of adding
     * falls on the calling thread.
     */
    public void addIcon(ShortcutIcon shortcutIcon){
        add(getIconObject(shortcutIcon));
    }

    /**
     * Appends, like setList.
     */
    public void setDataList(List<ShortcutIcon> list){
        List<IconObject> objects = new ArrayList<>();
        for (ShortcutIcon shortcutIcon : list) {
            objects.add(getIconObject(shortcutIcon));
        }
        setList(objects);
    }

    public boolean isEmpty(){
        return icons.isEmpty();
    }

    /**
     * The item at this position as a ShortcutIcon: a package resource, or its bitmap.
     */
    public ShortcutIcon getShortcutIcon(int position){
        // A package resource takes precedence. Otherwise the stored bitmap is rewrapped, as an
        // adaptive icon if isAdaptive was set when the item was created.
        IconObject object = getItem(position);
        if (object.iconPack != null && object.iconRes != -1){
            return new ShortcutIcon(object.iconPack, object.iconRes, object.name);
        }
        return new ShortcutIcon(object.isAdaptive ? Icon.createWithAdaptiveBitmap(object.bitmap) : Icon.createWithBitmap(object.bitmap));
    }

    /**
     * A resource icon keeps its package and id; any other icon is stored as a bitmap, an adaptive
     * one as its foreground bitmap.
     */
    private IconObject getIconObject(ShortcutIcon shortcutIcon){
        IconObject object;
        // An id other than -1 marks a resource icon. Only its package and id are kept, and no
        // drawable is loaded here.
        if (shortcutIcon.getId() != -1){
            object = new IconObject(shortcutIcon.getPackageName(), shortcutIcon.getId());
        } else {
            Drawable drawable = shortcutIcon.getIcon().loadDrawable(context);
            if (drawable instanceof AdaptiveIconDrawable){
                // Only the foreground layer is kept. getShortcutIcon and onBindViewHolder later
                // rebuild it with createWithAdaptiveBitmap.
                object = new IconObject(ImageUtils.drawableToBitmap(((AdaptiveIconDrawable) drawable).getForeground()), true);
            } else {
                object = new IconObject(ImageUtils.drawableToBitmap(drawable), false);
            }
        }
        // This name is what the filter matches against.
        object.name = shortcutIcon.getName();
        return object;
    }


    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, final int position) {
        IconObject object = getItem(position);
        if (object.iconPack != null && object.iconRes != -1){
            // Handler() binds to the looper of the binding thread, so the load result is delivered
            // back on the UI thread.
            Icon.createWithResource(object.iconPack, object.iconRes)
                    .loadDrawableAsync(context, icon -> setIconIfCurrent(holder, object, icon), new Handler());
        }
        // This is checked separately from the resource case. An object with both a resource and a
        // bitmap starts two loads, and whichever finishes last sets the background.
        if (object.bitmap != null){

            if (object.isAdaptive){
                Icon.createWithAdaptiveBitmap(object.bitmap)
                        .loadDrawableAsync(context, icon -> setIconIfCurrent(holder, object, icon), new Handler());
            }else{
                Icon.createWithBitmap(object.bitmap)
                        .loadDrawableAsync(context, icon -> setIconIfCurrent(holder, object, icon), new Handler());
            }
        }

        if (setColor){
            holder.icon.setBackgroundTintList(ColorStateList.valueOf(Utils.getAttrColor(context, R.attr.colorSurface)));
        }
        // Titles are hidden for every icon row.
        holder.title.setVisibility(View.GONE);
    }

    private void setIconIfCurrent(IconViewHolder holder, IconObject object, Drawable icon) {
        // The async load may finish after this holder was recycled for another item. The identity
        // check on the object at the holder's current position keeps a late result from landing on
        // the wrong row.
        int p = holder.getBindingAdapterPosition();
        if (p != RecyclerView.NO_POSITION && getItem(p) == object) {
            holder.icon.setBackground(icon);
        }
    }


    @Override
    public int getItemCount() {
        return icons.size();
    }


    public IconObject getItem(int position){
        return icons.get(position);
    }



    @Override
    public Filter getFilter() {
        return new Filter() {

            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<IconObject> filterList = new ArrayList<>();
                // An empty or null query restores everything as a copy. If icons were the same
                // list as originalIcons, add() would insert each new item into it twice.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = originalIcons.size();
                    filterResults.values = new ArrayList<>(originalIcons);
                }else{
                    // Matching is a case-insensitive substring test, so "Cam" keeps both "Camera"
                    // and "Webcam".
                    String pattern = charSequence.toString().toLowerCase();
                    synchronized (originalIcons) {
                        for (IconObject billItem : originalIcons) {
                            if (billItem.name.toLowerCase().contains(pattern)) {
                                filterList.add(billItem);
                            }
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                }

                return filterResults;
            }

            // charSequence = Input Text
            // filterResults = Returned Values
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, so swapping the displayed list here does
                // not race with binding.
                icons = (List<IconObject>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }
}
