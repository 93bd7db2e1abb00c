/*
 * Labelled slider row whose range, step and icon tint come from ColorView styled attributes. It
 * displays the current value as two hex digits. Callers push values in with setProgress or
 * setValueText and listen to the slider through setOnSliderListener.
 */
package rk.android.app.shortcutmaker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.slider.Slider;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class ColorView extends RelativeLayout {

    /**
     * Stored before initView because inflation and attribute lookup need them after the super
     * constructor returns.
     */
    Context context;
    AttributeSet attrs = null;
    int styleAttr;

    TextView colorText;
    ImageView colorIcon;
    Slider slider;

    public ColorView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initView();
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        this.styleAttr = defStyleAttr;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_color, this);
        @SuppressLint("Recycle") TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ColorView, styleAttr, 0);

        colorText = findViewById(R.id.text_color);
        colorIcon = findViewById(R.id.icon_color);
        slider = findViewById(R.id.slider);

        setAttrsToView(a);

        a.recycle();
    }

    public void setAttrsToView(TypedArray a) {
        // Min, max and step all default to 0 when the attribute is missing, so a layout should set
        // them to get a usable range.
        slider.setValueFrom(a.getFloat(R.styleable.ColorView_color_min, 0));
        slider.setValueTo(a.getFloat(R.styleable.ColorView_color_max, 0));
        slider.setStepSize(a.getFloat(R.styleable.ColorView_color_step, 0));

        // The icon tint falls back to the theme's colorPrimary.
        colorIcon.setImageTintList(ColorStateList.valueOf(
                a.getColor(R.styleable.ColorView_color_iconColor, Utils.getAttrColor(context, R.attr.colorPrimary)
                )));
    }

    /**
     * Moves the slider and updates the label. The value should lie within the slider's range and
     * step from the attributes. The label is lowercase hex padded to two digits: 255 shows "ff",
     * 10 shows "0a".
     */
    public void setProgress(int progress) {
        slider.setValue(progress);
        colorText.setText(String.format("%02x", progress));
    }

    /**
     * Updates only the text, for use from a slider listener where the slider already holds the
     * value.
     */
    public void setValueText(int progress) {
        colorText.setText(String.format("%02x", progress));
    }

    /**
     * Adds rather than replaces, so each call registers another listener.
     */
    public void setOnSliderListener(Slider.OnChangeListener onChangeListener) {
        slider.addOnChangeListener(onChangeListener);
    }
}
