/*
 * Shows SettingsObject rows in a RecyclerView with a name, an optional description line and an
 * icon that loads in the background, and lets a text query narrow the rows by name. Two lists work
 * together: originalObjects holds the full set and is what each filter pass searches, while
 * intentObjects holds the rows on screen, which the filter replaces. Binding and getItem both read
 * the shown list. A tap on a row sends the view and its current position to the listener given
 * through setListener, so that listener must be set before any row is tapped.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.objects.SettingsObject;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.MyViewHolder>
	implements Filterable {



	/**
	 * Rows currently on screen; getItemCount, getItem and binding all read this list, and
	 * publishResults swaps it for the filter output.
	 */
	private List<SettingsObject> intentObjects = new ArrayList<>();
	/**
	 * Full unfiltered set that every filter pass searches and that an empty query restores.
	 */
	private List<SettingsObject> originalObjects = new ArrayList<>();
	Context context;
	private CustomItemClickListener listener;
	public interface CustomItemClickListener {
		void onItemClick(View v, int position);
	}

	public SettingsAdapter(Context context)
	{
		this.context = context;
	}
	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public SettingsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View listItem = inflater.inflate(R.layout.list_settings_item, parent, false);
		MyViewHolder viewHolder = new MyViewHolder(listItem);
		// The position is read when the tap happens, not when the holder is bound, so it stays
		// right after the holder is recycled for another row.
		viewHolder.item.setOnClickListener(view -> {
			listener.onItemClick(view, viewHolder.getAdapterPosition());
		});
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(SettingsAdapter.MyViewHolder holder, int position) {
		SettingsObject item = getItem(position);
		holder.appText.setText(item.name);
		// Placeholder shown until the real icon arrives, so a recycled holder never keeps showing
		// the previous row's icon.
		holder.imageIcon.setImageResource(R.drawable.feature_settings);
		// The tag records which item this holder shows now; the async callback compares against it
		// by reference.
		holder.imageIcon.setTag(item);
		// The drawable loads off the main thread and the callback runs on the Handler made here,
		// which is tied to the binding (UI) thread.
		item.icon.loadDrawableAsync(context, drawable -> {
			// If the holder was rebound to a different item before loading finished, this late
			// result is dropped.
			if (holder.imageIcon.getTag() != item) {
				return;
			}
			// A null drawable or null action leaves the placeholder in place.
			if (item.action!=null && drawable != null) {
				// For these three action values the icon sits on the launcher shape tinted with
				// the theme's colorPrimary. Other actions clear the background, since a recycled
				// holder may still carry that tinted shape.
				if (item.action.equals("system_shortcut") || item.action.equals("activity_shortcut") || item.action.equals("app_info_shortcut")) {
					holder.imageIcon.setBackgroundResource(R.mipmap.ic_launcher);
					holder.imageIcon.setBackgroundTintList(ColorStateList.valueOf(IconHelper.getAttrColor(context, R.attr.colorPrimary)));
					holder.imageIcon.setImageDrawable(drawable);
				} else {
					holder.imageIcon.setBackground(null);
					holder.imageIcon.setImageDrawable(drawable);
				}
			}
		}, new Handler());
		// Visibility is set on both branches because holders are reused; a row with no description
		// collapses its second line.
		if (item.desc != null) {
			holder.packageText.setText(item.desc);
			holder.packageText.setVisibility(View.VISIBLE);
		} else {
			holder.packageText.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return intentObjects.size();
	}

	public boolean isEmpty() {
		return intentObjects.isEmpty();
	}

	public SettingsObject getItem(int index) {
		return intentObjects.get(index);
	}

	public void clearList() {
		intentObjects.clear();
		originalObjects.clear();
		notifyDataSetChanged();
	}

	/**
	 * Both fields point at the same list object, so the filter's empty-query case shows exactly
	 * this list again.
	 */
	public void setDataList(List<SettingsObject> list) {
		this.intentObjects = list;
		this.originalObjects = list;
		notifyDataSetChanged();
	}

	public void setListener(CustomItemClickListener listener) {
		this.listener = listener;
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView imageIcon;
		TextView appText;
		TextView packageText;
		RelativeLayout item;
		TextView headerText;

		MyViewHolder(View itemView) {
			super(itemView);
			item = itemView.findViewById(R.id.rl_item);
			headerText = itemView.findViewById(R.id.text_header);
			appText = item.findViewById(R.id.app_name);
			packageText = item.findViewById(R.id.app_package);
			imageIcon = item.findViewById(R.id.app_icon);
		}
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults results = new FilterResults();
				ArrayList<SettingsObject> tempList = new ArrayList<>();
				// A null or empty query returns the whole original list unchanged.
				if (charSequence == null || charSequence.length() == 0 || charSequence.toString().isEmpty()) {
					results.count = originalObjects.size();
					results.values = originalObjects;
				} else {
					// Matching is a case-insensitive substring test on name, e.g. the query "WiFi"
					// becomes "wifi" and matches a row named "Wifi Settings".
					String filterPattern = charSequence.toString().toString().toLowerCase();
					for (SettingsObject row : originalObjects) {
						if (row.name.toLowerCase().contains(filterPattern)) {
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
				// Filter calls this on the UI thread after performFiltering ran on a worker
				// thread; the whole list is redrawn.
				intentObjects = (ArrayList<SettingsObject>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}
}
