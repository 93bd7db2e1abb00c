/*
 * Collects a web address from a plain-text share, the clipboard or typing, and shows the site's
 * favicon while the address is valid. It lets the user pick an app to open the address, test it,
 * and hand a website Shortcut to ShortcutActivity. onCreate reads the widget flag, collection id
 * and shared text before the init methods run, so initValues can put the shared text in the field.
 * The app picked in the sheet is kept in selectedApp, which both the test and create buttons use.
 * In widget mode the result from ShortcutActivity is passed back as this activity's own result.
 */
package rk.android.app.shortcutmaker.activities.features.website;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.AppSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.bottomsheet.adapter.AppSheetAdapter;
import rk.android.app.shortcutmaker.constants.ShortcutConstants;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.databinding.ActivityLinkBinding;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.features.LinkUtils;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;

public class LinkActivity extends AppCompatActivity {

    ActivityLinkBinding binding;
    Context context;

    /**
     * Stays empty unless a plain-text ACTION_SEND supplied text, so the field normally opens
     * blank.
     */
    String website = "";
    /**
     * Read from the launching extras; createShortcut uses it to choose between a launch that
     * returns a result and a plain start.
     */
    public boolean isWidget = false;
    /**
     * Empty means no collection; createShortcut forwards it only when non-empty.
     */
    String collectionId = "";

    /**
     * Null until the user picks an app in the open-with sheet. Test then opens the link with the
     * system's default handler, and the null is passed unchanged to getWebsiteShortcut.
     */
    ResolveInfo selectedApp;
    /**
     * Registered from initValues during onCreate, which satisfies the rule that result launchers
     * are registered before the activity starts.
     */
    public ActivityResultLauncher<Intent> shortcutResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        binding = ActivityLinkBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra.is.widget"))
                isWidget = bundle.getBoolean("extra.is.widget");

            if (getIntent().hasExtra("extra.collection.id"))
                collectionId = getIntent().getStringExtra("extra.collection.id");
        }

        String action = getIntent().getAction();
        String type = getIntent().getType();
        // Only a plain-text share fills the field; any other action keeps the empty default.
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type))
            website = getIntent().getStringExtra(Intent.EXTRA_TEXT);

        initViews();
        initValues();
        initOnClickListeners();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(R.string.shortcut_website);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void initValues() {
        binding.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_website, R.attr.colorPrimary, R.attr.colorSurfaceVariant));
        binding.link.setText(website);
        showKeyboard();

        // In widget mode ShortcutActivity returns here. Only RESULT_OK with non-null data is
        // forwarded and closes this screen; a cancel leaves the user on the link form.
        shortcutResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                });
    }

    private void initOnClickListeners() {
        binding.paste.setOnClickListener(view -> {
            String text = LinkUtils.getClipboard(context);
            text = text.trim();
            if (!text.isEmpty()) {
                if (!text.toLowerCase().startsWith("http://") &&
                        !text.toLowerCase().startsWith("https://"))
                    text = "https://" + text;

                binding.link.setText(text);
                if (binding.link.getText() != null)
                    binding.link.setSelection(binding.link.getText().length());
            }
            else Toast.makeText(context, R.string.error_no_content_clipboard, Toast.LENGTH_SHORT).show();
        });

        binding.http.setOnClickListener(v -> {
            String link = binding.link.getText().toString();
            binding.link.setText("http://" + link);
            binding.link.setSelection(binding.link.getText().length());
        });

        binding.https.setOnClickListener(v -> {
            String link = binding.link.getText().toString();
            binding.link.setText("https://" + link);
            binding.link.setSelection(binding.link.getText().length());
        });

        binding.com.setOnClickListener(v -> {
            String link = binding.link.getText().toString();
            binding.link.setText(link + ".com");
            binding.link.setSelection(binding.link.getText().length());
        });

        binding.link.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String link = s.toString();
                if (LinkUtils.isValidLink(link)) {
                    LinkUtils.getFavIconBitmap(link, ShortcutConstants.SHORTCUT_LINK_ICON_SIZE, bitmap -> {
                        // Only the fetch for the link still in the field may set the icon.
                        if (bitmap != null && link.equals(String.valueOf(binding.link.getText())))
                            binding.icon.setImageBitmap(bitmap);
                    });
                } else {
                    binding.icon.setImageDrawable(IconUtils.getAdaptiveDrawable(context, R.drawable.ic_website, R.attr.colorPrimary, R.attr.colorSurfaceVariant));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The sheet lists the apps that can resolve the current text and marks the earlier choice.
        // Picking one stores it and returns focus and the keyboard to the field.
        binding.openWith.setOnClickListener(v -> {
            String link = binding.link.getText().toString();
            Utils.hideKeyboard(context, binding.link);

            AppSheetDialog sheet = new AppSheetDialog(context, new AppSheetDialog.BottomSheetListener() {
                @Override
                public void onSelection(ResolveInfo app) {
                    selectedApp = app;
                    showKeyboard();
                }

                @Override
                public void onLoaded(AppSheetAdapter adapter) {
                }
            }, getString(R.string.header_open_with), LinkUtils.getResolveInfos(context, link), selectedApp, "sheet.link.open.with");
            sheet.show(getSupportFragmentManager(), "sheet.link.open.with");
        });

        // When an app was chosen, the intent is made explicit with that app's package and
        // activity; otherwise Android picks the handler.
        binding.test.setOnClickListener(view -> {
            String link = binding.link.getText().toString();
            if (LinkUtils.isValidLink(link)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (selectedApp != null)
                    intent.setComponent(new ComponentName(selectedApp.activityInfo.applicationInfo.packageName, selectedApp.activityInfo.name));
                startActivity(intent);
            }
            else
                Toast.makeText(context, getString(R.string.error_invalid_link), Toast.LENGTH_SHORT).show();
        });

        // Only emptiness is checked here, not isValidLink. The favicon is fetched again, and the
        // shortcut is built inside its callback with whatever bitmap arrives.
        binding.create.setOnClickListener(view -> {
            String link = binding.link.getText().toString();
            if (!link.isEmpty()) {
                LinkUtils.getFavIconBitmap(link, ShortcutConstants.SHORTCUT_LINK_ICON_SIZE, bitmap -> {
                    Shortcut shortcut = ShortcutUtils.getWebsiteShortcut(context, link, bitmap, selectedApp);
                    createShortcut(shortcut);
                });
            }
            else
                Toast.makeText(context, getString(R.string.error_empty_link), Toast.LENGTH_SHORT).show();
        });
    }

    private void showKeyboard() {
        binding.link.requestFocus();
        Utils.showKeyboard(context, binding.link);
    }

    /**
     * A null shortcut shows an error toast. In widget mode the launch goes through shortcutResult
     * so the result comes back; otherwise the activity starts with the slide animation bundle,
     * which the widget path does not use.
     */
    public void createShortcut(Shortcut shortcut) {
        if (shortcut != null) {
            Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
            Intent intent = new Intent(context, ShortcutActivity.class)
                    .putExtra("extra.shortcut", shortcut)
                    .putExtra("extra.is.widget", isWidget);

            if (!collectionId.isEmpty())
                intent.putExtra("extra.collection.id", collectionId);

            if (isWidget)
                shortcutResult.launch(intent);
            else
                startActivity(intent, bundle);
        }
        else
            Toast.makeText(context, getString(R.string.error_intent_null), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_link, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the system's default-apps settings, where the user can change which browser
        // handles links, then defers to the superclass.
        if (item.getItemId() == R.id.action_settings)
            startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
        return super.onOptionsItemSelected(item);
    }
}
