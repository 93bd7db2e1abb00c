/*
 * Binds BillingObject rows to list_billing views, showing name, price and icon, and forwards row
 * taps to a click listener supplied by the caller. The list is kept by reference, so the caller
 * appends rows to its own list and then calls notifyDataSetChanged.
 */
package rk.android.app.shortcutmaker.app.billing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.MyViewHolder> {

    ArrayList<BillingObject> billingObjects;
    CustomItemClickListener listener;

    public BillingAdapter(ArrayList<BillingObject> billingObjects, BillingAdapter.CustomItemClickListener listener) {
        this.billingObjects = billingObjects;
        this.listener = listener;
    }

    //When The Adapter Is Attached To RecyclerView
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    //End

    //Create ViewHolder and Handle Click
    @NonNull
    @Override
    public BillingAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the view itself.
        View listItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_billing, parent, false);
        final BillingAdapter.MyViewHolder myViewHolder = new BillingAdapter.MyViewHolder(listItemView);
        // The position is read when the tap happens, not when the holder is created, so a reused
        // holder reports the row it currently shows. It can be RecyclerView.NO_POSITION while the
        // row is mid-layout, and it is passed on unchanged.
        listItemView.setOnClickListener(view -> listener.onItemClick(view, myViewHolder.getAdapterPosition()));
        return myViewHolder;
    }
    //End

    //Bind Data To ViewHolder
    @Override
    public void onBindViewHolder(@NonNull BillingAdapter.MyViewHolder holder, final int position) {
        // Every view is set again on each bind because holders are reused across rows.
        BillingObject new_object = billingObjects.get(position);
        holder.billingText.setText(new_object.getBillingName());
        holder.billingPrice.setText(new_object.getBillingPrice());
        holder.billingIcon.setImageResource(new_object.getIcon());
    }
    //End

    //Total Number Of Items In List
    @Override
    public int getItemCount() {
        return billingObjects.size();
    }
    //End

    //Initialise The Views
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView billingText;
        TextView billingPrice;
        ImageView billingIcon;

        MyViewHolder(View listItemView) {
            // The three views are looked up once per holder, so binding does not search the view
            // tree again.
            super(listItemView);
            billingText = listItemView.findViewById(R.id.purchase_name);
            billingPrice = listItemView.findViewById(R.id.purchase_price);
            billingIcon = listItemView.findViewById(R.id.purchase_icon);
        }
    }
    //End

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Maps a tapped position back to its row. An out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public BillingObject getItem(int position) {
        return billingObjects.get(position);
    }

}
