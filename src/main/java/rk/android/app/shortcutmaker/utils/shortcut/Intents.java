/*
 * Builds Android intents for each kind of shortcut target and stores them as strings through
 * toUri(0). Other methods turn those strings back into intents with Intent.parseUri. The parsed
 * intent is then used to launch the shortcut, to add a collection extra, to read its target
 * package, or to list the activities that can handle it. splitIntent nests two app launch strings
 * inside an explicit intent to LaunchSplitActivity. A string that fails to parse gives "", null or
 * an empty list, depending on the method.
 */
package rk.android.app.shortcutmaker.utils.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.utils.intent.IntentUtils;
import rk.android.app.shortcutmaker.activities.features.split.LaunchSplitActivity;
import rk.android.app.shortcutmaker.utils.Utils;

public class Intents {

	/**
	 * Opens the system app-details screen for the package of the resolved activity, which is named
	 * by a "package:" URI.
	 */
	public static String appSettingsIntent(ResolveInfo resolveInfo) {
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + resolveInfo.activityInfo.packageName));
		return intent.toUri(0);
	}

	/**
	 * Takes the package's launch intent and keeps ACTION_MAIN and its component, but removes
	 * CATEGORY_LAUNCHER before serializing.
	 */
	public static String appIntent(PackageManager pm, ResolveInfo resolveInfo) {
		Intent intent = pm.getLaunchIntentForPackage(resolveInfo.activityInfo.applicationInfo.packageName);
		intent.setAction(Intent.ACTION_MAIN);
		intent.removeCategory(Intent.CATEGORY_LAUNCHER);
		return intent.toUri(0);
	}

	public static String appIntent(PackageManager pm, String packageName) {
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		intent.setAction(Intent.ACTION_MAIN);
		intent.removeCategory(Intent.CATEGORY_LAUNCHER);
		return intent.toUri(0);
	}

	/**
	 * True only when the package has a launch intent, which is what appIntent starts from.
	 */
	public static boolean isIntent(PackageManager pm, ResolveInfo resolveInfo) {
		Intent intent = pm.getLaunchIntentForPackage(resolveInfo.activityInfo.applicationInfo.packageName);
		return intent != null;
	}

	/**
	 * Names one exact activity by package and class name, so activities other than the launcher
	 * one can be targeted.
	 */
	public static String activitiesIntent(ActivityInfo activityInfo) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
		return intent.toUri(0);
	}

	public static String contactIntent(String number) {
		// Uri.encode escapes the number, so "+1 555" becomes "tel:%2B1%20555".
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))).toUri(0);
	}

	public static String fileIntent(Uri uri) {
		// The same URI goes in both the data and EXTRA_STREAM, so a handler reading either one
		// finds the file.
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri).putExtra(Intent.EXTRA_STREAM, uri);
		return intent.toUri(0);
	}

	/**
	 * The data is the raw file path typed "resource/folder", and the content URI travels as a
	 * string extra; getActivities checks for this same type.
	 */
	public static String folderIntent(File file, Uri uri) {
		Uri file1 = Uri.parse(file.getPath());
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(file1, "resource/folder");
		intent.putExtra(Intent.EXTRA_STREAM, uri.toString());
		return intent.toUri(0);
	}

	public static String intentsIntent(String action) {
		return new Intent(action).toUri(0);
	}

	public static String linkIntent(String link) {

		String mLink = link;
		if (!link.startsWith("https://") && !link.startsWith("http://")) {
			mLink = "http://" + link;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(mLink));
		return intent.toUri(0);
	}

	/**
	 * The result launches this app's LaunchSplitActivity, which receives both apps' launch strings
	 * under the top and bottom extras.
	 */
	public static String splitIntent(Context context, ResolveInfo topApp, ResolveInfo bottomApp) {
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(context, LaunchSplitActivity.class);
		intent.putExtra("shortcutmaker.split.top",
				appIntent(pm, topApp.activityInfo.applicationInfo.packageName));
		intent.putExtra("shortcutmaker.split.bottom",
				appIntent(pm, bottomApp.activityInfo.applicationInfo.packageName));

		return intent.toUri(0);
	}

	public static String collectionIntent(String intentName, String collection) {

		try {
			Intent intent = Intent.parseUri(intentName, 0);
			// noinspection ConstantConditions
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			intent.putExtra("collection", collection);
			return intent.toUri(0);

		} catch (URISyntaxException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Inverse of the toUri(0) strings built above; returns null for a malformed string.
	 */
	public static Intent shortcutIntent(String intentName) {
		try {
			return Intent.parseUri(intentName, 0);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Prefers the explicit package and falls back to the component's package; gives null when
	 * neither is set (for example a linkIntent string) or when parsing fails.
	 */
	public static String getPackage(String intentName) {
		String packageName = null;
		try {
			Intent intent = Intent.parseUri(intentName, 0);
			if (intent != null) {
				packageName = intent.getPackage();
				if (packageName == null) {
					if (intent.getComponent() != null) {
						packageName = intent.getComponent().getPackageName();
					}
				}
			}
		} catch (URISyntaxException ignored) {}

		return packageName;
	}

	public static List<ResolveInfo> getActivities(Context context, String string) {
		PackageManager pm = context.getPackageManager();

		Intent shortcutIntent = null;
		try {
			shortcutIntent = Intent.parseUri(string, 0);
			// Clearing the component and package turns the intent implicit, so the query matches
			// every handler of its action, data and type rather than only the original target.
			shortcutIntent.setComponent(null);
			shortcutIntent.setPackage(null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		if (shortcutIntent != null) {
			List<ResolveInfo> query = pm.queryIntentActivities(shortcutIntent, 0);
			if (shortcutIntent.getType() != null) {
				// For folder intents, the entry from IntentUtils is appended only when that
				// package is installed and the lookup returns non-null.
				if (shortcutIntent.getType().equals("resource/folder")
						&& Utils.isPackageInstalled(context, "com.sec.android.app.myfiles")) {
					ResolveInfo samsung = IntentUtils.getSamsungFiles(context);

					if (samsung != null) {
						query.add(samsung);
					}
				}
			}
			query.sort(new ResolveInfo.DisplayNameComparator(pm));
			return query;
		} else return new ArrayList<>();
	}
}
