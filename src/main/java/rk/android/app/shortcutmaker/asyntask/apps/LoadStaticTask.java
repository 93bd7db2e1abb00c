/*
 * For each app that has a launcher activity, reads the app's static shortcut definitions from its
 * packaged resources and turns each one into a StaticObject with a name, an icon and an intent
 * URI. doInBackground runs on a worker thread and skips packages it has already scanned.
 * onPostExecute hands the combined list to the listener on the main thread, and cancellation
 * delivers null instead. getShortcuts makes two passes: one over the app's manifest to find the
 * shortcuts resource, then one over that resource.
 */
package rk.android.app.shortcutmaker.asyntask.apps;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rk.android.app.shortcutmaker.asyntask.BaseAsyncTask;
import rk.android.app.shortcutmaker.asyntask.OnAsyncTaskFinished;
import rk.android.app.shortcutmaker.objects.StaticObject;

public class LoadStaticTask extends AsyncTask<Void, Void, List<StaticObject>> implements BaseAsyncTask {
    PackageManager packageManager;
    OnAsyncTaskFinished<List<StaticObject>> listener;

    public LoadStaticTask(PackageManager packageManager, OnAsyncTaskFinished<List<StaticObject>> listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    @Override
    protected List<StaticObject> doInBackground(Void... voids) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mApps = packageManager.queryIntentActivities(mainIntent, 0);
        mApps.sort(new ResolveInfo.DisplayNameComparator(packageManager));
        final List<StaticObject> list = new ArrayList<>();
        final Set<String> scannedPackages = new HashSet<>();
        for (ResolveInfo app : mApps) {
            // An app with several launcher activities is scanned only once.
            if (scannedPackages.add(app.activityInfo.applicationInfo.packageName)) {
                list.addAll(getShortcuts(app.activityInfo.applicationInfo));
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<StaticObject> list) {
        super.onPostExecute(list);
        listener.onAsyncTaskFinished(list);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onAsyncTaskFinished(null);
    }

    /**
     * Returns this app's static shortcuts, or an empty list if the app has none. On a failed
     * lookup or parse it also returns an empty list, dropping any shortcuts already built for the
     * app.
     */
    private List<StaticObject> getShortcuts(ApplicationInfo info) {
        List<StaticObject> staticObjects = new ArrayList<>();
        XmlResourceParser parser = null;
        XmlResourceParser parser1 = null;
        try {
            String packageName = info.packageName;
            Resources resources = packageManager.getResourcesForApplication(packageName);
            int resId = 0;

            // Reads the app's compiled manifest, where a resource reference reads as "@" plus the
            // decimal id, so "@123" becomes 123 after stripping and parsing. The match expects the
            // name as the meta-data's first attribute and the resource as its second. If several
            // tags match, the last one wins.
            parser = resources.getAssets().openXmlResourceParser("AndroidManifest.xml");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("meta-data") && parser.getAttributeValue(0).equals("android.app.shortcuts")) {
                        resId = Integer.parseInt(parser.getAttributeValue(1).replace("@", ""));
                    }
                }
                eventType = parser.next();
            }

            // resId stays 0 when no shortcuts meta-data was found, and then no second parser is
            // opened.
            parser1 = resId > 0 ? resources.getXml(resId) : null;
            if (parser1 != null) {
                int eventType1 = parser1.getEventType();
                // object is the shortcut being built and i is the intent being built. Both carry
                // over until the next shortcut or intent start tag replaces them.
                StaticObject object = null;
                Intent i = null;
                while (eventType1 != XmlPullParser.END_DOCUMENT) {
                    if (eventType1 == XmlPullParser.START_TAG) {
                        switch (parser1.getName()) {
                            case "shortcut":
                                object = new StaticObject();
                                object.appName = "" + info.loadLabel(packageManager);
                                for (int i2 = 0; i2 < parser1.getAttributeCount(); i2++) {
                                    switch (parser1.getAttributeName(i2)) {
                                        case "icon":
                                            // Resources.getIdentifier returns an all-digit name as
                                            // that number, so the stripped reference resolves
                                            // straight to its id whatever type name is passed.
                                            int iconResId = resources.getIdentifier(parser1.getAttributeValue(i2).replace("@", ""), "id", packageName);
                                            object.icon = Icon.createWithResource(packageName, iconResId);
                                            object.iconResPackage = packageName;
                                            object.iconResId = String.valueOf(iconResId);
                                            break;
                                        // Long and short labels share one branch, so whichever
                                        // attribute comes later wins. A reference that resolves to
                                        // 0 leaves the name unset.
                                        case "shortcutLongLabel":
                                        case "shortcutShortLabel":
                                            int labelResId = resources.getIdentifier(parser1.getAttributeValue(i2).replace("@", ""), "id", packageName);
                                            if (labelResId != 0) {
                                                object.name = resources.getString(labelResId);
                                            }
                                            break;
                                    }
                                }
                                break;
                            case "intent":
                                i = new Intent();
                                for (int i2 = 0; i2 < parser1.getAttributeCount(); i2++) {
                                    switch (parser1.getAttributeName(i2)) {
                                        case "targetClass":
                                            // targetClass is paired with the scanned app's
                                            // package. targetPackage likewise sets the scanned
                                            // app's package, not the attribute's value.
                                            i.setComponent(new ComponentName(packageName, parser1.getAttributeValue(i2)));
                                            break;
                                        case "targetPackage":
                                            i.setPackage(packageName);
                                            break;
                                        case "action":
                                            i.setAction(parser1.getAttributeValue(i2));
                                            break;
                                    }
                                }
                                break;
                            case "categories":
                            case "category":
                                // Every attribute value of the tag is added as a category. Tags
                                // met before any intent are ignored.
                                if (i != null) {
                                    for (int i2 = 0; i2 < parser1.getAttributeCount(); i2++) {
                                        i.addCategory(parser1.getAttributeValue(i2));
                                    }
                                }
                                break;
                            case "data":
                                if (i != null) {
                                    i.setData(Uri.parse(parser1.getAttributeValue(0)));
                                }
                                break;
                            case "extra":
                                if (i != null) {
                                    // The first attribute is taken as the key and the second as
                                    // the value, and the extra is stored as a String.
                                    i.putExtra(parser1.getAttributeValue(0), parser1.getAttributeValue(1));
                                }
                                break;
                            case "flags":
                                if (i != null) {
                                    // A flags value that is not a decimal integer throws
                                    // NumberFormatException, and the whole app then returns an
                                    // empty list.
                                    i.setFlags(Integer.parseInt(parser1.getAttributeValue(0)));
                                }
                                break;
                        }
                    } else if (eventType1 == XmlPullParser.END_TAG) {
                        switch (parser1.getName()) {
                            case "shortcut":
                                if (object != null) {
                                    // A missing label falls back to the app's label, and a missing
                                    // icon falls back to the app's icon, so a shortcut with
                                    // neither still becomes a row.
                                    if (object.name == null) {
                                        object.name = object.appName;
                                    }
                                    if (object.icon == null) {
                                        object.icon = Icon.createWithResource(packageName, info.icon);
                                        object.iconResPackage = packageName;
                                        object.iconResId = String.valueOf(info.icon);
                                    }
                                    if (object.icon != null) {
                                        staticObjects.add(object);
                                    }
                                }
                                break;
                            case "extra":
                            case "intent":
                                if (object != null && i != null) {
                                    // The URI is rebuilt at the end of each extra and of the
                                    // intent, so it includes every extra seen so far. If one
                                    // shortcut has several intents, the last one closed is kept.
                                    object.URI = i.toUri(0);
                                }
                                break;
                        }
                    }
                    eventType1 = parser1.next();
                }
            }
            // Returning from the try block still runs the finally block, which closes the parsers.
            return staticObjects;
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | NumberFormatException | IOException e) {
            return new ArrayList<>();
        } finally {
            // Both parsers are closed on success and on failure. Either may be null if the step
            // that opens it was never reached.
            if (parser != null) {
                parser.close();
            }
            if (parser1 != null) {
                parser1.close();
            }
        }
    }
}
