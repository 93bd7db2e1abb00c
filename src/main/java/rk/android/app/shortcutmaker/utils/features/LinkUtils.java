/*
 * Reads link text from the clipboard, checks that a string is a web URL, builds and downloads
 * favicons, and lists activities that can open a link. getFavIconBitmap uses getFavIconUrl, which
 * uses isValidLink, so any string that fails validation never reaches the network. Favicon
 * downloads run on their own threads and report back on the main looper. The shared activeRequests
 * map makes sure that only the most recent request for a given page URL reaches its callback.
 */
package rk.android.app.shortcutmaker.utils.features;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkUtils {

    /**
     * Returns the first clip item coerced to text. Returns an empty string when there is no
     * clipboard service, no primary clip, no items, or the coerced text is null.
     */
    public static String getClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = "";

        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return link;
        }

        ClipData data = clipboard.getPrimaryClip();
        if (data == null || data.getItemCount() <= 0) {
            return link;
        }

        CharSequence textToPaste = data.getItemAt(0).coerceToText(context);
        return textToPaste != null ? textToPaste.toString() : link;

    }

    public static boolean isValidLink(String link) {
        if (link == null || link.isEmpty()) return false;
        // The string must pass both the WEB_URL regex and URLUtil's scheme check. Null or empty
        // input is rejected before either check runs.
        return Patterns.WEB_URL.matcher(link).matches() && URLUtil.isValidUrl(link);
    }

    public static String getFavIconUrl(String url, int size) {
        if (!isValidLink(url)) return "";

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) return "";

            return "https://www.google.com/s2/favicons?sz=" + size + "&domain=" + host;

        } catch (Exception e) {
            return "";
        }
    }

    // Start time of the latest request per page URL; older results are dropped.
    private static final Map<String, Long> activeRequests = new ConcurrentHashMap<>();

    /**
     * Receives the decoded favicon, or null if the URL was invalid or the download or decode
     * failed.
     */
    public interface FavIconCallback {
        void onResult(Bitmap bitmap);
    }

    public static void getFavIconBitmap(String pageUrl, int size, FavIconCallback callback) {
        String icon = getFavIconUrl(pageUrl, size);
        // An invalid URL is reported at once, with null, on the calling thread.
        if (icon.isEmpty()) {
            callback.onResult(null);
            return;
        }

        long now = System.currentTimeMillis();
        // The entry is stored before the thread starts, so a later call for the same page URL
        // overwrites this timestamp.
        activeRequests.put(pageUrl, now);

        new Thread(() -> {
            Bitmap fetchedBitmap = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(icon);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setDoInput(true);
                connection.connect();

                try (InputStream inputStream = connection.getInputStream()) {
                    // decodeStream yields null for data it cannot decode. Network errors also
                    // leave the bitmap null.
                    fetchedBitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }

            // The lambda below can only capture an effectively final copy of the bitmap.
            Bitmap finalBitmap = fetchedBitmap;

            new Handler(Looper.getMainLooper()).post(() -> {
                Long latest = activeRequests.get(pageUrl);
                // If a newer call for the same page has replaced the timestamp, this result is
                // dropped and its callback never runs.
                if (latest == null || latest != now) return;
                // Removing the entry after delivery keeps the map from growing with finished
                // pages.
                activeRequests.remove(pageUrl);
                callback.onResult(finalBitmap);
            });
        }).start();
    }

    /**
     * Collects handlers for the link followed by every browser, with duplicates removed by
     * "package/activity". The LinkedHashMap keeps each activity's first position. An invalid link
     * yields only the browsers.
     */
    public static List<ResolveInfo> getResolveInfos(Context context, String url) {
        PackageManager pm = context.getPackageManager();
        Map<String, ResolveInfo> infoMap = new LinkedHashMap<>();

        if (isValidLink(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            List<ResolveInfo> info = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            for (ResolveInfo ri : info) {
                String key = ri.activityInfo.packageName + "/" + ri.activityInfo.name;
                infoMap.put(key, ri);
            }
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        List<ResolveInfo> browsers = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_ALL);
        for (ResolveInfo browser : browsers) {
            String key = browser.activityInfo.packageName + "/" + browser.activityInfo.name;
            infoMap.put(key, browser);
        }

        return new ArrayList<>(infoMap.values());
    }

}
