/*
 * Custom card layout that inflates view_feature into itself and fills its title, icon, optional
 * info line and card background from FeatureView XML attributes. Each constructor stores the
 * context and, where given, the attribute set and default style attribute, then calls initView.
 * initView reads the styled attributes, looks up the child views and hands the TypedArray to
 * setAttrsToView before recycling it.
 */
package rk.android.app.shortcutmaker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import rk.android.app.shortcutmaker.R;

public class FeatureView extends RelativeLayout {
    
    Context context;
    AttributeSet attrs;
    /**
     * Stays 0 unless the three-argument constructor runs, so obtainStyledAttributes then gets no
     * default style attribute.
     */
    int styleAttr;
    
    MaterialCardView card;
    TextView name, info;
    ImageView icon;

    /**
     * attrs stays null here, so the view is built without any XML attribute values.
     */
    public FeatureView(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }
    
    public FeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        this.initView();
    }

    public FeatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        this.styleAttr = defStyleAttr;
        this.initView();
    }

    private void initView() {
        // Inflating with this as root has to come first, because findViewById below searches the
        // inflated children.
        inflate(this.context, R.layout.view_feature, this);
        TypedArray a = this.context.obtainStyledAttributes(this.attrs, R.styleable.FeatureView, this.styleAttr, 0);

        this.card = findViewById(R.id.card);
        this.name = findViewById(R.id.name);
        this.icon = findViewById(R.id.icon);
        this.info = findViewById(R.id.info);

        setAttrsToView(a);

        // Recycled only after setAttrsToView returns, so that method must not keep the array.
        a.recycle();
    }

    /**
     * Colors fall back to Color.TRANSPARENT when unset, so a missing feature_color leaves the
     * title text invisible.
     */
    public void setAttrsToView(TypedArray a) {
        this.name.setText(a.getText(R.styleable.FeatureView_feature_title));
        this.name.setTextColor(a.getColor(R.styleable.FeatureView_feature_color, Color.TRANSPARENT));

        // The info text is set only when showInfo is true. Otherwise the view is GONE and takes no
        // layout space.
        if (a.getBoolean(R.styleable.FeatureView_feature_showInfo, false)) {
            this.info.setText(a.getText(R.styleable.FeatureView_feature_info));
            this.info.setVisibility(View.VISIBLE);
        } else
            this.info.setVisibility(View.GONE);

        // getDrawable yields null when feature_icon is unset, which leaves the icon empty.
        this.icon.setImageDrawable(a.getDrawable(R.styleable.FeatureView_feature_icon));
        this.card.setCardBackgroundColor(a.getColor(R.styleable.FeatureView_feature_background, Color.TRANSPARENT));
    }

}
