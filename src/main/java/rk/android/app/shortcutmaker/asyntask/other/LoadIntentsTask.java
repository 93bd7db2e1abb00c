/*
 * Builds the list of system intent actions that at least one installed activity can handle. Each
 * action from one string array is paired with the display name at the same index in a second
 * array. The entries are sorted by name, ignoring case, and delivered to the listener, or null is
 * delivered if the task is cancelled.
 */
package rk.android.app.shortcutmaker.asyntask.other;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.objects.IntentObject;

public class LoadIntentsTask extends AsyncTask<Void,Void,List<IntentObject>>  implements BaseAsyncTask{
    Resources resources;
    PackageManager packageManager;
    OnAsyncTaskFinished<List<IntentObject>> listener;


    public LoadIntentsTask(Resources resources,
                           PackageManager pm,
                           OnAsyncTaskFinished<List<IntentObject>> listener) {
        this.resources = resources;
        this.packageManager = pm;
        this.listener = listener;
    }

    @Override
    protected List<IntentObject> doInBackground(Void... voids) {
        List<IntentObject> list = new ArrayList<>();
        // The two arrays are parallel: names[i] labels action i. Names must be at least as long as
        // the action array, or names.get(i) throws IndexOutOfBoundsException.
        List<String> actionList = Arrays.asList(resources.getStringArray(R.array.system_intents));
        List<String> names = Arrays.asList(resources.getStringArray(R.array.strings_intents));
        for(int i=0;i<actionList.size();i++){
            Intent intent = new Intent(actionList.get(i));
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            String name = names.get(i);
            // Actions that no activity resolves are dropped, so the result can be shorter than the
            // arrays, or empty.
            if(resolveInfos.size()>0){
                IntentObject object = new IntentObject();
                object.name = name;
                // The packageName field is given the action string, not a package name.
                object.packageName = actionList.get(i);
                object.resourceId = R.drawable.shortcut_intent;
                list.add(object);
            }
        }
        // Both names are lowered with the default locale before comparing. For example, "apps"
        // sorts before "Battery" here, while a plain compareTo would put "Battery" first because
        // uppercase letters sort lower.
        list.sort((o1, o2) -> o1.name.toLowerCase().
                compareTo(o2.name.toLowerCase()));
        return list;
    }

    @Override
    protected void onPostExecute(List<IntentObject> intentObjects) {
        super.onPostExecute(intentObjects);
        this.listener.onAsyncTaskFinished(intentObjects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
