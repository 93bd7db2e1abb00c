/*
 * Hosts a searchable, refreshable list screen whose behaviour comes from a subclass through the
 * OnActivity hooks. onCreate reads the widget, collection and collection-id extras, binds the
 * ListPreview, and wires refresh, search and back handling before it calls onActivityCreate.
 * Subclasses open items through openActivity, createShortcut or startShortcutPreview, which pass
 * along any collection id. In widget mode those methods launch for a result instead of starting
 * normally. A successful result with data from such a launch is passed back to this activity's
 * caller and the activity finishes, so the picked item travels back up. Menu creation, item
 * selection, resume and legacy results are forwarded to the same hooks.
 */
package rk.android.app.shortcutmaker.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutPreviewActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.databinding.ActivityListviewBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.ui.ListPreview;

// Parent Activity for ListPreview
public class ListActivity extends AppCompatActivity {

    /**
     * Set to this activity itself in onCreate, so every subclass must implement OnActivity or
     * onCreate throws ClassCastException.
     */
    public OnActivity onActivity;
    public Context context;
    public Bundle bundle;

    public PreferenceManager preferenceManager;
    public ActivityListviewBinding binding;
    public ActivityResultLauncher<Intent> shortcutResult;
    public ListPreview listPreview;

    // Variables
    public boolean isWidget = false;
    /**
     * Copy of isWidget taken from the same extra; startShortcutPreview reads this one, while
     * openActivity and createShortcut read isWidget.
     */
    public boolean widget = false;
    public boolean isCollection = false;
    /**
     * Empty means no collection; only a non-empty id is forwarded to launched activities.
     */
    String collectionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);

        this.context = this;

        preferenceManager = new PreferenceManager(context);
        binding = ActivityListviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        listPreview = binding.listPreview;

        // Get Arguments
        bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra.is.widget")) {
                isWidget = bundle.getBoolean("extra.is.widget");
                widget = isWidget;
            }
            if (bundle.containsKey("extra.is.collection")) {
                isCollection = bundle.getBoolean("extra.is.collection");
            }
            if (getIntent().hasExtra("extra.collection.id")) {
                collectionId = getIntent().getStringExtra("extra.collection.id");
            }
        }

        // Initialization
        onActivity = (OnActivity) context;
        // Views and the result launcher are set up before onActivityCreate runs, so subclass code
        // can use listPreview and shortcutResult from its first hook.
        initViews();

        // Call Override Activity Methods
        onActivity.onActivityCreate();

    }

    // Initialize Views, Variables and Listeners
    private void initViews() {

        binding.listPreview.setLinearLayoutManager();
        binding.listPreview.setToolbar();
        binding.listPreview.swipeToRefresh.setOnRefreshListener(() -> onActivity.onRefresh());

        // Registered during onCreate because the launcher has to exist before the activity starts.
        // An OK result that carries data is handed on to this activity's own caller, and the
        // activity closes. A cancelled result, or an OK result without data, leaves it open.
        shortcutResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                });

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Back first closes an open search; only a second back leaves the screen.
                if (binding.listPreview.searchView.isSearchOpen()) {
                    binding.listPreview.searchView.closeSearch();
                    return;
                }

                // Disabling this callback before dispatching again lets the dispatcher fall
                // through to the default back handling instead of coming back into this method.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();

            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * Adds the collection id when there is one. In widget mode the target is launched for a result
     * so its answer can flow back through shortcutResult; otherwise it is started normally.
     */
    public void openActivity(Intent intent) {

        if (!collectionId.isEmpty()) { intent.putExtra("extra.collection.id", collectionId); }

        if (isWidget) {
            intent.putExtra("extra.is.widget", true);
            shortcutResult.launch(intent);
        } else {
            startActivity(intent);
        }
    }

    // Create Shortcut
    public void createShortcut(Shortcut shortcut) {

        // A null shortcut only shows an error toast. Otherwise ShortcutActivity gets the shortcut,
        // the widget flag and any collection id, and the slide animation is used only when not
        // launching for a result.
        if (shortcut != null) {

            ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left);

            Intent intent = new Intent(context, ShortcutActivity.class)
                    .putExtra("extra.shortcut", shortcut)
                    .putExtra("extra.is.widget", isWidget);

            if (!collectionId.isEmpty()) { intent.putExtra("extra.collection.id", collectionId); }

            if (isWidget) {
                shortcutResult.launch(intent);
            } else {
                startActivity(intent, options.toBundle());
            }

        } else {
            Toast.makeText(context, getString(R.string.error_intent_null), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    // Open the preview of an older shortcut object
    public void startShortcutPreview(ShortcutObj shortcutObj) {

        // Previews of older ShortcutObj items use different extra keys ("Shortcut",
        // "EXTRA_ACTION") and the widget copy instead of isWidget.
        Intent intent = new Intent(context, ShortcutPreviewActivity.class)
                .putExtra("Shortcut", shortcutObj)
                .putExtra("EXTRA_ACTION", widget);

        if (widget) {
            shortcutResult.launch(intent);
        } else {
            ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left);
            startActivity(intent, options.toBundle());
        }
    }

    // Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_preview, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The search view is tied to the inflated search item before the subclass adds its own
        // items.
        binding.listPreview.searchView.setMenuItem(item);
        onActivity.onCreateMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        onActivity.onOptionsItemSelected(item.getItemId());

        // Subclass handling runs first, then the default handling, whose return value is reported.
        return super.onOptionsItemSelected(item);
    }

    // Activity On Result
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only successful results are forwarded, and -1 is passed in place of the request code.
        if (resultCode == RESULT_OK) {
            onActivity.onActivityResult(-1, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        onActivity.onActivityResume();
    }

    /**
     * Hooks each subclass implements; this activity calls them from onCreate, swipe refresh,
     * onResume, the options menu and onActivityResult.
     */
    public interface OnActivity {

        void onRefresh();
        void onActivityResume();

        void onCreateMenu(Menu menu);
        void onOptionsItemSelected(int itemId);

        void onActivityCreate();
        void onActivityResult(int requestCode, Intent data);
    }

}
