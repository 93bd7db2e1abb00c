/*
 * Builds the installed-app list in the background and delivers it back to the Context. The saved
 * app list is merged with one fresh entry for each package that has no cached file. The
 * constructor casts the Context to OnLoadingComplete and starts a task at once. onPostExecute
 * returns the list on the main thread and then clears the refresh flag.
 */
package rk.android.app.shortcutmaker.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.AppSerializableData;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.objects.AppObject;

public class AppHelper {

    private Context context;
    private OnLoadingComplete onLoadingComplete;
    public AsyncTask<String, String, String> runningTask;
    public boolean refresh = false;

    public AppHelper(Context context) {
        this.context = context;
        // Throws ClassCastException unless the Context implements OnLoadingComplete.
        onLoadingComplete = (OnLoadingComplete) context;
        runningTask = new getApps().execute();
    }

    /**
     * Loads the serialized app data, or starts from empty data when none exists. The list is
     * emptied when refresh is true. For each installed package that has no cached file, or for
     * every package when refresh is true, the label and icon are loaded and the entry is added.
     * The result is saved, then sorted by name.
     */
    public static ArrayList<AppObject> loadApps(Context context, boolean refresh) {

        final PackageManager pm = context.getPackageManager();
        AppSerializableData appsData = SerializationTools.loadSerializedData(context);

        if (appsData == null)
            appsData = new AppSerializableData();
        if (appsData.apps == null || refresh)
            appsData.apps = new ArrayList<>();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (int i = 0; i < packages.size(); i++) {
            AppObject app = new AppObject();
            app.packageName = packages.get(i).packageName;
            if (!FileHelper.isFilePresent(context, packages.get(i).packageName) || refresh) {
                app.name = pm.getApplicationLabel(packages.get(i)).toString();
                // The launcher icon is a fallback that stays in place if the package cannot be
                // found when its icon is looked up.
                app.icon = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, context.getTheme());
                // Get App icon
                try {
                    app.icon = pm.getApplicationIcon(packages.get(i).packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The icon is cached before the entry is added and before the list is serialized.
                app.cacheIcon(context);
                appsData.apps.add(app);
            }
        }

        // The list is saved before sorting, so it is stored in insertion order and sorted in place
        // only afterwards.
        SerializationTools.serializeData(appsData, context);
        Collections.sort(appsData.apps, new Comparator<AppObject>() {
            @Override
            public int compare(AppObject one, AppObject two) {
                // Compares names case-insensitively, so "apple" sorts before "Banana".
                return one.name.toLowerCase().compareTo(two.name.toLowerCase());
            }
        });

        return appsData.apps;
    }

    public boolean isRunning() {
        // Returns false when no task exists or the task is still pending or finished.
        return runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    public void runTask() {
        // A fresh task is created each time because an AsyncTask instance can execute only once.
        runningTask = new getApps().execute();
    }

    public interface OnLoadingComplete {
        void OnComplete(ArrayList<AppObject> appslist);
    }

    public class getApps extends AsyncTask<String, String, String> {
        ArrayList<AppObject> appObjects;

        @Override
        protected String doInBackground(String... strings) {
            // Takes a copy of the list that loadApps returns. The task is an inner class, so it
            // reads the outer context and refresh fields.
            appObjects = new ArrayList<>(loadApps(context, refresh));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            onLoadingComplete.OnComplete(appObjects);
            // refresh is cleared only after delivery. Setting refresh = true before runTask
            // therefore forces exactly one full rebuild.
            refresh = false;
        }
    }
}
