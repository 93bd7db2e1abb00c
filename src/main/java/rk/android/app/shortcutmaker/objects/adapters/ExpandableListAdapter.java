/*
 * Expandable list adapter in which each group is an app and each child is one of its activities,
 * with a Filter over app names, package names and activity names. parents is what the list shows;
 * originalParents is the full list given to the constructor and the source of every filtering
 * pass. When only some of an app's activities match, the filter swaps its activityObjects for a
 * narrowed copy, saves the full list in originalActivities and marks the app expanded. The next
 * pass restores the full lists first. These edits change the shared ActivityAppObject instances
 * themselves.
 */
package rk.android.app.shortcutmaker.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.IdentityHashMap;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.ActivityAppObject;
import rk.android.app.shortcutmaker.objects.ActivityObject;
import rk.android.app.shortcutmaker.serilization.objects.AppObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

    private Context context;
    private ArrayList<ActivityAppObject> parents;
    private ArrayList<ActivityAppObject> originalParents;
    /**
     * Full activity lists of apps whose activities were narrowed by the filter, restored before
     * each filtering pass.
     */
    private final IdentityHashMap<ActivityAppObject, ArrayList<ActivityObject>> originalActivities = new IdentityHashMap<>();
    private CustomItemClickListener listener;

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setListener(CustomItemClickListener customItemClickListener) {
        this.listener = customItemClickListener;
    }

    /**
     * Both fields start as the same list; only publishResults later points parents at a filtered
     * list.
     */
    public ExpandableListAdapter(Context context, ArrayList<ActivityAppObject> parents) {
        this.context = context;
        this.parents = parents;
        this.originalParents = parents;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null activity list yields a null child rather than an exception.
        ArrayList<ActivityObject> childList = parents.get(groupPosition).activityObjects;
        if (childList != null) {
            return childList.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AppObject group = (AppObject) getGroup(groupPosition);
        ActivityObject child = (ActivityObject) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // A new row is inflated on every call, so convertView is not reused for children.
            convertView = inflater.inflate(R.layout.list_expand_activity, null);
            TextView textView = convertView.findViewById(R.id.app_name);
            ImageView imageView = convertView.findViewById(R.id.app_icon);
            TextView textView1 = convertView.findViewById(R.id.app_package);
            textView.setText(child.name);
            textView1.setText(child.activityPackage);
            // Child rows show the parent app's cached icon, not an icon of their own.
            imageView.setImageBitmap(group.getCachedIcon());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the current list, which after filtering may be the narrowed copy.
        return parents.get(groupPosition).activityObjects.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<ActivityAppObject> filteredParents = new ArrayList<>();

                // Undoes the previous pass: each app narrowed before gets its full activity list
                // back, so the matching below sees every activity. Map entries are never removed,
                // so restoring more than once gives the same result.
                for (ActivityAppObject parent : originalParents) {
                    ArrayList<ActivityObject> saved = originalActivities.get(parent);
                    if (saved != null) {
                        parent.activityObjects = saved;
                    }
                }

                // An empty query shows every app, each with its full activity list after the
                // restore above.
                if (constraint == null || constraint.length() == 0 || constraint.toString().isEmpty()) {
                    results.count = originalParents.size();
                    results.values = originalParents;
                } else {
                    String filterPattern = constraint.toString().toString().toLowerCase();
                    for (ActivityAppObject parent : originalParents) {
                        ArrayList<ActivityObject> activityObjects = parent.activityObjects;
                        ArrayList<ActivityObject> filteredActivities = new ArrayList<>();
                        // The app name is lowercased but the package name is not. Query "Cam"
                        // becomes "cam", which matches app "Camera" and package "org.camapp" but
                        // not "org.CamApp". A matching app is kept whole, with all of its
                        // activities.
                        if (parent.name.toLowerCase().contains(filterPattern) |
                                parent.packageName.contains(filterPattern)) {
                            filteredParents.add(parent);
                        } else {
                            // Otherwise the app stays only if some activity name, lowercased,
                            // contains the query. For example, "set" keeps an app showing just its
                            // "Settings" activity.
                            for (ActivityObject activityObject : activityObjects) {
                                if (activityObject.name.toLowerCase().contains(filterPattern)) {
                                    filteredActivities.add(activityObject);
                                }
                            }
                            if (filteredActivities.size() > 0) {
                                // The full list is saved before the swap so the next pass can
                                // restore it.
                                originalActivities.put(parent, activityObjects);
                                parent.activityObjects = new ArrayList<>(filteredActivities);
                                parent.expanded = true;
                                filteredParents.add(parent);
                            }
                        }
                    }
                    results.count = filteredParents.size();
                    results.values = filteredParents;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Runs on the main thread and replaces the shown list; originalParents is left
                // untouched.
                parents = (ArrayList<ActivityAppObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ActivityAppObject group = (ActivityAppObject) getGroup(groupPosition);
        // Group rows reuse convertView when one is given and inflate only otherwise.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_expand_app, null);
        }

        TextView textView = convertView.findViewById(R.id.app_name);
        ImageView imageView = convertView.findViewById(R.id.app_icon);
        ImageView imageView1 = convertView.findViewById(R.id.app_expand);
        TextView textView1 = convertView.findViewById(R.id.app_package);

        RelativeLayout rl = convertView.findViewById(R.id.rl_next);

        textView.setText(group.name);

        // A count of 1 gives "1 Activity" and 3 gives "3 Activities". Only counts above one take
        // the plural, so 0 gives "0 Activity".
        int ac = group.activityObjects.size();
        String s;
        if (ac > 1) {
            s = ac + " Activities";
        } else {
            s = ac + " Activity";
        }

        textView1.setText(s);

        imageView.setImageBitmap(group.getCachedIcon());

        // The arrow follows the list's own expanded state, not the expanded field.
        if (isExpanded) {
            imageView1.setImageResource(R.drawable.expand_up);
        } else {
            imageView1.setImageResource(R.drawable.expand_down);
        }

        // Tapping rl_next reports the group position captured at bind time; setListener must have
        // been called before any tap.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so that the list delivers child clicks.
        return true;
    }
}
