/*
 * Assembles the ordered entries of the settings-shortcut screen on a background thread. Three
 * built-in entries come first, each marked with one of the ACTION_* sentinel strings instead of a
 * real intent action: an optional system-shortcut entry, the activity-shortcut entry, and the
 * app-info entry, which also carries a section header. After these come entries for every action
 * in the setting_actions array that resolves on the device. The finished list reaches the listener
 * in onPostExecute, or null if the task is cancelled.
 */
package rk.android.app.shortcutmaker.activities.features.settings.async;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

public class LoadSettingsTask extends AsyncTask<Void, Void, List<SettingsObject>>
        implements BaseAsyncTask {

    /**
     * These values are not real intent actions. They tag the built-in entries so they can be told
     * apart from entries whose action field holds a real settings action.
     */
    public static final String ACTION_SYSTEM_SHORTCUT = "system_shortcut";
    public static final String ACTION_APP_INFO_SHORTCUT = "app_info_shortcut";
    public static final String ACTION_ACTIVITY_SHORTCUT = "activity_shortcut";

    public static final String USER_SETTINGS_PKG = "com.android.settings";

    Resources resources;
    PackageManager packageManager;
    OnAsyncTaskFinished<List<SettingsObject>> listener;

    public LoadSettingsTask(Resources resources, PackageManager packageManager,
                            OnAsyncTaskFinished<List<SettingsObject>> listener) {
        this.resources = resources;
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<SettingsObject> doInBackground(Void... voids) {
        List<SettingsObject> list = new ArrayList<>();
        list.addAll(getMainSettings());
        return list;
    }

    @Override
    protected void onPostExecute(List<SettingsObject> list) {
        super.onPostExecute(list);
        listener.onAsyncTaskFinished(list);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }

    @SuppressLint("NewApi")
    private List<SettingsObject> getMainSettings() {
        List<SettingsObject> list = new ArrayList<>();
        // Asks only the settings package for activities that create launcher shortcuts. The
        // system-shortcut entry is added only when at least one such activity exists.
        Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        intent.setPackage(USER_SETTINGS_PKG);
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);

        //System Shortcuts
        if (infos.size() != 0) {
            list.add(getSettingsObject(R.string.settings_shortcut_header,
                    R.string.settings_shortcut_info,
                    infos.get(0).activityInfo.applicationInfo.icon, ACTION_SYSTEM_SHORTCUT,
                    infos.get(0).activityInfo.applicationInfo.packageName));
        }

        //Activity Shortcuts
        list.add(getSettingsObject(R.string.settings_activity_header,
                R.string.settings_activity_info,
                R.drawable.settings_activity, ACTION_ACTIVITY_SHORTCUT, "rk.android.app.shortcutmaker"));

        //App Info Shortcut
        SettingsObject settingsObject = getSettingsHeaderObject();
        list.add(settingsObject);

        // Resolved setting actions always follow the three built-in entries.
        list.addAll(getSettings());
        return list;
    }

    @SuppressLint("NewApi")
    private List<SettingsObject> getSettings() {
        List<SettingsObject> list = new ArrayList<>();
        String[] actions = resources.getStringArray(R.array.setting_actions);
        for (String action : actions) {
            Intent intent = new Intent(action);
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
            if (infos.size() != 0) {
                SettingsObject settingsObj = new SettingsObject();
                settingsObj.name = infos.get(0).activityInfo.loadLabel(packageManager) + "";
                settingsObj.action = action;
                settingsObj.icon = Icon.createWithResource(infos.get(0).activityInfo.applicationInfo.packageName, infos.get(0).activityInfo.applicationInfo.icon);
                list.add(settingsObj);
            }
        }
        return list;
    }

    @SuppressLint("NewApi")
    private SettingsObject getSettingsHeaderObject() {
        SettingsObject settingsObject = new SettingsObject();
        settingsObject.header = resources.getString(R.string.settings_app_details_header);
        settingsObject.name = resources.getString(R.string.settings_app_info_title);
        settingsObject.desc = resources.getString(R.string.settings_app_info_info);
        settingsObject.icon = Icon.createWithResource("rk.android.app.shortcutmaker",
                R.drawable.settings_info);
        settingsObject.action = ACTION_APP_INFO_SHORTCUT;
        return settingsObject;
    }

    /**
     * name and desc are string resource ids, while icon is a drawable id looked up inside pkg, so
     * the two must refer to the same package.
     */
    @SuppressLint("NewApi")
    private SettingsObject getSettingsObject(int name, int desc, int icon, String action, String pkg) {
        SettingsObject settingsObject = new SettingsObject();
        settingsObject.header = null;
        settingsObject.name = resources.getString(name);
        settingsObject.desc = resources.getString(desc);
        settingsObject.icon = Icon.createWithResource(pkg,
                icon);
        settingsObject.action = action;
        return settingsObject;
    }
}
