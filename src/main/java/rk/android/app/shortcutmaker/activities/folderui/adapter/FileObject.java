/*
 * Holds one listed document's name, URI, MIME type, size and modification time, and turns those
 * raw values into the text shown on a list row. Whether the entry is a folder is fixed at
 * construction from the MIME type. That flag decides which formatter returns text: folders get an
 * item count and empty size text, files the reverse. itemCount is not set by the constructor, so
 * folder rows read "Empty" until the public field is assigned.
 */
package rk.android.app.shortcutmaker.activities.folderui.adapter;

import android.net.Uri;
import android.provider.DocumentsContract;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileObject {
    public String name,mime;
    public Uri uri;
    public long sizeBytes,lastModifiedMillis;
    public int itemCount;
    public boolean isDirectory;

    public FileObject(String name, Uri uri, String mime, long lastModifiedMillis, long sizeBytes) {
        this.name = name;
        this.uri = uri;
        this.mime = mime;
        this.lastModifiedMillis = lastModifiedMillis;
        this.sizeBytes = sizeBytes;
        // A null MIME type yields false here because equals is called on the constant, so unknown
        // entries are treated as files.
        this.isDirectory = DocumentsContract.Document.MIME_TYPE_DIR.equals(this.mime);
    }

    public String getName() {
        return name;
    }
    public Uri getUri() {
        return uri;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public String getMime() {
        return mime;
    }

    public String getItemCountText() {
        if (!isDirectory) return "";
        // Zero or a negative count both read "Empty".
        if (itemCount <= 0) return "Empty";
        if (itemCount == 1) return "1 item";
        return itemCount + " items";
    }

    public String getSize() {
        if (isDirectory) return "";
        if (sizeBytes <= 0) return "0 B";

        String[] units = new String[] { "B" , "KB", "MB", "GB", "TB" };
        // Takes the floor of log base 1024 of the size to pick the unit; e.g. 1536 bytes gives
        // log10(1536)/log10(1024) ≈ 1.06, so group 1, and 1536/1024 = 1.5 formats as "1.5 KB".
        int digitGroups = (int) (Math.log10(sizeBytes) / Math.log10(1024));

        // The pattern keeps at most one decimal and adds grouping separators, so 1048576 bytes
        // becomes "1 MB".
        return new DecimalFormat("#,##0.#").format(sizeBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public String getLastModified() {
        // A zero or negative timestamp is treated as unknown and shows no date.
        if (lastModifiedMillis <= 0) return "";
        // Uses a 12-hour clock with an AM/PM marker, formatted in the device's default locale on
        // each call.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm:ss a", Locale.getDefault());
        return sdf.format(new Date(lastModifiedMillis));
    }

 /**
  * Return the raw numbers, unlike the formatted getters above.
  */
 public long length() {
        return sizeBytes;
    }

    public long lastModified() {
        return lastModifiedMillis;
    }
}
