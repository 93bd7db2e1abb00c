/*
 * Screen for composing a split-screen shortcut from two picked shortcuts, one for the top of the
 * screen and one for the bottom. Each slot opens AppsActivity and receives the chosen Shortcut
 * through its own result launcher. Swap, test and create act on the shortcut1 and shortcut2 fields
 * that those callbacks fill. Test hands both intents to LaunchSplitActivity, while create builds a
 * combined shortcut and opens ShortcutActivity with it. In widget mode, ShortcutActivity's result
 * is passed back to this screen's caller.
 */
package rk.android.app.shortcutmaker.activities.features.split;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.BundleCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.AppsActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.databinding.ActivitySplitBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ShortcutIconUtils;

public class SplitActivity extends AppCompatActivity {
    /**
     * Read from the launching intent in onCreate. In createShortcut it decides whether the editor
     * is started for a result or started normally.
     */
    public boolean isWidget = false;
    ActivitySplitBinding binding;
    Context context;
    Shortcut shortcut1;
    Shortcut shortcut2;
    ActivityResultLauncher<Intent> splitResult1;
    ActivityResultLauncher<Intent> splitResult2;
    ActivityResultLauncher<Intent> shortcutResult;
    PreferenceManager sharedPreferences;

    /**
     * Empty means no collection; only a non-empty id is forwarded to ShortcutActivity.
     */
    String collectionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sharedPreferences = new PreferenceManager(context);
        binding = ActivitySplitBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("extra.is.widget")) {
                isWidget = b.getBoolean("extra.is.widget");
            }
            if (getIntent().hasExtra("extra.collection.id")) {
                collectionId = getIntent().getStringExtra("extra.collection.id");
            }
        }
        // initViews registers the result launchers while the activity is being created, and
        // initListeners uses them, so this order has to hold. Both reach views through the binding
        // set as content view above.
        setupToolbar();
        initViews();
        initListeners();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.split_screen_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public void initViews() {
        binding.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_split2, R.attr.colorPrimary, R.attr.colorSurfaceVariant));
        binding.splitApp1.setImageIcon(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_split_top, R.attr.colorPrimary, R.attr.colorSurface));
        binding.splitApp2.setImageIcon(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_split_bottom, R.attr.colorPrimary, R.attr.colorSurface));
        // Takes the pick for the top slot only when the result is OK and carries a Shortcut under
        // extra.shortcut. Any other result leaves the slot as it was.
        splitResult1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        if (b.containsKey("extra.shortcut")) {
                            Shortcut shortcut = BundleCompat.getParcelable(b, "extra.shortcut", Shortcut.class);
                            if (shortcut != null) {
                                if (shortcut2 != null) {
                                    // A pick that matches the bottom slot by name or by app name
                                    // is refused with a toast. For example, a pick whose appName
                                    // equals the bottom slot's is rejected even when the names
                                    // differ.
                                    if (shortcut2.name.equals(shortcut.name) || shortcut2.appName.equals(shortcut.appName)) {
                                        Toast.makeText(context, R.string.error_split_app_copy, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                shortcut1 = shortcut;
                                binding.splitApp1.setTitle(shortcut1.name);
                                binding.splitApp1.setImageIcon(ShortcutIconUtils.getIcon(context, shortcut1));
                                updateImage();
                            }
                        }
                    }
                }
            }
        });
        // Mirrors the top-slot callback with the roles swapped, checking against shortcut1 before
        // filling shortcut2.
        splitResult2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        if (b.containsKey("extra.shortcut")) {
                            Shortcut shortcut = BundleCompat.getParcelable(b, "extra.shortcut", Shortcut.class);
                            if (shortcut != null) {
                                if (shortcut1 != null) {
                                    if (shortcut1.name.equals(shortcut.name) || shortcut1.appName.equals(shortcut.appName)) {
                                        Toast.makeText(context, R.string.error_split_app_copy, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                shortcut2 = shortcut;
                                binding.splitApp2.setTitle(shortcut2.name);
                                binding.splitApp2.setImageIcon(ShortcutIconUtils.getIcon(context, shortcut2));
                                updateImage();
                            }
                        }
                    }
                }
            }
        });
        // Used only in widget mode. On OK with data, it forwards the editor's result to this
        // activity's caller and closes; otherwise the screen stays open.
        shortcutResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    public void initListeners() {
        // Both slot buttons open the same picker with the same request constant. Which slot gets
        // filled depends only on the launcher used.
        binding.splitApp1.setOnClickListener(v -> {
            Intent intent2 = new Intent(context, AppsActivity.class);
            intent2.putExtra("extra.get.app", Constants.APP_SPLIT_SHORTCUT);
            splitResult1.launch(intent2);
        });
        binding.splitApp2.setOnClickListener(v -> {
            Intent intent2 = new Intent(context, AppsActivity.class);
            intent2.putExtra("extra.get.app", Constants.APP_SPLIT_SHORTCUT);
            splitResult2.launch(intent2);
        });
        binding.swap.setOnClickListener(v -> {
            // With neither slot filled, swap does nothing. A lone shortcut moves to the other
            // slot, and the emptied slot gets its placeholder title and icon back. With both slots
            // filled, the two shortcuts trade places.
            if (shortcut1 != null || shortcut2 != null) {
                if (shortcut1 != null && shortcut2 == null) {
                    shortcut2 = shortcut1;
                    shortcut1 = null;
                    binding.splitApp2.setTitle(shortcut2.name);
                    binding.splitApp2.setImageIcon(ShortcutIconUtils.getIcon(context, shortcut2));
                    binding.splitApp1.setTitle(getString(R.string.split_screen_top_app));
                    binding.splitApp1.setImageIcon(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_split_top, R.attr.colorOnSurface, R.attr.colorSurface));
                    updateImage();
                } else if (shortcut1 == null) {
                    shortcut1 = shortcut2;
                    shortcut2 = null;
                    binding.splitApp1.setTitle(shortcut1.name);
                    binding.splitApp1.setImageIcon(ShortcutIconUtils.getIcon(context, shortcut1));
                    binding.splitApp2.setTitle(getString(R.string.split_screen_bottom_app));
                    binding.splitApp2.setImageIcon(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_split_bottom, R.attr.colorOnSurface, R.attr.colorSurface));
                    updateImage();
                } else {
                    Shortcut temp = shortcut1;
                    shortcut1 = shortcut2;
                    shortcut2 = temp;
                    binding.splitApp1.setTitle(shortcut1.name);
                    binding.splitApp1.setImageIcon(ShortcutIconUtils.getIcon(context, shortcut1));
                    binding.splitApp2.setTitle(shortcut2.name);
                    binding.splitApp2.setImageIcon(ShortcutIconUtils.getIcon(context, shortcut2));
                    updateImage();
                }
            }
        });
        binding.test.setOnClickListener(v -> {
            // Test launches the pair directly through LaunchSplitActivity without saving anything,
            // and needs both slots filled.
            if (shortcut1 != null && shortcut2 != null) {
                Intent i = new Intent(context, LaunchSplitActivity.class);
                i.putExtra(LaunchSplitActivity.SPLIT_TOP_INTENT, shortcut1.intent);
                i.putExtra(LaunchSplitActivity.SPLIT_BOTTOM_INTENT, shortcut2.intent);
                startActivity(i);
            } else {
                Toast.makeText(context, R.string.error_split_two_apps, Toast.LENGTH_SHORT).show();
            }
        });
        binding.create.setOnClickListener(v -> {
            if (shortcut1 != null && shortcut2 != null) {
                // If getSplitShortcut returns null, createShortcut shows an error toast instead of
                // opening the editor.
                createShortcut(ShortcutUtils.getSplitShortcut(context, shortcut1, shortcut2));
            } else {
                Toast.makeText(context, R.string.error_split_two_apps, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called after every slot change so the header icon follows the current pair. Either shortcut
     * may be null at this point, for example after a lone shortcut is swapped.
     */
    public void updateImage() {
        binding.icon.setImageDrawable(IconUtils.getSplitIcon(context, shortcut1, shortcut2));
    }

    public void createShortcut(Shortcut shortcut) {
        if (shortcut != null) {
            // The slide animation bundle is used only for the normal start; the widget path
            // through shortcutResult launches without it.
            Bundle settingsBundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
            Intent intent = new Intent(context, ShortcutActivity.class)
                    .putExtra("extra.shortcut", shortcut)
                    .putExtra("extra.is.widget", isWidget);
            if (!collectionId.isEmpty()) {
                intent.putExtra("extra.collection.id", collectionId);
            }
            if (isWidget) {
                shortcutResult.launch(intent);
            } else {
                startActivity(intent, settingsBundle);
            }
        } else {
            Toast.makeText(context, getString(R.string.error_intent_null), Toast.LENGTH_SHORT).show();
        }
    }
}
