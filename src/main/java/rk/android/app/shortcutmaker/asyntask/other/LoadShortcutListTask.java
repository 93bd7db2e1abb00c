/*
 * Produces the shortcut list for the listener from the list given to the constructor, in one of
 * two ways chosen by version. With version 0, each entry is copied into a new ShortcutObj whose
 * iconString holds the entry's cached icon, and deleteIcon is then called on the source entry. Any
 * other version copies the entries unchanged into a new list. onPostExecute delivers the result,
 * and onCancelled delivers null.
 */
package rk.android.app.shortcutmaker.asyntask.other;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class LoadShortcutListTask extends AsyncTask<Void, Void, List<ShortcutObj>> implements BaseAsyncTask {

    OnAsyncTaskFinished<List<ShortcutObj>> listener;
    List<ShortcutObj> list;
    int version = 0;

    public LoadShortcutListTask(List<ShortcutObj> list, int version, OnAsyncTaskFinished<List<ShortcutObj>> listener) {
        this.list = list;
        this.version = version;
        this.listener = listener;
    }

    @Override
    protected List<ShortcutObj> doInBackground(Void... voids) {
        List<ShortcutObj> list1 = new ArrayList<>();
        if (version == 0) {
            for (ShortcutObj o : list) {
                ShortcutObj shortcutObj = new ShortcutObj();
                shortcutObj.name = o.name;
                shortcutObj.URI = o.URI;
                // The icon string is read from o before o.deleteIcon() runs, and the copy keeps
                // it. Fields not set in this loop are not carried over to the copy.
                shortcutObj.iconString = o.getCachedIcon();
                o.deleteIcon();
                shortcutObj.auth = o.auth;
                shortcutObj.file = o.file;
                shortcutObj.fix = o.fix;
                list1.add(shortcutObj);
            }
            return list1;
        } else
            list1.addAll(list);
        return list1;
    }

    @Override
    protected void onPostExecute(List<ShortcutObj> shortcutObjs) {
        super.onPostExecute(shortcutObjs);
        listener.onAsyncTaskFinished(shortcutObjs);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
