/*
 * Builds one row of a settings screen from a single inflated layout. All its children are created
 * up front and then shown or hidden: title, info, value text, icon, option image, switch,
 * checkbox, slider with plus and minus buttons, and dividers. The constructors store the context
 * and attributes, then initView looks up every child and hands the styled attributes to
 * setAttrsToView, which picks one of fifteen row types by the settings_type integer. After
 * construction, callers drive the row through the public setters, the listener hooks and the
 * enable/disable pair, which share the enabled flag that performToggle reads.
 */
package rk.android.app.shortcutmaker.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.views.search.RepeatListener;

public class SettingsView extends RelativeLayout {

    public final static String SETTINGS_ALIAS = "#ALIAS#";
    /**
     * Alpha applied to the inner layout by disable and enable respectively; 0.5 dims the row to
     * half opacity while its children stay in the hierarchy.
     */
    public final static float SETTINGS_DISABLE_ALPHA = 0.5f;
    public final static float SETTINGS_ENABLE_ALPHA = 1.0f;
    public final static int SLIDER_FIX_VALUE = 250;

    /**
     * Values of the settings_type XML attribute; setAttrsToView switches on these, and a value
     * outside 0 to 14 matches no case, so every child keeps its inflated visibility and only the
     * dividers are updated.
     */
    public final static int SETTINGS_TEXT = 0;
    public final static int SETTINGS_ICON = 1;
    public final static int SETTINGS_ICON_WITH_OPTION = 2;
    public final static int SETTINGS_SLIDER = 3;
    public final static int SETTINGS_TOGGLE = 4;
    public final static int SETTINGS_TOGGLE_WITH_ICON = 5;
    public final static int SETTINGS_CHECKBOX = 6;
    public final static int SETTINGS_CHECKBOX_WITH_ICON = 7;
    public final static int SETTINGS_SWITCH_COLORED = 8;
    public final static int SETTINGS_TEXT_WITH_OPTION = 9;
    public final static int SETTINGS_TEXT_WITHOUT_INFO = 10;
    public final static int SETTINGS_SLIDER_WITHOUT_TEXT = 11;
    public final static int SETTINGS_ICON_COLOR_TEXT = 12;
    public final static int SETTINGS_SLIDER_WITHOUT_CONTROL = 13;
    public final static int SETTINGS_SMALL = 14;

    /**
     * Public so that owning screens can reach the child views directly; each is assigned once in
     * initView and is null until the constructor has called it.
     */
    public TextView title, info, text;
    public ImageView icon, option;
    public MaterialSwitch toggle;
    public CheckBox checkBox;
    public ImageView slider_add, slider_remove;
    public Slider slider;
    public RelativeLayout layout;
    /**
     * Written only by disable and enable; performToggle reads it so a disabled row ignores
     * programmatic toggles.
     */
    public boolean enabled = true;
    public View divider_top, divider_bottom, divider_right;
    /**
     * Kept for initView and later dp conversions; attrs stays null and styleAttr stays 0 when the
     * one-argument constructor is used.
     */
    Context context;
    AttributeSet attrs;
    int styleAttr;
    public MaterialCardView cardView;

    /**
     * Used from code with no XML attributes, so obtainStyledAttributes receives a null set and
     * setAttrsToView falls back to the default type SETTINGS_ICON, with no title, info or icon
     * drawable supplied.
     */
    public SettingsView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        initView();
    }

    /**
     * defStyleAttr goes both to the superclass and, through styleAttr, to obtainStyledAttributes,
     * so a theme style can supply settings_* values.
     */
    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        this.styleAttr = defStyleAttr;
        initView();
    }

    private void initView() {
        // The layout must be inflated into this view before any findViewById call, otherwise every
        // lookup below returns null and setAttrsToView would fail on the first child it touches.
        inflate(context, R.layout.view_settings, this);
        // Read here rather than in setAttrsToView so the array can be recycled once all attributes
        // have been applied; ta must not be used after the recycle call.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsView, styleAttr, 0);

        cardView = findViewById(R.id.card);
        layout = findViewById(R.id.layout);
        title = findViewById(R.id.title);
        info = findViewById(R.id.info);
        text = findViewById(R.id.text);
        icon = findViewById(R.id.icon);
        option = findViewById(R.id.option);
        toggle = findViewById(R.id.toggle);
        checkBox = findViewById(R.id.checkbox);
        slider = findViewById(R.id.slider);
        slider_add = findViewById(R.id.slider_add);
        slider_remove = findViewById(R.id.slider_remove);
        divider_top = findViewById(R.id.view_top);
        divider_bottom = findViewById(R.id.view_bottom);
        divider_right = findViewById(R.id.view_right);


        // Runs only after every field is assigned, since each case touches several children.
        setAttrsToView(ta);
        ta.recycle();
    }

    /**
     * Public, so it can also restyle an already built row from another TypedArray, which the
     * caller then owns and recycles. Each case sets the content and visibility of the children it
     * uses, and the three divider flags are applied after the switch for every type. Example:
     * settings_type 4 with settings_top true sets title and info, shows the switch and the top
     * divider, and hides text, icon, slider, its buttons, option and checkbox.
     */
    public void setAttrsToView(TypedArray ta) {
        // A missing settings_type reads as 1, so the default row is SETTINGS_ICON.
        switch (ta.getInt(R.styleable.SettingsView_settings_type, 1)) {
            // Plain row: title and info only, every control and image hidden.
            case SETTINGS_TEXT: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                text.setVisibility(GONE);
                icon.setVisibility(GONE);
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setVisibility(GONE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                break;
            }
            // Title with icon and trailing option image; info is hidden, and the value text gets a
            // 30sp size but stays hidden in this type, so the size only shows if a caller makes it
            // visible later.
            case SETTINGS_TEXT_WITHOUT_INFO: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setVisibility(GONE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                text.setVisibility(GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_icon));
                // Tint is opt-in: without settings_iconTint the drawable keeps its own colours;
                // with it, settings_iconTintColor is used, falling back to the theme's
                // colorPrimary.
                if (ta.getBoolean(R.styleable.SettingsView_settings_iconTint, false))
                    icon.setImageTintList(ColorStateList.valueOf(
                            ta.getColor(R.styleable.SettingsView_settings_iconTintColor,
                                    Utils.getAttrColor(context, R.attr.colorPrimary))));
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_option_icon));
                option.setVisibility(View.VISIBLE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                break;
            }
            // Title, info and a leading icon with no control; rows built without XML attributes
            // take this form.
            case SETTINGS_ICON: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                text.setVisibility(GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_icon));
                if (ta.getBoolean(R.styleable.SettingsView_settings_iconTint, false))
                    icon.setImageTintList(ColorStateList.valueOf(
                            ta.getColor(R.styleable.SettingsView_settings_iconTintColor,
                                    Utils.getAttrColor(context, R.attr.colorPrimary))));
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setVisibility(GONE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                break;
            }
            // Same as SETTINGS_ICON plus a trailing option image taken from settings_option_icon.
            case SETTINGS_ICON_WITH_OPTION: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                text.setVisibility(GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_icon));
                if (ta.getBoolean(R.styleable.SettingsView_settings_iconTint, false))
                    icon.setImageTintList(ColorStateList.valueOf(
                            ta.getColor(R.styleable.SettingsView_settings_iconTintColor,
                                    Utils.getAttrColor(context, R.attr.colorPrimary))));
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_option_icon));
                option.setVisibility(View.VISIBLE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                break;
            }
            // Slider row: info is replaced by the value text, and the plus and minus buttons are
            // shown and wired by initSliderListeners. The four slider attributes each default to
            // 0, so a layout that omits them gets a range of 0 to 0; the setters run in the order
            // from, to, value, step.
            case SETTINGS_SLIDER: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setVisibility(GONE);
                text.setVisibility(VISIBLE);
                icon.setVisibility(GONE);
                slider.setVisibility(View.VISIBLE);
                slider_add.setVisibility(VISIBLE);
                slider_remove.setVisibility(VISIBLE);
                slider.setValueFrom(ta.getFloat(R.styleable.SettingsView_settings_slider_from, 0));
                slider.setValueTo(ta.getFloat(R.styleable.SettingsView_settings_slider_to, 0));
                slider.setValue(ta.getFloat(R.styleable.SettingsView_settings_slider_value, 0));
                // A step of 0 leaves the slider continuous, and setProgress then skips its
                // multiple check.
                slider.setStepSize(ta.getFloat(R.styleable.SettingsView_settings_slider_step, 0));
                option.setVisibility(GONE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                initSliderListeners();
                break;
            }
            // Title and info with a trailing MaterialSwitch, read and set through getSwitchState,
            // setSwitchState and setOnSwitchListener.
            case SETTINGS_TOGGLE: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                text.setVisibility(GONE);
                icon.setVisibility(GONE);
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setVisibility(GONE);
                toggle.setVisibility(View.VISIBLE);
                checkBox.setVisibility(GONE);
                break;
            }
            // As SETTINGS_TOGGLE with a leading, optionally tinted icon.
            case SETTINGS_TOGGLE_WITH_ICON: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                text.setVisibility(GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_icon));
                if (ta.getBoolean(R.styleable.SettingsView_settings_iconTint, false))
                    icon.setImageTintList(ColorStateList.valueOf(
                            ta.getColor(R.styleable.SettingsView_settings_iconTintColor,
                                    Utils.getAttrColor(context, R.attr.colorPrimary))));
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setVisibility(GONE);
                toggle.setVisibility(View.VISIBLE);
                checkBox.setVisibility(GONE);
                break;
            }
            // Title and info with a trailing checkbox, driven by setCheckBoxState and
            // setCheckBoxListener.
            case SETTINGS_CHECKBOX: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                text.setVisibility(GONE);
                icon.setVisibility(GONE);
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setVisibility(GONE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(View.VISIBLE);
                break;
            }
            // Checkbox row with a leading, optionally tinted icon.
            case SETTINGS_CHECKBOX_WITH_ICON: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                text.setVisibility(GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_icon));
                if (ta.getBoolean(R.styleable.SettingsView_settings_iconTint, false))
                    icon.setImageTintList(ColorStateList.valueOf(
                            ta.getColor(R.styleable.SettingsView_settings_iconTintColor,
                                    Utils.getAttrColor(context, R.attr.colorPrimary))));
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setVisibility(GONE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(View.VISIBLE);
                break;
            }
            // Highlighted switch row: the whole view, not only the card, gets
            // colorPrimaryContainer as background, the title gets 20dp start padding and the
            // switch 10dp end padding.
            case SETTINGS_SWITCH_COLORED: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                // The title is recoloured only when settings_iconTint is true, while the colour
                // itself comes from settings_titleTintColor, defaulting to
                // colorOnPrimaryContainer.
                if (ta.getBoolean(R.styleable.SettingsView_settings_iconTint, false))
                    title.setTextColor(ColorStateList.valueOf(
                            ta.getColor(R.styleable.SettingsView_settings_titleTintColor,
                                    Utils.getAttrColor(context, com.google.android.material.R.attr.colorOnPrimaryContainer))));
                // settings_titleSize is read as a plain float in sp, default 16.
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, ta.getFloat(R.styleable.SettingsView_settings_titleSize, 16));
                title.setPadding(Utils.getDP(context, 20), 0, 0, 0);
                toggle.setPadding(0, 0, Utils.getDP(context, 10), 0);
                setBackgroundColor(Utils.getAttrColor(context, com.google.android.material.R.attr.colorPrimaryContainer));
                info.setVisibility(GONE);
                text.setVisibility(GONE);
                icon.setVisibility(GONE);
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setVisibility(GONE);
                toggle.setVisibility(View.VISIBLE);
                checkBox.setVisibility(GONE);
                break;
            }
            // Text row with a trailing option image; info is set in the condensed sans-serif
            // family at normal weight.
            case SETTINGS_TEXT_WITH_OPTION: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                info.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                text.setVisibility(GONE);
                icon.setVisibility(GONE);
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_option_icon));
                option.setVisibility(View.VISIBLE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                break;
            }
            // Icon row whose title colour always comes from settings_titleTintColor (default
            // colorPrimary), independent of settings_iconTint.
            case SETTINGS_ICON_COLOR_TEXT: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                title.setTextColor(ColorStateList.valueOf(
                        ta.getColor(R.styleable.SettingsView_settings_titleTintColor,
                                Utils.getAttrColor(context, R.attr.colorPrimary))));
                info.setText(ta.getText(R.styleable.SettingsView_settings_info));
                text.setVisibility(GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_icon));
                if (ta.getBoolean(R.styleable.SettingsView_settings_iconTint, false))
                    icon.setImageTintList(ColorStateList.valueOf(
                            ta.getColor(R.styleable.SettingsView_settings_iconTintColor,
                                    Utils.getAttrColor(context, R.attr.colorPrimary))));
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setVisibility(GONE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                break;
            }
            // Bare slider: title only, no value text and no plus or minus buttons.
            case SETTINGS_SLIDER_WITHOUT_TEXT: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setVisibility(GONE);
                text.setVisibility(GONE);
                icon.setVisibility(GONE);
                slider.setVisibility(View.VISIBLE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                slider.setValueFrom(ta.getFloat(R.styleable.SettingsView_settings_slider_from, 0));
                slider.setValueTo(ta.getFloat(R.styleable.SettingsView_settings_slider_to, 0));
                slider.setValue(ta.getFloat(R.styleable.SettingsView_settings_slider_value, 0));
                slider.setStepSize(ta.getFloat(R.styleable.SettingsView_settings_slider_step, 0));
                option.setVisibility(GONE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                initSliderListeners();
                break;
            }
            // Slider with the value text but without the plus and minus buttons.
            case SETTINGS_SLIDER_WITHOUT_CONTROL: {
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                info.setVisibility(GONE);
                text.setVisibility(View.VISIBLE);
                icon.setVisibility(GONE);
                slider.setVisibility(View.VISIBLE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                slider.setValueFrom(ta.getFloat(R.styleable.SettingsView_settings_slider_from, 0));
                slider.setValueTo(ta.getFloat(R.styleable.SettingsView_settings_slider_to, 0));
                slider.setValue(ta.getFloat(R.styleable.SettingsView_settings_slider_value, 0));
                slider.setStepSize(ta.getFloat(R.styleable.SettingsView_settings_slider_step, 0));
                option.setVisibility(GONE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
                initSliderListeners();
                break;
            }
            // Compact card variant: minimum height removed, 8dp padding, a colorSurfaceVariant
            // card with 16dp radius, and a single-line title cut with an ellipsis at the end.
            case SETTINGS_SMALL: {
                layout.setMinimumHeight(0);
                int padding = Utils.getDP(context, 8);
                layout.setPadding(padding, padding, padding, padding);
                cardView.setCardBackgroundColor(Utils.getAttrColor(context, com.google.android.material.R.attr.colorSurfaceVariant));
                cardView.setRadius(Utils.getDP(context, 16));
                title.setText(ta.getText(R.styleable.SettingsView_settings_title));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title.setMaxLines(1);
                title.setEllipsize(TextUtils.TruncateAt.END);
                info.setVisibility(GONE);
                text.setVisibility(GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_icon));
                if (ta.getBoolean(R.styleable.SettingsView_settings_iconTint, false))
                    icon.setImageTintList(ColorStateList.valueOf(
                            ta.getColor(R.styleable.SettingsView_settings_iconTintColor,
                                    Utils.getAttrColor(context, R.attr.colorPrimary))));
                int iconPadding = Utils.getDP(context, 5);
                icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                // The cast requires the icon's parent to give it margin-capable parameters;
                // setting them back is what applies the 6dp end margin.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                params.setMarginEnd(Utils.getDP(context, 6));
                icon.setLayoutParams(params);
                slider.setVisibility(GONE);
                slider_add.setVisibility(GONE);
                slider_remove.setVisibility(GONE);
                option.setImageDrawable(ta.getDrawable(R.styleable.SettingsView_settings_option_icon));
                // The option image is always tinted here, from settings_option_tintColor or
                // colorPrimary, and drawn at half opacity.
                option.setImageTintList(ColorStateList.valueOf(
                        ta.getColor(R.styleable.SettingsView_settings_option_tintColor,
                                Utils.getAttrColor(context, R.attr.colorPrimary))));
                ViewGroup.MarginLayoutParams paramsIcon = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                paramsIcon.setMarginStart(Utils.getDP(context, 0));
                paramsIcon.setMarginEnd(Utils.getDP(context, 6));
                option.setAlpha(0.5f);
                option.setVisibility(View.VISIBLE);
                toggle.setVisibility(GONE);
                checkBox.setVisibility(GONE);
            }
        }

        // Divider flags default to false, so a row shows no divider unless the layout asks for
        // one; the three are independent and applied for every type.
        if (ta.getBoolean(R.styleable.SettingsView_settings_top, false))
            divider_top.setVisibility(View.VISIBLE);
        else
            divider_top.setVisibility(View.GONE);
        if (ta.getBoolean(R.styleable.SettingsView_settings_bottom, false))
            divider_bottom.setVisibility(View.VISIBLE);
        else
            divider_bottom.setVisibility(View.GONE);
        if (ta.getBoolean(R.styleable.SettingsView_settings_right, false))
            divider_right.setVisibility(View.VISIBLE);
        else
            divider_right.setVisibility(View.GONE);
    }

    /**
     * Each RepeatListener callback moves the slider by exactly 1 and is guarded at valueTo and
     * valueFrom, so the value never leaves the range; for example at value 9 with valueTo 10, one
     * callback gives 10 and the next leaves it at 10. The value text is not updated here.
     */
    private void initSliderListeners() {
        slider_add.setOnTouchListener(new RepeatListener(400, 100, v -> {
            if (slider.getValue() < slider.getValueTo())
                slider.setValue(slider.getValue() + 1);
        }));
        slider_remove.setOnTouchListener(new RepeatListener(400, 100, v -> {
            if (slider.getValue() > slider.getValueFrom())
                slider.setValue(slider.getValue() - 1);
        }));
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setInfo(String string) {
        info.setText(string);
    }

    /**
     * The setImageIcon overloads differ only in source type and padding: Icon, Bitmap and resource
     * id get 5dp padding, a bare Drawable 0dp.
     */
    public void setImageIcon(Icon icon) {
        this.icon.setImageIcon(icon);
        int iconPadding = Utils.getDP(context, 5);
        this.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    }

    public void setImageIcon(Bitmap bitmap) {
        this.icon.setImageBitmap(bitmap);
        int iconPadding = Utils.getDP(context, 5);
        this.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    }

    /**
     * Uses the caller's padding in dp and also lowers the icon alpha to 0.8; no other overload
     * restores the alpha, so it persists until changed through the public icon field.
     */
    public void setImageIcon(Drawable drawable, int padding) {
        this.icon.setImageDrawable(drawable);
        int iconPadding = Utils.getDP(context, padding);
        this.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        this.icon.setAlpha(0.8f);
    }

    public void setImageIcon(Drawable drawable) {
        this.icon.setImageDrawable(drawable);
        int iconPadding = Utils.getDP(context, 0);
        this.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    }

    public void setImageIcon(int resId) {
        this.icon.setImageResource(resId);
        int iconPadding = Utils.getDP(context, 5);
        this.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    }

    /**
     * Overrides any tint applied from settings_iconTint; clearImageTint removes the tint so the
     * drawable shows its own colours.
     */
    public void setImageTint(int color) {
        this.icon.setImageTintList(ColorStateList.valueOf(color));
    }

    public void clearImageTint() {
        this.icon.setImageTintList(null);
    }


    /**
     * Accepts progress only inside the slider range and, when stepSize is non-zero, only as an
     * exact multiple of stepSize; otherwise the slider is set to its current value and the value
     * text is left as it was. Example: range 0 to 100 with step 5, 15 is applied and shown as
     * "15", 12 is rejected since 12 % 5 = 2, and 120 is rejected as above valueTo.
     */
    public void setProgress(int progress) {
        if (progress > slider.getValueTo() || progress < slider.getValueFrom() || (slider.getStepSize() != 0 && progress % slider.getStepSize() != 0))
            slider.setValue(slider.getValue());
        else {
            slider.setValue(progress);
            text.setText(String.valueOf(progress));
        }
    }

    /**
     * The parameters arrive as to, from, step, value but the slider is updated as value, to, from,
     * step; the value text is not touched.
     */
    public void initSlider(int to, int from, int step, int value) {
        slider.setValue(value);
        slider.setValueTo(to);
        slider.setValueFrom(from);
        slider.setStepSize(step);
    }

    /**
     * Shows array[progress] as the value text through TextView.setText(int), so entries are string
     * resource ids. The slider value is set unconditionally, while the text changes only when
     * progress indexes into the array: with three entries, progress 2 shows array[2] and progress
     * 3 leaves the previous text.
     */
    public void setProgress(int progress, int[] array) {
        slider.setValue(progress);
        if (progress < array.length)
            text.setText(array[progress]);
    }

    /**
     * Adds rather than replaces: each call registers one more listener on the slider.
     */
    public void setOnSliderListener(Slider.OnChangeListener view) {
        slider.addOnChangeListener(view);
    }

    /**
     * If a listener was set through setOnSwitchListener, it is notified when this changes the
     * state.
     */
    public void setSwitchState(boolean c) {
        toggle.setChecked(c);
    }

    /**
     * Replaces the switch's single listener; passing null removes it.
     */
    public void setOnSwitchListener(CompoundButton.OnCheckedChangeListener view) {
        toggle.setOnCheckedChangeListener(view);
    }

    public void setCheckBoxState(boolean c) {
        checkBox.setChecked(c);
    }

    public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener view) {
        checkBox.setOnCheckedChangeListener(view);
    }

    public boolean getSwitchState() {
        return toggle.isChecked();
    }

    /**
     * Lets a tap on the row drive its control: the switch and the checkbox both receive
     * performClick regardless of row type, and nothing happens while the row is disabled.
     */
    public void performToggle() {
        if (enabled) {
            toggle.performClick();
            checkBox.performClick();
        }
    }

    /**
     * Dims and disables the inner layout and both controls and clears enabled; the slider and its
     * buttons are not disabled.
     */
    public void disable() {
        layout.setAlpha(SETTINGS_DISABLE_ALPHA);
        layout.setEnabled(false);
        toggle.setEnabled(false);
        checkBox.setEnabled(false);
        enabled = false;
    }

    /**
     * Exact inverse of disable, restoring full opacity and setting enabled again.
     */
    public void enable() {
        layout.setAlpha(SETTINGS_ENABLE_ALPHA);
        layout.setEnabled(true);
        toggle.setEnabled(true);
        checkBox.setEnabled(true);
        enabled = true;
    }

    public String getInfo() {
        return info.getText().toString();
    }
}
