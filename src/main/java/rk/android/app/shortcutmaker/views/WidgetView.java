/*
 * Lays out a shortcut widget inside an ordinary view hierarchy. The constructors inflate the
 * widget layout and cache its root, icon, spacer and title image, and setupWidget then sizes them
 * from the widget's AppWidgetManager options and the PreferenceManager settings. The icon bitmap
 * comes from ShortcutIcon and the label is drawn to a bitmap by WidgetUtils.textAsBitmap, so the
 * title child is an ImageView rather than text. setupWidget must run after construction for the
 * sizes to apply.
 */
package rk.android.app.shortcutmaker.views;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.widget.WidgetUtils;

public class WidgetView extends RelativeLayout {

    RelativeLayout root;
    ImageView icon, title, middleView;
    Context context;
    AttributeSet attrs;
    int styleAttr;

    public WidgetView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initView();
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        this.styleAttr = defStyleAttr;
        initView();
    }

    private void initView() {
        inflate(context, R.layout._widget_shortcut, this);
        root = findViewById(R.id.root);
        icon = findViewById(R.id.icon);
        middleView = findViewById(R.id.middle_view);
        title = findViewById(R.id.title);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Widget size options missing from the bundle read as 0 through Bundle.getInt, which gives a
     * zero-size root and a zero-size icon.
     */
    public void setupWidget(Shortcut s, AppWidgetManager m, int appWidgetId, PreferenceManager manager) {
        // Top, bottom and middle spacings are preference values in dp, passed through Utils.getDP
        // before use as padding.
        root.setPadding(0, Utils.getDP(context, manager.getWidgetSpacingTop()), 0, Utils.getDP(context, manager.getWidgetSpacingBottom()));
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        middleView.setPadding(0, Utils.getDP(context, manager.getWidgetSpacingMiddle()), 0, 0);
        Bundle options = m.getAppWidgetOptions(appWidgetId);
        int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

        // Raw dp values are kept for icon sizing before maxWidth and maxHeight
        // are turned into px.
        int width = maxWidth;
        int height = maxHeight;
        maxWidth = Utils.getDP(context, maxWidth);
        maxHeight = Utils.getDP(context, maxHeight);

        LayoutParams rootParam = (LayoutParams) root.getLayoutParams();
        rootParam.width = maxWidth;
        rootParam.height = maxHeight;
        root.setLayoutParams(rootParam);

        // Allows the label bitmap to be 10dp wider than the root.
        int stringMaxWidth = maxWidth + Utils.getDP(context, 10);

        ShortcutIcon i = new ShortcutIcon(context, s);
        Bitmap bitmap = i.getShortcutSizedBitmap();
        icon.setImageBitmap(bitmap);
        // icon size follows the widget height, scaled by the user's size setting
        float sizeMultiplier = manager.getWidgetIconSize() / 100f;
        int diff = (int) (sizeMultiplier * (height * 0.67391306f));
        diff = Utils.getDP(context, diff);
        LayoutParams params = new LayoutParams(diff, diff);
        params.addRule(CENTER_HORIZONTAL);
        icon.setLayoutParams(params);
        // The label is hidden when either the shortcut's own hideName flag or the global
        // label-hide preference is set.
        if (s.hideName || manager.hasWidgetLabelHide()) {
            title.setVisibility(GONE);
        } else {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.regular);
            // The label size preference is in sp and becomes pixels through the display metrics
            // before drawing.
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, manager.getWidgetLabelSize(),
                    context.getResources().getDisplayMetrics());
            Bitmap textBitmap = WidgetUtils.textAsBitmap(s.name, textSize, manager.getWidgetLabelColor(), typeface, stringMaxWidth,
                    manager.isWidgetLabelMultiline());
            title.setImageBitmap(textBitmap);
            title.setVisibility(VISIBLE);
            LayoutParams textParams = (LayoutParams) title.getLayoutParams();
            // Adds centring to the title's existing parameters instead of replacing them, unlike
            // the icon, which gets a fresh LayoutParams.
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            title.setLayoutParams(textParams);
        }
    }
}
