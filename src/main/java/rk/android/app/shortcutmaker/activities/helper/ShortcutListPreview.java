/*
 * A RelativeLayout that inflates the shared preview_list layout and shows ShortcutObj items in a
 * vertical RecyclerView through a ShortcutAdapter built from arrayList. Callers change arrayList
 * directly and then call updateUI, which refreshes the adapter, hides the loading panel, and
 * either enables search or shows the empty panel depending on the list size. showLoadingScreen
 * clears the list and removes the search listeners. While searching, the filter's result count
 * decides whether the empty panel covers the list.
 */
package rk.android.app.shortcutmaker.activities.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.serilization.objects.adapters.ShortcutAdapter;

public class ShortcutListPreview extends RelativeLayout {
    public Toolbar toolbar;
    RecyclerView recyclerView;
    RelativeLayout emptyView;
    ImageView imageEmpty;
    RelativeLayout loadingView;
    /**
     * This list is public and changed by callers, and each change must be followed by updateUI (or
     * notifyDataSetChanged) before the adapter shows it.
     */
    public ArrayList<ShortcutObj> arrayList=new ArrayList<>();
    public ShortcutAdapter getAdapter() {
        return adapter;
    }

    private ShortcutAdapter adapter;
    private Context mContext;
    public MaterialSearchView searchView;
    public ShortcutListPreview(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public ShortcutListPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public ShortcutListPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initView();
    }

    public ShortcutListPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        imageToolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });
        recyclerView=findViewById(R.id.rv_list);
        emptyView=findViewById(R.id.empty_view);
        imageEmpty=findViewById(R.id.image_empty);
        loadingView=findViewById(R.id.loading_view);
        searchView=findViewById(R.id.search_view);

        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        // The layout manager is fixed to a vertical, non-reversed list here, so callers do not set
        // one.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter=new ShortcutAdapter(mContext,arrayList);
        recyclerView.setAdapter(adapter);
        // The toolbar is elevated only while the list can still scroll up.
        recyclerView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // The toolbar shadow shows only while the list is scrolled away from the top.
                if (recyclerView.canScrollVertically(Constants.SCROLL_DIRECTION_UP))
                    toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
                else toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
        setUpSearchView();
    }
    public boolean isEmpty(){
        return arrayList.size()==0;
    }
    /**
     * The list is emptied and search is detached, so queries have no effect until updateUI finds
     * items and attaches the search listeners again.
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
     * The decision uses the full stored list, not the filtered view. With 0 items the empty panel
     * shows and search is closed and detached; with 3 items the search listeners are attached (new
     * ones on each call) and the panel is hidden.
     */
    public void updateUI(){
        adapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        if (arrayList.size()>0) {
            showSearch();
            searchView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            hideSearch();
        }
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
        // The search library's text field is found by its resource name, and its size is set in
        // pixels because getDimensionPixelSize has already converted the dimension.
        @SuppressLint("DiscouragedApi") int id = getResources().getIdentifier("searchTextView", "id", mContext.getPackageName());
        AppCompatEditText myEditText = searchView.findViewById(id);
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
                // Visibility is decided only after filtering has finished, from the count the
                // filter reports.
                adapter.getFilter().filter(newText,
                        new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int i) {
                                // The count is the number of matching items. For example, a query
                                // that matches nothing gives 0, and the empty panel is shown over
                                // the list.
                                if (i>0){
                                    emptyView.setVisibility(View.GONE);
                                    // Jumping back to the first position shows the new results
                                    // from the top instead of keeping the old scroll offset.
                                    recyclerView.scrollToPosition(0);
                                }else emptyView.setVisibility(View.VISIBLE);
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
                // This filter call has no listener, so the empty panel is not changed when search
                // closes.
                adapter.getFilter().filter("");
            }
        });
    }
}
