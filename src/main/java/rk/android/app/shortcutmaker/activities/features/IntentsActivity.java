/*
 * Lists IntentObject entries loaded by LoadIntentsTask, and a tap converts the entry into a
 * ShortcutObj for preview. The add action instead opens EditIntentActivity with a blank intent
 * (request 200). The edited URI it returns becomes a ShortcutObj that is sent straight to
 * ShortcutPreviewActivity. Loading follows the same clear-then-fill path as the other list
 * screens.
 */
package rk.android.app.shortcutmaker.activities.features;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.ListActivity;
import rk.android.app.shortcutmaker.activities.intent.EditIntentActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutPreviewActivity;
import rk.android.app.shortcutmaker.asyntask.other.LoadIntentsTask;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.helper.shortcut.ShortcutObjectHelper;
import rk.android.app.shortcutmaker.objects.IntentObject;
import rk.android.app.shortcutmaker.objects.adapters.IntentAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class IntentsActivity extends ListActivity implements ListActivity.OnActivity {

    private IntentAdapter adapter;
    private LoadIntentsTask loadIntentsTask;

    @Override
    public void onActivityCreate() {
        adapter = new IntentAdapter(context);
        listPreview.setToolbarTitle(getResources().getStringArray(R.array.home_features)[5]);
        listPreview.setSearchView(adapter.getFilter());
        listPreview.recyclerView.setAdapter(adapter);

        adapter.setListener((view, position) -> {
            IntentObject intent = adapter.getItem(position);
            ShortcutObj obj = ShortcutObjectHelper.getShortcutObject(context, intent);
            startShortcutPreview(obj);
        });
    }

    @Override
    public void onCreateMenu(Menu menu) {
        // The add item is made visible only on this screen's menu.
        menu.findItem(R.id.action_add).setVisible(true);
    }

    @Override
    public void onOptionsItemSelected(int id) {
        if (id == R.id.action_add) {
            // The editor starts from a ShortcutObj whose URI is an empty Intent serialized with
            // toUri(0); its answer comes back as request 200.
            ShortcutObj shortcutObj = new ShortcutObj();
            Intent intent = new Intent();
            shortcutObj.URI = intent.toUri(0);
            Intent i = new Intent(context, EditIntentActivity.class);
            i.putExtra("Shortcut", shortcutObj);
            startActivityForResult(i, 200);
        } else if (id == R.id.action_refresh) {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // The "extra_intent" string becomes the URI. The name reuses the home_features entry shown
        // as the toolbar title, and the shortcut_intent drawable supplies both the icon string and
        // the icon data, the latter as the package name plus the resource id in text form.
        if (requestCode == 200 && data != null) {
            ShortcutObj shortcutObj = new ShortcutObj();
            shortcutObj.name = getResources().getStringArray(R.array.home_features)[5];
            shortcutObj.iconString = IconHelper.getIconString(context, R.drawable.shortcut_intent);
            shortcutObj.setIconData(context.getPackageName(), String.valueOf(R.drawable.shortcut_intent));
            shortcutObj.URI = data.getStringExtra("extra_intent");
            Intent intent = new Intent(context, ShortcutPreviewActivity.class);
            intent.putExtra("Shortcut", shortcutObj);
            intent.putExtra("EXTRA_ACTION", widget);
            // The widget flag is forwarded as EXTRA_ACTION. When it is set, the preview starts for
            // result with request code 105; otherwise it is started plainly.
            if (widget) {
                startActivityForResult(intent, 105);
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResume() {
        if (adapter.isEmpty()) {
            loadData();
        }
    }

    /**
     * Clears the list under the loading screen, cancels a still-RUNNING task and starts a new one
     * with resources and the package manager; the callback refills the adapter.
     */
    public void loadData() {
        listPreview.showLoadingScreen();
        adapter.clearList();

        if (loadIntentsTask != null && loadIntentsTask.getStatus() == AsyncTask.Status.RUNNING)
            loadIntentsTask.cancel(true);

        loadIntentsTask = new LoadIntentsTask(getResources(), getPackageManager(), data -> {
            adapter.setDataList(data);
            listPreview.hideLoadingScreen();
        });

        loadIntentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
