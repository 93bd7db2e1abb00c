/*
 * Wraps a list screen in one view: a toolbar, a RecyclerView, an empty-state view, a search view
 * and a pull-to-refresh spinner. Every constructor stores its arguments and calls initView, which
 * inflates the layout, finds the children, reads styled attributes and makes toolbar elevation
 * follow the list's scroll. The host then picks a layout manager, connects search to a Filter
 * whose result count shows or hides the empty view, and switches between the loading and loaded
 * states. The toolbar methods cast the context to AppCompatActivity, so the view must be built
 * with such an activity as its context.
 */
package rk.android.app.shortcutmaker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.views.SearchView;

public class ListPreview extends RelativeLayout {

    public SearchView searchView;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeToRefresh;

    /**
     * With the shorter constructors attrs stays null and styleAttr stays 0, and initView passes
     * them to obtainStyledAttributes as they are.
     */
    Context context;
    AttributeSet attrs;
    int styleAttr;

    public ListPreview(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ListPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initView();
    }

    public ListPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        this.styleAttr = defStyleAttr;
        initView();
    }

    /**
     * Inflation must come before the findViewById calls. The styled array is recycled right after
     * setAttrsToView, so an override must read what it needs during that call.
     */
    private void initView() {
        inflate(context, R.layout._preview_list, this);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ListPreview,
                styleAttr, 0);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        recyclerView = findViewById(R.id.list);
        emptyView = findViewById(R.id.empty_view);
        searchView = findViewById(R.id.search_view);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);

        setAttrsToView(styledAttrs);
        styledAttrs.recycle();
        initValues();
        setUpSearchView();
    }

    private void initValues() {
        // When the list can still scroll up (it is not at its top), the toolbar gets the scroll
        // elevation; back at the top it returns to the default.
        recyclerView.setOnScrollChangeListener((view, i, i1, i2, i3) -> {
            if (recyclerView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)) {
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            } else {
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
    }

    public void setLinearLayoutManager() {
        LinearLayoutManager linear = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linear);
    }

    /**
     * Jumps to the first item with no offset. Nothing happens if no layout manager is set yet. The
     * cast accepts both managers set here, because GridLayoutManager extends LinearLayoutManager.
     */
    public void scrollToPositionWithOffset() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    public void setGridLayoutManager(int count) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, count);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setUpSearchView() {}

    /**
     * The filter runs for each query change and reports its result count: more than zero hides the
     * empty view and scrolls to the top, zero shows the empty view. Closing the search filters
     * with an empty query and passes no listener, so that call leaves the empty view as it is.
     */
    public void setSearchView(Filter filter) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String query) {
                filter.filter(query, count -> {
                    if (count > 0) {
                        emptyView.setVisibility(GONE);
                        recyclerView.scrollToPosition(0);
                    } else {
                        emptyView.setVisibility(VISIBLE);
                    }
                });
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        searchView.setOnSearchViewListener(new SearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                filter.filter("");
            }
        });
    }

    public void hideSearch() {}

    /**
     * Makes the toolbar the activity's action bar, and the navigation icon finishes the activity.
     * Run this before setToolbarTitle, which goes through the support action bar.
     */
    public void setToolbar() {
        ((AppCompatActivity) context).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            ((Activity) context).finish();
        });
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setToolbarIcon(int icon) {
        toolbar.setNavigationIcon(icon);
    }

    /**
     * Converts dp to pixels with the screen density and truncates: 5 dp at density 2.75 gives
     * 13.75, which becomes 13 px on each side.
     */
    public void setRecyclerViewPadding(int dp) {
        int padding = (int) (dp * Utils.getDensity(getContext()));
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Hides the list, empty view and search, and leaves only the refresh spinner showing.
     */
    public void showLoadingScreen() {
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        searchView.setVisibility(GONE);
        swipeToRefresh.setRefreshing(true);
    }

    /**
     * With no adapter set, the empty view stays hidden. With an adapter and zero items, the empty
     * view shows and search is hidden again, since there is nothing to filter.
     */
    public void hideLoadingScreen() {
        recyclerView.setVisibility(VISIBLE);
        searchView.setVisibility(VISIBLE);
        if (recyclerView.getAdapter() != null) {
            if (recyclerView.getAdapter().getItemCount() == 0) {
                emptyView.setVisibility(VISIBLE);
                searchView.setVisibility(GONE);
            } else {
                emptyView.setVisibility(GONE);
            }
        }
        swipeToRefresh.setRefreshing(false);
    }

    /**
     * Unlike hideLoadingScreen, this leaves the search view and the spinner alone and always hides
     * the empty view.
     */
    public void hideLoading() {
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * Pads the RecyclerView, not this layout, by raw pixels with no density conversion; contrast
     * setRecyclerViewPadding.
     */
    public void setPadding(int padding) {
        recyclerView.setPadding(padding, padding, padding, padding);
    }

    public void setAttrsToView(TypedArray array) {
    }
}
