/*
 * Follows the same AsyncTask pattern as the other loaders, but doInBackground gathers no data. It
 * returns a new empty list, which onPostExecute hands to the listener. Cancellation delivers null
 * instead, so a listener receives either an empty list or null.
 */
package rk.android.app.shortcutmaker.asyntask.other;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;

public class LoadCollectionList extends AsyncTask<Void, Void, List<CollectionObject>> implements BaseAsyncTask {

    OnAsyncTaskFinished<List<CollectionObject>> listener;

    public LoadCollectionList(OnAsyncTaskFinished<List<CollectionObject>> listener) {
        this.listener = listener;
    }

    @Override
    protected List<CollectionObject> doInBackground(Void... voids) {
        // A fresh list is made on each run, so a listener that changes it affects no other run.
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<CollectionObject> shortcutObjs) {
        super.onPostExecute(shortcutObjs);
        listener.onAsyncTaskFinished(shortcutObjs);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }
}
