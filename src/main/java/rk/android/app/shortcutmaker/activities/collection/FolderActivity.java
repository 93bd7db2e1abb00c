/*
 * Shows one saved shortcut collection as an overlay panel holding a list or grid of shortcuts.
 * Layout and refreshing are left to the runtime class, which must implement OnActivity because
 * onCreate casts this to it. onCreate tints the system bars from preferences and loads the
 * collection named by the "collection" extra. It then runs initViews, initValues and initListeners
 * in that order: the values need the views and the adapter, and the listeners need the loaded
 * folder. The sort and layout toggles save the folder and then call onRefresh. The activity
 * finishes itself whenever it is paused.
 */
package rk.android.app.shortcutmaker.activities.collection;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.utils.Dialogs;
import rk.android.app.shortcutmaker.activities.shortcut.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.serilization.objects.adapters.ShortcutCollectionAdapter;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.collection.ItemMoveCallback;

public class FolderActivity extends AppCompatActivity {
    /**
     * Decides which system bars get tinted: "Collection.FullScreen" tints the status and
     * navigation bars, "Collection.BottomSheet" tints only the navigation bar.
     */
    String type = "Collection.FullScreen";

    Context context;
    OnActivity onActivity;
    PreferenceManager preferenceManager;

    /**
     * margin and height_fix are in dp and are multiplied by density when the list height and the
     * title margins are set. Here they are 0.
     */
    float density = 0, margin = 0, height_fix = 0;
    /**
     * Read from preferences in initViews. initValues divides by columns, so initViews must run
     * first and columns must not be 0.
     */
    int rows = 0, columns = 0;

    //UI Elements
    RelativeLayout collection, background;
    TextView title;
    View line;
    ImageView icon_pack, sort, grid;
    RecyclerView list;
    ShortcutCollectionAdapter adapter;
    CollectionObject folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = FolderActivity.this;
        onActivity = (OnActivity) this;
        preferenceManager = new PreferenceManager(context);

        // The layout comes from the implementor. It has to be set before any findViewById call.
        setContentView(onActivity.onActivityInit());
        density = IconHelper.getDensity(context);

        if (type.equals("Collection.FullScreen")) {
            if (preferenceManager.getCollectionColor() != Constants.INVALID_COLOR) {
                getWindow().setStatusBarColor(preferenceManager.getCollectionColor());
            } else {
                getWindow().setStatusBarColor(Utils.getAttrColor(context, R.attr.colorCardBackground));
            }
        }

        if (type.equals("Collection.FullScreen") || type.equals("Collection.BottomSheet")) {
            if (preferenceManager.getCollectionColor() != Constants.INVALID_COLOR) {
                getWindow().setNavigationBarColor(preferenceManager.getCollectionColor());
            } else {
                getWindow().setNavigationBarColor(Utils.getAttrColor(context, R.attr.colorCardBackground));
            }
        }

        // The light-status-bar flag makes the status bar icons dark. The OR and AND-NOT keep the
        // other visibility flags as they are.
        if (preferenceManager.getCollectionStatusDark()) {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Bundle bundle = getIntent().getExtras();
        // If there are no extras at all, none of the initialization runs and the activity stays
        // open with no collection loaded.
        if (bundle != null) {
            if (bundle.containsKey("collection")) {
                folder = SerializationTools.loadCollectionObject(context, bundle.getString("collection"));
                if (folder != null) {
                    //Initialization
                    initViews();
                    initValues();
                    initListeners();
                } else {
                    Toast.makeText(context, getString(R.string.collection_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(context, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public void initViews() {
        adapter = new ShortcutCollectionAdapter(context, false);

        //Views on Collection
        collection = findViewById(R.id.collection);
        background = findViewById(R.id.background);
        title = findViewById(R.id.title);
        line = findViewById(R.id.line);
        icon_pack = findViewById(R.id.icon_pack);
        sort = findViewById(R.id.sort);
        grid = findViewById(R.id.grid);
        list = findViewById(R.id.list);
        columns = preferenceManager.getCollectionGridColumns();
        rows = preferenceManager.getCollectionGridRows();

        // Called after every view is looked up, so the implementor can use them.
        onActivity.onActivityCreate();
    }

    public void initValues() {
        if (preferenceManager.getCollectionColor() != Constants.INVALID_COLOR) {
            collection.setBackgroundTintList(ColorStateList.valueOf(preferenceManager.getCollectionColor()));
        }
        if (preferenceManager.getCollectionTextColor() != Constants.INVALID_COLOR) {
            title.setTextColor(preferenceManager.getCollectionTextColor());
            icon_pack.setImageTintList(ColorStateList.valueOf(preferenceManager.getCollectionTextColor()));
            sort.setImageTintList(ColorStateList.valueOf(preferenceManager.getCollectionTextColor()));
            grid.setImageTintList(ColorStateList.valueOf(preferenceManager.getCollectionTextColor()));
        }

        // The adapter gets the collection's sort and list flags together with the text and label
        // preferences.
        adapter.setSettings(preferenceManager.getCollectionTextColor(), preferenceManager.getCollectionMultiLine(), preferenceManager.getCollectionHideLabel(), folder.sort, folder.list);

        title.setText(folder.name);
        if (preferenceManager.getCollectionLine()) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        if (!preferenceManager.getCollectionOptions()) {
            icon_pack.setVisibility(View.GONE);
            sort.setVisibility(View.GONE);
            grid.setVisibility(View.GONE);
        }

        // A tap outside the panel either goes to the home screen or just closes the collection,
        // depending on a preference.
        background.setOnClickListener(v -> {
            if (preferenceManager.getCollectionClose()) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else {
                finish();
            }
        });

        // Attaches drag handling to the list through the adapter.
        ItemMoveCallback callback = new ItemMoveCallback(adapter, false);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(list);

        // In manual order, the adapter's current order is copied back into the folder and saved.
        // In alphabetical mode, the order isn't saved and a snackbar offers to switch the sort
        // mode.
        adapter.setCollectionListener(() -> {
            if (!folder.sort) {
                folder.shortcuts.clear();
                folder.shortcuts.addAll(adapter.shortcutObjects);
                SerializationTools.serializeData(folder, context);
            } else {
                Snackbar.make(list, getString(R.string.settings_collection_sort_info), Snackbar.LENGTH_SHORT).setAction(getString(R.string.settings_collection_sort_action), v -> sort.performClick()).show();
            }
        });
        adapter.clearList();
        // Sorting a copy leaves the saved manual order in folder.shortcuts unchanged.
        List<ShortcutObj> shortcutObjList = new ArrayList<>(folder.shortcuts);
        if (folder.sort) {
            sort.setImageResource(R.drawable.collection_sort_time);
            shortcutObjList.sort((o1, o2) -> o1.name.compareToIgnoreCase(o2.name));
        } else {
            sort.setImageResource(R.drawable.collection_sort_az);
        }
        adapter.addAll(shortcutObjList);

        ViewGroup.LayoutParams listParams = list.getLayoutParams();
        int size = adapter.getItemCount();

        if (!folder.list) {
            grid.setImageResource(R.drawable.collection_list);
            list.setLayoutManager(new GridLayoutManager(context, preferenceManager.getCollectionGridColumns()));
            // Rounds up to whole grid rows: 7 items in 3 columns gives 7/3 = 2, the remainder 1
            // adds a row, so 3 rows.
            int gridSize = (size / columns);
            if (size % columns != 0) {
                gridSize++;
            }
            // If every item fits within rows × columns, the height fits the content. With rows 4
            // and columns 3, 7 items take 3 rows of viewHeight. Beyond 12 items, the height is
            // capped at 4 rows and the list scrolls.
            if (size <= (rows * columns)) {
                listParams.height = (int) ((gridSize * adapter.viewHeight + height_fix + height_fix) * density);
            } else {
                listParams.height = (int) ((rows * adapter.viewHeight + height_fix) * density);
            }
            ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
            ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams) line.getLayoutParams();
            // The title and divider get a start margin only in grid mode.
            titleParams.setMarginStart((int) (margin * density));
            lineParams.setMarginStart((int) (margin * density));
        } else {
            grid.setImageResource(R.drawable.collection_grid);
            list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            // In list mode the height is always rows × viewHeight, whatever the number of items.
            listParams.height = (int) ((rows * adapter.viewHeight + height_fix) * density);
        }

        list.setLayoutParams(listParams);
        list.setAdapter(adapter);
    }

    public void initListeners() {
        // A click handler that does nothing makes the panel consume taps on itself.
        collection.setOnClickListener(view -> {
        });
        // The stored URI is parsed first; a malformed URI is only logged and nothing launches. The
        // actual intent is then built by ShortcutUtils. If launching fails and no activity
        // resolves the intent, a "no app" snackbar shows. If some activity does resolve it, the
        // failure passes silently.
        adapter.setListener((v, position) -> {
            final ShortcutObj item = adapter.getItem(position);
            Intent shortcutIntent = null;
            try {
                shortcutIntent = Intent.parseUri(item.URI, 0);
                try {
                    shortcutIntent = ShortcutUtils.getShortcutIntent(context, item);
                    startActivity(shortcutIntent);
                } catch (Exception e2) {
                    if (shortcutIntent != null) {
                        final List<?> activityList = getPackageManager().queryIntentActivities(shortcutIntent, 0);
                        if (activityList.size() == 0) {
                            Snackbar.make(list, getResources().getString(R.string.error_no_app), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(list, getResources().getString(R.string.error_not_launchable), Snackbar.LENGTH_SHORT).show();
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        });
        // The dialog returns the edited shortcuts and the chosen icon pack. Both the adapter and
        // the folder are updated, and the folder is saved.
        icon_pack.setOnClickListener(v -> Dialogs.iconPackDialog(context, folder, folder.shortcuts, (edit, iconPackage) -> {
            folder.iconPackage = iconPackage;
            adapter.clearList();
            adapter.addAll(edit);
            folder.shortcuts.clear();
            folder.shortcuts.addAll(edit);
            SerializationTools.serializeData(folder, context);
        }));
        // The new mode is saved before onRefresh so the rebuild reads the toggled state.
        sort.setOnClickListener(v -> {
            folder.sort = !folder.sort;
            SerializationTools.serializeData(folder, context);
            onActivity.onRefresh();
        });
        grid.setOnClickListener(v -> {
            folder.list = !folder.list;
            SerializationTools.serializeData(folder, context);
            onActivity.onRefresh();
        });
    }

    //Override Activity Methods
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the collection as soon as it leaves the foreground, so reopening it starts fresh
        // instead of resuming.
        finish();
    }

    //Interface
    public interface OnActivity {
        /**
         * Returns the layout resource id passed to setContentView.
         */
        int onActivityInit();

        /**
         * Called at the end of initViews, after all views are found.
         */
        void onActivityCreate();

        void onActivityResume();

        /**
         * Called after the sort or layout mode changes and the folder has been saved.
         */
        void onRefresh();

        void onActivityResult(int requestCode, Intent data);
    }
}
