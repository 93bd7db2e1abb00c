/*
 * Builds a feedback screen that composes an email to the developer from a subject field, a message
 * field and a prefilled block of device details. onCreate creates the preferences helper first,
 * because InitViews reads the app version from it. InitViews binds the widgets and fills the
 * details block. InitOnClickListeners runs last, since its send handler reads the bound fields. On
 * send, the handler hands a mailto intent to an email app.
 */
package rk.android.app.shortcutmaker.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

    /**
     * Created in onCreate before InitViews runs; InitViews uses it for the "App Version" line.
     */
    MySharedPreferences sharedPreferences;


    TextInputEditText emailSub, emailMessage;
    TextView textAttachment;

    MaterialButton buttonSend;

    public void InitOnClickListeners() {
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Editable is skipped with no message; only an empty one shows the toast
                // below.
                if (emailMessage.getText() != null) {

                    if (emailMessage.getText().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
                        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                        // The user's subject is appended straight after the string resource, so an
                        // empty subject field leaves only that prefix.
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject) + emailSub.getText());
                        // The message and the device block are separated by three newlines, so the
                        // details sit well below the user's text.
                        intent.putExtra(Intent.EXTRA_TEXT, emailMessage.getText().toString() + "\n\n\n" + textAttachment.getText().toString());

                        // When no app can handle mailto, the tap silently does nothing.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } else {

                        Toast.makeText(FeedbackActivity.this, "Please enter message!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void InitViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleToolbar = toolbar.findViewById(R.id.text_toolbar);
        ImageView imageToolbar = toolbar.findViewById(R.id.image_toolbar);

        titleToolbar.setText(R.string.email_title);
        imageToolbar.setVisibility(View.VISIBLE);
        imageToolbar.setImageResource(R.drawable.menu_back);

        imageToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back image closes the screen instead of relying on the action
                // bar's up button.
                finish();
            }
        });


        setSupportActionBar(toolbar);

        emailSub = findViewById(R.id.email_subject_text);
        emailMessage = findViewById(R.id.email_message_text);
        textAttachment = findViewById(R.id.text_attachment_info);
        buttonSend = findViewById(R.id.button_send);

        // Asks which activity answers the HOME intent, that is, the current launcher.
        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        String currentHomePackage;

        if (resolveInfo != null) {
            // Stores the launcher's display label, not its package name, despite the variable's
            // name.
            currentHomePackage = String.valueOf(resolveInfo.activityInfo.loadLabel(pm));
        } else {
            currentHomePackage = "Default app";
        }

        String body = "";

        body += "Manufacturer: " + Build.MANUFACTURER + "\n";
        body += "Model: " + Build.MODEL + "\n";
        body += "OS: " + Build.VERSION.RELEASE + "\n";
        body += "Launcher app: " + currentHomePackage + "\n";
        // Prints true or false depending on whether the launcher accepts pinned shortcut requests.
        body += "Pin Shortcut Supported: " + ShortcutManagerCompat.isRequestPinShortcutSupported(FeedbackActivity.this) + "\n";
        body += "App Version: " + sharedPreferences.getVersionNumber() + "\n";

        // The block is shown on screen so the user sees what will be sent, and the send handler
        // reads it back from this view.
        textAttachment.setText(body);

    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Drops the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);

        sharedPreferences = new MySharedPreferences(this);

        // setImportantForAutofill exists only from API 26; here it excludes the whole view tree
        // from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = getWindow().getDecorView();
            decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }


        InitViews();
        InitOnClickListeners();

    }
}
