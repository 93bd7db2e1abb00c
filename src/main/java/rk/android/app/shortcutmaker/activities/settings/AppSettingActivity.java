/*
 * Settings screen that shows the stored defaults through PreferenceManager and writes each change
 * back immediately. onCreate builds the binding and preference manager before initViews,
 * initValues and initOnClickListeners, because each of those reads them. Every value is read fresh
 * from preferences in initValues, which is rerun after an icon pack or shape is picked to refresh
 * the rows. Saving state records the current preferences plus the icon size slider's range.
 * Restoring writes those values back and rebuilds the toolbar and slider.
 */
package rk.android.app.shortcutmaker.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.AppSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter.AppSheetAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.bottomsheet.IconSheetDialog;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.databinding.ActivityAppSettingsBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.icon.IconPackUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ShapeUtils;
import rk.android.app.shortcutmaker.utils.intent.IntentUtils;

public class AppSettingActivity extends AppCompatActivity {
    ActivityAppSettingsBinding binding;

    Context context;
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setContentView and before any init method touches its
        // views.
        binding = ActivityAppSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;
        preferenceManager = new PreferenceManager(context);

        initViews();
        initValues();
        initOnClickListeners();
    }

    private void initViews() {
        // The toolbar is found by id instead of through the binding; it gets the back icon, title
        // and support action bar role here.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.settings_title));

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> finish());

        // The cast selects the View.OnScrollChangeListener overload for the lambda.
        binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Only once the content is scrolled away from the top does the toolbar get elevation.
            if (binding.scrollView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)) toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            else toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
        });
    }

    /**
     * Only sets displayed state from preferences, so it can be called again after any change to
     * refresh every row.
     */
    private void initValues() {
        binding.theme.setInfo(Utils.getTheme(context));


        String pack = preferenceManager.getIconPack();
        // "icon.pack.default" is the stored marker for no icon pack; any other value is used as a
        // package name for the label and icon.
        if (("icon.pack.default").equals(pack)) {
            binding.iconPack.setInfo(getString(R.string.icon_pack_default));
            binding.iconPack.setImageIcon(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_icon_pack_system));
        } else {
            binding.iconPack.setInfo(Utils.getNameFromPackageName(context, pack));
            binding.iconPack.setImageIcon(Utils.getIconFromPackageName(context, pack));
        }


        // The shape is stored as an index, the position chosen in the shape sheet below, and
        // mapped back to its name and icon here.
        ShapeUtils.ShapeItem shape = ShapeUtils.getShape(preferenceManager.getDefaultIconShape());
        binding.iconShape.setInfo(getString(shape.nameRes));
        binding.iconShape.setImageIcon(shape.iconRes);

        binding.iconSize.setProgress(preferenceManager.getDefaultIconSize());

        binding.hideLabel.setSwitchState(preferenceManager.getDefaultHideLabel());

        binding.fixReset.setSwitchState(preferenceManager.getShortcutFix());
        binding.fixPreview.setSwitchState(preferenceManager.getShortcutPreview());
    }

    private void initOnClickListeners() {
        binding.theme.setOnClickListener(v -> {
            MaterialDialogs.showThemeDialog(context, preferenceManager, AppSettingActivity.class);
        });

        binding.collection.setOnClickListener(v -> startActivity(new Intent(context, CollectionActivity.class)));

        binding.widget.setOnClickListener(v -> startActivity(new Intent(context, WidgetSettingActivity.class)));

        // The sheet lists installed icon packs with the current one preselected. A null selection
        // resets to the default marker. The "icon.pack.store" entry opens a store search instead
        // of being saved, and anything else is saved as the pack.
        binding.iconPack.setOnClickListener(v -> new AppSheetDialog(context, new AppSheetDialog.BottomSheetListener() {
            @Override
            public void onLoaded(AppSheetAdapter adapter) { }

            @Override
            public void onSelection(ResolveInfo info) {
                if (info != null) {
                    String pack = info.activityInfo.applicationInfo.packageName;
                    if (("icon.pack.store").equals(pack)) Utils.openLink(context, "https://play.google.com/store/search?q=icon%20packs");
                    else {
                        preferenceManager.setDefaultIconPack(pack);
                        // Reruns initValues so the row shows the new pack's name and icon.
                        initValues();
                    }
                } else {
                    preferenceManager.setDefaultIconPack("icon.pack.default");
                    initValues();
                }
            }
        }, getString(R.string.settings_icon_pack), IconPackUtils.getIconPacks(getPackageManager()), IntentUtils.getResolveInfo(context, preferenceManager.getIconPack()), "sheet.icon.pack").show(getSupportFragmentManager(), "sheet.icon.pack"));

        binding.iconShape.setOnClickListener(v -> new IconSheetDialog(context, (object, position) -> {
            // The position in ShapeUtils.getIconShapes() is what getShape reads back in
            // initValues.
            preferenceManager.setDefaultIconShape(position);
            initValues();
        }, getString(R.string.icon_shape), ShapeUtils.getIconShapes(), "sheet.icon.shape.settings").show(getSupportFragmentManager(), "sheet.icon.shape.settings"));

        binding.iconSize.setOnSliderListener((slider, value, fromUser) -> {
            int size = (int) value;
            // Only sizes below 250 are stored; the slider is then reset from the stored value so
            // it matches what was saved.
            if (size < 250) {
                preferenceManager.setDefaultIconSize(size);
                binding.iconSize.setProgress(preferenceManager.getDefaultIconSize());
            }
            else System.out.println("Slider fix works");
        });

        // The switch listener persists each change, and a click anywhere on the row toggles the
        // switch, which fires that listener.
        binding.hideLabel.setOnSwitchListener((compoundButton, b) -> preferenceManager.setDefaultHideLabel(b));
        binding.hideLabel.setOnClickListener(v -> binding.hideLabel.performToggle());

        binding.fixReset.setOnSwitchListener((compoundButton, b) -> preferenceManager.setShortcutFix(b));
        binding.fixReset.setOnClickListener(v -> binding.fixReset.performToggle());

        binding.fixPreview.setOnSwitchListener((compoundButton, b) -> preferenceManager.setShortcutPreview(b));
        binding.fixPreview.setOnClickListener(v -> binding.fixPreview.performToggle());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Besides the preference values, the slider's maximum, minimum and step are saved so
        // initSlider can rebuild it the same way.
        outState.putInt("setting_default_icon_size", preferenceManager.getDefaultIconSize());
        outState.putInt("setting_default_icon_size_MAX", (int) binding.iconSize.slider.getValueTo());
        outState.putInt("setting_default_icon_size_MIN", (int) binding.iconSize.slider.getValueFrom());
        outState.putInt("setting_default_icon_size_STEP", (int) binding.iconSize.slider.getStepSize());
        outState.putBoolean("setting_default_hide_label", preferenceManager.getDefaultHideLabel());
        outState.putBoolean("setting_fix_reset", preferenceManager.getShortcutFix());
        outState.putBoolean("setting_fix_preview", preferenceManager.getShortcutPreview());
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These writes put the saved values back into preferences before the views are rebuilt.
        preferenceManager.setDefaultIconSize(savedInstanceState.getInt("setting_default_icon_size"));
        preferenceManager.setDefaultHideLabel(savedInstanceState.getBoolean("setting_default_hide_label"));
        preferenceManager.setShortcutFix(savedInstanceState.getBoolean("setting_fix_reset"));
        preferenceManager.setShortcutPreview(savedInstanceState.getBoolean("setting_fix_preview"));

        // Runs initViews again, which resets the toolbar and replaces the scroll listener.
        initViews();

        // initSlider takes maximum, minimum, step and current value in that order.
        binding.iconSize.initSlider(savedInstanceState.getInt("setting_default_icon_size_MAX"),
                savedInstanceState.getInt("setting_default_icon_size_MIN"),
                savedInstanceState.getInt("setting_default_icon_size_STEP"),
                savedInstanceState.getInt("setting_default_icon_size"));
    }
}
