/*
 * Collects a name and a web address, builds a ShortcutObj whose URI is a view intent for that
 * address, and opens ShortcutPreviewActivity with it. Plain text shared to the activity prefills
 * the address field. When the activity is started with EXTRA_ACTION true, the preview is started
 * for a result, and an OK result is passed straight back to this activity's caller before it
 * finishes. onCreate runs InitViews before InitValues and InitOnClickListeners because both of
 * those use the views it looks up.
 */
package rk.android.app.shortcutmaker.activities.website;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutPreviewActivity;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class LinkActivity extends AppCompatActivity {

    ImageView shortcutImage;
    MaterialButton buttonSettings, addButton;
    TextInputEditText editTextName, editTextLink;

    Context context;
    boolean widget;
    String website = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        getWindow().setBackgroundDrawable(null);
        context = this;
        Bundle extras = getIntent().getExtras();
        // EXTRA_ACTION selects widget mode. The flag is also forwarded to the preview, so both
        // screens work in the same mode.
        if (extras != null && extras.containsKey("EXTRA_ACTION")) {
            this.widget = extras.getBoolean("EXTRA_ACTION");
        }
        // Only an ACTION_SEND of type text/plain fills website; in every other case the field
        // starts empty.
        if (Intent.ACTION_SEND.equals(getIntent().getAction()) && "text/plain".equals(getIntent().getType())) {
            website = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }

        InitViews();
        InitValues();
        InitOnClickListeners();
    }

    private void InitViews() {
        /*Toolbar Init*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        // The title is taken by position from the home feature-name array, so reordering that
        // array changes this screen's title.
        toolbar.setTitle(getResources().getStringArray(R.array.home_features)[7]);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });


        shortcutImage = findViewById(R.id.shortcut_image);
        buttonSettings = findViewById(R.id.button_settings);
        editTextName = findViewById(R.id.name_edit_text);
        editTextLink = findViewById(R.id.link_edit_text);
        addButton = findViewById(R.id.button_add);
    }

    private void InitValues() {
        editTextLink.setText(website);
    }

    private void InitOnClickListeners() {
        buttonSettings.setOnClickListener(view -> {
            // Opens the system default-apps screen, where the user can choose which app handles
            // opened links.
            Intent intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
            startActivity(intent);
        });

        addButton.setOnClickListener(view -> startShortcutPreview());
    }

    /**
     * If the link field's text is null, nothing happens. An empty link shows an error snackbar
     * instead of building a shortcut.
     */
    public void startShortcutPreview() {
        String name = "";
        if (editTextName.getText() != null) {
            name = editTextName.getText().toString();
        }
        if (editTextLink.getText() != null) {
            final String url = editTextLink.getText().toString();
            if (!url.equals("")) {
                ShortcutObj s = new ShortcutObj();

                if (!name.equals("")) {
                    s.name = name;
                } else {
                    // An empty name field gives the fallback label "Website".
                    s.name = "Website";
                }
                s.iconString = IconHelper.getIconString(context, R.drawable.shortcut_link);
                // The icon is recorded two ways: as the helper's encoded string, and as this app's
                // package with the drawable's resource id as text.
                s.setIconData(context.getPackageName(), String.valueOf(R.drawable.shortcut_link));
                String newURL = "http://" + url;
                // A word of the text that starts with a scheme is the link, e.g. after a title.
                for (String part : url.split("\\s+")) {
                    if (part.startsWith("https://") || part.startsWith("http://")) {
                        newURL = part;
                        break;
                    }
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(newURL));
                // The intent is flattened with toUri(0), the same form that IntentOpenSheetDialog
                // reads back with Intent.parseUri(uri, 0).
                s.URI = intent.toUri(0);

                Intent myIntent = new Intent(context, ShortcutPreviewActivity.class);
                myIntent.putExtra("Shortcut", s);
                myIntent.putExtra("EXTRA_FEATURE", "Website");
                Bundle b = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
                myIntent.putExtra("EXTRA_ACTION", widget);
                // Request code 105 ties this start to the check in onActivityResult. Outside
                // widget mode, no result is waited for.
                if (widget) {
                    startActivityForResult(myIntent, 105, b);
                } else {
                    startActivity(myIntent, b);
                }
            } else {
                Snackbar.make(addButton, R.string.error_web_dialog, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 105 is relayed. Backing out of the preview leaves this
        // screen open for another try.
        if (resultCode == RESULT_OK) {
            if (requestCode == 105) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
