/*
 * Shows one stored collection of shortcuts as a reorderable grid and lets the user rename it, pick
 * an icon pack, choose which activity opens it, edit, re-icon or remove its shortcuts, and build
 * one launcher shortcut for the whole collection. onCreate loads the collection by the id in the
 * launching intent, then runs setupToolbar, initViews, initAdapter and InitOnClickListeners in
 * that order, because the click handlers launch the result launchers that initAdapter registers.
 * Most changes end in saveCollection, which copies the adapter's current shortcut ids into the
 * collection, so the grid order becomes the stored order. Removals made in edit mode wait in
 * shortcutsToRemove and are passed to removeShortcuts when the user saves or picks save-and-exit.
 */
package rk.android.app.shortcutmaker.activities.collection.configure;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.graphics.Insets;
import androidx.core.os.BundleCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.collection.CollectionBottomSheetActivity;
import rk.android.app.shortcutmaker.activities.collection.adapter.ItemMoveCallback;
import rk.android.app.shortcutmaker.activities.collection.adapter.ShortcutCollectionAdapter;
import rk.android.app.shortcutmaker.activities.settings.CollectionActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.AppSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter.AppSheetAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.EditIconActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutRepository;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.databinding.ActicityCollectionPreviewBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.icon.IconPackUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.intent.IntentUtils;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;
import rk.android.app.shortcutmaker.utils.popup.PopupUtils;
import rk.android.app.shortcutmaker.utils.share.ShareUtils;

public class CollectionPreviewActivity extends AppCompatActivity {

    /**
     * Loaded in onCreate. It stays null only when the intent carried no extras at all, and then
     * the activity shows an error and closes.
     */
    Collection collection;
    ShortcutCollectionAdapter adapter;
    ShortcutRepository repository;

    Bundle animation;
    Context context;
    /**
     * True when the caller passed extra.is.widget. In that mode createShortcut sends the built
     * shortcut back to the caller through shortcutResult instead of just starting
     * ShortcutActivity.
     */
    public boolean isWidget = false;

    PreferenceManager preferenceManager;
    /**
     * Set by initViews when the stored icon pack package is not installed. The icon pack button
     * then offers a download dialog instead of the pack picker.
     */
    boolean iconPackNotInstalled = false;

    /**
     * Shortcuts taken off the grid while in edit mode. They are deleted from the repository on
     * save or on save-and-exit, and the list is replaced by an empty one after a save.
     */
    ArrayList<Shortcut> shortcutsToRemove = new ArrayList<>();

    ActicityCollectionPreviewBinding binding;

    /**
     * Adapter position of the shortcut whose icon is being edited. While it is -1, iconResult
     * ignores any returned shortcut.
     */
    int selectedShortcut = -1;

    /**
     * All four launchers are registered from initAdapter during onCreate, because
     * registerForActivityResult must be called before the activity reaches the started state.
     */
    ActivityResultLauncher<Intent> iconResult;
    ActivityResultLauncher<Intent> collectionResult;
    ActivityResultLauncher<Intent> collectionShortcutResult;
    ActivityResultLauncher<Intent> shortcutResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActicityCollectionPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        context = this;
        preferenceManager = new PreferenceManager(context);
        animation = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();

        repository = new ShortcutRepository(context);

        // When extras exist but the id is missing or unknown, a blank Collection is used so the
        // screen still opens. With no extras, collection stays null and the else branch below
        // closes the activity.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // The containsKey guard keeps isWidget at false when the key is absent.
            if(extras.containsKey("extra.is.widget")){
                isWidget = extras.getBoolean("extra.is.widget");
            }

            if(getIntent().hasExtra("extra.collection.id")) {
                String collectionId = getIntent().getStringExtra("extra.collection.id");
                collection = repository.getCollectionById(collectionId);
            }
            if(collection == null) {
                collection = new Collection();
            }
        }

        // The adapter must exist before these calls, since initAdapter and InitOnClickListeners
        // both attach to it.
        if(collection != null) {
            adapter = new ShortcutCollectionAdapter(context, true);
            setupToolbar();
            initViews();
            initAdapter();
            InitOnClickListeners();
        }
        else {
            Toast.makeText(context, getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        // setupToolbar runs again after a rename so this title shows the new name; the listeners
        // are simply set again each time.
        toolbar.setTitle(collection.name);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Tapping anywhere on the toolbar opens the same rename dialog as the edit button.
        toolbar.setOnClickListener(v -> {
            binding.edit.performClick();
        });

        getWindow().setStatusBarColor(Utils.getAttrColor(context, com.google.android.material.R.attr.colorSurface));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Pads the toolbar's top by the system bar inset so its content sits below the status bar.
        // Returning CONSUMED stops the insets from being passed on to other views.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), v.getPaddingBottom());

            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Refreshes the opener row and the icon pack row from the collection's stored values. It is
     * called again after each change to either value so both rows match what was saved. A stored
     * "(None)" is rewritten to the default marker in memory only, and is stored on the next
     * saveCollection.
     */
    public void initViews() {
        if(collection.iconPackage.equals("(None)")) {
            collection.iconPackage = "icon.pack.default";
        }

        // These are substring checks on the whole stored URI. "Dialog" is tested before "Full" or
        // the full-screen CollectionActivity, and anything else counts as the bottom sheet style.
        if(collection.uri.contains("Dialog"))
            binding.settings.setInfo(R.drawable.ic_collection_dialog, getString(R.string.collection_ui2_name));
        else if(collection.uri.contains("Full") || collection.uri.contains("collection.CollectionActivity"))
            binding.settings.setInfo(R.drawable.ic_collection_full_screen, getString(R.string.collection_ui1_name));
        else
            binding.settings.setInfo(R.drawable.ic_collection_bottom_sheet, getString(R.string.collection_ui3_name));

        String iconPackage = collection.iconPackage;

        iconPackNotInstalled = false;
        // Three cases: the default marker shows the system icon, an installed package shows that
        // app's icon, and any other value counts as a missing pack, for example a pack uninstalled
        // after it was chosen.
        if("icon.pack.default".equals(iconPackage))
            binding.iconPack.setIcon(R.drawable.ic_icon_pack_system);
        else if (Utils.isPackageInstalled(context, iconPackage))
            binding.iconPack.setIcon(Utils.getIconFromPackageName(context, iconPackage));
        else {
            binding.iconPack.setIcon(R.drawable.ic_icon_pack_not_installed);
            iconPackNotInstalled = true;
        }
    }

    public void initAdapter() {
        // Drag-to-reorder goes through ItemMoveCallback. The adapter is given saveCollection as
        // its collection listener, so the changes it reports are stored with the adapter's current
        // id order.
        ItemMoveCallback callback = new ItemMoveCallback(adapter, true);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.list);
        adapter.setCollectionListener(this::saveCollection);

        // The column count comes from preferences, so it follows the user's grid setting each time
        // the screen opens.
        binding.list.setLayoutManager(new GridLayoutManager(context, preferenceManager.getCollectionGridColumns()));
        binding.list.setAdapter(adapter);

        // Clear, add the stored shortcuts, then add the adapter's default entry.
        // collectionShortcutResult repeats the same three steps to rebuild the grid.
        adapter.clearList();
        adapter.addAll(collection.getAllShortcuts(repository.getDao()));
        adapter.addDefault();

        // Targets the last position. For example, an item count of 6 scrolls to position 5.
        binding.list.smoothScrollToPosition(adapter.getItemCount() - 1);

        // Takes the shortcut returned by EditIconActivity, stores it, and gives it to the adapter
        // with the position recorded when the icon edit was launched.
        iconResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                if(intent!=null) {
                    Bundle extras = intent.getExtras();

                    if (extras != null) {
                        if (extras.containsKey("extra.shortcut")) {
                            if(selectedShortcut != -1) {
                                Shortcut shortcut = BundleCompat.getParcelable(extras, "extra.shortcut", Shortcut.class);

                                repository.insert(shortcut);
                                adapter.add(shortcut, selectedShortcut);
                            }
                        }
                    }
                }
            }
        });

        // Used only in widget mode. It forwards ShortcutActivity's result intent unchanged to this
        // activity's caller and closes. finish goes through the override below, so pending
        // edit-mode removals still prompt first.
        shortcutResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                if(intent!=null) {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });;

        // Gets the id of a shortcut picked through HomeActivity, appends that shortcut to the
        // grid, scrolls to the end and saves the new order. The scroll and save still run when the
        // id is null.
        collectionResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                if(intent!=null) {
                    Bundle extras = intent.getExtras();

                    if (extras != null && intent.hasExtra("extra.shortcut.id")) {
                        String shortcutId = extras.getString("extra.shortcut.id");
                        if(shortcutId!=null)
                            adapter.add(repository.getShortcutById(shortcutId));
                        binding.list.smoothScrollToPosition(adapter.getItemCount() - 1);
                        saveCollection();
                    }
                }
            }
        });;

        // After ShortcutActivity edits a shortcut, the grid is rebuilt from the repository so it
        // shows what is now stored. The result intent is only checked for null; nothing is read
        // from it.
        collectionShortcutResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == RESULT_OK) {
                Intent intent = result.getData();
                if(intent!=null) {
                    adapter.clearList();
                    adapter.addAll(collection.getAllShortcuts(repository.getDao()));
                    adapter.addDefault();
                }
            }
        });;
    }

    public void InitOnClickListeners() {
        binding.edit.setOnClickListener((view) -> {
            MaterialDialogs.showEditDialog(context, getString(R.string.collection_edit), collection.name, (value) -> {
                // A null value from the dialog gives the untitled name. The toolbar is set up
                // again afterwards so the title updates.
                collection.name = (value == null ? getString(R.string.collection_untitled) : value);

                    saveCollection();
                    setupToolbar();
            }, MaterialDialogs.DIALOG_EDIT);
        });

        binding.iconPack.setOnClickListener(view -> {
            if(!iconPackNotInstalled) {
                AppSheetDialog sheetDialog = new AppSheetDialog(context,
                        new AppSheetDialog.BottomSheetListener() {
                            @Override
                            public void onLoaded(AppSheetAdapter adapter) {
                                adapter.iconPackage = collection.iconPackage;
                                adapter.notifyItemChanged(0);
                            }

                            @Override
                            public void onSelection(ResolveInfo info) {
                                // The store entry only opens an external link and leaves the pack
                                // as it was. A null selection resets to the default marker, and
                                // any other entry becomes the new pack.
                                if(info != null) {
                                    String packageName = info.activityInfo.applicationInfo.packageName;
                                    if("icon.pack.store".equals(packageName))
                                        Utils.openLink(context, "https://play.google.com/store/search?q=icon%20packs");
                                    else
                                        collection.iconPackage = packageName;
                                }
                                else
                                    collection.iconPackage = "icon.pack.default";

                                // This saves even after the store entry, when the pack has not
                                // changed.
                                saveCollection();

                                // Each grid shortcut that has a package name gets its icon fetched
                                // again from the current pack and is stored again. When the pack
                                // gives no icon for that package, the shortcut is stored
                                // unchanged.
                                for(Shortcut shortcut : adapter.getAll()) {
                                    if(shortcut.packageName != null) {
                                        ShortcutIcon icon = new ShortcutIcon(context, shortcut);
                                        Icon drawable_icon = IconUtils.getCollectionIcon(context, collection.iconPackage, shortcut.packageName);
                                        if(drawable_icon != null)
                                            shortcut = icon.updateCollectionIcon(shortcut, ImageUtils.convertDrawableToString(drawable_icon.loadDrawable(context)));
                                        repository.insert(shortcut);
                                    }
                                }
                                // Redraws every row, since any icon may have changed.
                                adapter.notifyDataSetChanged();

                                // Refreshes the icon pack row so it shows the newly chosen pack.
                                initViews();
                            }
                        }, getString(R.string.settings_icon_pack), IconPackUtils.getIconPacks(getPackageManager()),
                        IntentUtils.getResolveInfo(context, collection.iconPackage), "sheet.icon.pack");
                sheetDialog.show(getSupportFragmentManager(), "sheet.icon.pack");
            }
            else {
                // Confirming switches the pack to the same package name the bottom sheet component
                // uses. It then runs initViews before performClick, so the installed flag is
                // recomputed before the click handler reads it. Cancelling opens an external store
                // page for the missing package.
                MaterialDialogs.showConfirmationDialog(context, getString(R.string.icon_pack_download_title),
                        getString(R.string.icon_pack_download_info),
                        getString(R.string.icon_pack_download_ok),
                        getString(R.string.icon_pack_download_cancel),
                        () -> {
                            collection.iconPackage = "rk.android.app.shortcutmaker";
                            saveCollection();
                            initViews();
                            binding.iconPack.performClick();
                        }, () -> {
                            Utils.openLink(context,
                                    "https://play.google.com/store/apps/details?id=" + collection.iconPackage);
                        });
            }
        });

        binding.settings.setOnClickListener(view -> {
            AppSheetDialog sheetDialog = new AppSheetDialog(context,
                    new AppSheetDialog.BottomSheetListener() {
                        @Override
                        public void onSelection(ResolveInfo info) {
                            if(info != null) {
                                // Keeps the other fields of the stored intent and only swaps in
                                // the chosen component. It then re-adds the collection id and the
                                // launch flags. If the stored URI fails to parse, the collection
                                // is left unchanged.
                                try {
                                    Intent uri = Intent.parseUri(collection.uri, 0)
                                            .setComponent(new ComponentName(
                                                    info.activityInfo.packageName,
                                                    info.activityInfo.name))
                                            .putExtra("extra.collection.id", collection.collectionId)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    collection.uri = uri.toUri(0);

                                    saveCollection();
                                    initViews();
                                } catch (URISyntaxException ignored) {

                                }
                            }
                            else {
                                // A null selection rebuilds the intent from scratch with the
                                // bottom sheet activity as its component. initViews then shows it
                                // as the bottom sheet style, since this URI contains neither
                                // "Dialog" nor "Full".
                                Intent uri = new Intent("shortcutmaker.intent.action.COLLECTION")
                                        .setComponent(new ComponentName(
                                                "rk.android.app.shortcutmaker",
                                                CollectionBottomSheetActivity.class.getName()))
                                        .putExtra("extra.collection.id", collection.collectionId)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                collection.uri = uri.toUri(0);

                                saveCollection();
                                initViews();
                            }
                        }

                        @Override
                        public void onLoaded(AppSheetAdapter adapter) {}
                    }, getString(R.string.header_open_with),
                    IntentUtils.getResolveinfoList(
                            context,
                            new Intent("shortcutmaker.intent.action.COLLECTION")
                                    .putExtra("extra.collection.id", collection.collectionId)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .toUri(0)), IntentUtils.getResolveinfo(context, collection.uri),
                    "sheet.open.with");
            sheetDialog.show(getSupportFragmentManager(), "sheet.open.with");
        });


        adapter.setListener((v, position) -> {

            Shortcut shortcut = adapter.getItem(position);

            // Outside edit mode a tap opens a popup or the add flow. In edit mode the tap removes
            // the item from the grid and defers the repository delete.
            if (!adapter.isEdit) {
                // Whether the package is installed decides both the popup's item list and whether
                // the first item launches the shortcut or opens a store page.
                boolean packageInstalled = Utils.isPackageInstalled(context, shortcut.packageName);
                // The SHORTCUT_ADD entry opens HomeActivity in create-shortcut mode. Its result
                // arrives in collectionResult.
                if (!shortcut.intent.equals(ShortcutCollectionAdapter.SHORTCUT_ADD)) {
                    PopupUtils.showPopUp(context, shortcut.name,
                            180,
                            PopupUtils.getAppPreviewList(context, packageInstalled),
                            v, (popup, item, id) -> {
                                // Each item type is a different string, so at most one branch
                                // matches. The popup is dismissed after any choice.
                                if ("pop.item1".equals(item.type)) {
                                    if(packageInstalled)
                                        LaunchUtils.launchUri(context, shortcut.intent);
                                    else {
                                        Utils.openLink(context, "https://play.google.com/store/apps/details?id=" + shortcut.packageName);
                                    }
                                }
                                if ("pop.item2".equals(item.type)) {
                                    editShortcut(shortcut);
                                }
                                if ("pop.item3".equals(item.type)) {
                                    // Remembers the position so iconResult can put the edited
                                    // shortcut back there.
                                    selectedShortcut = position;
                                    Intent intent = new Intent(context, EditIconActivity.class)
                                            .putExtra("extra.shortcut", shortcut)
                                            .putExtra("extra.collection.id", collection.collectionId);
                                    iconResult.launch(intent);
                                }
                                if ("pop.item4".equals(item.type)) {
                                    // Unlike edit mode, this removal reaches the repository at
                                    // once.
                                    adapter.remove(position);
                                    repository.removeShortcut(shortcut, collection);
                                }
                                if ("pop.item5".equals(item.type)) {
                                    createShortcut(shortcut);
                                }
                                popup.dismiss();
                            });
                } else {
                    // The widget and collection extras ask HomeActivity to return a single picked
                    // shortcut id to this collection instead of making a launcher shortcut.
                    Intent intent = new Intent(context, HomeActivity.class)
                            .setAction(Intent.ACTION_CREATE_SHORTCUT)
                            .putExtra("extra.is.widget", true)
                            .putExtra("extra.is.collection", true)
                            .putExtra("extra.collection.id", collection.collectionId);
                    collectionResult.launch(intent);
                }
            } else {
                // Deferred: the repository delete waits for save, or for the save choice in
                // finish.
                shortcutsToRemove.add(shortcut);
                adapter.remove(position);
            }
        });

        // Builds one shortcut for the whole collection from the grid's current items, then hands
        // it to createShortcut.
        binding.create.setOnClickListener(view -> createShortcut(ShortcutUtils.getCollectionShortcut(context, collection, adapter.getAll())));
    }

    /**
     * Opens ShortcutActivity in edit mode for a shortcut in this collection. When it returns OK,
     * collectionShortcutResult reloads the grid. A null shortcut only shows an error toast.
     */
    public void editShortcut(Shortcut shortcut) {
        if (shortcut != null) {
            ActivityOptionsCompat animation = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left);

            Intent intent = new Intent(context, ShortcutActivity.class)
                    .putExtra("extra.shortcut", shortcut)
                    .putExtra("extra.collection.id", collection.collectionId)
                    .putExtra("extra.shortcut.edit", true);
            collectionShortcutResult.launch(intent, animation);
        } else
            Toast.makeText(context, getString(R.string.error_intent_null), Toast.LENGTH_SHORT).show();
    }

    /**
     * In widget mode the result returns through shortcutResult and is passed on to the caller.
     * Otherwise ShortcutActivity is started with the slide animation and this screen stays open.
     */
    public void createShortcut(Shortcut shortcut) {
        if (shortcut != null) {
            Bundle animation = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();

            Intent intent = new Intent(context, ShortcutActivity.class).putExtra("extra.shortcut", shortcut)
                    .putExtra("extra.is.widget", isWidget);
            if (isWidget) {
                shortcutResult.launch(intent);
            } else {
                startActivity(intent, animation);
            }
        } else
            Toast.makeText(context, getString(R.string.error_intent_null), Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the adapter's ids into the collection before inserting, so the stored order and
     * membership follow the grid. A toast is shown on every call.
     */
    public void saveCollection() {
        collection.shortcuts = adapter.getAllShortcutIds();

        repository.insertCollection(collection);

        Toast.makeText(context, getString(R.string.collection_updated), Toast.LENGTH_SHORT).show();
    }

    /**
     * The repository's completion callback is wrapped in runOnUiThread so the toast and finish run
     * on the main thread, whichever thread the callback arrives on.
     */
    public void deleteCollection() {
        repository.remove(collection,
                () -> runOnUiThread(() -> {
                    Toast.makeText(context, getString(R.string.collection_deleted, collection.name), Toast.LENGTH_SHORT).show();
                    finish();
                })
        );
    }

    /**
     * invalidateOptionsMenu makes this run again, so exactly one of edit and save is visible,
     * based on adapter.isEdit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collection, menu);

        MenuItem item_edit = menu.findItem(R.id.action_edit);
        MenuItem item_save = menu.findItem(R.id.action_save);

        if(item_edit != null && item_save != null) {
            item_edit.setVisible(!adapter.isEdit);
            item_save.setVisible(adapter.isEdit);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // Edit mode is entered only when the grid is not empty. Otherwise the call falls
            // through to the superclass.
            if (!adapter.isEmpty()) {
                adapter.isEdit = true;
                item.setVisible(false);

                invalidateOptionsMenu();
                adapter.notifyDataSetChanged();
                return true;
            }
        } else if (item.getItemId() == R.id.action_save) {
            // Leaving edit mode applies the deferred deletes, then starts a fresh list so they are
            // not applied twice.
            adapter.isEdit = false;
            item.setVisible(false);

            invalidateOptionsMenu();

            adapter.notifyDataSetChanged();

            repository.removeShortcuts(shortcutsToRemove, collection);
            shortcutsToRemove = new ArrayList<>();
            Toast.makeText(context, getString(R.string.collection_updated), Toast.LENGTH_SHORT).show();
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
                // The collection is deleted only after the user confirms. deleteCollection then
                // closes the screen.
                MaterialDialogs.showConfirmationDialog(
                        context,
                        getString(R.string.collection_dialog_delete_title, collection.name),
                        getString(R.string.collection_delete_info),
                        this::deleteCollection);

        } else if(item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, CollectionActivity.class));
        }
        else if(item.getItemId() == R.id.action_share) {
            ShareUtils.shareCollection(context, collection, repository.getDao());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Prompts only when edit mode is on and removals are pending. Both choices close the screen,
     * and the save choice first deletes the pending shortcuts. Navigation, widget results and
     * deletion all close through here.
     */
    @Override
    public void finish() {
        if (adapter != null && adapter.isEdit && !shortcutsToRemove.isEmpty()) {
            MaterialDialogs.showConfirmationDialog(
                    context,
                    getString(R.string.collection_unsaved_changes_title),
                    getString(R.string.collection_unsaved_changes_info),
                    getString(R.string.collection_save_and_exit),
                    getString(R.string.collection_discard_and_exit),
                    () -> {
                        repository.removeShortcuts(shortcutsToRemove, collection);
                        super.finish();
                        // Plays the reverse slide so the exit mirrors the entry animation.
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }, () -> {
                        super.finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    });
        } else {
            super.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
