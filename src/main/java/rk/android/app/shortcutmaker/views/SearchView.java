/*
 * Toolbar-style search overlay built from an EditText, a back button, a clear button and a tint
 * view behind them. showSearch and closeSearch toggle the overlay's visibility and the isOpen
 * flag, and report each change through SearchViewListener. Text edits are forwarded to
 * OnQueryTextListener only when the text really changed. The editor action submits the query.
 * Focus handling routes requests to the EditText and uses a flag so clearFocus cannot be undone by
 * a focus request made during clearing.
 */
package rk.android.app.shortcutmaker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.search.AnimationUtil;

public class SearchView extends FrameLayout {

    /**
     * True from the moment showSearch runs, even while the reveal animation is still playing,
     * until closeSearch.
     */
    private boolean isOpen = false;
    private int animDuration;
    /**
     * Set only for the duration of clearFocus so requestFocus refuses focus while clearing.
     */
    private boolean clearFocus;
    private boolean submit = false;
    /**
     * oldQuery is the last text reported to the listener and is used to suppress duplicate
     * onQueryTextChange calls.
     */
    private CharSequence oldQuery, userQuery;

    private EditText search;
    private ImageButton close;
    private ImageButton back;
    private MenuItem mMenuItem;
    private RelativeLayout appBar;

    private View searchView;
    private View tintView;

    private boolean ellipsize = false;

    private OnQueryTextListener mOnQueryChangeListener;
    private SearchViewListener mSearchViewListener;

    private Context context;

    /**
     * Back and the tint view both close the search and the close button clears the text; clicks on
     * the search layout match no branch and do nothing.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == back) {
                closeSearch();
            } else if (view == close) {
                search.setText(null);
            } else if (view == tintView) {
                closeSearch();
            }
        }
    };

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleAttr is used only for attribute lookup. The view is inflated before styling because
     * every style setter writes to an inflated child.
     */
    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initiateView();
        initStyle(attrs, defStyleAttr);
    }

    private void initStyle(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchView, defStyleAttr,
                0);
        // Each attribute is applied only if present, so the layout's defaults stay for anything
        // unset.
        if (typedArray != null) {
            // Attribute indices: 27 background, 28 close icon, 26 back icon
            if (typedArray.hasValue(27)) {
                setBackground(typedArray.getDrawable(27));
            }
            if (typedArray.hasValue(R.styleable.SearchView_android_textColor)) {
                int textColor = typedArray.getColor(R.styleable.SearchView_android_textColor, 0);
                setTextColor(textColor);
            }
            if (typedArray.hasValue(R.styleable.SearchView_android_textColorHint)) {
                int textHintColor = typedArray.getColor(R.styleable.SearchView_android_textColorHint, 0);
                setHintTextColor(textHintColor);
            }
            if (typedArray.hasValue(R.styleable.SearchView_android_hint)) {
                setHint(typedArray.getString(R.styleable.SearchView_android_hint));
            }
            if (typedArray.hasValue(28)) {
                setCloseIcon(typedArray.getDrawable(28));
            }
            if (typedArray.hasValue(26)) {
                setBackIcon(typedArray.getDrawable(26));
            }
            if (typedArray.hasValue(R.styleable.SearchView_android_inputType)) {
                setInputType(typedArray.getInt(R.styleable.SearchView_android_inputType, 0));
            }
            typedArray.recycle();
        }

    }

    private void initiateView() {
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        searchView = findViewById(R.id.search_layout);
        appBar = findViewById(R.id.app_bar);
        search = findViewById(R.id.search_edit);
        back = findViewById(R.id.back);
        close = findViewById(R.id.close);
        tintView = findViewById(R.id.back_view);

        // Set onClickListener
        searchView.setOnClickListener(mOnClickListener);
        back.setOnClickListener(mOnClickListener);
        close.setOnClickListener(mOnClickListener);
        tintView.setOnClickListener(mOnClickListener);

        initSearchView();

        setAnimationDuration(AnimationUtil.ANIMATION_DURATION_MEDIUM);
    }

    private void initSearchView() {
        // Set SearchView EditText Listener
        search.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            onSubmitQuery();
            return true;
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userQuery = s;
                SearchView.this.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Gaining focus, for example from showSearch, also opens the soft keyboard.
        search.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                showKeyboard(search);
            }
        });
    }

    /**
     * The clear button is visible only while there is text. The listener fires only when the text
     * differs from the last reported value; oldQuery is updated afterwards either way.
     */
    private void onTextChanged(CharSequence newText) {

        userQuery = search.getText();
        if (!TextUtils.isEmpty(userQuery)) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }

        if (mOnQueryChangeListener != null && !TextUtils.equals(newText, oldQuery)) {
            mOnQueryChangeListener.onQueryTextChange(newText.toString());
        }
        oldQuery = newText.toString();
    }

    /**
     * Blank or whitespace-only text is ignored. If there is no listener, or the listener returns
     * false, the search closes and clears; returning true keeps it open with the text.
     */
    private void onSubmitQuery() {
        Editable text = search.getText();
        if (text != null && TextUtils.getTrimmedLength(text) > 0) {
            if (mOnQueryChangeListener == null || !mOnQueryChangeListener
                    .onQueryTextSubmit(text.toString())) {
                closeSearch();
                search.setText(null);
            }
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focus is requested first because the soft keyboard attaches to the focused view.
     */
    public void showKeyboard(@NonNull View view) {
        view.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    @Override
    public void setBackground(Drawable background) {
        appBar.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        appBar.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        search.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        search.setHintTextColor(color);
    }

    public void setHint(CharSequence hint) {
        search.setHint(hint);
    }

    public void setCloseIcon(Drawable closeIcon) {
        close.setImageDrawable(closeIcon);
    }

    public void setBackIcon(Drawable backIcon) {
        back.setImageDrawable(backIcon);
    }

    public void setInputType(int type) {
        search.setInputType(type);
    }

    public void setSubmitOnClick(boolean b) {
        submit = b;
    }

    /**
     * Clicking the item opens the search, and returning true marks the click as handled.
     */
    public void setMenuItem(MenuItem item) {
        mMenuItem = item;
        mMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSearch();
                return true;
            }
        });
    }

    public boolean isSearchOpen() {
        return isOpen;
    }

    public void setAnimationDuration(int duration) {
        animDuration = duration;
    }

    public void showSearch() {
        showSearch(true);
    }

    /**
     * A no-op when already open. With animation the shown callback waits for the reveal to end;
     * without it the callback fires at once.
     */
    public void showSearch(boolean animate) {
        if (isSearchOpen()) {
            return;
        }
        search.setText(null);
        search.requestFocus();

        if (animate) {
            setVisibleWithAnimation();
        } else {
            searchView.setVisibility(View.VISIBLE);
            if (mSearchViewListener != null) {
                mSearchViewListener.onSearchViewShown();
            }
        }
        isOpen = true;
    }

    private void setVisibleWithAnimation() {
        AnimationUtil.AnimationListener animationListener = new AnimationUtil.AnimationListener() {
            @Override
            public boolean onAnimationStart(View view) {
                return false;
            }

            @Override
            public boolean onAnimationEnd(View view) {
                if (mSearchViewListener != null) {
                    mSearchViewListener.onSearchViewShown();
                }
                return false;
            }

            @Override
            public boolean onAnimationCancel(View view) {
                return false;
            }
        };

        searchView.setVisibility(View.VISIBLE);
        AnimationUtil.reveal(appBar, animationListener);
    }

    /**
     * A no-op when already closed. Closing is immediate with no animation, and the text is cleared
     * before focus is dropped.
     */
    public void closeSearch() {
        if (!isSearchOpen()) {
            return;
        }
        search.setText(null);
        clearFocus();
        searchView.setVisibility(View.GONE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
        isOpen = false;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }

    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (clearFocus) {
            return false;
        } else if (!isFocusable()) {
            return false;
        }
        return search.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void clearFocus() {
        clearFocus = true;
        hideKeyboard(this);
        super.clearFocus();
        search.clearFocus();
        clearFocus = false;
    }

    public interface OnQueryTextListener {
        /**
         * Returning true from onQueryTextSubmit keeps the search open with its text.
         */
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
