/*
 * Builds the list of predefined shortcuts from three parallel resource arrays: names, intent URIs
 * and types. Only entries whose intent resolves to an installed activity are kept. Each kept entry
 * is labelled with the name of the app that handles it, and the list is sorted by that app name,
 * ignoring case. onPostExecute then hands the list to the listener, and a cancelled task reports
 * null.
 */
package rk.android.app.shortcutmaker.asyntask.other;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.objects.RequestedObject;

public class LoadRequestedTask extends AsyncTask<Void, Void, List<RequestedObject>> implements BaseAsyncTask {

    Resources resources;
    OnAsyncTaskFinished<List<RequestedObject>> listener;
    PackageManager packageManager;

    public LoadRequestedTask(Resources resources, PackageManager packageManager, OnAsyncTaskFinished<List<RequestedObject>> listener) {
        this.resources = resources;
        this.listener = listener;
        this.packageManager = packageManager;
    }

    @Override
    protected List<RequestedObject> doInBackground(Void... voids) {
        List<RequestedObject> list = new ArrayList<>();
        String names[] = resources.getStringArray(R.array.user_shortcut_name);
        String intents[] = resources.getStringArray(R.array.user_shortcut_intent);
        String types[] = resources.getStringArray(R.array.user_shortcut_type);

        // The names array sets the count, so the intents and types arrays need at least as many
        // entries.
        for (int i = 0; i < names.length; i++) {
            RequestedObject requestedObject = new RequestedObject();
            requestedObject.name = names[i];
            requestedObject.uri = intents[i];
            requestedObject.type = types[i];
            try {
                // The stored string is parsed back into an Intent. A malformed string throws
                // URISyntaxException, which is printed; that entry is dropped and the loop goes on
                // with the next one.
                Intent check = Intent.parseUri(requestedObject.uri, 0);
                List<ResolveInfo> info = packageManager.queryIntentActivities(check, 0);
                // An intent that no installed activity can handle is skipped, so the list holds
                // only shortcuts that can open on this device.
                if (info.size() > 0) {
                    // When several apps match, only the application label of the first resolved
                    // activity is used.
                    requestedObject.appName = info.get(0).activityInfo.applicationInfo.loadLabel(packageManager) + "";
                    list.add(requestedObject);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Every item in the list had appName set above, so the comparator always has a name to
        // compare. Lowercasing both sides makes the order ignore case; for example, "camera" sorts
        // before "Clock" because "camera" is compared with "clock".
        list.sort((o1, o2) -> o1.appName.toLowerCase().compareTo(o2.appName.toLowerCase()));
        return list;
    }

    @Override
    protected void onPostExecute(List<RequestedObject> list) {
        super.onPostExecute(list);
        listener.onAsyncTaskFinished(list);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
