/*
 * Shows a list of IntentExtraObject entries, each with a name, a description line and an icon
 * loaded asynchronously. The adapter keeps the list passed to its constructor by reference, and it
 * has no filter and no method to replace that list. A row tap reports its adapter position to the
 * listener.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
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
import rk.android.app.shortcutmaker.objects.IntentExtraObject;

public class IntentExtraAdapter extends RecyclerView.Adapter<IntentExtraAdapter.MyViewHolder> {
    ArrayList<IntentExtraObject> listObjects;
    CustomItemClickListener listener;
    Context context;

    public IntentExtraAdapter(Context context, ArrayList<IntentExtraObject> list, CustomItemClickListener listener) {
        // The caller's list object itself is kept, so the item count and the items follow any
        // later changes the caller makes to it.
        this.listObjects = list;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_intent_items, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        view.setOnClickListener((v) -> {
            // Position is read at click time because holders are reused, and is -1 for a row
            // removed before layout.
            listener.onItemClick(v, myViewHolder.getAdapterPosition());
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        IntentExtraObject obj = getItem(i);
        myViewHolder.appText.setText(obj.name);
        myViewHolder.packageText.setText(obj.desc);
        // The tag marks which entry this holder shows, so the async result can be matched by
        // identity.
        myViewHolder.imageIcon.setTag(obj);
        // No placeholder is set before this load, so a recycled row keeps the previous entry's
        // icon until the result arrives; a result for an entry the holder no longer shows is
        // dropped.
        obj.icon.loadDrawableAsync(context, drawable -> {
            if (myViewHolder.imageIcon.getTag() == obj)
                myViewHolder.imageIcon.setImageDrawable(drawable);
        }, new Handler());
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the constructor list must not be null.
        return listObjects.size();
    }

    public IntentExtraObject getItem(int position) {
        return listObjects.get(position);
    }

    public void setListener(CustomItemClickListener customItemClickListener) {
        this.listener = customItemClickListener;
    }

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView appText, packageText;
        ImageView imageIcon;


        MyViewHolder(View itemView) {
            super(itemView);
            appText = itemView.findViewById(R.id.app_name);
            packageText = itemView.findViewById(R.id.app_package);
            imageIcon = itemView.findViewById(R.id.app_icon);
        }
    }
}
