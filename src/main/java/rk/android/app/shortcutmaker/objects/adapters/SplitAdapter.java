/*
 * Backs a two-slot list for choosing a top app and a bottom app for split screen. initData fills
 * the slots with placeholder entries built by initTop and initBottom, and replaceObject later
 * swaps a slot for the SplitObject the user picked. Each row shows a name and an icon that loads
 * in the background. Taps pass the view and position to the listener given to the constructor or
 * to setListener.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.SplitObject;

public class SplitAdapter extends RecyclerView.Adapter<SplitAdapter.MyViewHolder> {

	/**
	 * After initData on an empty list, index 0 is the top slot and index 1 the bottom slot.
	 */
	List<SplitObject> listObjects = new ArrayList<>();
	Context context;
	private CustomItemClickListener listener;
	public interface CustomItemClickListener {
		void onItemClick(View v, int position);
	}
	public SplitAdapter(Context context, CustomItemClickListener listener)
	{
		this.context =context;
		this.listener = listener;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public SplitAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View listItem = inflater.inflate(R.layout.list_split, parent, false);
		final SplitAdapter.MyViewHolder myViewHolder = new SplitAdapter.MyViewHolder(listItem);
		// The whole row is clickable, and the position is read at tap time so it follows the
		// holder across rebinds.
		listItem.setOnClickListener(view -> listener.onItemClick(view, myViewHolder.getAdapterPosition()));
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(SplitAdapter.MyViewHolder holder, int position) {
		SplitObject item = getItem(position);
		holder.appName.setText(item.name);
		// Placeholder shown while the real icon loads, so a reused holder doesn't show the old
		// slot's icon.
		holder.imageIcon.setImageResource(R.drawable.split_add);
		holder.imageIcon.setTag(item);
		// The tag check drops a result that arrives after the holder was rebound; the callback
		// runs on a Handler bound to the binding thread.
		item.icon.loadDrawableAsync(context, drawable -> {
			if (drawable != null && holder.imageIcon.getTag() == item) {
				holder.imageIcon.setImageDrawable(drawable);
			}
		}, new Handler());
	}

	@Override
	public int getItemCount() {
		return listObjects.size();
	}
	/**
	 * Only the backing list is emptied; the screen refreshes on the next notifying call such as
	 * initData.
	 */
	public void clearList() {
		listObjects.clear();
	}
	public boolean isEmpty(){
		return listObjects.isEmpty();
	}
	public SplitObject getItem(int index) {
		return listObjects.get(index);
	}
	/**
	 * The placeholder icon is a drawable from this app's own package, found through
	 * getPackageName.
	 */
	public SplitObject initTop() {
		SplitObject splitObject = new SplitObject();
		splitObject.name  =context.getString(R.string.split_screen_top_app);
		splitObject.icon = Icon.createWithResource(context.getPackageName(),R.drawable.split_add);
		return splitObject;
	}
	/**
	 * On an empty list this yields [top, bottom]; then one full redraw is requested.
	 */
	public void initData() {
		listObjects.add(0,initTop());
		listObjects.add(1,initBottom());
		notifyDataSetChanged();
	}
	public SplitObject initBottom() {
		SplitObject splitObject = new SplitObject();
		splitObject.name  =context.getString(R.string.split_screen_bottom_app);
		splitObject.icon = Icon.createWithResource(context.getPackageName(),R.drawable.split_add);
		return splitObject;
	}
	/**
	 * Removing and inserting at the same index keeps size and order, e.g. index 1 replaces only
	 * the bottom slot. The index must be within 0 to size-1, or remove throws
	 * IndexOutOfBoundsException.
	 */
	public void replaceObject(SplitObject object,int index) {
		listObjects.remove(index);
		listObjects.add(index,object);
		notifyDataSetChanged();
	}
	public void setListener(CustomItemClickListener listener) {
		this.listener = listener;
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView imageIcon;
		TextView appName;
		MyViewHolder(View itemView) {
			super(itemView);
			appName = itemView.findViewById(R.id.app_name);
			imageIcon = itemView.findViewById(R.id.app_icon);
		}
	}
}
