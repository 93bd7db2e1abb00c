/*
 * RecyclerView adapter that binds BottomSheetObject rows into an item layout chosen by the caller
 * and reports taps by adapter position. The constructor used decides where icons come from. With a
 * Context, each row's icon is loaded from its resourceId. Without one, the object's own Drawable
 * is shown and the package line is hidden. The list is kept by reference, so the caller must call
 * a notify method after changing it.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.BottomSheetObject;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.MyViewHolder> {

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText, packageText;
        ImageView imageIcon;

        MyViewHolder(View view) {
            super(view);
            appText = view.findViewById(R.id.app_name);
            packageText = view.findViewById(R.id.app_package);
            imageIcon = view.findViewById(R.id.app_icon);
        }
    }

    private ArrayList<BottomSheetObject> listObjects;
    private CustomItemClickListener listener;
    private Context context;
    private int layout;

    /**
     * No Context here, so rows use the icon Drawable and hide the package text.
     */
    public BottomSheetAdapter(int layout, ArrayList<BottomSheetObject> listObjects, CustomItemClickListener listener) {
        this.layout = layout;
        this.listObjects = listObjects;
        this.listener = listener;
    }

    public BottomSheetAdapter(Context context, int layout, ArrayList<BottomSheetObject> listObjects, CustomItemClickListener listener) {
        this.context = context;
        this.layout = layout;
        this.listObjects = listObjects;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout's own layout
        // params while RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        final MyViewHolder myViewHolder = new MyViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it stays correct after items move; during a
                // layout change it can be RecyclerView.NO_POSITION (-1) and is passed on as is.
                // The listener field is also read at tap time, so setListener affects rows that
                // already exist.
                listener.onItemClick(view, myViewHolder.getAdapterPosition());
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BottomSheetObject appObject = getItem(position);
        holder.appText.setText(appObject.name);
        // Neither branch sets packageText's text; the Context branch leaves its visibility as the
        // layout defines it.
        if (context != null) {
            Drawable icon = ResourcesCompat.getDrawable(context.getResources(), appObject.resourceId, context.getTheme());
            holder.imageIcon.setImageDrawable(icon);
        } else {
            holder.packageText.setVisibility(View.GONE);
            holder.imageIcon.setImageDrawable(appObject.icon);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return listObjects.size();
    }

    public BottomSheetObject getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return listObjects.get(position);
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setListener(CustomItemClickListener customItemClickListener) {
        this.listener = customItemClickListener;
    }
}
