/*
 * Orders DocumentFiles so that folders come before files; two items of the same kind compare
 * equal, so a stable sort keeps their listing order.
 */
package rk.android.app.shortcutmaker.asyntask.fileui;

import androidx.documentfile.provider.DocumentFile;

import java.util.Comparator;

public class FileSorter implements Comparator<DocumentFile> {

    @Override
    public int compare(DocumentFile f1, DocumentFile f2) {
        if (!f1.isDirectory() && f2.isDirectory()) {
            // file after directory
            return 1;
        } else if (f1.isDirectory() && !f2.isDirectory()) {
            // directory before file
            return -1;
        }
        return 0;
    }
}
