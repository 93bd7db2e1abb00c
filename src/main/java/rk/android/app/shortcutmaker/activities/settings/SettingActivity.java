/*
 * Shows the app's default shortcut settings and writes each change straight back through
 * PreferenceManager. onCreate inflates the binding and creates the preference manager. It then
 * sets up the toolbar, fills the rows from stored settings and attaches the listeners, in that
 * order, because both the row setup and the listeners read the preference manager. Icon pack and
 * icon shape choices come back from bottom sheets through callbacks. Each callback saves the
 * choice and reruns initValues so the rows redraw from the newly saved values.
 */
package rk.android.app.shortcutmaker.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.settings.bottomsheet.IconPackSheetDialog;
import rk.android.app.shortcutmaker.activities.settings.bottomsheet.IconShapeSheetDialog;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.databinding.ActivitySettingsBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.Utils;

public class SettingActivity extends AppCompatActivity {

    /**
     * These are set in onCreate before any helper runs, and the preference manager is shared by
     * the row setup and every listener.
     */
    Context context;
    ActivitySettingsBinding binding;
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;
        preferenceManager = new PreferenceManager(context);

        initViews();
        initValues();
        initOnClickListeners();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.settings_title));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(v -> finish());


        // The toolbar is raised only while the content is scrolled away from the top.
        binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // canScrollVertically in the up direction is true whenever content lies above the
            // visible area, that is, once the view has scrolled past its top.
            if(binding.scrollView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)){
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            }else{
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
    }

    /**
     * This only pushes stored values into views, so it can be rerun; the icon pack and icon shape
     * callbacks call it again after saving to redraw those rows.
     */
    private void initValues(){
        // Theme
        binding.theme.setInfo(Utils.getTheme(context));

        // Icon Packs
        String pack = preferenceManager.getDefaultIconPack();
        // "icon.pack.default" is the key the icon pack sheet reports for its built-in entry. Any
        // other value is treated as an installed package name, and its label and icon are looked
        // up.
        if ("icon.pack.default".equals(pack)){
            binding.iconPack.setInfo(getString(R.string.icon_pack_default));
            binding.iconPack.setImageIcon(ResourcesCompat.getDrawable(getResources(),R.drawable.icon_pack_system,getTheme()));
        }else{
            binding.iconPack.setInfo(Utils.getNameFromPackageName(context, pack));
            binding.iconPack.setImageIcon(Utils.getIconFromPackageName(context,pack));
        }

        // Icon Shape
        int shapeIndex = preferenceManager.getDefaultIconShape();
        // The stored index selects from two parallel arrays, so it must be below the length of
        // both SHAPE_TITLES and SHAPE_ICONS; for example, index 2 shows SHAPE_TITLES[2] with
        // SHAPE_ICONS[2].
        binding.iconShape.setInfo(Constants.SHAPE_TITLES[shapeIndex]);
        binding.iconShape.setImageIcon(ResourcesCompat.getDrawable(getResources(),Constants.SHAPE_ICONS[shapeIndex],getTheme()));

        // Icon Size
        binding.iconSize.setProgress(preferenceManager.getDefaultIconSize());

        // Label
        binding.hideLabel.setSwitchState(preferenceManager.getDefaultHideLabel());

        // Fix
        binding.fixReset.setSwitchState(preferenceManager.getShortcutFix());

        // Preview
        binding.fixPreview.setSwitchState(preferenceManager.getShortcutPreview());

    }

    private void initOnClickListeners(){
        binding.theme.setOnClickListener(view -> {
            MaterialDialogs.showThemeDialog(context, preferenceManager, SettingActivity.class);
        });
        binding.collection.setOnClickListener(view -> {
            startActivity(new Intent(context, CollectionActivity.class));
        });
        binding.iconPack.setOnClickListener(view -> {
            new IconPackSheetDialog(context, iconPack -> {
                // The store entry is not a pack, so it opens a Play Store search and leaves the
                // saved pack unchanged; every other key is saved and the rows are redrawn.
                if ("icon.pack.store".equals(iconPack)){
                    Utils.openLink(context, "https://play.google.com/store/search?q=icon%20packs");
                }else{
                    preferenceManager.setDefaultIconPack(iconPack);
                    initValues();
                }
            }).show(getSupportFragmentManager(),"icon.pack");
        });
        binding.iconShape.setOnClickListener(view -> {
            new IconShapeSheetDialog(context, iconShape -> {
                preferenceManager.setDefaultIconShape(iconShape);
                // The chosen shape index is saved first, then initValues redraws the shape row
                // from that saved index.
                initValues();
            }).show(getSupportFragmentManager(),"icon.shape");
        });

        binding.iconSize.setOnSliderListener((slider, value, fromUser) -> {

            // fix for slider, ignores values of 200 and above
            if (((int) value) < 200){
                // The value is written first and then read back into the slider, so the slider
                // shows whatever the preference manager stored.
                preferenceManager.setDefaultIconSize((int) value);
                binding.iconSize.setProgress(preferenceManager.getDefaultIconSize());
            }else{
                System.out.println("Slider fix works");
            }
        });

        binding.hideLabel.setOnSwitchListener((compoundButton, b) -> {
            preferenceManager.setDefaultHideLabel(b);
        });
        binding.hideLabel.setOnClickListener(view -> {
            // Tapping anywhere on the row flips its switch; saving happens in the switch listener
            // just above, not here.
            binding.hideLabel.performToggle();
        });

        binding.fixReset.setOnSwitchListener((compoundButton, b) -> {
            preferenceManager.setShortcutFix(b);
        });
        binding.fixReset.setOnClickListener(view -> {
            // The same split applies here: the row click only toggles, and the switch listener
            // above stores the value.
            binding.fixReset.performToggle();
        });

        binding.fixPreview.setOnSwitchListener((compoundButton, b) -> {
            preferenceManager.setShortcutPreview(b);
        });
        binding.fixPreview.setOnClickListener(view -> {
            binding.fixPreview.performToggle();
        });
    }
}
