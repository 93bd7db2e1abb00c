/*
 * Trampoline that opens a shortcut's stored intent, or launches a work-profile app when started
 * with the work launch action. The shortcut path parses the intent string from the extras and adds
 * file read access when the shortcut is flagged as a file. It can also ask for the device
 * credential, then waits out an optional countdown before setLaunch starts the target and
 * finishes.
 */
package rk.android.app.shortcutmaker.activities;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URISyntaxException;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.utils.intent.LaunchUtils;

public class LaunchActivity extends AppCompatActivity {

    Intent launchIntent = null;
    ActivityResultLauncher<Intent> lockResult;
    Context context;
    private CountDownTimer timer;
    private Toast countdownToast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the short-lived window never takes touches; they pass
        // through to whatever is behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        super.onCreate(savedInstanceState);

        context = this;
        if (!"shortcutmaker.intent.action.WORK_APP_LAUNCH".equals(getIntent().getAction())) {
            launchShortcutIntent();
        } else {
            launchWorkApp();
        }
    }

    public void launchShortcutIntent() {
        // Registered here, still inside onCreate, because result launchers must be registered
        // before the activity starts. A confirmed credential launches at once through setLaunch,
        // without the countdown; any other result closes the activity.
        lockResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        setLaunch();
                    } else {
                        // authentication failed, close activity!
                        finish();
                    }
                });

        try {
            launchIntent = Intent.parseUri(getIntent().getStringExtra(
                    "extra_intent"), 0);

            boolean isAuth = getIntent().getBooleanExtra(
                    "extra_auth", false);

            boolean isContent = getIntent().getBooleanExtra(
                    "extra_file", false);

            String name = getIntent().getStringExtra(
                    "extra_name");

            if (isContent) {
                if (launchIntent.getData() != null) {
                    // take persistence permission on uri
                    getContentResolver().takePersistableUriPermission(launchIntent.getData(),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // set main reading flag for all intents
                launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if (isAuth) {
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager.isDeviceSecure()) {
                    // The prompt title joins the lock title string with the shortcut name.
                    Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.lock_title) + " " + name,
                            getString(R.string.lock_desc));

                    lockResult.launch(intent);
                } else {
                    // Device PIN/Password not set, just launch app directly as fallback
                    handleLaunchSequence();
                }
            } else {
                handleLaunchSequence();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            finish();
        }
    }

    public void launchWorkApp() {
        // A missing uid extra defaults to 0. The app is launched and the activity finishes
        // straight away.
        int uid = getIntent().getIntExtra(Intent.EXTRA_UID, 0);
        String packageName = getIntent().getStringExtra(Intent.EXTRA_PACKAGE_NAME);
        App app = new App(uid, packageName);
        LaunchUtils.launchApp(context, app);
        finish();
    }

    private void handleLaunchSequence() {
        // The delay is in seconds; zero or a negative value launches immediately.
        int duration = getIntent().getIntExtra("extra.launch.delay", 0);
        String name = getIntent().getStringExtra("extra_name");

        if (duration > 0) {
            if (timer != null) {
                timer.cancel();
            }

            // The extra 500 ms shifts each tick so the rounded seconds count down evenly. With a 3
            // s delay the timer runs 3500 ms, and ticks at just under 3500, 2500, 1500 and 500 ms
            // round to 3, 2, 1 and 0. The toasts show 3, 2 and 1, and the 0 tick shows nothing.
            // The long multiply keeps large delays from overflowing an int.
            timer = new CountDownTimer((duration * 1000L) + 500L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int remainingSeconds = (int) Math.round(millisUntilFinished / 1000.0);

                    if (remainingSeconds > 0) {
                        if (countdownToast != null) {
                            // The previous toast is cancelled so the counts replace each other
                            // instead of queueing.
                            countdownToast.cancel();
                        }

                        countdownToast = Toast.makeText(context, getString(R.string.launching_in, name, remainingSeconds), Toast.LENGTH_SHORT);
                        countdownToast.show();
                    }
                }

                @Override
                public void onFinish() {
                    if (countdownToast != null) {
                        countdownToast.cancel();
                    }

                    setLaunch();
                }
            }.start();
        } else {
            // No delay, launch immediately
            setLaunch();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps it from calling setLaunch after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }

        if (countdownToast != null) {
            countdownToast.cancel();
        }

        super.onDestroy();
    }

    private void setLaunch() {
        try {
            // NEW_TASK lets the target start in its own task instead of joining this trampoline's.
            // A start that fails, for example because no app matches, shows a toast, and the
            // activity finishes in either case.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.error_no_app), Toast.LENGTH_SHORT).show();
        }

        // close launcher activity!
        finish();
    }

}
