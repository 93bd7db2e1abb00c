/*
 * Builds the list of installed apps on a background AsyncTask and delivers it to the hosting
 * context, which must implement OnLoadingComplete. The constructor starts the first load at once,
 * and runTask starts another. Setting refresh to true before a load makes it rebuild every entry.
 * loadApps merges the package manager's installed apps into previously serialized data, writes the
 * result back, and returns it sorted by name. refresh is read in the background step and cleared
 * only after results reach the main thread.
 */
package rk.android.app.shortcutmaker.helper.feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.serilization.AppSerializableData;
import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.objects.AppObject;

public class AppHelper {

    private Context context;
    public AsyncTask<String, String, String> runningTask;
    private OnLoadingComplete onLoadingComplete;
    public boolean refresh = false;

    public AppHelper(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context implements OnLoadingComplete.
        this.onLoadingComplete = (OnLoadingComplete) context;
        runningTask = new getApps().execute();
    }

    public class getApps extends AsyncTask<String, String, String> {

        ArrayList<AppObject> appObjects;

        @Override
        protected String doInBackground(String... strings) {
            appObjects = new ArrayList<>(loadApps(context, refresh));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, so the callback may touch views. refresh is
            // cleared afterwards so that later loads are incremental again.
            onLoadingComplete.OnComplete(appObjects);
            refresh = false;
        }
    }

    public static ArrayList<AppObject> loadApps(Context context, boolean forceLoad) {
        PackageManager packageManager = context.getPackageManager();

        AppSerializableData appSerializableData = SerializationTools.loadSerializedData(context);
        if (appSerializableData == null) {
            appSerializableData = new AppSerializableData();
        }
        // A forced load discards any cached list, so every installed app is rebuilt and re-added.
        if (appSerializableData.apps == null || forceLoad) {
            appSerializableData.apps = new ArrayList<>();
        }

        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (int i = 0; i < installedApps.size(); i++) {
            AppObject appObject = new AppObject();
            appObject.packageName = installedApps.get(i).packageName;
            // Without forceLoad, apps for which FileHelper.isFilePresent reports true are skipped,
            // so only those apps pay for label and icon lookup.
            if (!FileHelper.isFilePresent(context, installedApps.get(i).packageName) || forceLoad) {
                appObject.name = packageManager.getApplicationLabel(installedApps.get(i)).toString();

                @SuppressLint("UseCompatLoadingForDrawables")
                Drawable d = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, context.getTheme());
                // The launcher icon stays as the fallback if the icon lookup below throws.
                appObject.icon = d;  //default icon
                try {
                    appObject.icon = packageManager.getApplicationIcon(installedApps.get(i).packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appObject.cacheIcon(context);
                appSerializableData.apps.add(appObject);
            }
        }

        // Saved before sorting, so the stored list keeps insertion order.
        SerializationTools.serializeData(appSerializableData, context);

        //Sort Alphabetically
        Collections.sort(appSerializableData.apps, new Comparator<AppObject>() {
            // Ascending order that ignores case: "alpha" sorts before "Beta", which a plain
            // compareTo would reverse.
            public int compare(AppObject obj1, AppObject obj2) {
                // ## Ascending order
                return obj1.name.toLowerCase().compareTo(obj2.name.toLowerCase());
            }
        });
        return appSerializableData.apps;
    }

    public boolean isRunning() {
        // Only the RUNNING state counts; a PENDING or FINISHED task returns false.
        return runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    public void runTask() {
        // A new instance is needed each time because an AsyncTask can execute only once.
        runningTask = new getApps().execute();
    }

    public interface OnLoadingComplete {
        void OnComplete(ArrayList<AppObject> appObjects);
    }
}
