/*
 * Feeds an expandable list with apps as groups and each app's activities as children, all held as
 * SimpleListObject entries. Group rows show the app name, its cached icon, an activity count and
 * an arrow for the expanded state; child rows show the activity name and package with the parent
 * app's icon. Every getter reads the parents list, which the filter replaces in publishResults
 * before notifying the list. Filtering always starts from the list given to the constructor, so
 * each new query is applied to the full data rather than to the previous result.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.objects.SimpleListObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

    /**
     * Unfiltered list passed to the constructor; an empty query restores this same list object.
     */
    private ArrayList<SimpleListObject> originalParents;
    /**
     * List currently shown; it starts as the same object as originalParents and is replaced by
     * each filter result, so group positions always refer to it.
     */
    private ArrayList<SimpleListObject> parents;
    private Context context;

    public ExpandableListAdapter(Context context, ArrayList<SimpleListObject> parents) {
        this.parents = parents;
        this.context = context;
        this.originalParents = parents;
    }

    @Override
    public Object getChild(int parentPosition, int childPosition) {
        // Child positions index the group's own activities list, so after filtering they refer to
        // the filtered children.
        ArrayList<SimpleListObject> childList = parents.get(parentPosition).activities;
        return childList.get(childPosition);
    }

    @Override
    public long getChildId(int parentPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
        // staying the same across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {


        final SimpleListObject parentObj = (SimpleListObject) getGroup(groupPosition);
        final SimpleListObject childObj = (SimpleListObject) getChild(groupPosition, childPosition);
        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // A fresh view is inflated for every child, and the recycled view is ignored; if the
            // inflater service is null, the passed-in view, which may be null, is returned
            // unchanged.
            view = layoutInflater.inflate(R.layout.list_expand_activity, null);
            TextView appName = view.findViewById(R.id.app_name);
            ImageView appIcon = view.findViewById(R.id.app_icon);
            TextView appActivity = view.findViewById(R.id.app_package);

            appName.setText(childObj.name);
            appActivity.setText(childObj.packageName);
            // The icon is taken from the parent app, so every child of one group shows the same
            // icon, and parentObj.appObject must be set.
            appIcon.setImageBitmap(parentObj.appObject.getCachedIcon());
        }
        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        return parents.get(i).activities.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                ArrayList<SimpleListObject> parentList = new ArrayList<>();

                if (constraint == null || constraint.length() == 0
                        || constraint.toString().isEmpty()) {

                    filterResults.count = originalParents.size();
                    filterResults.values = originalParents;

                } else {
                    // Only the pattern and the names are lower-cased. For example, "Maps" becomes
                    // "maps", and a package such as "com.example.maps" contains it, but a package
                    // with capitals in it will not match a lower-case query.
                    String filterPattern = constraint.toString().toString().toLowerCase();

                    for (SimpleListObject simpleListObject : originalParents) {
                        ArrayList<SimpleListObject> obj = simpleListObject.activities;

                        ArrayList<SimpleListObject> activityArrayList = new ArrayList<>();
                        // An app matching by name or package keeps all of its activities
                        if (simpleListObject.appObject.name.toLowerCase().contains(filterPattern) |
                                simpleListObject.appObject.packageName.contains(filterPattern)) {

                            // The original object is added as is, so its activities list is
                            // shared, not copied.
                            parentList.add(simpleListObject);
                            continue;
                        }

                        for (SimpleListObject simpleListObject1 : obj) {
                            if (simpleListObject1.name.toLowerCase().contains(filterPattern)) {
                                activityArrayList.add(simpleListObject1);
                            }
                        }
                        if (activityArrayList.size() > 0) {
                            // A new holder keeps the original app's activity list intact. It
                            // copies only appObject, the matched activities and expanded. For
                            // example, an app with "Main", "Video" and "Settings" and the query
                            // "vid" yields a holder whose only child is "Video".
                            SimpleListObject dataHolder = new SimpleListObject();
                            dataHolder.appObject = simpleListObject.appObject;
                            dataHolder.activities.addAll(activityArrayList);
                            dataHolder.expanded = simpleListObject.expanded;
                            parentList.add(dataHolder);
                        }
                    }
                    filterResults.count = parentList.size();
                    filterResults.values = parentList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The cast holds because performFiltering always stores an ArrayList in values.
                parents = (ArrayList<SimpleListObject>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public Object getGroup(int i) {
        return parents.get(i);
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean isExpanded, View view, ViewGroup parent) {

        final SimpleListObject parentObj = (SimpleListObject) getGroup(i);
        // Unlike child views, group views reuse the recycled view and inflate only when none is
        // offered.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.list_expand_app, null);
        }

        TextView appName = view.findViewById(R.id.app_name);
        ImageView appIcon = view.findViewById(R.id.app_icon);
        ImageView appExpand = view.findViewById(R.id.app_expand);
        TextView appActivityCount = view.findViewById(R.id.app_package);

        appName.setText(parentObj.appObject.name);

        // Only counts above 1 take the plural, so 0 shows "0 Activity".
        if (this.getChildrenCount(i) > 1)
            appActivityCount.setText(this.getChildrenCount(i) + " Activities");
        else
            appActivityCount.setText(this.getChildrenCount(i) + " Activity");

        appIcon.setImageBitmap(parentObj.appObject.getCachedIcon());

        // The arrow follows the isExpanded state passed by the list, not the entry's expanded
        // field.
        if (isExpanded)
            appExpand.setImageResource(R.drawable.expand_up);
        else
            appExpand.setImageResource(R.drawable.expand_down);

        return view;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
