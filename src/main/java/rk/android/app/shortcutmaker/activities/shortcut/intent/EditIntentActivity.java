/*
 * Shows an Android Intent field by field and lets the user edit it, then hands it back as a URI
 * string. initStart reads the intent URI and a create-or-edit flag from the launching extras and
 * then runs the set-up steps in order. Those steps are toolbar, field display, the extras list and
 * the click listeners. The shared intent field is the single working copy: each edit dialog
 * changes it and rewrites the matching row's text. Save returns intent.toUri(0) under the same
 * extra key it was read from, and Reset rebuilds everything from the launching extras.
 */
package rk.android.app.shortcutmaker.activities.shortcut.intent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.intent.adapter.IntentExtra;
import rk.android.app.shortcutmaker.activities.shortcut.intent.adapter.IntentExtraAdapter;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.databinding.ActivityShortcutIntentBinding;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.intent.IntentUtils;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;
import rk.android.app.shortcutmaker.utils.popup.PopupUtils;

/**
 * The intent field is created in initStart and must be set before initValues, initAdapter or any
 * listener reads it.
 */
public class EditIntentActivity extends AppCompatActivity {
    Context context;
    Resources resources;
    ActivityShortcutIntentBinding binding;
    Intent intent;
    LinearLayoutManager linearLayoutExtras;
    IntentExtraAdapter extraAdapter;
    /**
     * Chosen by the caller through the launching extras; it only changes the toolbar title and the
     * save button label.
     */
    boolean isIntentShortcut = false;
    /**
     * Flag labels, loaded in initValues; entry i names the flag bit 1 << i.
     */
    String[] flagArrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        linearLayoutExtras = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        resources = getResources();

        binding = ActivityShortcutIntentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        
        // Every view is built from the binding inflated above, so initStart must run after
        // setContentView.
        initStart();
    }

    /**
     * Also called again by the reset button, so each step here re-reads the launching extras and
     * overwrites what the screen and the intent currently hold.
     */
    public void initStart() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // The string is parsed with flags 0, which matches the intent.toUri(0) form that save
            // sends back.
            String intStr = extra.getString("extra.shortcut.intent");
            if (intStr != null) {
                try {
                    intent = Intent.parseUri(intStr, 0);
                    Uri data = intent.getData();

                    if (data != null) {
                        String dataStr = data.toString();
                        // An empty data string or a bare "intent:" is treated as no data at all,
                        // the same test initValues uses when it picks the display text.
                        if (dataStr.isEmpty() || "intent:".equals(dataStr)) {
                            intent.setData(null);
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            // Checked with containsKey so that a missing key leaves the flag at false.
            if (extra.containsKey("extra.is.intent.shortcut")) {
                isIntentShortcut = extra.getBoolean("extra.is.intent.shortcut");
            }
        }
        setupToolbar();
        initValues();
        initAdapter();
        initListeners();
    }

    /**
     * The title and save label depend on isIntentShortcut, so this must run after initStart has
     * read it.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(isIntentShortcut ? R.string.intent_create : R.string.intent_edit);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // The toolbar is raised only while the scroll view can still scroll up, meaning it is not
        // at the top, and drops back to default elevation once it is.
        binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (binding.scrollView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)) {
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            } else {
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });

        if (isIntentShortcut) {
            binding.save.setText(R.string.link_button_create);
        }
    }

    /**
     * Fills each info row from the current intent, using the "none" string whenever a part is null
     * or empty.
     */
    public void initValues() {
        flagArrays = resources.getStringArray(R.array.strings_flags);

        binding.intentAction.setInfo(intent.getAction() != null ? intent.getAction() : resources.getString(R.string.intent_none));
        // The package row prefers an explicit package and falls back to the component's package,
        // so an intent with only a component still shows where it points.
        binding.intentPackage.setInfo(intent.getPackage() != null ? intent.getPackage() : (intent.getComponent() != null ? intent.getComponent().getPackageName() : resources.getString(R.string.intent_none)));
        binding.intentClass.setInfo(intent.getComponent() != null ? intent.getComponent().getClassName() : resources.getString(R.string.intent_none));

        Uri dataUri = intent.getData();
        String dataStr = dataUri != null ? dataUri.toString() : "";

        if (dataStr.isEmpty() || dataStr.equals("intent:")) {
            binding.intentData.setInfo(resources.getString(R.string.intent_none));
        } else {
            binding.intentData.setInfo(dataStr);
        }

        binding.intentMime.setInfo(intent.getType() != null ? intent.getType() : resources.getString(R.string.intent_none));

        // Флаги
        int flags = intent.getFlags();

        // Zero flags shows "none". Otherwise each set bit i that has a label is listed, one per
        // line; for example flags 5 (bits 0 and 2) lists entries 0 and 2.
        if (flags != 0) {
            StringBuilder flagsStrBuilder = new StringBuilder();

            for (int i = 0; i < flagArrays.length; i++) {
                int flagValue = 1 << i;
                if ((flags & flagValue) != 0) {
                    if (flagsStrBuilder.length() > 0) {
                        flagsStrBuilder.append("\n");
                    }
                    flagsStrBuilder.append(flagArrays[i]);
                }
            }

            // Flags were set but none fell within the labelled bits, so the row says "unknown"
            // rather than being left blank.
            if (flagsStrBuilder.length() == 0) {
                flagsStrBuilder.append(resources.getString(R.string.intent_unknown));
            }

            binding.intentFlag.setInfo(flagsStrBuilder.toString());
        } else {
            binding.intentFlag.setInfo(resources.getString(R.string.intent_none));
        }

        // Категории
        String[] categoriesValues = resources.getStringArray(R.array.intent_categories);
        // Names are read by the same index as the values in the array above, so both arrays must
        // list items in the same order.
        String[] categoriesNames = resources.getStringArray(R.array.strings_categories);
        Set<String> categories = intent.getCategories();

        if (categories != null && !categories.isEmpty()) {
            StringBuilder categoriesStrBuilder = new StringBuilder();

            for (int i = 0; i < categoriesValues.length; i++) {
                if (categories.contains(categoriesValues[i])) {
                    if (categoriesStrBuilder.length() > 0) {
                        categoriesStrBuilder.append("\n");
                    }
                    categoriesStrBuilder.append(categoriesNames[i]);
                }
            }

            // If no category matches a known value, the raw category strings are shown instead, so
            // the row is never blank while categories exist.
            if (categoriesStrBuilder.length() == 0) {
                for (String category : categories) {
                    if (categoriesStrBuilder.length() > 0) {
                        categoriesStrBuilder.append("\n");
                    }
                    categoriesStrBuilder.append(category);
                }
            }
            binding.intentCategories.setInfo(categoriesStrBuilder.toString());
        } else {
            binding.intentCategories.setInfo(resources.getString(R.string.intent_none));
        }
    }

    /**
     * Builds the extras list from a snapshot of the intent's extras. The click handlers below keep
     * the intent and the adapter list in step by changing both.
     */
    public void initAdapter() {
        binding.extrasList.setLayoutManager(new LinearLayoutManager(context));

        extraAdapter = new IntentExtraAdapter(context);
        binding.extrasList.setAdapter(extraAdapter);
        extraAdapter.setListener(new IntentExtraAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                IntentExtra extra = extraAdapter.getItem(position);
                MaterialDialogs.showEditExtraDialog(context, extra, (key, value) -> {
                    // The old key is removed first, so renaming an extra in the dialog does not
                    // leave the old entry behind in the intent.
                    intent.removeExtra(extra.getKey());
                    // Преобразуем значение в подходящий тип при возможности
                    if (value instanceof Integer) {
                        intent.putExtra(key, (Integer) value);
                    } else if (value instanceof Long) {
                        intent.putExtra(key, (Long) value);
                    } else if (value instanceof Float) {
                        intent.putExtra(key, (Float) value);
                    } else if (value instanceof Double) {
                        intent.putExtra(key, (Double) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, (Boolean) value);
                    } else {
                        intent.putExtra(key, (String) value);
                    }
                    // The list item is updated in place and the whole list redrawn, so the row
                    // shows the new key and value.
                    extra.setKey(key);
                    extra.setValue(value);
                    extraAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onMoreClick(View view, int position) {
                // Popup actions are matched by item type: item1 edits, item2 copies the key, item3
                // copies the value as text, and item4 deletes the extra.
                PopupUtils.showPopUp(context, "", 188, PopupUtils.getIntentExtraPopupList(context), view,(window, popItem, i) -> {
                    IntentExtra item = extraAdapter.getItem(position);
                    if ("pop.item1".equals(popItem.type)) {
                        onItemClick(view, position);
                    }
                    if ("pop.item2".equals(popItem.type)) {
                        Utils.copyToClipboard(context, item.key);
                    }
                    if ("pop.item3".equals(popItem.type)) {
                        Utils.copyToClipboard(context, String.valueOf(item.value));
                    }
                    // Deletion removes the key from the intent and the row from the adapter
                    // together, so the two stay matched.
                    if ("pop.item4".equals(popItem.type)) {
                        intent.removeExtra(item.getKey());
                        extraAdapter.remove(item, position);
                    }
                    window.dismiss();
                });
            }
        });

        List<IntentExtra> list = new ArrayList<>();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Each extra becomes one row in the order the Bundle's key set gives.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                list.add(new IntentExtra(key, value));
            }
        }

        extraAdapter.setDataList(list);
    }

    /**
     * Each row opens a dialog seeded with the row's current text. Its callback writes the result
     * into the intent first and then updates the row.
     */
    private void initListeners() {
        binding.intentAction.setOnClickListener(v -> MaterialDialogs.showEditDialog(context, resources.getString(R.string.intent_action), binding.intentAction.getInfo(), s -> {
            intent.setAction(s);
            binding.intentAction.setInfo(s == null ? resources.getString(R.string.intent_none) : s);
        }, MaterialDialogs.DIALOG_EDIT));

        binding.intentPackage.setOnClickListener(v -> MaterialDialogs.showEditDialog(context, resources.getString(R.string.intent_package), binding.intentPackage.getInfo(), s -> {
            intent.setPackage(s);
            binding.intentPackage.setInfo(s == null ? resources.getString(R.string.intent_none) : s);
        }, MaterialDialogs.DIALOG_EDIT));

        binding.intentClass.setOnClickListener(v -> MaterialDialogs.showEditDialog(context, resources.getString(R.string.intent_class), binding.intentClass.getInfo(), s -> {
            if (s == null || s.isEmpty()) {
                intent.setComponent(null);
            } else {
                // The new class needs a package, taken from the explicit package or else from the
                // current component's package.
                String pkg = intent.getPackage();
                if ((pkg == null || pkg.isEmpty()) && intent.getComponent() != null) {
                    pkg = intent.getComponent().getPackageName();
                }
                // With no package known, the component is built with an empty package name and
                // only the class name.
                if (pkg == null || pkg.isEmpty()) {
                    intent.setComponent(new ComponentName("", s));
                } else {
                    intent.setClassName(pkg, s);
                }
            }
            binding.intentClass.setInfo(s == null ? resources.getString(R.string.intent_none) : s);
        }, MaterialDialogs.DIALOG_EDIT));

        binding.intentData.setOnClickListener(v -> MaterialDialogs.showEditDialog(context, resources.getString(R.string.intent_data), binding.intentData.getInfo(), s -> {
            // Blank input, or the "none" text itself coming back from the dialog, clears the data
            // instead of storing it as a URI.
            if (s == null || s.trim().isEmpty() || s.equals(resources.getString(R.string.intent_none))) {
                intent.setData(null);
                binding.intentData.setInfo(resources.getString(R.string.intent_none));
            } else {
                intent.setData(Uri.parse(s));
                binding.intentData.setInfo(s);
            }
        }, MaterialDialogs.DIALOG_EDIT));

        binding.intentMime.setOnClickListener(v -> MaterialDialogs.showEditDialog(context, resources.getString(R.string.intent_type), binding.intentMime.getInfo(), s -> {
            Uri currentData = intent.getData();
            // setDataAndType is used because Intent.setType alone would clear the data. This call
            // keeps the current data and sets the new type.
            intent.setDataAndType(currentData, s);

            binding.intentMime.setInfo(s == null ? resources.getString(R.string.intent_none) : s);
        }, MaterialDialogs.DIALOG_EDIT));

        binding.intentFlag.setOnClickListener(v -> {
            String[] flags = resources.getStringArray(R.array.strings_flags);
            // Each checkbox i starts checked when bit 1 << i is set in the current flags.
            int flagValue = intent.getFlags();
            boolean[] checkedItems = new boolean[flags.length];

            for (int i = 0; i < flags.length; i++) {
                int flagBit = (1 << i);
                if ((flagValue & flagBit) != 0) {
                    checkedItems[i] = true;
                }
            }

            MaterialDialogs.showMultiChoiceDialog(context, resources.getString(R.string.intent_flags), flags, checkedItems, result -> {
                // The flags are rebuilt from the ticked boxes only. For example, ticking boxes 0
                // and 3 gives 1 | 8 = 9, and bits that have no label in the list are not kept.
                int newFlags = 0;
                StringBuilder newFlagsString = new StringBuilder();

                for (int i = 0; i < result.length; i++) {
                    if (result[i]) {
                        newFlags |= (1 << i);

                        if (newFlagsString.length() > 0) {
                            newFlagsString.append("\n");
                        }

                        newFlagsString.append(flags[i]);
                    }
                }

                // setFlags replaces the whole value rather than adding to it, which matches
                // rebuilding newFlags from scratch.
                intent.setFlags(newFlags);
                binding.intentFlag.setInfo(newFlagsString.length() > 0 ? newFlagsString.toString() : resources.getString(R.string.intent_none));
            });
        });

        binding.intentCategories.setOnClickListener(v -> {
            String[] categoriesEntries = resources.getStringArray(R.array.intent_categories);
            String[] categoriesNames = resources.getStringArray(R.array.strings_categories);

            Set<String> currentCategories = intent.getCategories();
            boolean[] checkedItems = new boolean[categoriesEntries.length];

            for (int i = 0; i < categoriesEntries.length; i++) {
                if (currentCategories != null && currentCategories.contains(categoriesEntries[i])) {
                    checkedItems[i] = true;
                }
            }

            MaterialDialogs.showMultiChoiceDialog(context, resources.getString(R.string.intent_categories), categoriesNames, checkedItems, result -> {
                // Categories are removed through a copy of the set, because removeCategory changes
                // the intent's own set while it is being walked.
                Set<String> existingCategories = intent.getCategories();

                if (existingCategories != null) {
                    Set<String> categoriesCopy = new HashSet<>(existingCategories);

                    for (String category : categoriesCopy) {
                        intent.removeCategory(category);
                    }
                }

                StringBuilder newCategoriesStr = new StringBuilder();

                // Result index i maps to both the category value and its display name at that
                // index.
                for (int i = 0; i < result.length; i++) {
                    if (result[i]) {
                        intent.addCategory(categoriesEntries[i]);
                        if (newCategoriesStr.length() > 0) {
                            newCategoriesStr.append("\n");
                        }
                        newCategoriesStr.append(categoriesNames[i]);
                    }
                }

                binding.intentCategories.setInfo(newCategoriesStr.length() > 0 ? newCategoriesStr.toString() : resources.getString(R.string.intent_none));
            });
        });

        binding.addExtra.setOnClickListener(v -> {
            // A fresh empty extra seeds the dialog; nothing reaches the intent until the callback
            // accepts a non-blank key.
            IntentExtra extra = new IntentExtra("", "");

            MaterialDialogs.showEditExtraDialog(context, extra, (key, value) -> {
                // A blank or whitespace-only key is rejected with a toast, and neither the intent
                // nor the list is changed.
                if (key == null || key.trim().isEmpty()) {
                    Toast.makeText(context, R.string.intent_extra_invalid_value, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else {
                    // Values of other types are stored as their String.valueOf text.
                    intent.putExtra(key, String.valueOf(value));
                }

                extraAdapter.add(new IntentExtra(key, value));
                // Scrolls to the last row, where the adapter's add is expected to have placed the
                // new extra.
                binding.extrasList.smoothScrollToPosition(extraAdapter.getItemCount() - 1);
            });
        });

        // Throws away all edits by re-reading the launching extras; the listeners are attached
        // again as part of that.
        binding.reset.setOnClickListener(v -> {
            initStart();
        });

        // The caller receives the edited intent as a URI string under the same key it was passed
        // in with, and this activity then closes.
        binding.save.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("extra.shortcut.intent", intent.toUri(0)));
            finish();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_intent, menu);
        return true;
    }

    /**
     * Copy puts the intent on the clipboard as JSON; Launch tries to start the intent exactly as
     * it is now.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_copy) {
            String intentJson = IntentUtils.getIntentAsJson(intent);

            Utils.copyToClipboard(context, intentJson);
        } else if (item.getItemId() == R.id.action_launch) {
            LaunchUtils.launchIntent(context, intent);
        }

        // The selection is always passed on to the base class, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
