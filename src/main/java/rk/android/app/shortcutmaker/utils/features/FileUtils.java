package rk.android.app.shortcutmaker.utils.features;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;

import rk.android.app.shortcutmaker.R;

@SuppressWarnings("SpellCheckingInspection")
public class FileUtils {

    public static final String MIME_APP = "application/vnd.android.package-archive";
    public static final String MIME_IMAGES = "image/";
    public static final String MIME_AUDIO = "audio/";
    public static final String MIME_PDF = "application/pdf";
    public static final String MIME_TEXT = "text/";
    public static final String MIME_TEXT2 = "text/plain";
    public static final String MIME_FOLDER = "resource/folder";
    public static final String MIME_VIDEO = "video/";
    public static final String MIME_ZIP = "application/zip";
    public static final String MIME_WORD = "application/msword";
    public static final String MIME_PPT1 = "application/vnd.ms-powerpoint";
    public static final String MIME_PPT2 = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String MIME_EXCEL = "application/vnd.ms-excel";
    public static final String MIME_CSV = "text/comma-separated-values";
    public static final String MIME_SRT = "application/x-subrip";

    /**
     * Turns a document-tree URI path into a file-system path string. For example
     * "/tree/primary:Music" becomes the external storage path plus "/Music". Returns "" when the
     * URI has no path. A document inside a tree ("/tree/<id>/document/<id>") is read from its own
     * document id.
     */
    public static String getPath(Uri treeUri) {
        if (treeUri.getPath() != null) {
            List<String> segments = treeUri.getPathSegments();
            // A document URI such as "/tree/primary:Music/document/primary:Music/a.mp3" has four
            // decoded segments, so the path becomes "/tree/primary:Music/a.mp3" and then the
            // storage path plus "/Music/a.mp3".
            String path = segments.size() == 4 && "document".equals(segments.get(2)) ?
                    "/tree/" + segments.get(3) : new File(treeUri.getPath()).getPath();

            // The first matching prefix wins. "/tree/downloads" has no colon, so whatever follows
            // it is appended to the Download folder path. A "raw:" id already holds an absolute
            // path, so only the prefix is removed.
            if (path.contains("/tree/primary:"))
                path = path.replace("/tree/primary:", Environment.getExternalStorageDirectory().getPath() + "/");
            else if (path.contains("/tree/home:"))
                path = path.replace("/tree/home:", Environment.getExternalStorageDirectory().getPath() + "/Documents/");
            else if (path.contains("/tree/downloads"))
                path = path.replace("/tree/downloads", Environment.getExternalStorageDirectory().getPath() + "/Download/");
            else if (path.contains("/tree/raw:"))
                path = path.replace("/tree/raw:", "");
            else {
                // Any other volume is mapped under /storage: "/tree/ABCD-1234:Pictures" becomes
                // "/storage/ABCD-1234/Pictures".
                String root = path.replaceFirst("/tree/", "");
                path = "/storage/" + root.replaceFirst(":", "/");
            }

            return path;
        } else return "";
    }

    /**
     * A content URI takes its display name from the first row the resolver returns, and a file URI
     * takes its name from the File argument, URL-decoded. Other schemes, a null cursor or an empty
     * cursor give "".
     */
    public static String getFileName(Uri pFile, Context context, File file) {
        String result = "";
        if (pFile.toString().startsWith("content://")) {
            try (Cursor cursor = context.getContentResolver().query(pFile, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst())
                    result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
        } else if (pFile.toString().startsWith("file://"))
            result = Uri.decode(file.getName());
        return result;
    }

    /**
     * Asks the content resolver first, and only when it has no type guesses one from the URI's
     * extension. The extension is lowercased, so "PHOTO.JPG" looks up "jpg". The result can still
     * be null when there is no extension or no known mapping.
     */
    public static String getFileMime(Context context, Uri pFile) {
        String mime = context.getContentResolver().getType(pFile);
        if (mime == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(pFile.toString());
            if (extension != null)
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mime;
    }

    public static int getFileIcon(String mime) {
        String result;

        // A null type is treated as a folder and gets the folder icon.
        if (mime == null) return R.drawable.ic_folder;

        // Order matters here: the Excel and CSV types are tested before the text prefix, so
        // "text/comma-separated-values" gets the Excel icon, not the text one.
        if (mime.contains(MIME_IMAGES)) //image
            result = "image";
        else if (mime.contains(MIME_VIDEO)) //video
            result = "video";
        else if (mime.contains(MIME_EXCEL) || mime.contains(MIME_CSV)) //excel
            result = "excel";
        else if (mime.contains(MIME_TEXT)) //text
            result = "text";
        else if (mime.contains(MIME_AUDIO)) //audio
            result = "music";
        else if (mime.contains(MIME_APP)) //apk
            result = "app";
        else if (mime.contains(MIME_PDF)) //pdf
            result = "pdf";
        else if (mime.contains(MIME_ZIP)) //zip
            result = "zip";
        else if (mime.contains(MIME_WORD)) //word
            result = "word";
        else if (mime.contains(MIME_PPT1) || mime.contains(MIME_PPT2)) //powerpoint
            result = "powerpoint";
        else if (mime.contains(MIME_SRT)) //CC
            result = "subtitle";
        else
            result = "unknown";

        return switch (result) {
            case "image" -> R.drawable.icon_file_image;
            case "video" -> R.drawable.icon_file_video;
            case "excel" -> R.drawable.icon_file_excel;
            case "music" -> R.drawable.icon_file_music;
            case "app" -> R.drawable.icon_file_app;
            case "pdf" -> R.drawable.icon_file_pdf;
            case "zip" -> R.drawable.icon_file_zip;
            case "word" -> R.drawable.icon_file_word;
            case "powerpoint" -> R.drawable.icon_file_powerpoint;
            case "subtitle" -> R.drawable.icon_file_subtitle;
            case "text" -> R.drawable.icon_file_text;
            default -> R.drawable.icon_file_unknown;
        };
    }

    public static void shareFile(Context context, Uri uri, String mime) {
        if (uri == null) return;

        String shareMime = mime == null || mime.equals("vnd.android.document/directory") ? "*/*" : mime;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(shareMime);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(intent, context.getString(R.string.folder_ui_share)));
    }

}
