/*
 * Lists the exported activities of the system Settings package and turns a tapped one into an
 * app-page shortcut through ShortcutUtils. Unlike the other two settings screens, loadData fetches
 * the list directly inside the call, through AppUtils, rather than through TaskRunner. The
 * adapter's filter backs the search view, and reloads happen on refresh or when the list is empty
 * on resume.
 */
package rk.android.app.shortcutmaker.activities.features.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Menu;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.AppPageAdapter;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.features.AppUtils;

public class SettingsPagesActivity extends ListActivity implements ListActivity.OnActivity {

    private AppPageAdapter adapter;

    @Override
    public void onActivityCreate() {

        // The adapter is bound to the Settings package through an App wrapper, and the package
        // manager is used to read activity details.
        adapter = new AppPageAdapter(context, getPackageManager(), new App("com.android.settings"), true);

        binding.listPreview.setToolbarTitle(getString(R.string.settings_activity_title));
        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);

        adapter.setListener((view, position) -> createShortcut(ShortcutUtils.getAppPagesShortcut(context, adapter.getItem(position))));
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onOptionsItemSelected(int id) {

        if(id == R.id.action_refresh) {

            loadData();
        }
    }

    @Override
    public void onActivityResume() {

        // The list is refetched only when it is empty, so a resume does not repeat the package
        // query each time.
        if(adapter.isEmpty()) loadData();
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onRefresh() {

        loadData();
    }

    public void loadData() {

        // The fetch below runs inside this call, so the loading screen is shown and hidden within
        // the same pass.
        binding.listPreview.showLoadingScreen();
        adapter.clearList();

        List<ActivityInfo> activityInfoList = AppUtils.getExportedActivities(context.getPackageManager(), "com.android.settings");
        adapter.setDataList(activityInfoList);

        binding.listPreview.hideLoadingScreen();
    }
}
