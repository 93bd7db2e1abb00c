/*
 * A RelativeLayout that inflates the same preview_list layout but with a RecyclerView whose layout
 * manager and adapter the caller must supply, since this class holds no data. initView reads the
 * ListPreview styleable attributes and hands them to setAttrsToView, an empty hook a subclass can
 * override, before recycling them. showLoadingScreen and hideLoadingScreen only switch visibility
 * and never touch the list's contents. No search listeners are attached here, so hideSearch only
 * closes the search and removes whatever listeners a caller has set.
 */
package rk.android.app.shortcutmaker.activities.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;

public class ListPreview extends RelativeLayout {
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    ImageView imageEmpty;
    public RelativeLayout loadingView;
    private Context mContext;
    public MaterialSearchView searchView;
    /**
     * These feed obtainStyledAttributes in initView. They stay null and 0 when the one-argument
     * constructor is used, so only theme defaults apply.
     */
    private AttributeSet attrs; private int styleAttr;

    public ListPreview(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public ListPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        this.attrs=attrs;
        initView();
    }

    public ListPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        this.attrs=attrs; styleAttr=defStyleAttr;
        initView();
    }
    private void initValues(){

        // The toolbar is elevated only while the list can still scroll up, meaning it is not at
        // the top.
        recyclerView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                if (recyclerView.canScrollVertically(Constants.SCROLL_DIRECTION_UP))
                    toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
                else toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
    }
    @SuppressLint("ResourceType")
    private void initView(){
        inflate(mContext, R.layout.preview_list,this);
        // The TypedArray is recycled right after setAttrsToView, so an override must read what it
        // needs there and not keep the array.
        TypedArray typedArray=mContext.obtainStyledAttributes(attrs, R.styleable.ListPreview,styleAttr,0);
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
        // An override of setAttrsToView runs while the base constructor is still executing, before
        // the subclass's own field initializers have run.
        setAttrsToView(typedArray);
        typedArray.recycle();

        initValues();
        setUpSearchView();
    }
    /**
     * The dp value is multiplied by screen density and truncated to whole pixels. For example, 3
     * dp at density 2.75 gives 8.25, which becomes 8 px, and this is applied to all four sides.
     */
    public void setRecyclerViewPadding(int dp){
        int padding=(int) (dp*IconHelper.getDensity(getContext()));
        recyclerView.setPadding(padding,padding,padding,padding);
    }
    public void setAttrsToView(TypedArray typedArray){}
    /**
     * initView sets no layout manager, so the caller must call this method or setGridLayoutManager
     * before items can be laid out.
     */
    public void setLinearLayoutManager(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
    /**
     * count is the number of grid columns in the GridLayoutManager.
     */
    public void setGridLayoutManager(int count){
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mContext,count);
        recyclerView.setLayoutManager(gridLayoutManager);
    }
    /**
     * Unlike the other preview classes, this also hides the list itself while loading.
     */
    public void showLoadingScreen(){
        recyclerView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }
    /**
     * This also reveals the search view, which is the only place this class makes it visible.
     */
    public void hideLoadingScreen(){
        recyclerView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        searchView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }
    public void hideSearch(){
        searchView.closeSearch();
        searchView.setOnQueryTextListener(null);
        searchView.setOnSearchViewListener(null);
    }
    public void setToolbarText(String text,int resource){
        TextView textView=toolbar.findViewById(R.id.text_toolbar);
        textView.setText(text);
        imageEmpty.setImageResource(resource);
    }
    public void setUpSearchView(){
        // The search text field is looked up by its resource name at runtime, and getIdentifier
        // returns 0 when no such name exists.
        @SuppressLint("DiscouragedApi") int id = getResources().getIdentifier("searchTextView", "id", mContext.getPackageName());
        AppCompatEditText myEditText = searchView.findViewById(id);
        myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.toolbar_text));
        myEditText.setTypeface(ResourcesCompat.getFont(mContext,R.font.raleway_semibold));
    }
}
