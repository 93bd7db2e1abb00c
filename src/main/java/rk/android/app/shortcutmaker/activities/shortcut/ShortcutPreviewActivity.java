/*
 * Shows a shortcut received under the "Shortcut" extra and lets the user edit its label, icon,
 * target intent, launch app and lock and fix flags, then create it or hand it back to a widget
 * caller. onCreate reads the object and copies its original name, icon string and URI into a
 * backup, then applies shape and preference defaults, fills the views and attaches listeners, in
 * that order. Icon and intent edits return through two activity-result launchers that write into
 * the same shortcutObject. The create button, the menu actions and the open-with choice all read
 * that object. A receiver for the shortcut-added callback is registered only between onStart and
 * onStop.
 */
package rk.android.app.shortcutmaker.activities.shortcut;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.net.URISyntaxException;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.CollectionSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.icon.EditIconActivity;
import rk.android.app.shortcutmaker.activities.shortcut.intent.EditIntentActivity;
import rk.android.app.shortcutmaker.activities.shortcut.intent.IntentOpenSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.shortcut.Shortcuts;
import rk.android.app.shortcutmaker.activities.shortcut.utils.ShortcutDialogs;
import rk.android.app.shortcutmaker.databinding.ActivityShortcutPreviewBinding;
import rk.android.app.shortcutmaker.legacy.BackupHelper;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.MigrateUtils;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.dialog.Dialogs;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;

public class ShortcutPreviewActivity extends AppCompatActivity {

    Context context;
    ShortcutObj shortcutObject;
    Bundle animation;
    /**
     * Holds the name, icon string and URI as they were received, before any defaults or edits. Its
     * name titles the intent row and is offered to the rename dialog, and the whole object is
     * passed to the icon editor.
     */
    ShortcutObj backupObject = new ShortcutObj();
    Intent intent = null;
    /**
     * Each of these three flags comes from the launching intent's extras. The last flag makes the
     * fix default apply only once.
     */
    boolean boolRead = false;
    boolean widget = false;
    boolean collection = false;
    boolean fixDefaultApplied = false;
    PreferenceManager preferenceManager;
    PackageManager packageManager;
    ShortcutAddedReceiver shortcutAddedReceiver;
    ActivityResultLauncher<Intent> iconResult;
    ActivityResultLauncher<Intent> intentResult;
    ActivityShortcutPreviewBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferenceManager = new PreferenceManager(context);
        packageManager = getPackageManager();
        animation = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();

        // The theme has to be set before the layout is inflated, because views take their styling
        // at inflation time.
        if (preferenceManager.getShortcutPreview())
            setTheme(R.style.AppTheme);
        binding = ActivityShortcutPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar();
        initShortcut();
        // When no object arrived, initShortcut has already called finish(). That call only
        // schedules the close, so returning here keeps the later steps from using a null object.
        if (shortcutObject == null) return;
        initShape();
        initValues();
        initViews();
        initListeners();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initShortcut() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shortcutObject = (ShortcutObj) bundle.getSerializable("Shortcut");
            if (bundle.containsKey("EXTRA_ACTION")) {
                // widget takes the boolean value of its extra. Read-only and collection are set by
                // the presence of their keys alone, whatever value those keys hold.
                widget = bundle.getBoolean("EXTRA_ACTION");
            }
            if (bundle.containsKey("EXTRA_READ_ONLY")) {
                boolRead = true;
            }
            if (bundle.containsKey("collection")) {
                collection = true;
            }
        }

        if (shortcutObject != null) {
            backupObject.name = shortcutObject.name;
            backupObject.iconString = shortcutObject.iconString;
            backupObject.URI = shortcutObject.URI;

            if (shortcutObject.URI == null) {
                Toast.makeText(context, getResources().getString(R.string.error_intent_null), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Both launchers are registered during onCreate, before the activity starts, as
        // registerForActivityResult requires. They are registered even when the activity is about
        // to finish.
        iconResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent resultIntent = result.getData();

                        if (resultIntent != null) {
                            // The icon editor's result is rebuilt from four extras. A missing
                            // "icon.id" becomes -1.
                            ShortcutIcon shortcutIcon = new ShortcutIcon(
                                    resultIntent.getStringExtra("icon.string"),
                                    resultIntent.getStringExtra("icon.package"),
                                    resultIntent.getIntExtra("icon.id", -1),
                                    resultIntent.getParcelableExtra("icon"));

                            if (shortcutIcon.icon != null) {
                                // The Handler is bound to the main thread's looper, so the icon
                                // string and the preview image are updated there once the drawable
                                // loads. The icon itself is stored on the object right away,
                                // before that callback runs.
                                shortcutIcon.icon.loadDrawableAsync(context, drawable -> {
                                    shortcutObject.iconString = IconHelper.getIconString(drawable);
                                    binding.shortcutImage.setImageDrawable(IconHelper.getShortcutDrawable(context, drawable));
                                }, new Handler());
                                shortcutObject.setIcon(shortcutIcon);
                                binding.scrollView.smoothScrollTo(0, 0);
                            } else {
                                Snackbar.make(binding.scrollView, getString(R.string.error_unexpected), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

        intentResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent resultIntent = result.getData();
                        if (resultIntent != null) {
                            // The new URI is stored even if it fails to parse. In that case intent
                            // keeps its previous value, and initViews refreshes the rows from that
                            // old intent.
                            shortcutObject.URI = resultIntent.getStringExtra("extra_intent");
                            try {
                                intent = Intent.parseUri(shortcutObject.URI, 0);
                            } catch (URISyntaxException e) {
                                Snackbar.make(binding.scrollView, getString(R.string.error_unexpected), Snackbar.LENGTH_SHORT).show();
                            }
                            initViews();
                        }
                    }
                });
    }

    private void initShape() {
        int shape = preferenceManager.getDefaultIconShape();
        // A shape of 0 means no default shape is set. Collection shortcuts keep their stored icon.
        if (shape != 0 && !collection) {
            shortcutObject.iconString = IconUtils.applyDefaultShape(context, shortcutObject.iconString, shape);
            shortcutObject.removeIconData();
        }
    }

    private void initValues() {
        // A name made of a single no-break space marks a hidden label. The intent row's title is
        // hidden, and the label row shows the "hidden" text instead of a blank.
        if (shortcutObject.name.equals("\u00A0")) {
            binding.shortcutIntent.title.setVisibility(View.GONE);
            binding.shortcutText.setText("\u00A0");
            binding.shortcutLabel.setTitle(getResources().getString(R.string.dialog_rename_hidden));
        } else {
            binding.shortcutText.setText(shortcutObject.name);
            binding.shortcutLabel.setTitle(shortcutObject.name);
        }

        // The hide-label preference overrides the received name. backupObject still keeps the
        // original, so the rename dialog can offer it again.
        if (preferenceManager.getDefaultHideLabel()) {
            shortcutObject.name = "\u00A0";
            binding.shortcutText.setText("\u00A0");
            binding.shortcutLabel.setTitle(getResources().getString(R.string.dialog_rename_hidden));
        }

        binding.shortcutIntent.setTitle(backupObject.name);
        Bitmap icon = shortcutObject.getIcon(context);
        binding.shortcutImage.setImageBitmap(icon);
        binding.shortcutIcon.setImageIcon(icon);
        binding.shortcutOpen.setImageIcon(icon);

        intent = Intents.shortcutIntent(shortcutObject.URI);

        // An intent that already names a package or component has a fixed target app, so the
        // open-with row is hidden.
        if (intent != null && (intent.getPackage() != null || intent.getComponent() != null)) {
            binding.shortcutOpen.setVisibility(View.GONE);
        }

        binding.shortcutLock.setSwitchState(shortcutObject.auth);
        binding.shortcutFix.setSwitchState(shortcutObject.fix);

        if (widget) {
            binding.buttonWatermark.setVisibility(View.GONE);
            binding.watermarkImage.setVisibility(View.GONE);
        }
        if (collection) binding.fab.setText(getString(R.string.collection_update_shortcut));
    }

    /**
     * Called once from onCreate and again after each intent edit. It refreshes the intent info and
     * the open-with row from the current intent field.
     */
    private void initViews() {
        if (intent != null) {
            binding.shortcutIntent.setInfo(ShortcutUtils.getIntentInfo(intent));
            binding.shortcutOpen.setVisibility(ShortcutUtils.getIntentInfoVisibility(intent));
        }
        // The fix flag is set directly because on the first call from onCreate the switch listener
        // is not attached yet, so performToggle alone would not update the object. This branch
        // runs only on the first call, so later calls keep the user's choice.
        if (!fixDefaultApplied && preferenceManager.getShortcutFix() && !shortcutObject.fix) {
            binding.shortcutFix.performToggle();
            shortcutObject.fix = true;
        }
        fixDefaultApplied = true;

        if (intent != null) {
            // When exactly one activity resolves the intent, it becomes the open-with target
            // through settOpenWith, which also writes that component into the URI. For example, a
            // view intent handled by a single app ends up explicit.
            List<ResolveInfo> appList = getPackageManager().queryIntentActivities(intent, 0);
            if (appList.size() == 1) settOpenWith(appList.get(0));
        }
    }

    private void initListeners() {
        binding.buttonTry.setOnClickListener(view -> {
            // Any exception from building or starting the intent is caught here. The message
            // depends on whether the parsed intent field is launchable at all.
            try {
                Intent i = ShortcutUtils.getShortcutIntent(context, shortcutObject);
                if (i != null) startActivity(i);
            } catch (Exception e) {
                if (!ShortcutUtils.isIntentLaunchable(packageManager, intent)) {
                    Snackbar.make(binding.scrollView, getResources().getString(R.string.error_no_app),
                            Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(binding.scrollView, getResources().getString(R.string.error_not_launchable),
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        // Tapping the label text forwards to the label row, so both use one rename path.
        binding.shortcutText.setOnClickListener(view -> binding.shortcutLabel.performClick());
        binding.shortcutLabel.setOnClickListener(view -> {
            // The dialog receives the current name and the original one. A hidden result is stored
            // with the same no-break-space marker that initValues checks.
            ShortcutDialogs.shortcutName(context, getLayoutInflater(), shortcutObject.name, backupObject.name, name -> {
                if (name.equals("\u00A0")) {
                    binding.shortcutText.setText("\u00A0");
                    binding.shortcutLabel.setTitle(getResources().getString(R.string.dialog_rename_hidden));
                    shortcutObject.name = "\u00A0";
                } else {
                    binding.shortcutText.setText(name);
                    binding.shortcutLabel.setTitle(name);
                    shortcutObject.name = name;
                }
            });
        });
        // Tapping the preview image forwards to the icon row, so both open the same editor.
        binding.shortcutImage.setOnClickListener(view -> binding.shortcutIcon.performClick());
        binding.shortcutIcon.setOnClickListener(view -> {
            // This local intent shadows the intent field. It only launches the icon editor.
            Intent intent = new Intent(context, EditIconActivity.class);
            intent.putExtra("shortcut", shortcutObject);
            intent.putExtra("BackupShortcut", backupObject);
            iconResult.launch(intent);
        });
        binding.shortcutIntent.setOnClickListener(view -> {
            Intent intent = new Intent(context, EditIntentActivity.class);
            intent.putExtra("Shortcut", shortcutObject);
            intentResult.launch(intent);
        });
        binding.shortcutOpen.setOnClickListener(view -> new IntentOpenSheetDialog(context,
                shortcutObject, this::settOpenWith)
                .show(getSupportFragmentManager(), "ICON_PACK"));
        binding.shortcutLock.setOnClickListener(view -> binding.shortcutLock.performToggle());
        // auth changes only when the device has a secure lock screen. Otherwise the security
        // settings open and the switch is set back to its previous state.
        binding.shortcutLock.setOnSwitchListener((compoundButton, checked) -> {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            if (keyguardManager.isDeviceSecure()) {
                shortcutObject.auth = checked;
            } else {
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                Toast.makeText(context, getString(R.string.shortcut_lock_req), Toast.LENGTH_SHORT).show();
                binding.shortcutLock.setSwitchState(!checked);
            }
        });
        binding.shortcutFix.setOnClickListener(view -> binding.shortcutFix.performToggle());
        binding.shortcutFix.setOnSwitchListener((compoundButton, checked) -> shortcutObject.fix = checked);
        binding.watermarkImage.setOnClickListener(view -> binding.buttonWatermark.performClick());
        binding.buttonWatermark.setOnClickListener(view -> Dialogs.removeWatermark(context, getLayoutInflater()));
        binding.fab.setOnClickListener(view -> {
            // createShortcut is given the widget flag. A non-null result goes back to a widget
            // caller, which then closes this screen; in other cases the screen stays open. A null
            // result shows the no-app message.
            Intent resultIntent = new Shortcuts(shortcutObject, context).createShortcut(widget);
            if (resultIntent != null) {
                if (widget) {
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            } else Snackbar.make(binding.scrollView, getResources().getString(R.string.error_no_app),
                    Snackbar.LENGTH_SHORT).show();
        });
    }

    /**
     * Shows the chosen app's label, then re-parses the URI, sets the app's activity as the
     * component and stores the result back with toUri(0). On a parse failure the URI stays
     * unchanged. If the icon lookup throws NameNotFoundException, the URI has already been
     * rewritten and only the icon is left as it was.
     */
    public void settOpenWith(ResolveInfo info) {
        String name = "" + info.loadLabel(packageManager);
        binding.shortcutOpen.setInfo(name);
        try {
            Intent i = Intent.parseUri(shortcutObject.URI, 0);
            i.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            shortcutObject.URI = i.toUri(0);
            binding.shortcutOpen.setImageIcon(Icons.appIcon(packageManager,
                    info.activityInfo.applicationInfo.packageName).getIcon());
        } catch (URISyntaxException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is created once and reused across onStart calls.
     */
    private void registerShortcutAddedReceiver() {
        if (shortcutAddedReceiver == null) {
            shortcutAddedReceiver = new ShortcutAddedReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("ACTION_SHORTCUT_ADDED_CALLBACK");
        registerReceiver(shortcutAddedReceiver, intentFilter);
    }

    private void unregisterShortcutAddedReceiver() {
        // The null check lets both onStop and onDestroy call this. Clearing the field prevents a
        // second unregisterReceiver, which would throw IllegalArgumentException for a receiver
        // that is not registered.
        if (shortcutAddedReceiver != null) {
            unregisterReceiver(shortcutAddedReceiver);
            shortcutAddedReceiver = null;
        }
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shortcut_menu, menu);
        // Read-only launches hide the favourite action.
        if (boolRead) {
            menu.findItem(R.id.action_fav).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_fav) {
            addShortcutToFav(item);
        } else if (id == R.id.action_add) {
            // The shortcut is stored in the chosen collection as a database Shortcut.
            CollectionSheetDialog sheetDialogFragment = new CollectionSheetDialog(context,
                    collection -> {
                        DatabaseUtils.saveShortcutToCollection(context, MigrateUtils.getShortcut(context, shortcutObject), collection);
                        Snackbar.make(binding.scrollView, getString(R.string.collection_saved),
                                Snackbar.LENGTH_SHORT).show();
                    }, getString(R.string.collection_add_to), "sheet.collection");
            sheetDialogFragment.show(getSupportFragmentManager(), getString(R.string.collection_label_title));
        } else if (id == R.id.action_share) {
            // The shortcut is written to a file and shared as text through the app's FileProvider
            // authority. The receiving app is granted read access to the content URI. Nothing is
            // shared if the file was not produced.
            File shortcutFile = BackupHelper.shareShortcut(context, shortcutObject);
            if (shortcutFile != null && shortcutFile.exists()) {
                Uri contentUri = FileProvider.getUriForFile(context, "rk.android.app.shortcutmaker.provider", shortcutFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setDataAndType(contentUri, "text/*");
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.menu_share) + " " + shortcutObject.name));
            }
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The desired state is the opposite of the item's checked state, and the icon and message
     * follow the returned value. For example, removing a checked favourite calls with false; the
     * item becomes unchecked and an undo action calls this again with true. Adding offers no undo.
     */
    public void addShortcutToFav(final MenuItem item) {
        String msg;
        if (ShortcutUtils.addShortcutToFav(context, shortcutObject, !item.isChecked())) {
            item.setIcon(R.drawable.menu_fav);
            msg = getString(R.string.shortcut_add_fav);
        } else {
            item.setIcon(R.drawable.menu_fav_rem);
            msg = getString(R.string.shortcut_rem_fav);
        }
        item.setChecked(!item.isChecked());
        Snackbar snackbar = Snackbar.make(binding.scrollView, msg, Snackbar.LENGTH_SHORT);
        if (!item.isChecked())
            snackbar.setAction(getString(R.string.button_undo), view -> addShortcutToFav(item));
        snackbar.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver listens only while the activity is visible.
        registerShortcutAddedReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterShortcutAddedReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Temporary files are cleared when the activity is destroyed.
        BackupHelper.deleteTempFiles(context);
        // This is also called after onStop; the field is null by then, so nothing is unregistered
        // twice.
        unregisterShortcutAddedReceiver();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the toolbar's back arrow, plays the reverse slide animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A static receiver, so it holds no reference to the activity. It records the added shortcut
     * in history and then brings up the home screen.
     */
    private static class ShortcutAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShortcutUtils.addShortcutToHistory(context, intent);
            context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        }
    }
}
