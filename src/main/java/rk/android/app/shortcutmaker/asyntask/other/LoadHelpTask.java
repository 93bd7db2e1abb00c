/*
 * Assembles help entries on a background thread from four parallel resource arrays (titles,
 * descriptions, links and images), building one HelpObject per index. The finished list goes to
 * the listener in onPostExecute, or null goes to it if the task was cancelled.
 */
package rk.android.app.shortcutmaker.asyntask.other;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.objects.HelpObject;

public class LoadHelpTask extends AsyncTask<Void, Void, List<HelpObject>> implements BaseAsyncTask {

    OnAsyncTaskFinished<List<HelpObject>> listener;
    Resources resources;

    public LoadHelpTask(Resources resources, OnAsyncTaskFinished<List<HelpObject>> listener) {
        this.resources = resources;
        this.listener = listener;
    }

    @Override
    protected List<HelpObject> doInBackground(Void... voids) {
        List<HelpObject> list = new ArrayList<>();
        String[] titles = resources.getStringArray(R.array.help_titles);
        String[] descs = resources.getStringArray(R.array.help_desc);
        String[] links = resources.getStringArray(R.array.help_links);
        TypedArray imgs = resources.obtainTypedArray(R.array.help_images);
        // The loop count comes from titles alone, so descs, links and the image array must each
        // have at least as many entries. If descs or links is shorter, reading past its end
        // throws.
        for (int i = 0; i < titles.length; i++) {
            HelpObject h = new HelpObject();
            h.title = titles[i];
            h.desc = descs[i];
            // If an image entry holds no resource reference, the entry falls back to the launcher
            // icon.
            h.resourceId = imgs.getResourceId(i, R.mipmap.ic_launcher);
            h.link = links[i];
            list.add(h);
        }
        // The TypedArray is recycled only after every index has been read. Reading from it after
        // this line is not allowed.
        imgs.recycle();
        return list;
    }

    @Override
    protected void onPostExecute(List<HelpObject> helpObjects) {
        super.onPostExecute(helpObjects);
        listener.onAsyncTaskFinished(helpObjects);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
