package rk.android.app.shortcutmaker.activities.shortcut.icon.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

/**
 * Shows icons in a grid and filters them by name. `icons` is what is displayed; `originalIcons` is
 * the full set that filtering reads.
 */
public class IconAdapter extends RecyclerView.Adapter<IconViewHolder> implements Filterable {


    Context context;
    CustomItemClickListener listener;
    List<IconObject> icons = new ArrayList<>();
    List<IconObject> originalIcons = new ArrayList<>();



    /**
     * When true, every bound icon gets a colorSurface background tint.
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

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }



    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._list_icon, parent, false);
        IconViewHolder holder = new IconViewHolder(view);
        // The position is read at click time because the holder may have been rebound since
        // creation. It can be NO_POSITION. The listener must be set before the first click.
        view.setOnClickListener(v -> listener.onItemClick(v, holder.getBindingAdapterPosition()));
        return holder;
    }

    /**
     * This appends to both lists rather than replacing them. Call clearList first for a fresh set.
     */
    public void setList(List<IconObject> list){
        icons.addAll(list);
        originalIcons.addAll(list);
        notifyDataSetChanged();
    }

    public void add(IconObject image){
        icons.add(image);
        originalIcons.add(image);
        // The new item is last, so its index is getItemCount() - 1.
        notifyItemInserted(getItemCount()-1);
    }

    public void clearList(){
        icons.clear();
        originalIcons.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, final int position) {
        IconObject object = getItem(position);
        // If an object has both a resource and a bitmap, two loads run. The background ends up
        // with whichever callback finishes last.
        if (object.iconPack != null && object.iconRes != -1){
            // The Handler is made on the binding (main) thread, so the callback touches the view
            // on that thread.
            Icon.createWithResource(object.iconPack, object.iconRes)
                    .loadDrawableAsync(context, icon -> holder.icon.setBackground(icon), new Handler());
        }
        if (object.bitmap != null){

            if (object.isAdaptive){
                Icon.createWithAdaptiveBitmap(object.bitmap)
                        .loadDrawableAsync(context, icon -> holder.icon.setBackground(icon), new Handler());
            }else{
                Icon.createWithBitmap(object.bitmap)
                        .loadDrawableAsync(context, icon -> holder.icon.setBackground(icon), new Handler());
            }
        }

        if (setColor){
            holder.icon.setBackgroundTintList(ColorStateList.valueOf(Utils.getAttrColor(context, R.attr.colorSurface)));
        }
        holder.title.setVisibility(View.GONE);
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
                // An empty or null query shows a copy of the full list, so later changes to
                // `icons` do not alter `originalIcons`.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = originalIcons.size();
                    filterResults.values = new ArrayList<>(originalIcons);
                }else{
                    // Matching is a case-insensitive substring test. Every icon then needs a
                    // non-null name.
                    String pattern = charSequence.toString().toLowerCase();
                    for (IconObject billItem : originalIcons) {
                        if (billItem.name.toLowerCase().contains(pattern)) {
                            filterList.add(billItem);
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
                // After filtering, `icons` is a separate list from `originalIcons`. add and
                // setList still write to both.
                icons = (List<IconObject>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }
}
