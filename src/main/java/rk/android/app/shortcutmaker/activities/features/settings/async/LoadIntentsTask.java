/*
 * Builds the list of system intent actions that some installed activity can handle, in the
 * background, and hands it to a listener. Two string-array resources are read as parallel lists:
 * one holds the actions and the other the display names at the same index. Each action is kept
 * only if the package manager resolves it. The kept entries are sorted by name and delivered
 * through onPostExecute; on cancellation the listener receives null instead.
 */
package rk.android.app.shortcutmaker.activities.features.settings.async;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.IntentObject;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

/**
 * Runs once per instance, as with any AsyncTask; the listener is called on the main thread with
 * either the sorted list or null.
 */
public class LoadIntentsTask extends AsyncTask<Void, Void, List<IntentObject>>
        implements BaseAsyncTask {

    Resources resources;
    PackageManager packageManager;
    OnAsyncTaskFinished<List<IntentObject>> listener;

    public LoadIntentsTask(Resources resources, PackageManager packageManager, OnAsyncTaskFinished<List<IntentObject>> listener) {
        this.resources = resources;
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<IntentObject> doInBackground(Void... voids) {
        List<IntentObject> list = new ArrayList<>();
        List<String> system_intents = Arrays.asList(resources.getStringArray(R.array.system_intents));
        // Names are looked up by the same index as the actions, so this array must have at least
        // as many entries as system_intents.
        List<String> mIntents = Arrays.asList(resources.getStringArray(R.array.strings_intents));
        for (int i = 0; i < system_intents.size(); i++) {
            String system_intent = system_intents.get(i);

            Intent intent = new Intent(system_intent);
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
            String string_intent = mIntents.get(i);
            // Actions that no activity resolves are dropped, so a name with no matching activity
            // leaves no entry. For example, with three actions where only the first and third
            // resolve, the result has two entries, named from positions 0 and 2.
            if (infos.size() > 0) {
                IntentObject object = new IntentObject();
                object.name = string_intent;
                object.action = system_intent;
                // Every entry gets the same generic drawable, whatever activity handles the
                // action.
                object.id = R.drawable.shortcut_intent;
                list.add(object);
            }
        }

        //Sorting intents alphabetically by name
        list.sort((app1, app2) -> app1.name.toLowerCase().compareTo(app2.name.toLowerCase()));
        return list;
    }

    @Override
    protected void onPostExecute(List<IntentObject> list) {
        super.onPostExecute(list);
        listener.onAsyncTaskFinished(list);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Listeners must treat null as "cancelled", distinct from an empty list meaning nothing
        // resolved.
        listener.onAsyncTaskFinished(null);
    }
}
