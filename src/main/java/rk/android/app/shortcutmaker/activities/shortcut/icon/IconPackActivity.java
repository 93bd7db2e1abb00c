/*
 * Shows the icons of one icon pack, or of the system icon set when no pack name is given, in a
 * searchable five-column grid. The tapped icon's pack name and resource id go back to the caller
 * with RESULT_OK. Icons are loaded by IconPackTask through TaskRunner and handed to the adapter
 * once fetched.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;

import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.sync.IconPackTask;
import rk.android.app.shortcutmaker.sync.TaskRunner;
import rk.android.app.shortcutmaker.utils.Utils;

public class IconPackActivity extends ListActivity implements ListActivity.OnActivity {
    PackageManager packageManager;
    IconAdapter adapter;
    String packageName = "icon.pack.default";

    @Override
    public void onActivityCreate() {
        packageManager = context.getPackageManager();
        if (bundle != null) {
            if (bundle.containsKey("extra.package"))
                packageName = bundle.getString("extra.package");
        }

        // Either the default marker or a null name gets the system-icon title.
        if ("icon.pack.default".equals(packageName) | packageName == null) {
            binding.listPreview.setToolbarTitle(getString(R.string.icon_system_icon));
        } else {
            binding.listPreview.setToolbarTitle(Utils.getNameFromPackageName(context, packageName));
        }

        binding.listPreview.setGridLayoutManager(5);
        adapter = new IconAdapter(context);
        binding.listPreview.setSearchView(adapter.getFilter());
        binding.listPreview.recyclerView.setAdapter(adapter);
        adapter.setListener((v, pos) -> {
            // EditIconActivity's result handler checks for these two extras to build an icon from
            // a pack resource.
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("extra.package", adapter.getItem(pos).iconPack)
                    .putExtra("extra.icon.res.id", adapter.getItem(pos).iconRes));
            finish();
        });
    }

    @Override
    public void onActivityResume() {
        // Loads only while the list is empty, so returning to the screen keeps the loaded icons;
        // an earlier empty result is tried again.
        if (adapter.getItemCount() == 0) loadData();
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onCreateMenu(Menu menu) {
    }

    @Override
    public void onOptionsItemSelected(int id) {
    }

    public void loadData() {
        // showProgressBar clears the list before new data arrives, so a refresh never mixes old
        // and new icons; the List result then replaces the adapter's contents.
        new TaskRunner().executeAsync(new IconPackTask(new IconPackTask.onDataFetched() {
            @Override
            public void showProgressBar() {
                binding.listPreview.showLoadingScreen();
                adapter.clearList();
            }

            @Override
            public void hideProgressBar() {
                binding.listPreview.hideLoadingScreen();
            }

            @Override
            public void setDataInPageWithResult(Object result) {
                adapter.setList((List) result);
            }
        }, packageManager, packageName));
    }

}
