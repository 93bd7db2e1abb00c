/*
 * Serves as the app's main menu and as the picker behind launcher shortcut creation and widget
 * configuration, choosing its mode from the launching intent. initValues reads the widget id, the
 * collection id and the action to set isWidget, then registers the result launchers. Every menu
 * entry goes through openActivity or createShortcut, which start a screen normally or, in widget
 * mode, launch it for a result that shortcutResult turns into this activity's own result. onCreate
 * also starts two one-off background migrations, each guarded by a preference flag, and shows a
 * release dialog once per stored version number.
 */
package rk.android.app.shortcutmaker.activities;

import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.IntentCompat;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.configure.CollectionListActivity;
import rk.android.app.shortcutmaker.activities.features.apps.ActivitiesActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppShortcutsActivity;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.activities.features.settings.IntentsActivity;
import rk.android.app.shortcutmaker.activities.features.settings.SettingsActivity;
import rk.android.app.shortcutmaker.activities.features.split.SplitActivity;
import rk.android.app.shortcutmaker.activities.features.website.LinkActivity;
import rk.android.app.shortcutmaker.activities.settings.AppSettingActivity;
import rk.android.app.shortcutmaker.activities.settings.DonationActivity;
import rk.android.app.shortcutmaker.activities.settings.HistoryActivity;
import rk.android.app.shortcutmaker.activities.settings.WidgetSettingActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;
import rk.android.app.shortcutmaker.database.ShortcutRepository;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.databinding.ActivityHomeBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.MigrateUtils;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.widget.WidgetUtils;

public class HomeActivity extends AppCompatActivity {

    ActivityHomeBinding binding;
    Context context;
    PreferenceManager preferenceManager;
    ShortcutRepository repository;

    /**
     * True when the activity was started to create a launcher shortcut or to configure a widget;
     * it decides whether child screens are launched for a result.
     */
    boolean isWidget = false;
    /**
     * Empty unless a shortcut is being made for a collection. It is set only from the intent in
     * initValues and is passed on to child screens so the new shortcut lands in that collection.
     */
    String collectionId = "";

    ActivityResultLauncher<Intent> shortcutResult;
    ActivityResultLauncher<Intent> widgetResult;

    ActivityResultLauncher<Intent> contactResult;
    ActivityResultLauncher<Intent> messageResult;
    ActivityResultLauncher<Intent> folderResult;
    ActivityResultLauncher<Intent> fileResult;

    /**
     * Stays INVALID_APPWIDGET_ID unless the host passed a widget id; any other value means this is
     * a widget configure session.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is applied before super.onCreate so the first inflation already uses the
        // chosen theme.
        AppCompatDelegate.setDefaultNightMode(new PreferenceManager(getApplicationContext()).getNightMode());
        super.onCreate(savedInstanceState);
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        this.context = this;
        preferenceManager = new PreferenceManager(getApplicationContext());
        repository = new ShortcutRepository(context);

        // initValues must run before initOnClickListeners, because the listeners read isWidget and
        // collectionId and call launchers that are registered there.
        initValues();
        initOnClickListeners();

        // Each migration flag is written false when its job starts and true only at its end, so a
        // job cut off midway runs again on the next launch. The two jobs run on separate executors
        // and are not ordered against each other.
        if (!preferenceManager.isMigrationDone("migrate.data.to.5")) {
            migrateDatabase();
        }

        if (!preferenceManager.isMigrationDone("migrate.data.to.6")) {
            migrateCollections();
        }

        checkAppUpdate();
    }

    private void checkAppUpdate() {
        // Shows the release dialog when the stored version number is below 123 and then stores
        // 123, so the dialog appears once until the constant is raised.
        if (123 > preferenceManager.getVersionNumber()) {
            MaterialDialogs.showConfirmationDialog(context, getString(R.string.app_release_title),
                    getString(R.string.app_release),
                    () -> {
                    });

            preferenceManager.setVersionNumber(123);
        }
    }

    private void initValues() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing extra leaves the id invalid.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Registered in onCreate because activity result launchers must be registered before the
        // activity starts; it must also exist before the launch a few lines below. When a widget
        // is being edited, any result from the settings screen ends the configure session with
        // RESULT_OK for this widget id.
        widgetResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });

        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // A stored shortcut for this widget id means the widget is being reconfigured, so the
            // settings screen opens at once with that shortcut. With no match, the normal menu is
            // shown.
            Shortcut shortcut = ShortcutDatabase.getDatabase(context).shortcutDao().getShortcutByWidgetId(appWidgetId);
            if (shortcut != null) {
                Intent widgetIntent = new Intent(context, WidgetSettingActivity.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        .putExtra("extra.shortcut", shortcut);
                widgetResult.launch(widgetIntent);
            }
        }

        // Either a launcher shortcut request or a widget id puts the screen in widget mode.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())
                || appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            binding.title.setText(R.string.home_widget_action);

            // The collection id is taken only when both extras are present; otherwise it stays
            // empty.
            if (intent.hasExtra("extra.is.collection")
                    && intent.hasExtra("extra.collection.id")) {
                collectionId = intent.getStringExtra("extra.collection.id");
            }
            isWidget = true;
        } else {
            binding.title.setText(getString(R.string.app_name2));
            isWidget = false;
        }

        // On Android 12 and later, a plain launcher shortcut request (not one for a collection)
        // shows a confirm-or-cancel dialog tied to the given preference key. Cancelling finishes
        // the activity.
        if ((Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && collectionId.isEmpty()) {
            MaterialDialogs.showConfirmationDialogWithCheckbox(context, preferenceManager, "legacy_shortcut_dialog_shown",
                    getString(R.string.widget_shortcut_legacy_title), getString(R.string.widget_shortcut_legacy_info),
                    getString(R.string.widget_shortcut_legacy_confirm), getString(R.string.widget_shortcut_legacy_cancel), () -> {
                    }, () -> HomeActivity.this.finish());
        }

        // Handles the shortcut a child screen returns in widget mode. Only RESULT_OK with data is
        // acted on, and in that case the activity always finishes; a cancelled child leaves the
        // menu open.
        shortcutResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    try {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                // Launcher shortcut path: no widget id is bound here.
                                if (isWidget && appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                                    if (collectionId == null || collectionId.isEmpty()) {
                                        // legacy widget
                                        DatabaseUtils.saveToCollection(context, data, "collection.history");
                                        data.removeExtra("extra.shortcut");
                                    }

                                    // Without a collection, ShortcutUtils rebuilds the result
                                    // before it goes back to the launcher; collection results are
                                    // returned unchanged.
                                    if (collectionId.isEmpty()) {
                                        setResult(RESULT_OK, ShortcutUtils.rebuildIntent(data));
                                    } else {
                                        setResult(RESULT_OK, data);
                                    }
                                } else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                                    // Widget configure path. The returned shortcut is tagged with
                                    // the widget id and saved to the history collection, and the
                                    // callback redraws the widget once saving completes.
                                    Intent resultIntent = new Intent();

                                    Shortcut shortcut = IntentCompat.getParcelableExtra(data, "extra.shortcut", Shortcut.class);
                                    data.removeExtra("extra.shortcut");
                                    // If the child returned no shortcut, no result is set and the
                                    // activity finishes with the default cancelled result.
                                    if (shortcut != null) {
                                        shortcut.widgetId = appWidgetId;
                                        // The configure activity draws the widget itself: no update follows its result.
                                        DatabaseUtils.saveViaCollection(context, shortcut, "collection.history",
                                                () -> WidgetUtils.updateWidget(context, appWidgetId));
                                        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                                        setResult(RESULT_OK, resultIntent);
                                    }
                                }
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the result is reported as an unsupported
                        // shortcut type instead of crashing the activity.
                        e.printStackTrace();
                        Toast.makeText(context, R.string.error_shortcut_type_not_supported, Toast.LENGTH_LONG).show();
                    }
                });

        // The contact and message pickers differ only in the flag passed to getContactShortcut:
        // false here and true for messages. Each needs RESULT_OK, a result intent and a data uri
        // before a shortcut is built.
        contactResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                createShortcut(ShortcutUtils.getContactShortcut(context, uri, false));
                            }
                        }
                    }
                });

        messageResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                createShortcut(ShortcutUtils.getContactShortcut(context, uri, true));
                            }
                        }
                    }
                });

        // The tree uri chosen in the document picker becomes a folder shortcut.
        folderResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                createShortcut(ShortcutUtils.getFolderShortcut(context, uri));
                            }
                        }
                    }
                });

        // The picked document uri becomes a file shortcut. The persistable grant requested at
        // launch lets the file be opened again later.
        fileResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                createShortcut(ShortcutUtils.getFileShortcut(context, uri));
                            }
                        }
                    }
                });

        if (isWidget) {
            // disable some buttons/functionality not needed by widgets!
            binding.donate.setVisibility(View.GONE);
            binding.appSettings.setVisibility(View.GONE);
            binding.help.setVisibility(View.GONE);
        }
    }

    private void initOnClickListeners() {
        binding.apps.setOnClickListener(v -> openActivity(new Intent(context, AppsActivity.class)));
        binding.activities.setOnClickListener(v -> openActivity(new Intent(context, ActivitiesActivity.class)));
        // Both contact entries first check that some app handles the pick intent and show an error
        // toast if none does. The folder and file pickers launch without this check.
        binding.contacts.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK)
                    .setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                contactResult.launch(intent);
            } else {
                Toast.makeText(context, R.string.error_no_app, Toast.LENGTH_SHORT).show();
            }
        });

        binding.messages.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK)
                    .setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                messageResult.launch(intent);
            } else {
                Toast.makeText(context, R.string.error_no_app, Toast.LENGTH_SHORT).show();
            }
        });

        binding.folders.setOnClickListener(v -> folderResult.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .addCategory(Intent.CATEGORY_DEFAULT)));

        // Persistable and read grant flags are requested so access to the chosen file can be kept
        // after this session.
        binding.files.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setType("*/*");
            fileResult.launch(intent);
        });

        binding.settings.setOnClickListener(v -> openActivity(new Intent(context, SettingsActivity.class)));

        binding.intents.setOnClickListener(v -> openActivity(new Intent(context, IntentsActivity.class)));

        binding.links.setOnClickListener(v -> openActivity(new Intent(context, LinkActivity.class)));

        binding.shortcuts.setOnClickListener(v -> openActivity(new Intent(context, AppShortcutsActivity.class)));

        binding.split.setOnClickListener(v -> openActivity(new Intent(context, SplitActivity.class)));

        // This entry and the help entry have no screen yet and only show a toast.
        binding.actions.setOnClickListener(v -> Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show());

        binding.collection.setOnClickListener(v -> openActivity(new Intent(context, CollectionListActivity.class)));

        // History and favourites share one screen; the collection name extra selects which list it
        // shows.
        binding.history.setOnClickListener(v -> openActivity(new Intent(context, HistoryActivity.class)
                .putExtra("extra.collection.name", "collection.history")));

        binding.favorites.setOnClickListener(v -> openActivity(new Intent(context, HistoryActivity.class)
                .putExtra("extra.collection.name", "collection.favourite")));

        binding.donate.setOnClickListener(v -> openActivity(new Intent(context, DonationActivity.class)));

        binding.appSettings.setOnClickListener(v -> openActivity(new Intent(context, AppSettingActivity.class)));

        binding.help.setOnClickListener(v -> Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show());
    }

    /**
     * Routes every menu screen. The collection id is forwarded when set. In widget mode the screen
     * is flagged and launched through shortcutResult so its shortcut comes back here; otherwise it
     * is started normally and this menu stays in the back stack.
     */
    public void openActivity(Intent intent) {
        if (!collectionId.isEmpty()) { // Open activity with collection id if we make a collection shortcut!
            intent.putExtra("extra.collection.id", collectionId);
        }

        if (isWidget) {
            intent.putExtra("extra.is.widget", true);
            shortcutResult.launch(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the shortcut editor for a shortcut built from a picker result, and shows an error
     * toast for null. The slide animation is used only outside widget mode, where the editor is
     * started normally.
     */
    public void createShortcut(Shortcut shortcut) {
        if (shortcut != null) {
            Bundle options = ActivityOptions.makeCustomAnimation(context,
                    R.anim.slide_in_right, R.anim.slide_out_left).toBundle();

            Intent intent = new Intent(context, ShortcutActivity.class)
                    .putExtra("extra.shortcut", shortcut)
                    .putExtra("extra.is.widget", isWidget);

            if (!collectionId.isEmpty()) { // for creation of shortcuts in collection!
                intent.putExtra("extra.collection.id", collectionId);
            }

            if (isWidget) {
                shortcutResult.launch(intent);
            } else {
                startActivity(intent, options);
            }
        } else {
            Toast.makeText(context, getString(R.string.error_intent_null), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies data from the old serialized store into the database on a background thread. History
     * and favourites are converted one shortcut at a time, then the serialized lists are emptied
     * and written back so they are not imported again. After that, each file in the collection
     * folder is converted and deleted.
     */
    public void migrateDatabase() {
        Executors.newSingleThreadExecutor().execute(() -> {
            preferenceManager.setMigrationDone("migrate.data.to.5", false);

            ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(HomeActivity.this);

            // A missing or unreadable store becomes an empty one, so the loops below run zero
            // times.
            if (data == null) {
                data = new ShortcutSerializableData();
            }

            // copy shortcut history to new database
            if (data.historyShortcuts == null) {
                data.historyShortcuts = new ArrayList<>();
            }
            for (ShortcutObj shortcutObj : data.historyShortcuts) {
                Shortcut shortcut = MigrateUtils.getShortcut(context, shortcutObj);
                // Entries that the converter returns as null are skipped.
                if (shortcut != null) {
                    DatabaseUtils.saveToHistory(context, shortcut);
                }
            }

            // copy shortcut favourites to new database
            if (data.favShortcuts == null) {
                data.favShortcuts = new ArrayList<>();
            }
            for (ShortcutObj shortcutObj : data.favShortcuts) {
                Shortcut shortcut = MigrateUtils.getShortcut(context, shortcutObj);
                if (shortcut != null) {
                    DatabaseUtils.saveToFavourite(context, shortcut);
                }
            }

            // dump old serialization data
            data.historyShortcuts = new ArrayList<>();
            data.favShortcuts = new ArrayList<>();
            SerializationTools.serializeData(data, HomeActivity.this);

            // copy shortcut collections to new database
            new File(context.getFilesDir() + "/collection/").mkdir();
            File[] files = new File(context.getFilesDir() + "/collection/").listFiles();
            if (files != null) {
                for (File file : files) {
                    // Each file is deleted whether or not it could be loaded.
                    CollectionObject collection = SerializationTools.loadCollectionObject(context, file);
                    if (collection != null) {
                        rk.android.app.shortcutmaker.database.Collection collectionNew = MigrateUtils.getCollection(context, collection);
                        DatabaseUtils.save(context, collectionNew);
                    }
                    // delete file after import!
                    file.delete();
                }
            }

            preferenceManager.setMigrationDone("migrate.data.to.5", true);
        });
    }

    /**
     * Second migration, also on a background thread. For each user collection it makes the stored
     * launch uri carry the collection id and the multiple-task and new-document flags, then
     * rewrites every shortcut in the collection to correct its package name and icon fields.
     */
    public void migrateCollections() {
        Executors.newSingleThreadExecutor().execute(() -> {
            preferenceManager.setMigrationDone("migrate.data.to.6", false);

            // fix all the collection intent data!
            List<rk.android.app.shortcutmaker.database.Collection> list = ShortcutDatabase.getDatabase(context)
                    .shortcutDao().getAllCollections();

            for (rk.android.app.shortcutmaker.database.Collection collection : list) {

                if ("collection.history".equals(collection.collectionId)
                        || "collection.favourite".equals(collection.collectionId)) {
                    // skip history & fav for fix!
                    continue;
                }

                try {
                    // A uri that cannot be parsed leaves the collection unchanged, but its
                    // shortcuts below are still processed.
                    Intent intent = Intent.parseUri(collection.uri, 0);
                    // The check makes the step repeatable: a uri that already holds the id is left
                    // alone. One without it gets the id extra and the flags, is serialised again
                    // and is written back through insertCollection.
                    if (!intent.hasExtra("extra.collection.id")) {
                        intent.putExtra("extra.collection.id", collection.collectionId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT).toUri(0);
                        collection.uri = intent.toUri(0);

                        repository.insertCollection(collection);
                    }
                } catch (URISyntaxException ignored) {
                }

                for (Shortcut shortcut : ShortcutDatabase.getDatabase(context).shortcutDao()
                        .getShortcutsByCollection(collection.collectionId)) {

                    // A shortcut recorded under this app's own package gets the package that
                    // ShortcutIntent reports for the intent it actually opens.
                    if (shortcut.packageName != null && "rk.android.app.shortcutmaker".equals(shortcut.packageName)) {
                        shortcut.packageName = new ShortcutIntent(context, shortcut).getPackage();
                    }

                    // A resource-based icon (a package and resource id with no stored string) is
                    // rendered to a drawable, converted to a string and passed to
                    // updateCollectionIcon. In every other case, both resource fields are cleared.
                    if (shortcut.iconString == null && shortcut.iconPackage != null
                            && shortcut.iconRes != -1) {
                        ShortcutIcon shortcutIcon = new ShortcutIcon(context, shortcut);
                        shortcut = shortcutIcon.updateCollectionIcon(shortcut,
                                ImageUtils.convertDrawableToString(shortcutIcon.getDrawable()));
                    } else {
                        shortcut.iconPackage = null;
                        shortcut.iconRes = -1;
                    }

                    // Every shortcut in the collection is written back through the repository,
                    // whether it changed or not.
                    repository.insert(shortcut);
                }
            }

            preferenceManager.setMigrationDone("migrate.data.to.6", true);
        });
    }
}
