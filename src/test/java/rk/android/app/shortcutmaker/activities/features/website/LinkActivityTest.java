/*
 * Robolectric tests for the website screen: the open-with sheet, try, create and pin; text shared
 * into it; the paste and prefix buttons; and refusal of bad links. A fake browser activity handles
 * VIEW on http and https, so it is the only choice in the open-with sheet. Before any test,
 * refuseNetwork sends every request through a proxy pointing at a closed local port. Favicon
 * fetches therefore fail at once, and the editor opens with the app's own website icon.
 * editorStarted polls for that editor because the fetch finishes off the test's own timeline.
 */
package rk.android.app.shortcutmaker.activities.features.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.idle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.utils.icon.IconUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

/** Website shortcuts: the link screen, its helpers, open-with, try and create. */
@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    /**
     * The only registered browser; the open-with sheet should list just this one.
     */
    private static final ComponentName BROWSER = new ComponentName("com.example.browser", "com.example.browser.Main");

    private Context context;

    /**
     * No network: every web request goes to a closed local port and fails at once. It stays set
     * for the whole run, as favicon threads may outlive a test.
     */
    @BeforeClass
    public static void refuseNetwork() throws IOException {
        int closed;
        // Binding to port 0 gets a free port; the socket is closed right away, so nothing listens
        // there and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        SocketAddress nowhere = new InetSocketAddress(InetAddress.getLoopbackAddress(), closed);
        // The default ProxySelector sends every URI through an HTTP proxy at the closed port;
        // connectFailed does nothing.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, nowhere));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(BROWSER);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addCategory(Intent.CATEGORY_BROWSABLE);
        browser.addDataScheme("http");
        browser.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(BROWSER, browser);
    }

    /**
     * Builds LinkActivity through setup from the given intent.
     */
    private LinkActivity open(Intent intent) {
        return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
    }

    /**
     * Sets the link text, then advances the main looper a full second.
     */
    private static void type(LinkActivity activity, String text) {
        activity.binding.link.setText(text);
        // A user types slower than a millisecond: each favicon request gets its own time stamp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits (at most 5 s) for the failed favicon fetch to come back and the editor to open. */
    private static Intent editorStarted(LinkActivity activity) throws InterruptedException {
        // peek rather than get so the loop does not use up the intent it waits for; 100 rounds of
        // 50 ms give the 5 s limit.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void websiteShortcutOpensInTheChosenBrowser() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.links).performClick();
        LinkActivity link = open(shadowOf(home).getNextStartedActivity());
        type(link, "https://example.com/");

        link.binding.openWith.performClick();
        idle();
        // The open-with sheet is a DialogFragment found by the tag "sheet.link.open.with".
        DialogFragment sheet = (DialogFragment) link.getSupportFragmentManager().findFragmentByTag("sheet.link.open.with");
        RecyclerView apps = sheet.requireView().findViewById(R.id.list);
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        // Choosing the browser pins later intents to its component, as the try and shortcut
        // intents below show.
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        link.binding.test.performClick();
        Intent tried = shadowOf(link).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/"), tried.getData());
        assertEquals(BROWSER, tried.getComponent());

        link.binding.create.performClick();
        Intent editorIntent = editorStarted(link);
        Shortcut website = editorIntent.getParcelableExtra("extra.shortcut", Shortcut.class);
        // No favicon could be fetched: the code's own website icon stands in.
        assertEquals(ImageUtils.convertBitmapToString(
                IconUtils.getAdaptiveBitmap(link, R.drawable.ic_website, R.attr.colorPrimary)), website.iconString);

        ShortcutActivity editor = Robolectric.buildActivity(ShortcutActivity.class, editorIntent).setup().get();
        editor.findViewById(R.id.create).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The short label is the link's host, "example.com".
        assertEquals("example.com", pinned.get(0).getShortLabel().toString());
        Intent opened = Intent.parseUri(website.intent, 0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/"), opened.getData());
        assertEquals(BROWSER, opened.getComponent());
    }

    @Test
    public void sharedPlainTextFillsTheLinkOtherSharesDoNot() {
        // Only text/plain shares fill the field; an image share with the same EXTRA_TEXT leaves it
        // empty.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://example.org/page");
        assertEquals("https://example.org/page", open(text).binding.link.getText().toString());

        Intent image = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_TEXT, "https://example.org/page");
        assertEquals("", open(image).binding.link.getText().toString());
    }

    @Test
    public void pasteAndPrefixButtonsBuildTheLink() {
        LinkActivity link = open(new Intent(context, LinkActivity.class));
        EditText field = link.binding.link;
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);

        // An empty clipboard gives error_no_content_clipboard.
        link.binding.paste.performClick();
        assertEquals(context.getString(R.string.error_no_content_clipboard), ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "  example.org "));
        link.binding.paste.performClick();
        assertEquals("https://example.org", field.getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "HTTP://example.net"));
        link.binding.paste.performClick();
        assertEquals("HTTP://example.net", field.getText().toString());

        field.setText("example");
        link.binding.com.performClick();
        link.binding.http.performClick();
        assertEquals("http://example.com", field.getText().toString());
        field.setText("example.com");
        link.binding.https.performClick();
        assertEquals("https://example.com", field.getText().toString());
    }

    @Test
    public void invalidOrEmptyLinksAreRefused() throws Exception {
        LinkActivity link = open(new Intent(context, LinkActivity.class));

        // Try refuses a link without a scheme, free text and an empty field alike with
        // error_invalid_link; the loop leaves the field empty.
        for (String invalid : new String[]{"example.com", "not a link", ""}) {
            type(link, invalid);
            link.binding.test.performClick();
            assertEquals(context.getString(R.string.error_invalid_link), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(link).getNextStartedActivity());

        // With the field empty, create reports error_empty_link instead of error_invalid_link and
        // starts nothing.
        link.binding.create.performClick();
        assertEquals(context.getString(R.string.error_empty_link), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(link).getNextStartedActivity());
    }
}
