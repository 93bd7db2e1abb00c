/*
 * Lets the user pick and adjust the icon of a shortcut passed in under "extra.shortcut", then
 * returns the edited shortcut under the same key with RESULT_OK. The field sIcon holds the icon
 * being previewed. Candidate icons come from the app itself, matching icon-pack entries, a
 * generated text icon, cropped gallery photos and icons picked in IconPackActivity, and the last
 * two arrive through the iconResult launcher. updateIcon copies sIcon into sizeIcon, shapeIcon and
 * themeIcon, the bases that the size slider, shape sheet and themed sheet start from, so edits
 * build on one another without compounding. Saving caps the bitmap at 512 pixels and also updates
 * the collection icon when a collection id was given.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.IntentCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconPackAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.bottomsheet.IconSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.icon.crop.CropImageActivity;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.databinding.ActivityShortcutIconBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.icon.IconPackUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.icon.MonetUtils;
import rk.android.app.shortcutmaker.utils.icon.ShapeUtils;
import rk.android.app.shortcutmaker.utils.share.ShareUtils;
import rk.android.app.shortcutmaker.views.search.RepeatListener;

public class EditIconActivity extends AppCompatActivity {

    /**
     * Passed to updateIcon to choose which bases are refreshed from sIcon; any other value, such
     * as the -1 used after a shape pick, refreshes neither.
     */
    public static final int TYPE_FOR_SHAPE = 1;

    public static final int TYPE_FOR_THEME = 2;

    /**
     * Refreshes both the shape and the theme base.
     */
    public static final int TYPE_FOR_SHAPE_THEME = 12;

    Context context;
    ActivityShortcutIconBinding binding;
    PackageManager packageManager;
    PreferenceManager preferenceManager;

    Shortcut shortcut;
    /**
     * sIcon is the current preview; the other three are copies taken in updateIcon that the
     * slider, shape sheet and themed sheet start from, so resizing to 50% and then to 50% again
     * gives 50% of the base rather than 25%.
     */
    IconObject sIcon;
    IconObject sizeIcon;
    IconObject shapeIcon;
    IconObject themeIcon;
    /**
     * Label drawn into generated text icons; it starts as the shortcut name and changes only
     * through the text-label dialog.
     */
    String textIconLabel;

    IconAdapter iconAdapter;
    IconPackAdapter iconPackAdapter;
    ActivityResultLauncher<Intent> iconResult;
    ActivityResultLauncher<String> galleryLauncher;

    int selectedShape = 0;
    /**
     * Empty means the icon is not being edited for a collection; the save handler checks this
     * before updating the collection icon.
     */
    String collectionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        packageManager = getPackageManager();
        preferenceManager = new PreferenceManager(context);
        binding = ActivityShortcutIconBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Without extras there is no shortcut to edit, so the screen closes, and the return keeps
        // setup from running on null state.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shortcut = bundle.getParcelable("extra.shortcut");
            if (bundle.containsKey("extra.collection.id"))
                collectionId = bundle.getString("extra.collection.id");
        } else {
            finish();
            return;
        }

        // A null shortcut also closes the screen, since every later step reads sIcon or shortcut.
        if (shortcut != null) {
            sIcon = new IconObject(context, shortcut);
            textIconLabel = shortcut.name;
        } else {
            finish();
            return;
        }

        // Order matters: initValues registers the result launchers and sets the first preview and
        // bases, initAdapters builds the source list from sIcon's drawable, and initListeners
        // wires controls that read shapeIcon and themeIcon.
        setupToolbar();
        initValues();
        initAdapters();
        initListeners();
    }


    //--------------------------------------------------------------------------------------------
    // INIT SETUP
    //--------------------------------------------------------------------------------------------

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        getWindow().setStatusBarColor(Utils.getAttrColor(context, R.attr.colorSurface));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pads the toolbar's top by the status-bar inset so it sits below the status bar;
        // returning CONSUMED stops the insets from reaching its children.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), view.getPaddingBottom());
            return WindowInsetsCompat.CONSUMED;
        });
        // Raises the toolbar while the content is scrolled away from the top and flattens it again
        // once back at the top.
        binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (binding.scrollView.canScrollVertically(Constants.SCROLL_DIRECTION_UP))
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            else
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
        });
    }

    private void initValues() {
        binding.size.setText("100%");
        binding.slider.setValue(100f);
        binding.shape.setImageIcon(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_intent_categories, R.attr.colorPrimary), 5);
        binding.themed.setImageIcon(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_theme, R.attr.colorPrimary), 5);

        // Handles results from CropImageActivity (a cropped Bitmap under "extra.icon.photo") and
        // from IconPackActivity (a pack name plus resource id). Either way the new icon becomes
        // sIcon, is added to the grid and every base is refreshed. Registration happens here,
        // during onCreate, because the Activity Result API requires launchers to be registered
        // before the activity is started.
        iconResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), o -> {
            if (o.getResultCode() == Activity.RESULT_OK) {
                Intent intent = o.getData();
                if (intent != null) {
                    Bitmap bitmap;
                    if (intent.hasExtra("extra.icon.photo")) {
                        bitmap = IntentCompat.getParcelableExtra(intent, "extra.icon.photo", Bitmap.class);
                        if (bitmap != null) {
                            sIcon = new IconObject(bitmap, false);
                            sIcon.createDrawable(context);
                            iconAdapter.add(sIcon);
                            updateIcon(TYPE_FOR_SHAPE_THEME);
                        }
                    } else if (intent.hasExtra("extra.package") && intent.hasExtra("extra.icon.res.id")) {
                        String iconPackName = intent.getStringExtra("extra.package");
                        // The -1 default applies only when the id extra is absent, which the
                        // hasExtra check above already excludes.
                        int iconResId = intent.getIntExtra("extra.icon.res.id", -1);
                        sIcon = new IconObject(iconPackName, iconResId);
                        sIcon.createDrawable(context);
                        iconAdapter.add(sIcon);
                        updateIcon(TYPE_FOR_SHAPE_THEME);
                    }
                }
                // Scrolls back up to the preview after any successful result, even one carrying no
                // usable icon.
                binding.scrollView.smoothScrollTo(0, 0);
            }
        });

        // A picked image is not used directly: its Uri is sent to CropImageActivity, whose result
        // comes back through iconResult. A null Uri means the picker was cancelled.
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
            if (uri != null) {
                Intent intent = new Intent(context, CropImageActivity.class);
                intent.setData(uri);
                iconResult.launch(intent);
            }
        });

        // First render from the shortcut's own icon; it also sets sizeIcon, shapeIcon and
        // themeIcon before any listener can read them.
        updateIcon(TYPE_FOR_SHAPE_THEME);
    }

    /**
     * Shows sIcon and copies it into the bases chosen by type; sizeIcon is refreshed on every call
     * so the slider scales the newest icon. If the slider is off 100%, the size is reapplied,
     * which replaces sIcon with a resized copy; for example, a pack icon picked while the slider
     * reads 80% is shown at 80%, not at full size.
     */
    private void updateIcon(int type) {
        binding.icon.setImageDrawable(sIcon.getDrawable());
        sizeIcon = new IconObject(context, sIcon);
        switch (type) {
            case TYPE_FOR_SHAPE:
                shapeIcon = new IconObject(context, sIcon);
                break;
            case TYPE_FOR_THEME:
                themeIcon = new IconObject(context, sIcon);
                break;
            case TYPE_FOR_SHAPE_THEME:
                shapeIcon = new IconObject(context, sIcon);
                themeIcon = new IconObject(context, sIcon);
                break;
        }
        if (binding.slider.getValue() != 100f) {
            setIconSize(binding.slider.getValue());
        }
    }


    //--------------------------------------------------------------------------------------------
    // ADAPTERS
    //--------------------------------------------------------------------------------------------

    private void initAdapters() {
        // Candidate icons, five per row; tapping one makes it current and rebuilds every base from
        // it.
        binding.iconList.setLayoutManager(new GridLayoutManager(context, 5));
        iconAdapter = new IconAdapter(context);
        binding.iconList.setAdapter(iconAdapter);
        iconAdapter.setListener((v, pos) -> {
            sIcon = iconAdapter.getItem(pos);
            sIcon.createDrawable(context);
            updateIcon(TYPE_FOR_SHAPE_THEME);
        });

        binding.iconPackList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Lists the icon sources: four fixed entries plus the installed icon packs.
        iconPackAdapter = new IconPackAdapter(context, sIcon.getDrawable());
        binding.iconPackList.setAdapter(iconPackAdapter);

        // Package the shortcut launches; its app icon and the per-pack icons are looked up by this
        // name.
        String packageName = new ShortcutIntent(context, shortcut).getPackage();
        try {
            // ApplicationInfo.icon is the resource id of the app's own icon; if the package is not
            // installed, this entry is skipped and the grid starts with the pack icons.
            iconAdapter.add(new IconObject(packageName, packageManager.getApplicationInfo(packageName, 0).icon));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For each installed pack, the icon it draws for this app is added to the grid, and
        // getIconRes returns -1 when the pack has none. With no packs, setDataList is never called
        // and the source list holds only the fixed entries.
        List<ResolveInfo> iconPacks = IconPackUtils.getIconPacks(packageManager);
        for (ResolveInfo iconPack : iconPacks) {
            iconPackAdapter.setDataList(iconPacks);
            int iconRes = IconPackUtils.getIconRes(packageManager, iconPack.activityInfo.applicationInfo.packageName, packageName);
            if (iconRes != -1) {
                IconObject iconObject = new IconObject(iconPack.activityInfo.applicationInfo.packageName, iconRes);
                iconAdapter.add(iconObject);
            }
        }
        // The text icon is added last, after the app and pack icons.
        iconAdapter.add(new IconObject(ImageUtils.adaptiveTextIcon(context, textIconLabel), false));

        // Fixed entries: 0 system icon, 1 text icon, 2 photo, 3 default icon pack
        iconPackAdapter.addDefault(0);
        iconPackAdapter.addDefault(1);
        iconPackAdapter.addDefault(2);
        iconPackAdapter.addDefault(3);
        // The fixed entries open their own flows; any other position is an installed pack whose
        // picker is opened, and the picked icon returns through iconResult.
        iconPackAdapter.setListener((v, pos) -> {
            switch (pos) {
                case 0:
                    // Restores the shortcut's original icon but keeps the slider value, so
                    // updateIcon reapplies the current size.
                    sIcon = new IconObject(context, shortcut);
                    updateIcon(TYPE_FOR_SHAPE_THEME);
                    break;
                case 3:
                    // IconPackActivity treats this package name as the system icon set and titles
                    // its screen accordingly.
                    iconResult.launch(new Intent(context, IconPackActivity.class).putExtra("extra.package", "icon.pack.default"));
                    break;
                case 2:
                    try {
                        galleryLauncher.launch("image/*");
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.error_no_app, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    MaterialDialogs.showEditDialog(context, getString(R.string.icon_text_label), textIconLabel, s -> {
                        // Empty input and an unchanged label are ignored; otherwise a fresh text
                        // icon is rendered, added to the grid and made current.
                        if (!(s == null || s.isEmpty())) {
                            if (!s.equals(textIconLabel)) {
                                textIconLabel = s;
                                sIcon = new IconObject(ImageUtils.adaptiveTextIcon(context, textIconLabel), false);
                                sIcon.createDrawable(context);
                                iconAdapter.add(sIcon);
                                updateIcon(TYPE_FOR_SHAPE_THEME);
                            }
                        }
                    }, MaterialDialogs.DIALOG_EDIT);
                    break;
                default:
                    ResolveInfo resolveInfo = iconPackAdapter.get(pos);
                    iconResult.launch(new Intent(context, IconPackActivity.class)
                            .putExtra("extra.package", resolveInfo.activityInfo.applicationInfo.packageName));
                    break;
            }
        });
    }


    //--------------------------------------------------------------------------------------------
    // BUTTON LISTENERS
    //--------------------------------------------------------------------------------------------

    private void initListeners() {
        // Any value change, including the ones set by reset and the step buttons, resizes the
        // preview.
        binding.slider.addOnChangeListener((slider, value, fromUser) -> setIconSize(value));

        // Each callback moves the slider by 1; the bounds checks keep the value between valueFrom
        // and valueTo.
        binding.sliderAdd.setOnTouchListener(new RepeatListener(400, 100, v -> {
            if (binding.slider.getValue() < binding.slider.getValueTo())
                binding.slider.setValue(binding.slider.getValue() + 1f);
        }));
        binding.sliderRemove.setOnTouchListener(new RepeatListener(400, 100, v -> {
            if (binding.slider.getValue() > binding.slider.getValueFrom())
                binding.slider.setValue(binding.slider.getValue() - 1f);
        }));

        // Shape options are rendered from shapeIcon rather than sIcon, so they start from the
        // unshaped icon. updateIcon(-1) refreshes neither base, so a second shape replaces the
        // first instead of stacking on it, and the themed sheet still starts from the pre-shape
        // icon.
        binding.shape.setOnClickListener(v -> new IconSheetDialog(
                context,
                (object, position) -> {
                    selectedShape = position;
                    sIcon = new IconObject(context, object);
                    updateIcon(-1);
                },
                getString(R.string.icon_shape),
                ShapeUtils.getIconShapes(context, shapeIcon.getDrawable()),
                "sheet.icon.shape"
        ).show(getSupportFragmentManager(), "sheet.icon.shape"));

        // mutate gives the theme rendering its own drawable state, so tinting leaves themeIcon's
        // shared state alone. After a pick only the shape base is refreshed, so shapes can then be
        // applied to the themed icon while the themed options still come from the unthemed base.
        binding.themed.setOnClickListener(v -> new IconSheetDialog(
                context,
                (object, position) -> {
                    sIcon = new IconObject(context, object);
                    updateIcon(TYPE_FOR_SHAPE);
                },
                getString(R.string.icon_themed_icons),
                MonetUtils.getIcons(context, themeIcon.getDrawable().mutate()),
                "sheet.icon.themed"
        ).show(getSupportFragmentManager(), "sheet.icon.themed"));

        binding.reset.setOnClickListener(v -> {
            // Setting 100 first runs setIconSize on the old base; sIcon is then replaced with the
            // shortcut's own icon and every base is rebuilt from it.
            binding.slider.setValue(100f);
            sIcon = new IconObject(context, shortcut);
            updateIcon(TYPE_FOR_SHAPE_THEME);
        });

        binding.save.setOnClickListener(v -> {
            // An icon wider or taller than 512 pixels is scaled to exactly 512x512, so 1024x768
            // becomes 512x512; sIcon is replaced so that both the shortcut and the collection icon
            // use the smaller bitmap.
            Bitmap bitmap = ImageUtils.drawableToBitmap(sIcon.getDrawable());
            if (bitmap.getWidth() > 512 || bitmap.getHeight() > 512) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
                sIcon = new IconObject(bitmap, false);
            }

            // The icon is written into the shortcut first; for a collection, the drawable is also
            // encoded as a string and stored as the collection icon.
            shortcut = sIcon.getShortcut(shortcut);
            if (!collectionId.isEmpty()) {
                shortcut = new ShortcutIcon(context, shortcut).updateCollectionIcon(shortcut, ImageUtils.convertDrawableToString(sIcon.getDrawable()));
            }

            // Callers read the edited shortcut back from the same extra key it was sent in.
            setResult(Activity.RESULT_OK, new Intent().putExtra("extra.shortcut", shortcut));
            finish();
        });
    }


    //--------------------------------------------------------------------------------------------
    // ICON SIZE
    //--------------------------------------------------------------------------------------------

    private void setIconSize(float slider) {
        // Always scales from sizeIcon, so results never compound. For a base 192 pixels wide at
        // 75%, value = 192 * 75 / 100 = 144, and 144 is passed to resizeIconInFrame, since the int
        // cast drops any fraction. At exactly 100%, sIcon becomes a plain copy of the base.
        binding.size.setText((int) slider + "%");
        if (slider != 100f) {
            float value = sizeIcon.drawable.getIntrinsicWidth() * slider / 100;
            sIcon = new IconObject(ShapeUtils.resizeIconInFrame(sizeIcon.drawable, (int) value), false);
            sIcon.createDrawable(context);
        } else {
            sIcon = new IconObject(context, sizeIcon);
        }
        binding.icon.setImageDrawable(sIcon.getDrawable());
    }


    //--------------------------------------------------------------------------------------------
    // MENU ITEMS
    //--------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Shares the current preview, unsaved edits included, under the shortcut's name; other
        // items still go to super.
        if (item.getItemId() == R.id.action_share)
            ShareUtils.shareIcon(context, sIcon.getDrawable(), shortcut.name);
        return super.onOptionsItemSelected(item);
    }

}
