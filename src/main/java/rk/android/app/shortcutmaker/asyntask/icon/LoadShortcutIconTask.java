/*
 * Refreshes the icons of a batch of saved shortcuts on a worker thread. The constructor copies the
 * requests into its own list. For each shortcut, doInBackground resolves its URI and picks an icon
 * from the selected pack or from the app's resource. It records the icon's source with
 * setIconData, stores an encoded form in iconString, and returns the list to the listener. Entries
 * whose URI fails to parse or resolves to nothing stay unchanged, and cancellation sends the
 * listener null.
 */
package rk.android.app.shortcutmaker.asyntask.icon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class LoadShortcutIconTask extends AsyncTask<Void, Void, ArrayList<ShortcutObj>> implements BaseAsyncTask {
    /**
     * This list is the task's own, but the ShortcutObj entries in it are shared with the caller
     * and are changed in place.
     */
    ArrayList<ShortcutObj> list = new ArrayList<>();
    PackageManager packageManager;
    Context context;
    String iconPackage;
    OnAsyncTaskFinished<ArrayList<ShortcutObj>> listener;

    public LoadShortcutIconTask(Context context, PackageManager packageManager, List<ShortcutObj> requestsList, String iconPackage, OnAsyncTaskFinished<ArrayList<ShortcutObj>> listener) {
        this.packageManager = packageManager;
        this.context = context;
        list.addAll(requestsList);
        this.iconPackage = iconPackage;
        this.listener = listener;
    }

    @Override
    protected ArrayList<ShortcutObj> doInBackground(Void... voids) {
        for (int i = 0; i < list.size(); i++) {
            ShortcutObj shortcutObj = list.get(i);
            try {
                Intent intent = Intent.parseUri(shortcutObj.URI, 0);
                List<ResolveInfo> newList = packageManager.queryIntentActivities(intent, 0);
                if (newList.size() > 0) {
                    ResolveInfo resolveInfo = newList.get(0);
                    Icon icon = null;
                    // The object is taken out here and put back at index i below, so the list
                    // keeps its order and i still points at this entry.
                    list.remove(shortcutObj);
                    if (!iconPackage.equals("icon.pack.default")) {
                        icon = IconPackHelper.loadIcon(packageManager, iconPackage, resolveInfo.activityInfo.applicationInfo.packageName);
                        // Pack source data is recorded only on Android P and later, where
                        // getResPackage and getResId are available.
                        if (icon != null)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                shortcutObj.setIconData(icon.getResPackage(), String.valueOf(icon.getResId()));
                    }
                    if (iconPackage.equals("icon.pack.default") || icon == null) {
                        icon = Icon.createWithResource(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.applicationInfo.icon);
                        shortcutObj.setIconData(resolveInfo.activityInfo.applicationInfo.packageName, String.valueOf(resolveInfo.activityInfo.applicationInfo.icon));
                    }
                    // An icon is set at this point, since the fallback above fills it whenever the
                    // pack gave none.
                    shortcutObj.iconString = IconHelper.getIconString(icon.loadDrawable(context));
                    list.add(i, shortcutObj);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<ShortcutObj> shortcutList) {
        super.onPostExecute(shortcutList);
        listener.onAsyncTaskFinished(shortcutList);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
