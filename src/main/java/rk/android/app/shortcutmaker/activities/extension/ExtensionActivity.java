/*
 * Serves an outside request to edit an icon. When the activity is started with the action
 * shortcutmaker.intent.action.EDIT_ICON and carries extras, it turns the extras into a shortcut
 * and opens the icon editor on it. It then returns the edited icon to the caller as a string
 * extra. The result callback is registered in onCreate before any launch. If the editor does not
 * return OK, or the action or extras are wrong, the activity finishes without setting a result.
 */
package rk.android.app.shortcutmaker.activities.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.IntentCompat;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.EditIconActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.legacy.IconHelper;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.Extension;
import rk.android.app.shortcutmaker.utils.MigrateUtils;
import rk.android.app.shortcutmaker.database.utils.ShortcutIcon;

public class ExtensionActivity extends AppCompatActivity {

    Context context;
    ActivityOptionsCompat options;
    ActivityResultLauncher<Intent> iconResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        options = ActivityOptionsCompat.makeCustomAnimation(ExtensionActivity.this, R.anim.slide_in_right, R.anim.slide_out_left);

        String action = getIntent().getAction();
        Bundle mExtra = getIntent().getExtras();

        // Registered on every creation, including after recreation, so the editor's result still
        // reaches this callback after a configuration change; only the first creation launches the
        // editor.
        iconResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            // The editor hands back the edited Shortcut under the same extra key
                            // that was used to launch it, and ShortcutIcon wraps it to supply the
                            // Icon.
                            ShortcutIcon ShortcutIcon = new ShortcutIcon(context, IntentCompat.getParcelableExtra(data, "extra.shortcut", Shortcut.class));
                            if (ShortcutIcon.getIcon() != null) {
                                // The drawable loads asynchronously and the listener runs on a
                                // Handler of the current thread, so setResult and finish wait
                                // until the icon string is ready; when getIcon returns null, no
                                // result is set and finish is not called here.
                                ShortcutIcon.getIcon().loadDrawableAsync(context, new Icon.OnDrawableLoadedListener() {
                                    @Override
                                    public void onDrawableLoaded(Drawable drawable) {
                                        Intent intent = new Intent();
                                        intent.putExtra("icon.string", IconHelper.getIconString(drawable));
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }, new Handler());
                            }
                        }
                    } else {
                        finish();
                    }
                }
        );

        if (mExtra != null && "shortcutmaker.intent.action.EDIT_ICON".equals(action)) {
            // Skipped on recreation so the editor is not launched a second time; the pending
            // result still arrives through the launcher registered above.
            if (savedInstanceState == null) {
                ShortcutObj iconObj = Extension.getIconObject(context, mExtra);
                Intent launchIntent = new Intent(context, EditIconActivity.class);
                launchIntent.putExtra("extra.shortcut", MigrateUtils.getShortcut(context, iconObj));
                // The options make the editor launch slide in from the right while this screen
                // slides out to the left.
                iconResult.launch(launchIntent, options);
            }
        } else {
            finish();
        }
    }
}
