/*
 * Starts two activities as a split-screen pair from intent URIs passed as extras, then removes its
 * own task. onCreate parses both URIs and checks each with isLaunchable. It then launches the top
 * one and, 350 ms later, the bottom one with the adjacent-launch flag. A missing extra, a URI that
 * fails to parse or an intent that fails the check ends the activity without launching anything.
 */
package rk.android.app.shortcutmaker.activities.features.split;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URISyntaxException;

public class LaunchSplitActivity extends AppCompatActivity {
    public static final String SPLIT_TOP_INTENT = "shortcutmaker.split.top";
    public static final String SPLIT_BOTTOM_INTENT = "shortcutmaker.split.bottom";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if (b != null) {
            if (b.containsKey(SPLIT_BOTTOM_INTENT) && b.containsKey(SPLIT_TOP_INTENT)) {
                Intent topIntent;
                Intent bottomIntent;
                try {
                    // Both URIs must parse before either activity starts, so a URISyntaxException
                    // on the bottom URI also abandons the top one.
                    topIntent = Intent.parseUri(b.getString(SPLIT_TOP_INTENT), 0);
                    bottomIntent = Intent.parseUri(b.getString(SPLIT_BOTTOM_INTENT), 0);
                    if (!isLaunchable(topIntent) || !isLaunchable(bottomIntent)) {
                        finishAndRemoveTask();
                        return;
                    }
                    // isLaunchable has already stripped the selector and URI-grant flags from
                    // these same objects, so the launched intents carry those changes.
                    topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    topIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    topIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    bottomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // LAUNCH_ADJACENT asks the system to place the bottom activity beside the one
                    // in front, which is the top intent started just before. MULTIPLE_TASK lets it
                    // open in a new task even when a matching one exists.
                    bottomIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                    bottomIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    bottomIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    bottomIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(topIntent);
                    // Handler() binds to the current thread's looper, which here is the main
                    // thread. This activity finishes only after the second launch, inside the
                    // posted callback.
                    new Handler().postDelayed(() -> {
                        startActivity(bottomIntent);
                        finishAndRemoveTask();
                    }, 350);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    finishAndRemoveTask();
                }
                return;
            }
        }
        finishAndRemoveTask();
    }

    private boolean isLaunchable(Intent intent) {
        // Mutates the caller's intent. Clearing the selector and the URI-grant flags means both
        // resolution and the later launch use the intent's own target without granting URI access.
        intent.setSelector(null);
        intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        ActivityInfo activityInfo = info.activityInfo;
        // An activity of another app passes once it resolves. An activity of this app passes only
        // if it is exported.
        return !getPackageName().equals(activityInfo.packageName) || activityInfo.exported;
    }
}
