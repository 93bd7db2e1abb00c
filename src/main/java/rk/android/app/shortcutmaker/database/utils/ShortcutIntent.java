/*
 * Wraps a Shortcut's stored intent URI. The constructor parses it and asks the PackageManager
 * which activities can handle it, and the other methods read that intent and list. The list drives
 * the icon, label and package shown for the shortcut. getShortcutIntent builds the intent that is
 * actually launched, routing through a LAUNCH_SHORTCUT action when extra handling is needed.
 * updateIntent and addDelayExtra change the parsed intent and return its new URI for the caller to
 * store.
 */
package rk.android.app.shortcutmaker.database.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.intent.IntentUtils;

public class ShortcutIntent {
    public Intent intent;
    Shortcut shortcut;
    /**
     * Starts empty so isLaunchable and the single-app checks work even when parsing fails.
     */
    List<ResolveInfo> intentApps = new ArrayList<>();
    PackageManager packageManager;
    Context context;

    public ShortcutIntent(Context context, Shortcut shortcut) {
        this.shortcut = shortcut;
        this.context = context;
        this.packageManager = context.getPackageManager();
        if (shortcut != null && shortcut.intent != null) {
            try {
                this.intent = Intent.parseUri(shortcut.intent, 0);
                this.intentApps = packageManager.queryIntentActivities(this.intent, 0);
                if (IntentUtils.isSamsungFiles(context, this.intent)) {
                    intentApps.add(IntentUtils.getSamsungFiles(context));
                }
            } catch (URISyntaxException e) {
                // On a malformed URI the intent stays null and the app list stays empty.
                return;
            }

        } else
            this.intent = null;
    }

    /**
     * Pins the intent to the chosen activity and queries again so the list reflects the explicit
     * component. With a null resolveInfo it just returns the current URI. Needs a parsed intent.
     */
    public String updateIntent(ResolveInfo resolveInfo) {
        if (resolveInfo != null) {
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            this.intent.setComponent(new ComponentName(packageName, className));
            this.intentApps = packageManager.queryIntentActivities(this.intent, 0);
        }
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    public boolean isLaunchable() {
        return !this.intentApps.isEmpty();
    }

    public boolean isPackageAttached() {
        return this.intent.getPackage() != null;
    }

    public Drawable getIcon() {
        Drawable drawable;
        // Only an intent with exactly one handler gets that app's icon; zero or several handlers
        // show the generic apps icon.
        if (intentApps.size() == 1) {
            drawable = intentApps.get(0).activityInfo.applicationInfo.loadIcon(packageManager);
        } else
            drawable = IconUtils.getAdaptiveDrawable(context, R.drawable.ic_apps, R.attr.colorPrimary);
        return drawable;
    }

    public ResolveInfo getResolveInfo() {
        if (intentApps.size() == 1) {
            return intentApps.get(0);
        } else
            return null;
    }

    public String getComponentName() {
        if (intentApps.size() == 1) {
            ResolveInfo resolveInfo = intentApps.get(0);
            // Builds the app label, then the activity label: app Files with activity Files yields
            // Files, while Files with Browse yields Files:Browse.
            String s = "" + resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager);
            String activity = "" + resolveInfo.activityInfo.loadLabel(packageManager);
            if (activity.isEmpty() || s.equals(activity))
                return s;
            else
                return s + ":" + activity;
        } else
            return context.getString(R.string.shortcut_open_with_info);
    }

    /**
     * Falls through the explicit package, the component's package and the single resolved app,
     * then this app's own package name.
     */
    public String getPackage() {
        if (intent.getPackage() != null)
            return intent.getPackage();
        else if (intent.getComponent() != null)
            return intent.getComponent().getPackageName();
        else {
            ResolveInfo res = getResolveInfo();
            if (res != null) {
                return res.activityInfo.applicationInfo.packageName;
            }
            return "rk.android.app.shortcutmaker";
        }
    }

    /**
     * Text describing the target: the package and class, else the data URI, else the action, else
     * this app's package name.
     */
    public String getIntentData() {
        if (intent == null)
            return "rk.android.app.shortcutmaker";
        StringBuilder stringBuilder = new StringBuilder();
        if (intent.getPackage() != null) {
            stringBuilder.append(intent.getPackage());
            if (intent.getComponent() != null) {
                stringBuilder.append("\n").append(intent.getComponent().getClassName());
            }
        } else if (intent.getComponent() != null) {
            stringBuilder.append(intent.getComponent().getPackageName())
                    .append("\n")
                    .append(intent.getComponent().getClassName());
        } else if (intent.getData() != null && !intent.getData().toString().isEmpty()) {
            stringBuilder.append(intent.getData().toString());
        } else if (intent.getAction() != null) {
            stringBuilder.append(intent.getAction());
        } else
            return "rk.android.app.shortcutmaker";
        return stringBuilder.toString();
    }

    public Intent getShortcutIntent() {
        if(this.intent==null)
            return null;
        // Works on a copy so the launch adjustments leave the stored intent unchanged.
        Intent i=new Intent(this.intent);
        if (IntentUtils.isSamsungFiles(context, i))
            i = IntentUtils.getSamsungFilesIntent(i);
        if (IntentUtils.isDefaultFiles(i)) {
            // Takes a persistable read grant on the EXTRA_STREAM URI, parsing it from text when
            // the extra is not a Uri. Any failure is ignored and the intent is still returned.
            Bundle b = i.getExtras();
            if (b != null) {
                Object extra = b.get(Intent.EXTRA_STREAM);
                if (extra != null) {
                    Uri uri;
                    try {
                        if (extra instanceof Uri)
                            uri = (Uri) extra;
                        else
                            uri = Uri.parse(extra.toString());
                        context.getContentResolver()
                                .takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        boolean isFile=Objects.equals(shortcut.type, "shortcut.file");
        int delay = geDelayExtra();
        // Locked, file, fix-required or delayed shortcuts are wrapped in this app's launch action,
        // which carries the real intent as a URI string plus name, lock, file and delay extras.
        // Any other shortcut launches the adjusted copy directly.
        if (shortcut.isLocked || isFile || shortcut.isFixRequired || delay>0) {
            Intent intent = new Intent("shortcutmaker.intent.action.LAUNCH_SHORTCUT");
            intent.putExtra("extra_intent", i.toUri(Intent.URI_INTENT_SCHEME));
            intent.putExtra("extra_auth", shortcut.isLocked);
            intent.putExtra("extra_name", shortcut.name);
            intent.putExtra("extra_file", isFile);
            if(delay>0)
                intent.putExtra("extra.launch.delay", delay);
            return intent;
        }
        return i;
    }

    public List<ResolveInfo> getResolveinfoList() {
        return this.intentApps;
    }

    /**
     * The delay is stored as an extra on the held intent itself, which is how getShortcutIntent
     * later reads it through geDelayExtra.
     */
    public String addDelayExtra(int time) {
        intent.putExtra("extra.launch.delay", time);
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    /**
     * Returns 0, meaning no delay, when the extra is absent.
     */
    public int geDelayExtra() {
        return intent.getIntExtra("extra.launch.delay", 0);
    }
}
