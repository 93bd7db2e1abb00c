/*
 * Edits how the home-screen shortcut widget looks (icon size, label visibility, size, color and
 * line mode, and three spacing values) and stores each choice in PreferenceManager. It runs in one
 * of two modes, chosen in onCreate from the launch extras: a plain settings screen, or a widget
 * configuration sheet when a valid app widget id arrives. onCreate calls initViews, initForWidget,
 * initValues and initOnClickListeners in that order. Each control handler saves its value and then
 * calls initForWidget to redraw the preview. Save, onPause and finish all call
 * WidgetUtils.updateAllWidgets, so placed widgets pick up the stored preferences.
 */
package rk.android.app.shortcutmaker.activities.settings;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.os.BundleCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.databinding.ActivitySettingsWidgetBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.dialog.Dialogs;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.widget.WidgetUtils;

public class WidgetSettingActivity extends AppCompatActivity {

    ActivitySettingsWidgetBinding binding;
    PreferenceManager preferenceManager;
    Context context;
    AppWidgetManager appWidgetManager;
    /**
     * Comes only from the "extra.shortcut" parcelable, and the preview is drawn from it, so it
     * stays null when that extra is absent.
     */
    Shortcut shortcut;
    /**
     * Starts as the invalid id, so a launch without the widget id extra runs as the plain settings
     * screen.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    boolean isWidgetConfigure = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsWidgetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;
        preferenceManager = new PreferenceManager(context);

        // With no extras, appWidgetManager stays null as well, which is harmless because configure
        // mode is then off and the preview is never set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            shortcut = BundleCompat.getParcelable(bundle, "extra.shortcut", Shortcut.class);
            appWidgetManager = AppWidgetManager.getInstance(context);
        }

        isWidgetConfigure = appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID;

        // initViews reads isWidgetConfigure, so the mode must be decided first. Listeners are
        // attached after initValues, so loading the stored values into the controls does not pass
        // through the save handlers.
        initViews();
        initForWidget();
        initValues();
        initOnClickListeners();
    }

    /**
     * Redraws the preview from the current preferences. It does nothing on the settings screen or
     * without a shortcut, so the handlers can call it after every change without checking the
     * mode.
     */
    public void initForWidget(){
        if (isWidgetConfigure && shortcut != null){
            binding.widgetView.setupWidget(shortcut, appWidgetManager, appWidgetId, preferenceManager);
        }
    }

    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.widget_settings));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> finish());

        // Configure mode looks like a bottom sheet: the toolbar is made invisible but keeps its
        // space, the preview and drag handle appear, the enable card is removed, and the close
        // button gets a close label instead of acting as reset.
        if (isWidgetConfigure){
            toolbar.setVisibility(View.INVISIBLE);
            binding.widgetPreview.setVisibility(View.VISIBLE);
            binding.dragHandle.setVisibility(View.VISIBLE);
            binding.scrollView.setBackgroundResource(R.drawable.background_bottom_sheet);
            binding.enableCard.setVisibility(View.GONE);
            binding.close.setText(R.string.icon_crop_close);
        }

        getWindow().setStatusBarColor(Utils.getAttrColor(context, R.attr.colorSurface));

        // Pads only the toolbar's top by the system bar height, so the title sits below the status
        // bar. Returning CONSUMED stops the insets from reaching further views.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, windowInsetsCompat) -> {
            Insets systemBarsInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    v.getPaddingLeft(),
                    systemBarsInsets.top,
                    v.getPaddingRight(),
                    v.getPaddingBottom()
            );
            return WindowInsetsCompat.CONSUMED;
        });

        // The toolbar is raised whenever the content can still scroll up, meaning it has scrolled
        // away from the top, and drops back to the default elevation at the top.
        binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, i, i1, i2, i3) -> {
            if (binding.scrollView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)){
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            } else {
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
    }

    /**
     * Pushes every stored preference into its control. It runs again after a color pick and after
     * a reset, so the controls show what was saved.
     */
    private void initValues() {
        binding.enableWidget.setSwitchState(preferenceManager.isShortcutWidget());

        binding.iconSize.setProgress(preferenceManager.getWidgetIconSize());

        binding.labelHide.setSwitchState(preferenceManager.hasWidgetLabelHide());
        binding.labelSize.setProgress(preferenceManager.getWidgetLabelSize());
        // -1 means "follow the theme", shown as the colorOnSurface tint with the system color
        // label. Color.WHITE is 0xFFFFFFFF, which as an int is -1, so the reset below stores
        // exactly this value and the label then shows as the system color.
        if (preferenceManager.getWidgetLabelColor() != -1){
            binding.labelColor.setImageTint(preferenceManager.getWidgetLabelColor());
            binding.labelColor.setInfo(Utils.getHexString(preferenceManager.getWidgetLabelColor()));
        } else {
            binding.labelColor.setImageTint(Utils.getAttrColor(context, R.attr.colorOnSurface));
            binding.labelColor.setInfo(getString(R.string.color_system));
        }
        binding.labelMultiline.setSwitchState(preferenceManager.isWidgetLabelMultiline());

        binding.spaceTop.setProgress(preferenceManager.getWidgetSpacingTop());
        binding.spaceMiddle.setProgress(preferenceManager.getWidgetSpacingMiddle());
        binding.spaceBottom.setProgress(preferenceManager.getWidgetSpacingBottom());
    }

    private void initOnClickListeners(){
        // The preference is written only when the new state differs from the stored one, which
        // avoids rewriting an unchanged value.
        binding.enableWidget.setOnSwitchListener((compoundButton, state) -> {
            binding.enableCard.performClick();
            if (preferenceManager.isShortcutWidget() != state){
                preferenceManager.setShortcutWidget(state);
            }
        });

        // Tapping the row flips the switch, and the switch listener above then does the saving.
        binding.enableWidget.setOnClickListener(view -> binding.enableWidget.performToggle());

        // Icon settings
        binding.iconSize.setOnSliderListener((slider, value, fromUser) -> {
            // The slider value is saved, then read back into the slider so the control shows the
            // stored number, then the preview is redrawn. The same pattern repeats for the label
            // size and the three spacing sliders.
            if ((int) value < 250) {
                preferenceManager.setWidgetIconSize((int) value);
                binding.iconSize.setProgress(preferenceManager.getWidgetIconSize());
                initForWidget();
            } else {
                // Values of 250 and above are ignored
                System.out.println("Slider fix works");
            }
        });

        // Label settings
        binding.labelHide.setOnSwitchListener((compoundButton, state) -> {
            preferenceManager.setWidgetLabelHide(state);
            initForWidget();
        });

        binding.labelHide.setOnClickListener(view -> binding.labelHide.performToggle());


        binding.labelSize.setOnSliderListener((slider, value, fromUser) -> {
            if ((int) value < 250) {
                preferenceManager.setWidgetLabelSize((int) value);
                binding.labelSize.setProgress(preferenceManager.getWidgetLabelSize());
                initForWidget();
            } else {
                // Values of 250 and above are ignored
                System.out.println("Slider fix works");
            }
        });

        // The dialog opens on the stored color. On a pick, initValues refreshes the swatch tint
        // and hex text before the preview is redrawn.
        binding.labelColor.setOnClickListener(view -> Dialogs.selectColor(context, getString(R.string.widget_label_color), getLayoutInflater(), preferenceManager.getWidgetLabelColor(), newColor -> {
            preferenceManager.setWidgetLabelColor(newColor);
            initValues();
            initForWidget();
        }));

        binding.labelMultiline.setOnSwitchListener((compoundButton, state) -> {
            preferenceManager.setWidgetLabelMultiline(state);
            initForWidget();
        });

        binding.labelMultiline.setOnClickListener(view -> binding.labelMultiline.performToggle());


        // Spacing settings
        binding.spaceTop.setOnSliderListener((slider, value, fromUser) -> {
            if ((int) value < 250) {
                preferenceManager.setWidgetSpacingTop((int) value);
                binding.spaceTop.setProgress(preferenceManager.getWidgetSpacingTop());
                initForWidget();
            } else {
                // Values of 250 and above are ignored
                System.out.println("Slider fix works");
            }
        });

        binding.spaceMiddle.setOnSliderListener((slider, value, fromUser) -> {
            if ((int) value < 250) {
                preferenceManager.setWidgetSpacingMiddle((int) value);
                binding.spaceMiddle.setProgress(preferenceManager.getWidgetSpacingMiddle());
                initForWidget();
            } else {
                // Values of 250 and above are ignored
                System.out.println("Slider fix works");
            }
        });

        binding.spaceBottom.setOnSliderListener((slider, value, fromUser) -> {
            if ((int) value < 250) {
                preferenceManager.setWidgetSpacingBottom((int) value);
                binding.spaceBottom.setProgress(preferenceManager.getWidgetSpacingBottom());
                initForWidget();
            } else {
                // Values of 250 and above are ignored
                System.out.println("Slider fix works");
            }
        });

        // On the settings screen this button resets to defaults after confirmation. In configure
        // mode it returns RESULT_OK with the widget id, the result the widget host checks before
        // keeping the new widget.
        binding.close.setOnClickListener(view -> {
            if (!isWidgetConfigure){
                MaterialDialogs.showConfirmationDialog(context, getString(R.string.widget_reset_title),
                        getString(R.string.widget_reset_info), () -> {

                            preferenceManager.setWidgetIconSize(100);
                            preferenceManager.setWidgetLabelHide(false);
                            preferenceManager.setWidgetLabelSize(14);
                            preferenceManager.setWidgetLabelColor(Color.WHITE);
                            preferenceManager.setWidgetLabelMultiline(false);
                            preferenceManager.setWidgetSpacingTop(4);
                            preferenceManager.setWidgetSpacingMiddle(6);
                            preferenceManager.setWidgetSpacingBottom(0);
                            // Only controls are refreshed and no preview is drawn, since this
                            // branch runs only on the settings screen, where there is no preview.
                            initValues();

                            Toast.makeText(context, R.string.widget_refreshing, Toast.LENGTH_SHORT).show();
                        });
            } else {
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(Activity.RESULT_OK, resultValue);
                finish();
            }
        });

        // Refreshes every placed widget now. In configure mode it also returns the widget id as OK
        // and closes, just as close does there.
        binding.save.setOnClickListener(view -> {
            WidgetUtils.updateAllWidgets(context);
            Toast.makeText(context, R.string.widget_refreshing, Toast.LENGTH_SHORT).show();

            if (isWidgetConfigure){
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                setResult(Activity.RESULT_OK, resultValue);
                finish();
            }
        });
    }

    /**
     * Leaving the screen by any route pushes the saved preferences to the placed widgets.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WidgetUtils.updateAllWidgets(context);
    }

    @Override
    public void finish() {
        super.finish();
        WidgetUtils.updateAllWidgets(context);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
