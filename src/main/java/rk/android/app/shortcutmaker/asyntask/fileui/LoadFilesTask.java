/*
 * Lists a folder's children off the main thread, puts folders before files using FileSorter, and
 * hands the list to a listener. The listener is called on the main thread: with the list when the
 * task finishes normally, or with null when it is cancelled.
 */
package rk.android.app.shortcutmaker.asyntask.fileui;

import android.os.AsyncTask;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;

public class LoadFilesTask extends AsyncTask<Void, Void, ArrayList<DocumentFile>> implements BaseAsyncTask{

    private DocumentFile folder;
    private OnAsyncTaskFinished<ArrayList<DocumentFile>> listener;

    /**
     * The folder must be non-null and is read only later, when doInBackground runs.
     */
    public LoadFilesTask(DocumentFile folder, OnAsyncTaskFinished<ArrayList<DocumentFile>> listener)
    {
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    protected ArrayList<DocumentFile> doInBackground(Void... voids) {
        // create a file list from the folder content
        ArrayList<DocumentFile> fileList = new ArrayList<>(Arrays.asList(folder.listFiles()));
        // sort it for populating the list view
        Collections.sort(fileList, new FileSorter());

        return fileList;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Cancellation reports null rather than a list, so the listener has to treat null as "no
        // result".
        listener.onAsyncTaskFinished(null);
    }

    @Override
    protected void onPostExecute(ArrayList<DocumentFile> files) {
        super.onPostExecute(files);
        listener.onAsyncTaskFinished(files);
    }
}
