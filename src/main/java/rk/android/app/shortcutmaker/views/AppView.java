/*
 * Compound card view that inflates an app layout and fills its card colour, icon and title from
 * AppView styled attributes. It then lets callers replace the icon and text at runtime. The two
 * setIcon overloads differ only in the margin they put around the icon.
 */
package rk.android.app.shortcutmaker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class AppView extends RelativeLayout {

    /**
     * Kept from the constructor because initView reads context, attrs and styleAttr after the
     * super call.
     */
    Context context;
    AttributeSet attrs = null;
    int styleAttr;

    public MaterialCardView cardView;
    public ImageView icon;
    TextView title;
    /**
     * Holds the icon from the app_icon attribute; assigned in setAttrsToView and not read again in
     * this class.
     */
    Drawable backupIcon;

    public AppView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initView();
    }

    public AppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        this.styleAttr = defStyleAttr;
        initView();
    }

    private void initView() {
        inflate(context, R.layout._view_app, this);
        // The array is recycled at the end of initView, after setAttrsToView has read it.
        @SuppressLint("Recycle") TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AppView, styleAttr, 0);

        cardView = findViewById(R.id.card_view);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.title);

        setAttrsToView(a);

        a.recycle();
    }

    public void setAttrsToView(TypedArray a) {
        // Falls back to the theme's colorPrimary when app_cardColor is not set; the stroke is
        // always zeroed.
        cardView.setCardBackgroundColor(a.getColor(R.styleable.AppView_app_cardColor, Utils.getAttrColor(context, R.attr.colorPrimary)));
        cardView.setStrokeWidth(0);

        backupIcon = a.getDrawable(R.styleable.AppView_app_icon);
        icon.setImageDrawable(backupIcon);

        title.setText(a.getText(R.styleable.AppView_app_title));
    }

    /**
     * Changes icon and text without touching the icon margins set by setIcon.
     */
    public void setInfo(int icon, String text) {
        this.icon.setImageResource(icon);
        title.setText(text);
    }

    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
        int margin = Utils.getDP(context, 8);
        // The cast requires the icon's parent in _view_app to be a FrameLayout, otherwise it
        // throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.icon.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.icon.setLayoutParams(params);
    }

    /**
     * Resource icons get an 18dp margin, larger than the 8dp used for drawables, so they appear
     * smaller inside the card.
     */
    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
        int margin = Utils.getDP(context, 18);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.icon.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        this.icon.setLayoutParams(params);
    }
}
