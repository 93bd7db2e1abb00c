/*
 * Lists StaticObject entries, each with a name, an app name underneath and an icon that loads in
 * the background. A text query narrows the entries by app name or by name. The full set is kept in
 * originalApps and the shown set in apps. setDataList fills both, and the filter publishes its
 * matches into apps. Taps pass the view and its position to the listener set through setListener.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.StaticObject;

public class StaticAdapter extends RecyclerView.Adapter<StaticAdapter.MyViewHolder>
	implements Filterable {

	/**
	 * Entries on screen; binding, getItem and getItemCount read this, and publishResults replaces
	 * it.
	 */
	List<StaticObject> apps = new ArrayList<>();
	/**
	 * Full set searched by each filter pass and shown again for an empty query.
	 */
	List<StaticObject> originalApps = new ArrayList<>();
	Context context;
	CustomItemClickListener listener;
	PackageManager packageManager;
	public interface CustomItemClickListener {
		void onItemClick(View v, int position);
	}

	public StaticAdapter(Context context, PackageManager pm)
	{
		this.context =context;
		packageManager = pm;

	}
	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public StaticAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View listItem = inflater.inflate(R.layout.list_item, parent, false);
		final StaticAdapter.MyViewHolder myViewHolder = new StaticAdapter.MyViewHolder(listItem);
		// The position is taken at tap time, so it stays right after the holder is recycled.
		listItem.setOnClickListener(view -> listener.onItemClick(view, myViewHolder.getAdapterPosition()));
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(StaticAdapter.MyViewHolder holder, int position) {
		StaticObject item = apps.get(position);

		// Placeholder shown until the async icon arrives, so a reused holder never keeps the
		// previous entry's icon.
		holder.imageIcon.setImageResource(R.drawable.shape_feature_settings);
		// The tag marks which item this holder now shows; the callback compares it by reference
		// and ignores stale loads.
		holder.imageIcon.setTag(item);
		holder.appText.setText(item.name);
		// The load runs in the background and delivers on a Handler tied to the binding thread.
		item.icon.loadDrawableAsync(context, drawable -> {
			if (drawable != null && holder.imageIcon.getTag() == item) {
				holder.imageIcon.setImageDrawable(drawable);
			}
		}, new Handler());
		holder.packageText.setText(item.appName);
	}

	@Override
	public int getItemCount() {
		// Returns 0 when apps is null, e.g. after setDataList(null), instead of throwing.
		return apps != null ? apps.size() : 0;
	}
	public void clearList() {
		apps.clear();
		originalApps.clear();
		notifyDataSetChanged();
	}
	/**
	 * Both fields refer to the same list object passed in.
	 */
	public void setDataList(List<StaticObject> newApps) {
		apps = newApps;
		originalApps = newApps;
		notifyDataSetChanged();
	}
	public boolean isEmpty(){
		return apps.isEmpty();
	}
	public StaticObject getItem(int index) {
		return apps.get(index);
	}
	public void setListener(CustomItemClickListener listener) {
		this.listener = listener;
	}
	static class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView imageIcon;
		TextView appText;
		TextView packageText;
		MyViewHolder(View itemView) {
			super(itemView);
			appText = itemView.findViewById(R.id.app_name);
			packageText = itemView.findViewById(R.id.app_package);
			imageIcon = itemView.findViewById(R.id.app_icon);
		}
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults results = new FilterResults();
				List<StaticObject> tempList = new ArrayList<>();
				// A null or empty query restores the full original list.
				if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
					results.count = originalApps.size();
					results.values = originalApps;
				} else {
					String filterPattern = charSequence.toString().toString().toLowerCase();
					for (StaticObject row : originalApps) {
						// Checking appName first and using else-if means an entry matching both
						// fields is added once, e.g. "cam" against appName "Camera" and name
						// "Camera shortcut" adds it a single time.
						if (row.appName.toLowerCase().contains(filterPattern)) { // Search based on app name
							tempList.add(row);
						} else if (row.name.toLowerCase().contains(filterPattern)) { // Search based on name
							tempList.add(row);
						}
					}
					results.count = tempList.size();
					results.values = tempList;
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				// Runs on the UI thread after filtering on a worker thread; the whole list is
				// redrawn.
				apps = (List<StaticObject>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}

}
