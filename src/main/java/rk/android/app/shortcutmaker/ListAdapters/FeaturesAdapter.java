/*
 * RecyclerView adapter that shows a list of ObjectAppActivity items as tiles and reports taps.
 * Each row is inflated from the layout id given to the constructor. The row shows the item's name
 * and its resource icon, tinted with the item's two colors. A tap is forwarded to the
 * CustomItemClickListener with the row's current adapter position. The adapter keeps a reference
 * to the caller's ArrayList, so changes to that list show only after the caller sends the usual
 * notify calls.
 */
package rk.android.app.shortcutmaker.ListAdapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;

public class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.MyViewHolder> {

    private int layout;
    private Context context;
    private ArrayList<ObjectAppActivity> objectIcons;
    private CustomItemClickListener listener;

    public FeaturesAdapter(Context context, int layout, ArrayList<ObjectAppActivity> objectIcons, CustomItemClickListener listener) {
        this.objectIcons = objectIcons;
        this.listener = listener;
        this.context = context;
        this.layout = layout;
    }

    public ObjectAppActivity getItem(int pos){
        return objectIcons.get(pos);
    }

    @Override
    public int getItemCount() {
        return objectIcons.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ObjectAppActivity objectApp = objectIcons.get(position);
        holder.appText.setText(objectApp.getAppName());
        holder.imageIcon.setImageResource(objectApp.getAppIconRes());
        // MULTIPLY tints the icon's own pixels with appColor, while the next line recolors the
        // view's background with backColor using SRC_ATOP. getBackground() returns null when the
        // inflated icon view has no background, so the layout must give it one or this throws.
        holder.imageIcon.setColorFilter(objectApp.getAppColor(), PorterDuff.Mode.MULTIPLY);
        holder.imageIcon.getBackground().setColorFilter(objectApp.getBackColor(), PorterDuff.Mode.SRC_ATOP);
        // Position 8 is hidden with INVISIBLE, which keeps its space in the grid. The else branch
        // is required because holders are recycled: a holder hidden at position 8 would otherwise
        // stay hidden when rebound to another position.
        if (position == 8)
            holder.itemView.setVisibility(View.INVISIBLE);
        else
            holder.itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(view, parent.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the holder is created, so
                // it follows later moves. It can be RecyclerView.NO_POSITION (-1) if the item was
                // removed but the layout has not been redone yet.
                listener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    /**
     * Callback that receives the tapped row view and its adapter position.
     */
    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Caches the name and icon views so each bind avoids repeated findViewById lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIcon;
        TextView appText;

        MyViewHolder(View view, Context context) {
            super(view);
            appText = view.findViewById(R.id.app_name);
            imageIcon = view.findViewById(R.id.app_icon);
        }
    }
}
