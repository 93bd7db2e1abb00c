/*
 * Lists launchable apps loaded by LoadAppsTask, and the caller's extra_result value decides what a
 * tap produces. A tap can give a ShortcutObj for preview, a settings-style ShortcutObj for
 * preview, or the tapped ResolveInfo handed back to the caller. When the inherited collection flag
 * is set, a long press switches the adapter into multi-select mode. The chosen package names then
 * collect in selected until the done action returns them. Loading follows the same clear-then-fill
 * path as the other list screens.
 */
package rk.android.app.shortcutmaker.activities.features;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.asyntask.apps.LoadAppsTask;
import rk.android.app.shortcutmaker.helper.shortcut.ShortcutObjectHelper;
import rk.android.app.shortcutmaker.objects.adapters.ApplicationAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class AppsActivity extends ListActivity implements ListActivity.OnActivity {
    ApplicationAdapter adapter;
    LoadAppsTask loadAppsTask;
    /**
     * Stays 0 unless the launching intent carries extra_result, which makes taps take the default
     * branch; SettingsActivity passes 1.
     */
    int result = 0;
    /**
     * Package names of checked apps, kept free of duplicates and returned under "Shortcut" by the
     * done action.
     */
    ArrayList<String> selected = new ArrayList<>();

    @Override
    public void onActivityCreate() {
        if (bundle != null && bundle.containsKey("extra_result"))
            result = bundle.getInt("extra_result");

        adapter = new ApplicationAdapter(context, this, context.getPackageManager());
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[0]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);

        adapter.setListener((view, position) -> {
            ResolveInfo resolveInfo = adapter.getItem(position).resolveInfo;
            // The default branch covers 0 and every value other than 1 or 2. Case 2 ends this
            // screen and hands the tapped ResolveInfo back under "extra_split" with RESULT_OK
            // instead of previewing it.
            switch (result) {
                default:
                    ShortcutObj shortcutObj = ShortcutObjectHelper.getShortcutObject(resolveInfo, context, sharedPreferences.getDefaultIconPack());
                    startShortcutPreview(shortcutObj);
                    break;
                case 1:
                    shortcutObj = ShortcutObjectHelper.getSettingsShortcutObject(resolveInfo, context, sharedPreferences.getDefaultIconPack());
                    startShortcutPreview(shortcutObj);
                    break;
                case 2:
                    Intent i = new Intent();
                    i.putExtra("extra_split", resolveInfo);
                    setResult(RESULT_OK, i);
                    finish();
                    break;
            }
        });

        // Without collection a long press does nothing. With it, the pressed item is marked, the
        // adapter redraws in selection mode and the toolbar is updated. The tap listener is then
        // replaced, so later taps select rows instead of previewing them.
        adapter.setLongListener((v, position) -> {
            // Long click listener
            if (collection) {
                adapter.selection = true;
                adapter.getItem(position).selected = true;
                adapter.notifyDataSetChanged();
                updateToolbar();
                adapter.setListener((view, p) -> {
                    // Selection click listener
                    CheckBox checkBox = view.findViewById(R.id.checkbox_select);
                    checkBox.performClick();
                    ResolveInfo resolveInfo = adapter.getItem(p).resolveInfo;
                    if (checkBox.isChecked() && !selected.contains(resolveInfo.activityInfo.applicationInfo.packageName))
                        selected.add(resolveInfo.activityInfo.applicationInfo.packageName);
                });
            }
        });
    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_refresh) {
            loadData();
        } else if (id == R.id.action_done) {
            // The ArrayList goes into the intent as a Serializable extra, and it is empty if
            // nothing was selected.
            Intent i = new Intent();
            i.putExtra("Shortcut", selected);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {

    }

    /**
     * Loads only while the adapter is empty, so coming back from a preview keeps the current list.
     */
    @Override
    public void onActivityResume() {
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    /**
     * Shows the loading screen, clears the list and cancels a task still RUNNING before starting a
     * new one on the thread pool; the callback refills the adapter and hides the loading screen.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();

        if (loadAppsTask != null && loadAppsTask.getStatus() == AsyncTask.Status.RUNNING)
            loadAppsTask.cancel(true);

        loadAppsTask = new LoadAppsTask(getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });

        loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Keeps selected and the item's selected flag in step with the checkbox passed as view, which
     * must be a CheckBox or the cast fails. Checking adds the package once, and unchecking removes
     * it, which does nothing if it is absent.
     */
    public void loadSelection(View view, int p) {
        ResolveInfo resolveInfo = adapter.getItem(p).resolveInfo;
        if (((CheckBox) view).isChecked()) {
            if (!selected.contains(resolveInfo.activityInfo.applicationInfo.packageName))
                selected.add(resolveInfo.activityInfo.applicationInfo.packageName);
            adapter.getItem(p).selected = true;
        } else {
            selected.remove(resolveInfo.activityInfo.applicationInfo.packageName);
            adapter.getItem(p).selected = false;
        }
    }
}
