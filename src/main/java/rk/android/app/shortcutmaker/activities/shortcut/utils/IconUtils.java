/*
 * Turns icon sources into forms a shortcut can use: it re-styles an encoded icon string, collects
 * the drawables that another package lists in its XML icon listings, and builds an IconCompat or
 * platform Icon for a ShortcutObj. applyDefaultShape decodes through IconHelper, takes colours
 * from a Palette, styles the icon through IconHelper or StyleHelper, and encodes it again.
 * loadIcons reads up to two XML listings from the package's resources or assets and merges their
 * entries by drawable name. getIconCompact and getIcon both resolve the icon from iconPackage and,
 * when it is set, iconResourceId. getIconCompact falls back to a caller-supplied bitmap and
 * getIcon to this app's launcher mipmap.
 */
package rk.android.app.shortcutmaker.activities.shortcut.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;
import androidx.palette.graphics.Palette;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.helper.icon.StyleHelper;
import rk.android.app.shortcutmaker.objects.ShapeObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.shortcut.ShortcutIcon;

public class IconUtils {

    /**
     * If decoding gives a null bitmap, no styling happens and the drawable wrapping null is
     * encoded as it is. Shape 1 selects the dock style; any other value indexes Constants.SHAPES,
     * so it must be a valid index there.
     */
    public static String applyDefaultShape(Context context, String icon, int shape) {

        Bitmap shortcutIcon = IconHelper.getShortcutBitmap(context, icon);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), shortcutIcon);
        if (shortcutIcon != null) {
            // Palette is generated synchronously on the calling thread. Each colour lookup passes
            // 0 as its default, so 0 means the palette has no such swatch.
            Palette palette = Palette.from(shortcutIcon).generate();

            if (shape != 1) {
                Bitmap b;
                ShapeObject shapeObject = new ShapeObject();
                shapeObject.icon = Icon.createWithResource("rk.android.app.shortcutmaker", Constants.SHAPES[shape]);
                shapeObject.shape = true;
                // The icon is passed as a bitmap Icon, with the palette's dominant colour as the
                // colour argument.
                b = IconHelper.getShapeBitmap(context, Icon.createWithBitmap(shortcutIcon), shapeObject, palette.getDominantColor(0));
                drawable = new BitmapDrawable(context.getResources(), b);
            } else {
                // Fallback chain: light muted, then light vibrant, then muted. If all three are
                // absent, 0 is passed to getDockIcon.
                int vibrantColor = palette.getLightMutedColor(0);
                if (vibrantColor == 0) {
                    vibrantColor = palette.getLightVibrantColor(0);
                }
                if (vibrantColor == 0) {
                    vibrantColor = palette.getMutedColor(0);
                }
                // The unstyled decoded drawable is the input here; its bitmap is replaced by the
                // styled result.
                drawable = new BitmapDrawable(context.getResources(), StyleHelper.getDockIcon(context, drawable, vibrantColor));
            }
        }
        return IconHelper.getIconString(drawable);
    }

    /**
     * Returns one ShortcutIcon per distinct drawable name, sorted by lower-cased name. A missing
     * package or a parse error is printed and stops parsing, and whatever was gathered so far is
     * returned. The result may be empty.
     */
    public static List<ShortcutIcon> loadIcons(PackageManager packageManager, String packageName) {

        Map<String, ShortcutIcon> hashMap = new HashMap<>();
        InputStream stream = null;
        InputStream stream2 = null;
        try {
            Resources res = packageManager.getResourcesForApplication(packageName);

            XmlPullParser xpp = null;
            XmlPullParser xpp2 = null;
            // getIdentifier returns 0 when no compiled XML resource exists. In that case the raw
            // asset is parsed with a namespace-aware UTF-8 pull parser. A missing asset leaves the
            // parser null, and that source is skipped.
            int id = res.getIdentifier("appfilter", "xml", packageName);
            // Same lookup for the second listing, which is named "drawable".
            int drawableId = res.getIdentifier("drawable", "xml", packageName);
            if (id > 0) {
                xpp = res.getXml(id);
            } else {
                try {
                    stream = res.getAssets().open("appfilter.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(stream, "utf-8");
                } catch (IOException ignored) {
                }
            }
            if (drawableId > 0) {
                xpp2 = res.getXml(drawableId);
            } else {

                try {
                    stream2 = res.getAssets().open("drawable.xml");
                    XmlPullParserFactory factory2 = XmlPullParserFactory.newInstance();
                    factory2.setNamespaceAware(true);
                    xpp2 = factory2.newPullParser();
                    xpp2.setInput(stream2, "utf-8");
                } catch (IOException ignored) {
                }
            }
            if (xpp != null) {
                // Walks every parse event up to END_DOCUMENT; only start tags named item are used.
                // If an item has several drawable attributes, the last one wins.
                for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                    if (eventType == XmlPullParser.START_TAG && "item".equals(xpp.getName())) {
                        String iconName = null;
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            if (xpp.getAttributeName(i).equals("drawable")) {
                                iconName = xpp.getAttributeValue(i);
                            }
                        }
                        if (iconName != null) {
                            // The name must resolve to a drawable in that package; entries without
                            // a matching resource are dropped.
                            int icon = res.getIdentifier(iconName, "drawable", packageName);
                            if (icon > 0) {
                                // Keyed by drawable name, so duplicates within or across both
                                // listings collapse. Entries from the second listing overwrite
                                // matching ones from the first.
                                hashMap.put(iconName, new ShortcutIcon(packageName, icon, iconName));
                            }
                        }
                    }
                }
            }
            if (xpp2 != null) {
                for (int eventType2 = xpp2.getEventType(); eventType2 != XmlPullParser.END_DOCUMENT; eventType2 = xpp2.next()) {
                    if (eventType2 == XmlPullParser.START_TAG && xpp2.getName().equals("item")) {
                        String iconName2 = null;
                        for (int i = 0; i < xpp2.getAttributeCount(); i++) {
                            if (xpp2.getAttributeName(i).equals("drawable")) {
                                iconName2 = xpp2.getAttributeValue(i);
                            }
                        }
                        if (iconName2 != null) {
                            int icon2 = res.getIdentifier(iconName2, "drawable", packageName);
                            if (icon2 > 0) {
                                hashMap.put(iconName2, new ShortcutIcon(packageName, icon2, iconName2));
                            }
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the first still lets the
            // second close.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (stream2 != null) {
                    stream2.close();
                }
            } catch (IOException ignored) {
            }
        }
        List<ShortcutIcon> iconPacks = new ArrayList<>(hashMap.values());
        iconPacks.sort(Comparator.comparing(o -> o.getName().toLowerCase()));
        return iconPacks;
    }

    /**
     * Builds an adaptive icon only when the icon was not edited, iconPackage is set, the loaded
     * drawable is an AdaptiveIconDrawable, and its foreground is wider than 10 px. Every other
     * case, including NameNotFoundException, falls back to createWithBitmap(b).
     */
    public static IconCompat getIconCompact(Context activityContext, ShortcutObj shortcutObj, Bitmap b) {
        IconCompat iconCompact = null;
        if (!shortcutObj.iconEdit && shortcutObj.iconPackage != null) {
            Resources r;
            Drawable drawable;
            String iconPackage = shortcutObj.iconPackage;
            String iconResourceId = shortcutObj.iconResourceId;
            try {
                // A null iconResourceId means the package's own app icon. Otherwise the name is
                // looked up with resource type "id" in that package.
                if (iconResourceId == null) {
                    drawable = Utils.getIconFromPackageName(activityContext, iconPackage);
                } else {
                    r = activityContext.getPackageManager().getResourcesForApplication(iconPackage);
                    int resId = r.getIdentifier(iconResourceId, "id", iconPackage);
                    drawable = Icon.createWithResource(iconPackage, resId).loadDrawable(activityContext);
                }
                if (drawable != null && drawable instanceof AdaptiveIconDrawable) {
                    Drawable foreground = ((AdaptiveIconDrawable) drawable).getForeground();
                    Drawable background = ((AdaptiveIconDrawable) drawable).getBackground();
                    if (foreground != null && foreground.getIntrinsicWidth() > 10) {
                        Bitmap foreGroundBitmap = IconHelper.getSizedBitmap(activityContext, foreground, foreground.getIntrinsicWidth());
                        Bitmap bAdaptive = null;

                        if (foreGroundBitmap != null && background != null) {
                            // A background with no intrinsic width, such as a ColorDrawable (which
                            // reports -1), cannot be rendered to a sized bitmap. It is handed to
                            // getAdaptiveSquareIcon as a drawable instead.
                            if (background.getIntrinsicWidth() <= 0) {
                                bAdaptive = StyleHelper.getAdaptiveSquareIcon(new BitmapDrawable(activityContext.getResources(), foreGroundBitmap), background);
                            } else {
                                Bitmap backgroundBitmap = IconHelper.getSizedBitmap(activityContext, background, background.getIntrinsicWidth());
                                if (backgroundBitmap != null) {
                                    bAdaptive = StyleHelper.getAdaptiveSquareIcon(new BitmapDrawable(activityContext.getResources(),
                                            foreGroundBitmap),
                                            new BitmapDrawable(activityContext.getResources(),
                                                    backgroundBitmap));
                                }
                            }
                        }
                        // If composing the foreground and background produced nothing, the
                        // package's app icon bitmap from Utils.getAppIcon is used.
                        if (bAdaptive == null) {
                            bAdaptive = Utils.getAppIcon(activityContext, iconPackage);
                        }

                        iconCompact = IconCompat.createWithAdaptiveBitmap(bAdaptive);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (iconCompact == null) {
            iconCompact = IconCompat.createWithBitmap(b);
        }

        return iconCompact;
    }

    /**
     * Starts from this app's launcher mipmap. That default is kept when iconPackage is null or the
     * package cannot be found.
     */
    public static Icon getIcon(Context activityContext, ShortcutObj shortcutObj) {
        Icon iconFinal = Icon.createWithResource(activityContext, R.mipmap.ic_launcher);
        String iconPackage = shortcutObj.iconPackage;
        String iconResourceId = shortcutObj.iconResourceId;

        if (iconPackage != null) {
            try {
                // The Icon is built against the other package's context so the resource id
                // resolves in that package, not in this app.
                Context appContext = activityContext.createPackageContext(iconPackage, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                if (iconResourceId == null) {
                    // ApplicationInfo.icon is the package's declared app icon resource id.
                    int resourceId = activityContext.getPackageManager().getApplicationInfo(iconPackage, 0).icon;
                    iconFinal = Icon.createWithResource(appContext, resourceId);
                } else {
                    Resources res = activityContext.getPackageManager().getResourcesForApplication(iconPackage);
                    // Resolved with type "id", the same lookup getIconCompact uses.
                    int resId = res.getIdentifier(iconResourceId, "id", iconPackage);
                    iconFinal = Icon.createWithResource(appContext, resId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return iconFinal;
    }

}
