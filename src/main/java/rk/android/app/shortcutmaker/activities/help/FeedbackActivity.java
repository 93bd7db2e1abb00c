/*
 * Prepares a feedback email. When the screen is created it fills a read-only attachment text with
 * device and app details: manufacturer, model, OS release, default home app label, pin-shortcut
 * support and app version. When Send is tapped it builds a mailto intent whose body is the user's
 * message followed by that attachment text. InitViews must run before InitOnClickListeners,
 * because the Send listener reads the fields that InitViews binds.
 */
package rk.android.app.shortcutmaker.activities.help;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.app.MySharedPreferences;

public class FeedbackActivity extends AppCompatActivity {

    TextInputEditText emailSub, emailMessage;
    TextView textAttachment;
    MaterialButton buttonSend;
    MySharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Clears the window background so that only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        sharedPreferences = new MySharedPreferences(this);
        // The autofill flag exists only from API 26, and it turns autofill off for the whole view
        // tree of this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        InitViews();
        InitOnClickListeners();
    }

    public void InitViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.button_contact));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        emailSub = findViewById(R.id.email_subject_text);
        emailMessage = findViewById(R.id.email_message_text);
        textAttachment = findViewById(R.id.text_attachment_info);
        buttonSend = findViewById(R.id.button_send);
        PackageManager pm = getPackageManager();
        // Resolves the default handler of the HOME intent to report which launcher the device
        // uses.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = pm.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // This fallback label stays in place when no home activity resolves.
        String launcherName = "Default app";
        if (ri != null)
            launcherName = ri.activityInfo.loadLabel(pm) + "";
        String message = "Manufacturer: " + Build.MANUFACTURER + "\n";
        message += "Model: " + Build.MODEL + "\n";
        message += "OS: " + Build.VERSION.RELEASE + "\n";
        message += "Launcher app: " + launcherName + "\n";
        // Reports whether the launcher accepts pinned shortcuts, which is included in the
        // attachment for diagnosis.
        message += "Pin Shortcut Supported: " + ShortcutManagerCompat.isRequestPinShortcutSupported(this) + "\n";
        message += "App Version: " + sharedPreferences.getVersionNumber() + "\n";
        textAttachment.setText(message);
    }

    public void InitOnClickListeners() {
        buttonSend.setOnClickListener(v -> {
            // An empty message only shows a toast; the email is built only when some text was
            // typed.
            if (emailMessage.getText() != null) {
                if (!(emailMessage.getText().length() > 0))
                    Toast.makeText(FeedbackActivity.this, "Please enter message!", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a bare "mailto:" URI restricts the handlers to email
                    // apps, while the recipient travels in EXTRA_EMAIL.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    // The subject is the resource prefix followed directly by whatever the user
                    // typed in the subject field.
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject) + emailSub.getText());
                    // Three newlines separate the user's message from the device details appended
                    // below it.
                    intent.putExtra(Intent.EXTRA_TEXT, emailMessage.getText().toString() + "\n\n\n" + textAttachment.getText().toString());
                    // When no email app can handle the intent, tapping Send does nothing and shows
                    // no message.
                    if (intent.resolveActivity(getPackageManager()) != null)
                        startActivity(intent);
                }
            }
        });
    }

}
