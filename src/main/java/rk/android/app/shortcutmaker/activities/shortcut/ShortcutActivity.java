/*
 * Edits one shortcut that arrives as a parcelable extra, then finishes in one of several ways: it
 * returns it to a widget host, adds it through ShortcutSetup or WidgetUtils, or saves it into a
 * collection. On entry the shortcut is copied to a backup, and the default label, icon shape, icon
 * size and fix preferences are applied to the working copy. Every edit changes the shared shortcut
 * field or the ShortcutIcon and ShortcutIntent helpers built from it, then calls initValues to
 * redraw the screen from that state. The edit sources are the rename dialog, the switches, the
 * delay slider, the open-with sheet and the two editor screens launched for a result. The options
 * menu toggles the favourite, shares the shortcut, or adds it to a chosen collection.
 */
package rk.android.app.shortcutmaker.activities.shortcut;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.os.BundleCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.settings.WidgetSettingActivity;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.AppSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.CollectionSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter.AppSheetAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.EditIconActivity;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconObject;
import rk.android.app.shortcutmaker.activities.shortcut.intent.EditIntentActivity;
import rk.android.app.shortcutmaker.activities.shortcut.shortcut.ShortcutSetup;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.databinding.ActivityShortcutBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.icon.ShapeUtils;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;
import rk.android.app.shortcutmaker.utils.share.ShareUtils;
import rk.android.app.shortcutmaker.utils.widget.WidgetUtils;

public class ShortcutActivity extends AppCompatActivity {

    /**
     * The backup is a copy taken before the preference defaults are applied. It supplies the
     * original name and intent when the rename or open-with choice is cleared, and it gives the
     * app list for the open-with sheet.
     */
    Shortcut shortcut, backupShortcut;
    Context context;
    PreferenceManager preferenceManager;
    PackageManager packageManager;
    /**
     * When isWidget is true, the widget row and watermark are hidden, and create returns the setup
     * intent as the result and finishes. When isShortcutEdit is true, create becomes an update
     * button and the widget row is hidden.
     */
    boolean isWidget = false, isShortcutEdit = false;
    ShortcutDao dao;
    Bundle animation;
    ShortcutIcon sIcon;
    ShortcutIntent sIntent;
    ActivityShortcutBinding binding;
    ActivityResultLauncher<Intent> iconResult, intentResult;
    /**
     * An empty string means no target collection, so create goes down its home or widget path. Any
     * other value saves into that collection.
     */
    String collectionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferenceManager = new PreferenceManager(context);
        packageManager = getPackageManager();
        // This bundle is only used when opening WidgetSettingActivity from the widget row.
        animation = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
        binding = ActivityShortcutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        dao = ShortcutDatabase.getDatabase(context).shortcutDao();
        setupToolbar();
        initShortcut();
        // initShortcut calls finish when there is no shortcut or it has a null intent. Stopping
        // here keeps the later steps from reading a null shortcut or helper.
        if (isFinishing()) return;
        initResults();
        initValues();
        initListeners();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        getWindow().setStatusBarColor(Utils.getAttrColor(context, R.attr.colorSurface));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The toolbar takes the status bar height as top padding. Returning CONSUMED keeps the
        // insets from being passed further down the view tree.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(view.getPaddingLeft(), systemBars.top, view.getPaddingRight(), view.getPaddingBottom());
            return WindowInsetsCompat.CONSUMED;
        });
    }

    private void initShortcut() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // A missing extra leaves shortcut null, which the check below turns into an error
            // toast and finish.
            shortcut = BundleCompat.getParcelable(extra, "extra.shortcut", Shortcut.class);
            if (extra.containsKey("extra.is.widget"))
                isWidget = extra.getBoolean("extra.is.widget");
            if (extra.containsKey("extra.shortcut.edit"))
                isShortcutEdit = extra.getBoolean("extra.shortcut.edit");
            if (extra.containsKey("extra.collection.id"))
                collectionId = extra.getString("extra.collection.id");
        }
        if (shortcut != null) {
            // The copy is made before hideName, isFixRequired and the icon are changed, so it
            // keeps the values the caller sent.
            backupShortcut = new Shortcut(shortcut);
            if (shortcut.intent == null) {
                Toast.makeText(context, getResources().getString(R.string.error_intent_null), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The preference can only force the label hidden; a shortcut that arrives already
            // hidden is never unhidden here.
            if (preferenceManager.getDefaultHideLabel())
                shortcut.hideName = true;
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        sIntent = new ShortcutIntent(context, shortcut);
        sIcon = new ShortcutIcon(context, shortcut);
        // The incoming flag is always replaced by the stored preference.
        shortcut.isFixRequired = preferenceManager.getShortcutFix();
        binding.shortcutDelay.setProgress(sIntent.geDelayExtra());
        // A stored shape of -1 means no default shape, so the icon keeps its own outline.
        if (preferenceManager.getDefaultIconShape() != -1) {
            ShapeUtils.ShapeItem shapeItem = ShapeUtils.getShape(preferenceManager.getDefaultIconShape());
            sIcon.updateIcon(shortcut, ShapeUtils.getIconShape(context, shapeItem, sIcon.getDrawable()));
        }
        // The size preference is a percentage. For example, a 192 px icon at 75 is framed at
        // 192*75/100 = 144. Integer division truncates, and 100 or more skips resizing.
        if (preferenceManager.getDefaultIconSize() < 100) {
            Drawable icon = sIcon.getDrawable();
            int per = preferenceManager.getDefaultIconSize();
            int size = (icon.getIntrinsicWidth() * per) / 100;
            sIcon.updateIcon(shortcut, new IconObject(ShapeUtils.resizeIconInFrame(icon, size), false));
        }
        if (isWidget) binding.shortcutWidget.setVisibility(View.GONE);
        binding.shortcutWidget.setSwitchState(preferenceManager.isShortcutWidget());
    }

    private void initResults() {
        // Both launchers are registered during onCreate, before the activity starts, as the result
        // API requires. The icon editor sends back a whole shortcut, which replaces the field, and
        // sIcon is rebuilt around it.
        iconResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("extra.shortcut")) {
                            shortcut = BundleCompat.getParcelable(bundle, "extra.shortcut", Shortcut.class);
                            sIcon = new ShortcutIcon(context, shortcut);
                            initValues();
                        }
                    }
                }
            }
        });
        intentResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("extra.shortcut.intent")) {
                            // Only the intent string changes. sIntent is rebuilt so the open-with
                            // row and intent info reflect the new value.
                            Uri uri = Uri.parse(bundle.getString("extra.shortcut.intent"));
                            shortcut.intent = uri.toString();
                            sIntent = new ShortcutIntent(context, shortcut);
                            initValues();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets every view from the current shortcut, sIcon, sIntent and widget switch state. It is
     * called again after each edit, so it must rewrite both branches of every conditional view.
     */
    private void initValues() {
        binding.shortcutLabel.title.setMaxLines(1);
        binding.shortcutIntent.title.setMaxLines(1);
        binding.shortcutIntent.info.setMaxLines(2);
        binding.shortcutLabel.setSwitchState(!shortcut.hideName);
        binding.shortcutLabel.setTitle(shortcut.name);
        if (shortcut.hideName) {
            // When hidden, the preview shows a lone non-breaking space instead of the name, and
            // the row title shows the hidden-label string.
            binding.label.setText("\u00a0");
            binding.shortcutLabel.setTitle(getResources().getString(R.string.dialog_rename_hidden));
        } else {
            binding.label.setText(shortcut.name);
        }
        Drawable drawable = sIcon.getDrawable();
        binding.icon.setImageDrawable(drawable);
        binding.shortcutIcon.setImageIcon(drawable, 5);
        // The open-with row appears only when isPackageAttached is false. It shows the icon and
        // component name from sIntent.
        if (!sIntent.isPackageAttached()) {
            binding.shortcutOpenWith.setVisibility(View.VISIBLE);
            binding.shortcutOpenWith.setImageIcon(sIntent.getIcon(), 5);
            binding.shortcutOpenWith.setInfo(sIntent.getComponentName());
        } else {
            binding.shortcutOpenWith.setVisibility(View.GONE);
        }
        binding.shortcutIntent.setInfo(sIntent.getIntentData());
        binding.shortcutIntent.setTitle(shortcut.name);
        binding.shortcutLock.setSwitchState(shortcut.isLocked);
        binding.shortcutFix.setSwitchState(shortcut.isFixRequired);
        // The watermark shows only outside widget mode while the widget switch is off.
        if (!isWidget && !binding.shortcutWidget.getSwitchState())
            binding.watermark.setVisibility(View.VISIBLE);
        else
            binding.watermark.setVisibility(View.GONE);
        if (isShortcutEdit) {
            binding.create.setText(getString(R.string.collection_update_shortcut));
            binding.create.setIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_intent_action2, context.getTheme()));
            binding.shortcutWidget.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // When the label is hidden, the dialog opens with the name plus a trailing non-breaking
        // space. In the callback, null restores the backup name and unhides it. Exactly one
        // non-breaking space hides the label but keeps the old name. Any other text becomes the
        // new visible name.
        binding.shortcutLabel.setOnClickListener(view -> MaterialDialogs.showEditDialog(context, getString(R.string.dialog_rename_title), shortcut.hideName ? shortcut.name + '\u00a0' : shortcut.name, s -> {
            if (s != null) {
                if (s.equals("\u00a0")) {
                    shortcut.hideName = true;
                } else {
                    shortcut.name = s;
                    shortcut.hideName = false;
                }
            } else {
                shortcut.name = backupShortcut.name;
                shortcut.hideName = false;
            }
            initValues();
        }, MaterialDialogs.DIALOG_EDIT_CHECKBOX));
        // The switch is checked when the label is shown, so hideName is its inverse.
        binding.shortcutLabel.setOnSwitchListener((buttonView, isChecked) -> {
            shortcut.hideName = !isChecked;
            initValues();
        });
        binding.shortcutIcon.setOnClickListener(view -> {
            // The whole current shortcut goes to the icon editor, and its reply is handled by
            // iconResult.
            Intent intent = new Intent(context, EditIconActivity.class).putExtra("extra.shortcut", shortcut);
            iconResult.launch(intent);
        });
        binding.shortcutIntent.setOnClickListener(view -> {
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left);
            Intent intent = new Intent(context, EditIntentActivity.class).putExtra("extra.shortcut.intent", shortcut.intent);
            intentResult.launch(intent, options);
        });
        binding.shortcutOpenWith.setOnClickListener(view -> {
            // A chosen app rewrites the intent and icon. A null choice restores the backup intent
            // and rebuilds sIntent from it, and it also restores the icon. The app list always
            // comes from the backup's intent, so earlier choices do not narrow it. The current
            // resolve info is passed in alongside that list.
            new AppSheetDialog(context, new AppSheetDialog.BottomSheetListener() {
                @Override
                public void onSelection(ResolveInfo info) {
                    if (info != null) {
                        shortcut.intent = sIntent.updateIntent(info);
                        shortcut = sIcon.updateIcon(shortcut, info);
                    } else {
                        shortcut.intent = backupShortcut.intent;
                        sIntent = new ShortcutIntent(context, shortcut);
                        shortcut = sIcon.restoreIcon(shortcut);
                    }
                    initValues();
                }

                @Override
                public void onLoaded(AppSheetAdapter adapter) {

                }
            }, getString(R.string.header_open_with), new ShortcutIntent(context, backupShortcut).getResolveinfoList(), sIntent.getResolveInfo(), "sheet.open.with").show(getSupportFragmentManager(), "sheet.open.with");
        });
        binding.shortcutWidget.setOnClickListener(view -> startActivity(new Intent(context, WidgetSettingActivity.class), animation));
        // The switch state is not saved here, and onResume reloads it from preferences. initValues
        // runs to refresh the watermark.
        binding.shortcutWidget.setOnSwitchListener((buttonView, isChecked) -> {
            binding.shortcutWidget.setSwitchState(isChecked);
            initValues();
        });
        binding.shortcutLock.setOnSwitchListener((buttonView, isChecked) -> shortcut.isLocked = isChecked);
        binding.shortcutLock.setOnClickListener(view -> binding.shortcutLock.performToggle());
        binding.shortcutFix.setOnSwitchListener((buttonView, isChecked) -> shortcut.isFixRequired = isChecked);
        binding.shortcutFix.setOnClickListener(view -> binding.shortcutFix.performToggle());
        // The slider value is truncated to an int. The intent string is replaced by whatever
        // addDelayExtra returns for that value.
        binding.shortcutDelay.setOnSliderListener((slider, value, fromUser) -> {
            binding.shortcutDelay.setProgress((int) value);
            shortcut.intent = sIntent.addDelayExtra((int) value);
        });
        binding.buttonTry.setOnClickListener(view -> {
            // Builds the launch intent from sIntent so the user can test the current edits.
            Intent intent = sIntent.getShortcutIntent();
            LaunchUtils.launchIntent(context, intent);
        });
        binding.create.setOnClickListener(view -> {
            if (collectionId.isEmpty()) {
                // Both operands are plain booleans, so the non-short-circuit | acts like ||. This
                // branch runs in widget mode or when the widget switch is off.
                if (!binding.shortcutWidget.getSwitchState() | isWidget) {
                    Intent intent = new ShortcutSetup(context, shortcut).addToHome(isWidget);
                    // Outside widget mode, a non-null intent leaves this screen open. Only widget
                    // mode sets the result and finishes.
                    if (intent != null) {
                        if (isWidget) {
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The key names the preference that the dialog helper passes to
                    // preferenceManager. The first callback adds the shortcut as a widget. The
                    // second turns the widget preference and switch off, redraws, then clicks
                    // create again. On that second pass the switch is off, so the flow falls into
                    // the branch above.
                    MaterialDialogs.showConfirmationDialogWithCheckbox(context, preferenceManager, "widget_shortcut_dialog_shown", getString(R.string.widget_shortcut_new_title), getString(R.string.widget_shortcut_new_info), getString(R.string.widget_shortcut_new_confirm),
                            getString(R.string.widget_shortcut_new_cancel), () -> WidgetUtils.addWidgetToHome(context, shortcut), () -> {
                                preferenceManager.setShortcutWidget(false);
                                binding.shortcutWidget.setSwitchState(false);
                                initValues();
                                binding.create.performClick();
                            });
                }
            } else {
                // When iconRes is not -1, the current drawable is turned into a string and stored
                // on the shortcut before saving. The menu's add-to-collection path does the same.
                if (shortcut.iconRes != -1) {
                    shortcut = sIcon.updateCollectionIcon(shortcut, ImageUtils.convertDrawableToString(sIcon.getDrawable()));
                }
                DatabaseUtils.saveViaCollection(context, shortcut, collectionId);
                // The caller receives the saved shortcut's id as the result.
                setResult(Activity.RESULT_OK, new Intent().putExtra("extra.shortcut.id", shortcut.shortcutId));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch is re-read from preferences each time the screen resumes, for example after
        // returning from WidgetSettingActivity.
        if (binding != null) binding.shortcutWidget.setSwitchState(preferenceManager.isShortcutWidget());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The favourite state is read from the database each time the menu is prepared, and it
        // sets both the checked state and the icon.
        boolean isFav = dao.isShortcutFav(shortcut.shortcutId);
        MenuItem item = menu.findItem(R.id.action_fav);
        item.setChecked(isFav);
        item.setIcon(isFav ? R.drawable.menu_fav : R.drawable.menu_fav_rem);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shortcut, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_fav) {
            addShortcutToFav(item);
        } else if (id == R.id.action_share) {
            ShareUtils.shareShortcut(context, shortcut);
        } else if (id == R.id.action_add) {
            new CollectionSheetDialog(context, collection -> {
                if (shortcut.iconRes != -1) {
                    shortcut = sIcon.updateCollectionIcon(shortcut, ImageUtils.convertDrawableToString(sIcon.getDrawable()));
                }
                DatabaseUtils.saveShortcutToCollection(context, shortcut, collection);
                Toast.makeText(context, getString(R.string.collection_shortcut_added, shortcut.name, collection.name), Toast.LENGTH_SHORT).show();
            }, getString(R.string.collection_add_to), "sheet.collection").show(getSupportFragmentManager(), "sheet.collection");
        }
        // Every branch still passes the item to super and returns its result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stored favourite state and flips it. For example, when isFav is true, the shortcut
     * is removed, the icon becomes menu_fav_rem, the removal toast shows, and the item is
     * unchecked.
     */
    public void addShortcutToFav(final MenuItem item) {
        boolean isFav = dao.isShortcutFav(shortcut.shortcutId);
        if (!isFav)
            DatabaseUtils.saveToFavourite(context, shortcut);
        else
            DatabaseUtils.removeFromFavourite(context, shortcut);
        item.setIcon(isFav ? R.drawable.menu_fav_rem : R.drawable.menu_fav);
        Toast.makeText(context, isFav ? R.string.shortcut_rem_fav : R.string.shortcut_add_fav, Toast.LENGTH_SHORT).show();
        item.setChecked(!isFav);
    }

    @Override
    public void finish() {
        super.finish();
        // The reverse slide runs on every finish, including the early error exits in initShortcut
        // and the toolbar back button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
