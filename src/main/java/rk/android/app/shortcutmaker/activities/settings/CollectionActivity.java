/*
 * A settings screen that shows the collection display preferences held by PreferenceManager and
 * lets the user edit them. onCreate inflates the binding and then runs three steps in order:
 * initViews sets up the toolbar, initValues copies each stored preference into its row, and
 * initOnClickListeners wires the rows so that edits are written back. Saving a grid or color
 * choice calls initValues again to refresh the row summaries. Switch rows write their value on
 * every toggle and do not re-read afterwards.
 */
package rk.android.app.shortcutmaker.activities.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.databinding.ActivitySettingsCollectionBinding;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.dialog.Dialogs;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;

public class CollectionActivity extends AppCompatActivity {

    ActivitySettingsCollectionBinding binding;
    Context context;
    /**
     * Created in onCreate before initValues runs. Every read and write on this screen goes through
     * it.
     */
    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingsCollectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        this.context = this;
        this.preferenceManager = new PreferenceManager(context);

        // initValues needs preferenceManager from the line above. The switch listeners are
        // registered only after it runs, so filling in the initial switch states does not go
        // through them.
        initViews();
        initValues();
        initOnClickListeners();
    }

    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.settings_collection));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> finish());

        // The toolbar is raised only while the content is scrolled away from the top.
        binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (binding.scrollView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)) {
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            }
            else {
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
    }

    private void initValues() {

        // The two arrays are parallel: the name at index i is the label for the stored value at
        // index i. The loop is bounded by itemInfos, so itemNames must be at least as long. If the
        // stored grid value equals itemInfos.get(2), the row shows itemNames.get(2). If nothing
        // matches, the row keeps whatever info text it already had.
        List<String> itemNames = Arrays.asList(getResources().getStringArray(R.array.collection_grid_name));
        List<String> itemInfos = Arrays.asList(getResources().getStringArray(R.array.collection_grid_info));

        for (int i = 0; i < itemInfos.size(); i++) {
            // equals is called on the array element, so a null stored grid value never matches and
            // causes no exception.
            if (itemInfos.get(i).equals(preferenceManager.getCollectionGrid())) {
                binding.collectionGrid.setInfo(itemNames.get(i));
                break;
            }
        }

        // With no custom color set (INVALID_COLOR), the row falls back to the theme's surface
        // color and the "system" label. Any other value is shown as a tint and as hex text.
        if (preferenceManager.getCollectionColor() != Constants.INVALID_COLOR) {
            binding.collectionColor.setImageTint(preferenceManager.getCollectionColor());
            binding.collectionColor.setInfo(Utils.getHexString(preferenceManager.getCollectionColor()));
        }
        else {
            binding.collectionColor.setImageTint(Utils.getAttrColor(context, com.google.android.material.R.attr.colorSurface));
            binding.collectionColor.setInfo(getString(R.string.color_system));
        }

        // Follows the same fallback as the background color, except the default tint comes from
        // the theme's primary color instead of its surface color.
        if (preferenceManager.getCollectionTextColor() != Constants.INVALID_COLOR) {
            binding.collectionTextColor.setImageTint(preferenceManager.getCollectionTextColor());
            binding.collectionTextColor.setInfo(Utils.getHexString(preferenceManager.getCollectionTextColor()));
        }
        else {
            binding.collectionTextColor.setImageTint(Utils.getAttrColor(context, com.google.android.material.R.attr.colorPrimary));
            binding.collectionTextColor.setInfo(getString(R.string.color_system));
        }

        // Each switch is set straight from its stored boolean. Because initValues also runs after
        // every grid or color change, these lines set the switches again to the values the switch
        // listeners have already saved.
        binding.collectionOptions.setSwitchState(preferenceManager.getCollectionOptions());
        binding.collectionStatus.setSwitchState(preferenceManager.getCollectionStatusDark());
        binding.collectionLine.setSwitchState(preferenceManager.getCollectionLine());
        binding.collectionLabel.setSwitchState(preferenceManager.getCollectionHideLabel());
        binding.collectionLabelMultiline.setSwitchState(preferenceManager.getCollectionMultiLine());
        binding.collectionClose.setSwitchState(preferenceManager.getCollectionClose());
    }

    public void initOnClickListeners() {

        binding.collectionGrid.setOnClickListener(view -> collectionGridDialog());

        // The dialog starts from the currently stored color. Its callback saves the chosen value
        // and reruns initValues, which redraws the tint and either the hex text or the system
        // label.
        binding.collectionColor.setOnClickListener(view -> Dialogs.selectColor(context, getString(R.string.collection_color_title), getLayoutInflater(), preferenceManager.getCollectionColor(), returnColor -> {
            preferenceManager.setCollectionColor(returnColor);
            initValues();
        }));

        binding.collectionTextColor.setOnClickListener(view -> Dialogs.selectColor(context, getString(R.string.collection_text_color_title), getLayoutInflater(), preferenceManager.getCollectionTextColor(), returnColor -> {
            preferenceManager.setCollectionTextColor(returnColor);
            initValues();
        }));

        binding.collectionOptions.setOnSwitchListener((compoundButton, isChecked) -> preferenceManager.setCollectionOptions(isChecked));
        // A tap anywhere on the row calls performToggle on it. The value is saved only by the
        // switch listener on the line above, so tapping the row and flipping the switch both go
        // through that single write.
        binding.collectionOptions.setOnClickListener(view -> binding.collectionOptions.performToggle());

        binding.collectionStatus.setOnSwitchListener((compoundButton, isChecked) -> preferenceManager.setCollectionStatusDark(isChecked));
        binding.collectionStatus.setOnClickListener(view -> binding.collectionStatus.performToggle());

        binding.collectionLine.setOnSwitchListener((compoundButton, isChecked) -> preferenceManager.setCollectionLine(isChecked));
        binding.collectionLine.setOnClickListener(view -> binding.collectionLine.performToggle());

        binding.collectionLabel.setOnSwitchListener((compoundButton, isChecked) -> preferenceManager.setCollectionHideLabel(isChecked));
        binding.collectionLabel.setOnClickListener(view -> binding.collectionLabel.performToggle());

        binding.collectionLabelMultiline.setOnSwitchListener((compoundButton, isChecked) -> preferenceManager.setCollectionMultiLine(isChecked));
        binding.collectionLabelMultiline.setOnClickListener(view -> binding.collectionLabelMultiline.performToggle());

        binding.collectionClose.setOnSwitchListener((compoundButton, isChecked) -> preferenceManager.setCollectionClose(isChecked));
        binding.collectionClose.setOnClickListener(view -> binding.collectionClose.performToggle());
    }

    /**
     * Opens a single-choice list preselected at the stored grid value. If no entry matches, the
     * preselection falls back to index 0. The loop is bounded by itemNames but indexes itemInfos,
     * so both arrays need the same length.
     */
    private void collectionGridDialog() {
        String[] itemNames = getResources().getStringArray(R.array.collection_grid_name);
        String[] itemInfos = getResources().getStringArray(R.array.collection_grid_info);
        int selectedItem = 0;

        for (int i = 0; i < itemNames.length; i++) {
            if (itemInfos[i].equals(preferenceManager.getCollectionGrid())) {
                selectedItem = i;
                break;
            }
        }

        MaterialDialogs.showSingleChoiceDialog(context, context.getString(R.string.collection_grid_name), itemNames, selectedItem, index -> {
            // The chosen index is mapped back to the value array. Picking index 1 stores
            // itemInfos[1], and initValues then shows itemNames[1] on the row.
            preferenceManager.setCollectionGrid(itemInfos[index]);
            initValues();
        });
    }
}
