/*
 * Finds installed icon packs and maps app components to the drawables those packs supply.
 * getAvailableIconPacks queries two theme intent actions and builds one IconPack per package,
 * cached in a field until a forced reload. Each IconPack is parsed lazily: getAppIcons and
 * getDrawableIconForPackage call load on first use. load reads the pack's appfilter and drawable
 * XML into a component-to-drawable map and keeps the pack's Resources and the caller's Context.
 * loadDrawable and loadBitmap then resolve drawable names against those Resources, so they depend
 * on load having run first.
 */
package rk.android.app.shortcutmaker.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rk.android.app.shortcutmaker.serilization.objects.SimpleListObject;

public class IconPackHelper {
    /**
     * Null until the first call to getAvailableIconPacks; afterwards it holds the last scan, keyed
     * by package name.
     */
    private HashMap<String, IconPack> iconPacks = null;

    /**
     * Returns the cached map unless it is still null or forceReload is true; a rescan assigns a
     * new map to the field, so maps handed out earlier keep their old contents.
     */
    public HashMap<String, IconPack> getAvailableIconPacks(boolean forceReload, Context context) {
        if (iconPacks == null || forceReload) {
            iconPacks = new HashMap<>();
            PackageManager pm = context.getPackageManager();

            Intent adwIntent = new Intent("org.adw.launcher.THEMES");
            List<ResolveInfo> adwPacks = pm.queryIntentActivities(adwIntent, PackageManager.GET_META_DATA);

            Intent goIntent = new Intent("com.gau.go.launcherex.theme");
            List<ResolveInfo> goPacks = pm.queryIntentActivities(goIntent, PackageManager.GET_META_DATA);

            // Results of both queries are merged in order; a package answering both actions
            // appears twice here but ends up as one map entry, because the later put replaces the
            // earlier one under the same package name.
            List<ResolveInfo> allPacks = new ArrayList<>(adwPacks);
            allPacks.addAll(goPacks);

            for (ResolveInfo ri : allPacks) {
                IconPack iconPack = new IconPack();
                iconPack.packageName = ri.activityInfo.packageName;
                try {
                    // A package removed between the query and this lookup throws
                    // NameNotFoundException and is left out of the map.
                    ApplicationInfo info = pm.getApplicationInfo(iconPack.packageName, PackageManager.GET_META_DATA);
                    iconPack.name = context.getPackageManager().getApplicationLabel(info).toString();
                    iconPack.icon = context.getPackageManager().getApplicationIcon(iconPack.packageName);

                    iconPacks.put(iconPack.packageName, iconPack);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return iconPacks;
    }

    /**
     * getAvailableIconPacks fills name, icon and packageName; the remaining fields stay at their
     * defaults until load runs.
     */
    public static class IconPack {
        public String name;
        public Drawable icon;
        public String packageName;
        /**
         * Set by load from the pack's package; while it is null, loadDrawable returns null.
         */
        public Resources iconPackres = null;
        private boolean mLoaded = false;
        private Context context;


        private int totalIcons;
        /**
         * Maps a component string from appfilter items to a drawable name; entries from
         * drawable.xml are keyed by the running count in totalIcons instead, so after three
         * appfilter items they get the keys "3", "4" and so on.
         */
        private HashMap<String, String> mPackagesDrawables = new HashMap<>();

        /**
         * Holds bitmaps from every img-prefixed attribute of iconback tags, in document order; the
         * mask, front image and scale factor come from the iconmask, iconupon and scale tags.
         */
        private List<Bitmap> mBackImages = new ArrayList<>();
        private Bitmap mMaskImage = null;
        private Bitmap mFrontImage = null;
        private float mFactor = 1.0f;


        /**
         * Looks the name up as a drawable in the pack's resources; returns null when the name is
         * unknown (id 0) or the drawable is not a BitmapDrawable.
         */
        private Bitmap loadBitmap(String drawableName) {
            Bitmap bitmap = null;
            int id = iconPackres.getIdentifier(drawableName, "drawable", packageName);
            if (id > 0) {
                Drawable d = iconPackres.getDrawable(id);
                if (d instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) d).getBitmap();
                }
            }

            return bitmap;
        }

        /**
         * Lists each distinct drawable name in the map once, sorted without regard to case, with
         * iconKey and name both set to the drawable name.
         */
        public ArrayList<SimpleListObject> getAppIcons(Context context) {
            if (!mLoaded) {
                load(context);
            }


            ArrayList<SimpleListObject> iconList = new ArrayList<>();
            ArrayList<String> checkList = new ArrayList<>();

            SimpleListObject object;
            for (String key : mPackagesDrawables.keySet()) {
                String drawable = mPackagesDrawables.get(key);
                object = new SimpleListObject();
                object.iconKey = drawable;
                object.name = drawable;
                // Several components can map to the same drawable; checkList keeps only the first
                // object per name, so the list size equals the number of distinct drawable names,
                // not the number of map entries.
                if (!checkList.contains(drawable)) {
                    iconList.add(object);
                    checkList.add(drawable);
                }
            }


            // Both keys are lowercased with the default locale before comparing, so "Camera" and
            // "camera" compare equal and, since the sort is stable, keep the order in which the
            // map yielded them.
            Collections.sort(iconList, new Comparator<SimpleListObject>() {
                @Override
                public int compare(SimpleListObject obj, SimpleListObject obj1) {
                    return obj.iconKey.toLowerCase().compareTo(obj1.iconKey.toLowerCase());
                }
            });

            return iconList;
        }

        /**
         * Resolves the pack icon for an app's launch component. It tries an exact map lookup
         * first, then a drawable named after the component, and otherwise uses defaultDrawable.
         */
        public Drawable getDrawableIconForPackage(String appPackageName, Drawable defaultDrawable, Context context) {

            if (!mLoaded) {
                load(context);
            }
            Drawable d = null;
            PackageManager packageManager = context.getPackageManager();

            String componentName = null;
            // Apps without a launch activity leave componentName null. Otherwise the string comes
            // from ComponentName.toString, such as
            // "ComponentInfo{com.example.app/com.example.app.Main}", and only an appfilter
            // component attribute with exactly this text matches.
            if (packageManager.getLaunchIntentForPackage(appPackageName) != null) {
                componentName = Objects.requireNonNull(Objects.requireNonNull(packageManager.getLaunchIntentForPackage(appPackageName)).getComponent()).toString();
            }

            String drawable = mPackagesDrawables.get(componentName);

            // Check for icon
            if (drawable != null) {
                // An exact map match takes priority over the generated name below.
                d = loadDrawable(drawable);
            } else {

                // Generate possible drawable name
                if (componentName != null) {
                    // The text between the braces is used; end must lie past start for a name to
                    // be built.
                    int start = componentName.indexOf("{") + 1;
                    int end = componentName.indexOf("}", start);

                    if (end > start && iconPackres != null) {
                        drawable = componentName.substring(start, end).toLowerCase(Locale.ROOT);
                        // Example: "ComponentInfo{com.Example.app/.Main}" is first cut and
                        // lowercased to "com.example.app/.main", then becomes
                        // "com_example_app__main".
                        drawable = drawable.replace(".", "_").replace("/", "_");

                        int id = iconPackres.getIdentifier(drawable, "drawable", packageName);

                        // Returned directly once the pack declares a drawable with this name,
                        // without falling back to defaultDrawable.
                        if (id > 0) {
                            return loadDrawable(drawable);
                        }
                    }
                }

                // d is still null on this branch, so every miss ends with defaultDrawable.
                if (d == null) {
                    d = defaultDrawable;
                }
            }

            return d;
        }

        /**
         * Reads appfilter first and drawable.xml second into the map, preferring compiled xml
         * resources and falling back to raw files in the pack's assets. mLoaded becomes true only
         * when the whole parse finishes. A missing package or malformed XML leaves it false, so
         * the next getAppIcons or getDrawableIconForPackage call parses again.
         */
        void load(Context ctx) {
            context = ctx;
            PackageManager pm = ctx.getPackageManager();
            XmlResourceParser appFilterRes = null;
            XmlResourceParser drawableRes = null;
            InputStream appFilterInputStream = null;
            InputStream drawableInputStream = null;
            try {
                // Must be set before any tag is handled, since loadBitmap resolves images against
                // these Resources.
                iconPackres = pm.getResourcesForApplication(packageName);

                int appFilterId = iconPackres.getIdentifier("appfilter", "xml", packageName);
                int drawableId = iconPackres.getIdentifier("drawable", "xml", packageName);

                XmlPullParser appFilterXml = null;
                // getIdentifier returns 0 when the pack has no such xml resource.
                if (appFilterId > 0) {
                    appFilterXml = appFilterRes = iconPackres.getXml(appFilterId);
                } else {
                    // If the asset file is missing as well, the IOException is swallowed and the
                    // parser stays null, so this source is skipped.
                    try {
                        appFilterInputStream = iconPackres.getAssets().open("appfilter.xml");
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        appFilterXml = factory.newPullParser();
                        appFilterXml.setInput(appFilterInputStream, "utf-8");
                    } catch (IOException ignored) {
                    }
                }

                XmlPullParser drawableXml = null;

                // Fall back to drawable.xml in the assets when there is no xml resource
                if (drawableId > 0) {
                    drawableXml = drawableRes = iconPackres.getXml(drawableId);
                } else {
                    try {
                        drawableInputStream = iconPackres.getAssets().open("drawable.xml");
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        drawableXml = factory.newPullParser();
                        drawableXml.setInput(drawableInputStream, "utf-8");
                    } catch (IOException ignored) {
                    }
                }

                // Walks every start tag; tag names other than the five cases fall through the
                // switch untouched.
                if (appFilterXml != null) {
                    int eventType = appFilterXml.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {

                            switch (appFilterXml.getName()) {
                                case "iconback":
                                    for (int i = 0; i < appFilterXml.getAttributeCount(); i++) {
                                        if (appFilterXml.getAttributeName(i).startsWith("img")) {
                                            Bitmap iconBack = loadBitmap(appFilterXml.getAttributeValue(i));
                                            if (iconBack != null) {
                                                mBackImages.add(iconBack);
                                            }
                                        }
                                    }
                                    break;

                                case "iconmask":
                                    // Only the first attribute counts, and only when it is named
                                    // img1.
                                    if (appFilterXml.getAttributeCount() > 0 && appFilterXml.getAttributeName(0).equals("img1")) {
                                        mMaskImage = loadBitmap(appFilterXml.getAttributeValue(0));
                                    }
                                    break;

                                case "iconupon":
                                    if (appFilterXml.getAttributeCount() > 0 && appFilterXml.getAttributeName(0).equals("img1")) {
                                        mFrontImage = loadBitmap(appFilterXml.getAttributeValue(0));
                                    }
                                    break;

                                case "scale":
                                    if (appFilterXml.getAttributeCount() > 0 && appFilterXml.getAttributeName(0).equals("factor")) {
                                        // Attribute text such as "0.8" becomes the factor; the
                                        // default 1.0 stays when there is no scale tag.
                                        mFactor = Float.valueOf(appFilterXml.getAttributeValue(0));
                                    }
                                    break;

                                case "item":
                                    String componentName = null;
                                    String drawableName = null;
                                    for (int i = 0; i < appFilterXml.getAttributeCount(); i++) {
                                        if (appFilterXml.getAttributeName(i).equals("component")) {
                                            componentName = appFilterXml.getAttributeValue(i);
                                        } else if (appFilterXml.getAttributeName(i).equals("drawable")) {
                                            drawableName = appFilterXml.getAttributeValue(i);
                                        }
                                    }
                                    // The first item for a component wins; later duplicates and
                                    // items without a drawable attribute are dropped. An item
                                    // without a component attribute is stored under the null key,
                                    // which HashMap permits.
                                    if (!mPackagesDrawables.containsKey(componentName) && drawableName != null) {
                                        mPackagesDrawables.put(componentName, drawableName);
                                        totalIcons++;
                                    }
                                    break;
                            }
                        }
                        eventType = appFilterXml.next();
                    }
                }

                if (drawableXml != null) {
                    int eventType = drawableXml.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if (drawableXml.getName().equals("item")) {
                                String componentName = null;
                                String drawableName = null;
                                for (int i = 0; i < drawableXml.getAttributeCount(); i++) {
                                    // The key is the current totalIcons, and the increment below
                                    // makes the next item's key one higher, so these entries never
                                    // collide with one another.
                                    componentName = String.valueOf(totalIcons);
                                    if (drawableXml.getAttributeName(i).equals("drawable")) {
                                        drawableName = drawableXml.getAttributeValue(i);
                                    }
                                }
                                if (!mPackagesDrawables.containsKey(componentName) && drawableName != null) {
                                    mPackagesDrawables.put(componentName, drawableName);
                                    totalIcons++;
                                }
                            }
                        }
                        eventType = drawableXml.next();
                    }
                }

                // Reached only after both parsers have hit END_DOCUMENT without an exception.
                mLoaded = true;
            } catch (PackageManager.NameNotFoundException | XmlPullParserException ignored) {
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Parsers from getXml and streams from the assets are closed whether or not
                // parsing succeeded.
                if (appFilterRes != null) {
                    appFilterRes.close();
                }
                if (drawableRes != null) {
                    drawableRes.close();
                }
                closeQuietly(appFilterInputStream);
                closeQuietly(drawableInputStream);
            }
        }

        private static void closeQuietly(InputStream stream) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Uses the Context saved by load for the theme. Any exception, including one from a null
         * iconPackres or context before load runs, yields null, as do a null name and an unknown
         * name.
         */
        public Drawable loadDrawable(String drawableName) {
            Drawable d = null;
            try {
                if (drawableName != null) {
                    int id = iconPackres.getIdentifier(drawableName, "drawable", packageName);
                    if (id > 0) {
                        d = iconPackres.getDrawable(id, context.getTheme());
                    }
                }
            } catch (final Exception ignored) {
            }
            return d;
        }
    }

}
