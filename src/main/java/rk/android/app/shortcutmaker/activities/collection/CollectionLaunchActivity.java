/*
 * Shows one stored collection of shortcuts as a grid or list panel and launches the shortcut that
 * is tapped. A subclass supplies its layout and type name through onActivityInit. onCreate then
 * styles the system bars, loads the collection named in the extras, and runs initViews, initValues
 * and initListeners in that order. initViews calls the subclass's onActivityCreate, so margin and
 * height_fix are set before initValues sizes the list. Edits to name, order, icon pack, sort or
 * layout are written by saveCollection, and the sort and layout toggles call the subclass's
 * onRefresh to reload. Any pause finishes the activity.
 */
package rk.android.app.shortcutmaker.activities.collection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.adapter.ItemMoveCallback;
import rk.android.app.shortcutmaker.activities.collection.adapter.ShortcutCollectionAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.AppSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter.AppSheetAdapter;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutRepository;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;
import rk.android.app.shortcutmaker.database.utils.ShortcutIntent;
import rk.android.app.shortcutmaker.databinding.ActivityCollectionLaunch1Binding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.icon.IconPackUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.intent.IntentUtils;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;

public class CollectionLaunchActivity extends AppCompatActivity {

    OnActivity onActivity;

    /**
     * Replaced by the subclass in onActivityInit before anything reads it.
     * "Collection.BottomSheet" turns on the slide animations, and "Collection.FullScreen" also
     * colours the status bar.
     */
    String type = "Collection.FullScreen";

    /**
     * Used to turn margin, height_fix and item height values into pixels.
     */
    float density = 0f;
    float margin = 0f;
    /**
     * Extra height added to the list; subclasses set it in onActivityCreate.
     */
    float height_fix = 0f;

    /**
     * Grid size from preferences, read in initViews; rows caps how many rows of items are shown
     * before the list scrolls.
     */
    int rows = 0;
    int columns = 0;
    Collection collection;

    Context context;

    ShortcutRepository repository;
    PreferenceManager preferenceManager;

    ActivityCollectionLaunch1Binding binding;
    ShortcutCollectionAdapter adapter;
    /**
     * Whether the list was shown alphabetically when loaded. saveCollection checks this rather
     * than collection.sort, because a sort toggle flips collection.sort before saving.
     */
    boolean displayedSorted = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // onActivityInit runs first because it sets type and picks the layout inflated below.
        onActivity = (OnActivity) context;

        int layout = onActivity.onActivityInit();

        repository = new ShortcutRepository(context);
        preferenceManager = new PreferenceManager(context);

        View view = getLayoutInflater().inflate(layout, null);

        setContentView(view);
        if ("Collection.BottomSheet".equals(type))
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.stay);

        // Every subclass layout is bound with this one binding class, so each layout must contain
        // the views it references.
        binding = ActivityCollectionLaunch1Binding.bind(view);

        density = Utils.getDensity(context);

        if (type.equals("Collection.FullScreen")) {
            // Without a custom colour the theme's colorSurfaceVariant is used.
            if (preferenceManager.getCollectionColor() != Constants.INVALID_COLOR)
                getWindow().setStatusBarColor(preferenceManager.getCollectionColor());
            else
                getWindow().setStatusBarColor(Utils.getAttrColor(context, R.attr.colorSurfaceVariant));

        }

        // The dialog type leaves the navigation bar colour untouched.
        if (type.equals("Collection.FullScreen") || type.equals("Collection.BottomSheet")) {
            if (preferenceManager.getCollectionColor() != Constants.INVALID_COLOR)
                getWindow().setNavigationBarColor(preferenceManager.getCollectionColor());
            else
                getWindow().setNavigationBarColor(Utils.getAttrColor(context, R.attr.colorSurfaceVariant));

        }

        // The light status bar flag makes status bar icons dark; it is set or cleared for every
        // type.
        if (preferenceManager.getCollectionStatusDark()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Get Collection Id
            String collectionId = getCollectionId(bundle);

            // An empty id, or an id with no stored collection, shows a toast and finishes before
            // any view is set up.
            if (!collectionId.isEmpty()) {
                collection = repository.getCollectionById(collectionId);
                if (collection != null) {

                    initViews();
                    initValues();
                    initListeners();

                } else {
                    Toast.makeText(context, getString(R.string.collection_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(context, getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    /**
     * Prefers "extra.collection.id", falls back to "collection", and returns an empty string when
     * neither key is present.
     */
    public String getCollectionId(Bundle bundle) {
        String collectionId = "";

        if (bundle.containsKey("extra.collection.id")) {
            collectionId = bundle.getString("extra.collection.id");
        } else if (bundle.containsKey("collection")) {
            collectionId = bundle.getString("collection");
        }

        return collectionId;
    }

    // Initialize Views
    public void initViews() {

        adapter = new ShortcutCollectionAdapter(context, false);
        columns = preferenceManager.getCollectionGridColumns();
        rows = preferenceManager.getCollectionGridRows();

        if (type.equals("Collection.BottomSheet")) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            binding.collection.startAnimation(animation);
        }

        // Check Android 12 Blur
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Blur behind the window is used only on Android 12 and later.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getWindow().setBackgroundBlurRadius(12);
        }

        // Called after columns is read and density is known, since the subclass margin formulas
        // use both.
        onActivity.onActivityCreate();
    }

    // Initialize Values
    public void initValues() {

        // INVALID_COLOR means no custom colour, so the layout keeps its own tint and text colours.
        if (preferenceManager.getCollectionColor() != Constants.INVALID_COLOR)
            binding.collection.setBackgroundTintList(ColorStateList.valueOf(preferenceManager.getCollectionColor()));

        if (preferenceManager.getCollectionTextColor() != Constants.INVALID_COLOR) {

            binding.title.setTextColor(preferenceManager.getCollectionTextColor());
            binding.iconPack.setImageTintList(ColorStateList.valueOf(preferenceManager.getCollectionTextColor()));
            binding.sort.setImageTintList(ColorStateList.valueOf(preferenceManager.getCollectionTextColor()));
            binding.grid.setImageTintList(ColorStateList.valueOf(preferenceManager.getCollectionTextColor()));
        }

        adapter.setSettings(
                preferenceManager.getCollectionTextColor(),
                preferenceManager.getCollectionMultiLine(),
                preferenceManager.getCollectionHideLabel(),
                collection.sort,
                collection.list);
        binding.title.setText(collection.name);

        if (preferenceManager.getCollectionLine())
            binding.line.setVisibility(View.VISIBLE);
        else
            binding.line.setVisibility(View.GONE);

        // Hides the icon pack, sort and layout buttons when options are turned off in preferences.
        if (!preferenceManager.getCollectionOptions()) {
            binding.iconPack.setVisibility(View.GONE);
            binding.sort.setVisibility(View.GONE);
            binding.grid.setVisibility(View.GONE);
        }

        // Tapping outside the panel closes the activity.
        binding.background.setOnClickListener(view -> finish());

        // Drag and Drop List
        ItemTouchHelper.Callback callback = new ItemMoveCallback(adapter, false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.list);

        // A change reported by the adapter is saved only in custom order; in alphabetical mode the
        // order is fixed, and a toast says so.
        adapter.setCollectionListener( () -> {

            if (!collection.sort) {
                saveCollection();
            } else {
                Toast.makeText(context, getString(R.string.collection_sort_info), Toast.LENGTH_SHORT).show();
            }

        });

        adapter.clearList();

        // Load Shortcuts
        List<Shortcut> shortcuts = new ArrayList<>(collection.getAllShortcuts(repository.getDao()));
        // Records the order shown, for saveCollection to read later.
        displayedSorted = collection.sort;
        if (collection.sort) {
            binding.sort.setImageResource(R.drawable.ic_collection_sort_az);
            // Alphabetical display sorts a copy, so the stored order of shortcut ids stays as it
            // is.
            shortcuts.sort((shortcut, t1) -> shortcut.name.compareToIgnoreCase(t1.name));
        } else {
            binding.sort.setImageResource(R.drawable.ic_collection_sort_custom);
        }

        adapter.addAll(shortcuts);

        // Setup Layout Manager
        ViewGroup.LayoutParams listParams = binding.list.getLayoutParams();
        int shortcutSize = adapter.getItemCount();
        if (!collection.list) {

            binding.grid.setImageResource(R.drawable.ic_collection_list);
            binding.list.setLayoutManager(new GridLayoutManager(context, preferenceManager.getCollectionGridColumns()));
            // Rows needed, rounded up; for example, 10 shortcuts in 4 columns give 2 + 1 = 3 rows.
            int gridRows = (shortcutSize / columns) + (shortcutSize % columns != 0 ? 1 : 0);

            // If every item fits in rows × columns, the height covers the rows used plus
            // height_fix twice. Otherwise it is capped at rows rows plus one height_fix, and the
            // list scrolls. With rows 3 and columns 4, 10 items take 3 rows, and 14 items are also
            // capped at 3.
            if (shortcutSize <= (rows * columns)) {
                listParams.height = (int) (((adapter.viewHeight * gridRows) + height_fix + height_fix) * density);
            } else {
                listParams.height = (int) (((adapter.viewHeight * rows) + height_fix) * density);
            }

            // Title and Line Margin
            ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) binding.title.getLayoutParams();
            ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams) binding.line.getLayoutParams();
            // Title and divider are indented by the subclass margin only in grid mode.
            titleParams.setMarginStart((int) (margin * density));
            lineParams.setMarginStart((int) (margin * density));

        } else {

            binding.grid.setImageResource(R.drawable.ic_collection_grid);
            binding.list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // List mode always reserves rows item heights, however few shortcuts there are.
            listParams.height = (int) (((adapter.viewHeight * rows) + height_fix) * density);
        }

        binding.list.setLayoutParams(listParams);
        binding.list.setAdapter(adapter);
    }

    // Initialize Listeners
    public void initListeners() {

        binding.title.setOnClickListener(view -> MaterialDialogs.showEditDialog(
                context, getString(R.string.collection_edit),
                collection.name, name -> {

                    // A null name from the dialog becomes the untitled label.
                    collection.name = (name == null ? getString(R.string.collection_untitled) : name);
                    saveCollection();
                }, MaterialDialogs.DIALOG_EDIT));

        // Consume clicks so the background listener does not close the activity
        binding.collection.setOnClickListener(view -> {
            // Do Nothing
        });

        adapter.setListener((view, currentPosition) -> {
            // Builds the launch intent from the stored shortcut. If that opens another activity,
            // the pause that follows finishes this one.
            Shortcut item = adapter.getItem(currentPosition);

            ShortcutIntent shortcutIntent = new ShortcutIntent(context, item);
            LaunchUtils.launchIntent(context, shortcutIntent.getShortcutIntent());
        });

        binding.iconPack.setOnClickListener(v -> new AppSheetDialog(context, new AppSheetDialog.BottomSheetListener() {
            @Override
            public void onLoaded(AppSheetAdapter adapter) {
                // Marks the collection's current icon pack in the sheet and redraws item 0.
                adapter.iconPackage = collection.iconPackage;
                adapter.notifyItemChanged(0);
            }

            @Override
            public void onSelection(ResolveInfo info) {

                if (info != null) {
                    String packageName = info.activityInfo.applicationInfo.packageName;

                    // The store entry only opens an icon pack search page and keeps the current
                    // pack.
                    if ("icon.pack.store".equals(packageName)) {
                        Utils.openLink(context, "https://play.google.com/store/search?q=icon%20packs");
                    } else {
                        collection.iconPackage = packageName;
                    }

                } else {
                    // A null selection resets to the default pack.
                    collection.iconPackage = "icon.pack.default";
                }
                // Saved on every selection, including the store entry.
                saveCollection();

                // Update Selected Icon Packs
                for (Shortcut shortcut : CollectionLaunchActivity.this.adapter.getAll()) {

                    // Only shortcuts with a package name get a pack icon. When the pack has no
                    // icon for that package, the shortcut keeps its current icon but is still
                    // written back.
                    if (shortcut.packageName != null) {
                        ShortcutIcon shortcutIcon = new ShortcutIcon(context, shortcut);
                        Icon icon = IconUtils.getCollectionIcon(context, collection.iconPackage, shortcut.packageName);

                        if (icon != null) {
                            shortcut = shortcutIcon.updateCollectionIcon(
                                    shortcut,
                                    ImageUtils.convertDrawableToString(icon.loadDrawable(context)));
                        }

                        repository.insert(shortcut);
                    }

                }
                // A full redraw, since any number of icons may have changed.
                CollectionLaunchActivity.this.adapter.notifyDataSetChanged();
            }
        }, getString(R.string.settings_icon_pack), IconPackUtils.getIconPacks(getPackageManager()), IntentUtils.getResolveInfo(context, collection.iconPackage), "sheet.icon.pack").show(getSupportFragmentManager(), "sheet.icon.pack"));

        binding.sort.setOnClickListener(v -> {
            // Flips the flag, saves it, then restarts through the subclass so the list reloads in
            // the new order.
            collection.sort = !collection.sort;
            saveCollection();
            onActivity.onRefresh();
        });

        binding.grid.setOnClickListener(v -> {
            // Same pattern as sort: flip grid/list, save, then reload through the subclass.
            collection.list = !collection.list;
            saveCollection();
            onActivity.onRefresh();
        });

    }

    /**
     * Stores ids in the adapter's current order when that order is custom, which is how a drag
     * reorder persists. It shows a toast on every save.
     */
    public void saveCollection() {
        // Save to Collection Database
        if (!displayedSorted)
            collection.shortcuts = adapter.getAllShortcutIds();
        // This single write also stores name, icon pack, sort and layout changes that callers made
        // on collection.
        repository.insertCollection(collection);
        Toast.makeText(context, getString(R.string.collection_updated), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        super.finish();

        // Applied after finishing so the bottom sheet slides out downward.
        if ("Collection.BottomSheet".equals(type))
            overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
    }

    // Finish on Pause
    @Override
    protected void onPause() {
        super.onPause();

        // Any pause closes the activity, launching a shortcut included, so each opening starts
        // from a fresh load.
        finish();
    }

    /**
     * Hooks each concrete collection activity provides: onActivityInit is called from onCreate,
     * onActivityCreate from initViews, and onRefresh from the sort and layout toggles.
     */
    public interface OnActivity {

        int onActivityInit();
        void onRefresh();

        void onActivityCreate();
        void onActivityResume();
        void onActivityResult(int requestCode, Intent data);
    }
}
