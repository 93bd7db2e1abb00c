/*
 * A RelativeLayout that inflates the shared preview_list layout (toolbar, expandable list, empty
 * panel, loading panel, search view) and lets a screen load ActivityAppObject groups into it and
 * then search them. Every constructor runs initView, which binds the child views, builds the
 * adapter from arrayList and styles the search text field. The expected cycle is
 * showLoadingScreen, which clears the list and detaches the search listeners, then setArrayList,
 * which fills the list and reattaches them through showSearch. The back icon finishes the hosting
 * context, so the view must be created with an Activity context.
 */
package rk.android.app.shortcutmaker.activities.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.objects.ActivityAppObject;
import rk.android.app.shortcutmaker.objects.adapters.ExpandableListAdapter;

public class ExpandableListPreview extends RelativeLayout {
    public Toolbar toolbar;

    public ExpandableListView listView;
    RelativeLayout emptyView;
    ImageView imageEmpty;
    RelativeLayout loadingView;
    /**
     * Every change to this list is followed by adapter.notifyDataSetChanged: setArrayList appends
     * to it and showLoadingScreen clears it.
     */
    public ArrayList<ActivityAppObject> arrayList=new ArrayList<>();
    public ExpandableListAdapter getAdapter() {
        return adapter;
    }

    public ExpandableListAdapter adapter;
    private Context mContext;
    public MaterialSearchView searchView;
    public ExpandableListPreview(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public ExpandableListPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public ExpandableListPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initView();
    }

    public ExpandableListPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext=context;
        initView();
    }

    private void initView(){
        inflate(mContext, R.layout.preview_list,this);
        toolbar=findViewById(R.id.toolbar);
        ImageView imageToolbar=findViewById(R.id.image_toolbar);
        imageToolbar.setVisibility(VISIBLE);
        imageToolbar.setImageResource(R.drawable.menu_back);
        // The click casts mContext to Activity, so any other kind of context would throw
        // ClassCastException here.
        imageToolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
        listView=findViewById(R.id.expand_list);
        emptyView=findViewById(R.id.empty_view);
        imageEmpty=findViewById(R.id.image_empty);
        loadingView=findViewById(R.id.loading_view);
        searchView=findViewById(R.id.search_view);

        // The view starts in the loading state and stays there until setArrayList hides the
        // loading panel.
        emptyView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        adapter=new ExpandableListAdapter(mContext, arrayList);
        listView.setAdapter(adapter);
        listView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // The toolbar casts a shadow only while the list can still scroll up, meaning it
                // is not at the top.
                if (listView.canScrollVertically(Constants.SCROLL_DIRECTION_UP))
                    toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
                else toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
        // This must run after searchView has been found above, because it looks up a child of that
        // view.
        setUpSearchView();
    }
    /**
     * This counts the stored items, not what the adapter currently shows after filtering.
     */
    public boolean isEmpty(){
        return arrayList.size()==0;
    }
    /**
     * After this, search is closed and has no listeners, so typing does nothing until showSearch
     * runs again, which setArrayList does for non-empty input.
     */
    public void showLoadingScreen(){
        loadingView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        arrayList.clear();
        adapter.notifyDataSetChanged();
        hideSearch();
    }
    public void hideSearch(){
        searchView.closeSearch();
        searchView.setOnQueryTextListener(null);
        searchView.setOnSearchViewListener(null);
    }
    /**
     * One call sets both the toolbar title and the image shown in the empty panel.
     */
    public void setToolbarText(String text,int resource){
        TextView textView=toolbar.findViewById(R.id.text_toolbar);
        textView.setText(text);
        imageEmpty.setImageResource(resource);
    }
    public void setUpSearchView(){
        // The search library's text field is found by its resource name at runtime, and
        // getIdentifier returns 0 if no such name exists.
        @SuppressLint("DiscouragedApi") int id = getResources().getIdentifier("searchTextView", "id", mContext.getPackageName());
        AppCompatEditText myEditText = searchView.findViewById(id);
        // Pixel units are used because getDimensionPixelSize has already converted the dimension
        // to pixels, so it is not scaled a second time.
        myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.toolbar_text));
        myEditText.setTypeface(ResourcesCompat.getFont(mContext,R.font.raleway_semibold));
    }
    public void showSearch(){
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The expand and collapse pass runs in the listener, after filtering has finished,
                // so it works on the filtered group count.
                adapter.getFilter().filter(newText, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int i) {
                        if (!newText.equals("")) {
                            adapter.getFilter().filter(newText);
                            for (int j = 0; j < adapter.getGroupCount(); j++) {
                                // Each group's expanded flag decides its state. For example, with
                                // three groups where only group 1 has the flag set, group 1
                                // expands and groups 0 and 2 collapse.
                                if (((ActivityAppObject) adapter.getGroup(j)).expanded) {
                                    listView.expandGroup(j);
                                } else {
                                    listView.collapseGroup(j);
                                }
                            }
                        } else {
                            // Clearing the query collapses every group, whatever its expanded
                            // flag.
                            for (int j = 0; j < adapter.getGroupCount(); j++) {
                                listView.collapseGroup(j);
                            }
                        }
                    }
                });
                // Returning false leaves the search view's own handling of the text change in
                // place.
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                // Closing search runs the filter with an empty query directly, so no expand or
                // collapse pass follows.
                adapter.getFilter().filter("");
            }
        });
    }

    /**
     * Items are appended, not replaced, so call showLoadingScreen first to avoid duplicates. An
     * empty input shows the empty panel only if nothing is stored yet. For example, with 4 items
     * stored and an empty list passed in, only the loading panel is hidden.
     */
    public void setArrayList(ArrayList<ActivityAppObject> adapterObjects) {
        arrayList.addAll(adapterObjects);
        adapter.notifyDataSetChanged();

        loadingView.setVisibility(GONE);
        if (adapterObjects.size()>0) {
            showSearch();
            searchView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        } else if (isEmpty()) {
            emptyView.setVisibility(VISIBLE);
        }
    }
}
