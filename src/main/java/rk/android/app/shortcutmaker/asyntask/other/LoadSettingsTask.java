/*
 * Assembles the entries for a settings list on a background thread, in a fixed order. First comes
 * a Settings-app shortcut entry, only if that app offers shortcut activities. Then come this app's
 * activity-shortcut entry and an app-info entry that carries a header. Last comes one entry for
 * each configured settings action that resolves. The listener receives the list, or null on
 * cancellation.
 */
package rk.android.app.shortcutmaker.asyntask.other;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;

public class LoadSettingsTask extends AsyncTask<Void,Void,List<SettingsObject>> implements BaseAsyncTask{
    /**
     * These tags go into SettingsObject.action to mark the special entries; the per-action entries
     * store the raw intent action string there instead.
     */
    public static final String ACTION_ACTIVITY_SHORTCUT = "activity_shortcut";
    public static final String ACTION_SYSTEM_SHORTCUT = "system_shortcut";
    public static final String USER_SETTINGS_PKG = "com.android.settings";
    public static final String ACTION_APP_INFO_SHORTCUT = "app_info_shortcut";

    Resources resources;
    PackageManager packageManager;
    OnAsyncTaskFinished<List<SettingsObject>> listener;

    public LoadSettingsTask(Resources resources,
                            PackageManager pm,
                            OnAsyncTaskFinished<List<SettingsObject>> listener) {
        this.resources = resources;
        this.packageManager = pm;
        this.listener = listener;
    }

    @Override
    protected List<SettingsObject> doInBackground(Void... voids) {
        // getMainSettings already builds a new list, so this wraps it in a second copy.
        return new ArrayList<>(getMainSettings());
    }

    @Override
    protected void onPostExecute(List<SettingsObject> settingsObjects) {
        super.onPostExecute(settingsObjects);
        listener.onAsyncTaskFinished(settingsObjects);
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }

    private List<SettingsObject> getMainSettings(){
        List<SettingsObject> list = new ArrayList<>();

        // Limiting the query to the Settings package checks whether that app itself offers
        // shortcut-creation activities; if none do, the entry is left out.
        Intent queryIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        queryIntent.setPackage(USER_SETTINGS_PKG);
        List<ResolveInfo> queryList = packageManager.queryIntentActivities(queryIntent,0);
        if(queryList.size()!=0){
            // Only the first match is used. Its application icon resource id is paired with its
            // own package name, so the Icon loads the resource from the Settings app, not from
            // this app.
            list.add(getSettingsObject(R.string.settings_shortcut_header,
                    R.string.settings_shortcut_info,
                    queryList.get(0).activityInfo.applicationInfo.icon,
                    ACTION_SYSTEM_SHORTCUT,
                    queryList.get(0).activityInfo.applicationInfo.packageName));
        }

        // This entry is always added and uses this app's own drawable and package name.
        list.add(getSettingsObject(R.string.settings_activity_header,
                R.string.settings_activity_info,
                R.drawable.settings_activity,
                ACTION_ACTIVITY_SHORTCUT,
                "rk.android.app.shortcutmaker"));

        // This entry sets a header text, while the two entries above explicitly set header to
        // null.
        list.add(getSettingsHeaderObject());

        list.addAll(getSettings());

        return list;
    }

    private List<SettingsObject> getSettings(){
        List<SettingsObject> list = new ArrayList<>();
        // Actions are processed in array order, and those with no resolving activity are skipped.
        // For each action, only the first resolving activity supplies the label and the
        // application's icon.
        for(String action :resources.getStringArray(R.array.setting_actions)){
            Intent intent = new Intent(action);
            List<ResolveInfo> queryList = packageManager.queryIntentActivities(intent,0);
            if(queryList.size()!=0){
                SettingsObject app = new SettingsObject();
                // Concatenating with an empty string turns the CharSequence label into a String.
                app.name = ""+queryList.get(0).activityInfo.loadLabel(packageManager);
                app.action = action;
                app.icon = Icon.createWithResource(queryList.get(0).activityInfo.applicationInfo.packageName,
                        queryList.get(0).activityInfo.applicationInfo.icon);
                list.add(app);
            }
        }
        return list;
    }

    private SettingsObject getSettingsHeaderObject(){
        SettingsObject object = new SettingsObject();
        object.header = resources.getString(R.string.settings_app_details_header);
        object.name = resources.getString(R.string.settings_app_info_title);
        object.desc = resources.getString(R.string.settings_app_info_info);
        object.icon = Icon.createWithResource("rk.android.app.shortcutmaker",
                R.drawable.settings_info);
        object.action = ACTION_APP_INFO_SHORTCUT;
        return object;
    }

    /**
     * The icon is a resource id resolved inside pkg, so the id and the package name must belong to
     * the same app.
     */
    private SettingsObject getSettingsObject(int name,int desc,int icon,String action,String pkg){
        SettingsObject object = new SettingsObject();
        object.header = null;
        object.name = resources.getString(name);
        object.desc = resources.getString(desc);
        object.action = action;
        object.icon = Icon.createWithResource(pkg,
                icon);
        return object;
    }
}
