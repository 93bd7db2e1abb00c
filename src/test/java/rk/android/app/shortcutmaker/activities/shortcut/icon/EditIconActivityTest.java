/*
 * Drives the icon editor end to end under Robolectric, opening EditIconActivity the way
 * ShortcutActivity or CollectionPreviewActivity would, clicking through its lists, dialogs and
 * sheets, and handing each result back to the caller's shadow. setUp installs two packages into
 * the shadow package manager: an app with a launcher activity, and an icon pack answering the
 * themes action whose resources come from PackResources. This gives the candidate lists and the
 * pack browser something to find. openFromShortcutEditor fills the shared shortcutEditor and
 * request fields, so a test must call it before sending a result back through request.intent.
 * Colours are checked by drawing a drawable and sampling its centre pixel.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rk.android.app.shortcutmaker.TestSupport.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Xml;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.IntentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.collection.configure.CollectionPreviewActivity;
import rk.android.app.shortcutmaker.activities.features.apps.adapter.App;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.activities.shortcut.icon.bottomsheet.IconSheetDialog;
import rk.android.app.shortcutmaker.activities.shortcut.icon.crop.CropImageActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.database.ShortcutRepository;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.utils.features.DatabaseUtils;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;
import rk.android.app.shortcutmaker.utils.icon.ShapeUtils;

/**
 * Native graphics mode makes bitmaps hold real drawn pixels, which the centre sampling and the
 * photo crop assertions read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditIconActivityTest {

    /**
     * Package of the app whose shortcut is edited in most tests.
     */
    private static final String NOTES = "com.example.notes";
    /**
     * Package of the installed icon pack, backed by PackResources.
     */
    private static final String PACK = "com.example.iconpack";

    private Context context;
    /**
     * Both fields are written by openFromShortcutEditor; request is the intent-for-result that
     * ShortcutActivity started, later used to route the editor's result back to it.
     */
    private ShortcutActivity shortcutEditor;
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        // The shadow package manager is global for the test, so both packages installed here are
        // visible to every activity the test builds.
        context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        // The app's icon is one of this app's own drawables.
        install(packageManager, NOTES, R.drawable.ic_apps, context.getResources());
        // A MAIN/LAUNCHER activity makes NOTES show up wherever installed apps are queried, such
        // as the system icons browser.
        activity(packageManager, NOTES, "Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // The icon pack's appfilter and drawables are this test's own resources.
        install(packageManager, PACK, 0, new PackResources(context.getResources()));
        // Registering an activity for the themes action with the default category lets an intent
        // query for that action find PACK; its app icon is 0 because only its resources matter.
        activity(packageManager, PACK, "Themes", "org.adw.launcher.THEMES", Intent.CATEGORY_DEFAULT);
    }

    @Test
    public void iconPackMatchIsSavedToShortcutEditor() {
        // Editor opened for NOTES, with the shortcut editor and request left in the fields.
        EditIconActivity editor = openFromShortcutEditor();
        RecyclerView candidates = editor.findViewById(R.id.icon_list);
        // App icon, the pack's icon for the app, text icon.
        assertEquals(3, candidates.getAdapter().getItemCount());

        // Position 1 is the pack's candidate; its drawable renders green at the centre, which
        // tells it apart from the app icon.
        click(candidates, 1);
        assertEquals(Color.rgb(0, 200, 0), centre(((ImageView) editor.findViewById(R.id.icon)).getDrawable()));
        // Saving sets the result intent, which carries the edited Shortcut under "extra.shortcut".
        editor.findViewById(R.id.save).performClick();

        Intent result = shadowOf(editor).getResultIntent();
        Shortcut saved = IntentCompat.getParcelableExtra(result, "extra.shortcut", Shortcut.class);
        // On this path the shortcut keeps a reference to the pack rather than a stored picture;
        // compare the collection test, where iconPackage ends up null.
        assertEquals(PACK, saved.iconPackage);
        // Delivers the editor's result to ShortcutActivity as the answer to its own request, after
        // which its icon view must show the same green.
        shadowOf(shortcutEditor).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(Color.rgb(0, 200, 0), centre(((ImageView) shortcutEditor.findViewById(R.id.icon)).getDrawable()));
    }

    @Test
    public void collectionItemIconIsReplaced() {
        // Builds an ordinary app shortcut for NOTES to place into a fresh collection.
        Shortcut notes = ShortcutUtils.getAppShortcut(context, new App(10001, NOTES, "Notes", R.drawable.ic_apps));
        Collection collection = new Collection();
        DatabaseUtils.saveShortcutToCollection(context, notes, collection);
        ShortcutRepository repository = new ShortcutRepository(context);
        // Saving finishes on another thread, so this polls until both the collection and the
        // shortcut can be read back.
        waitFor(() -> repository.getCollectionById(collection.collectionId) != null
                && repository.getShortcutById(notes.shortcutId) != null);
        Intent open = new Intent(context, CollectionPreviewActivity.class).putExtra("extra.collection.id", collection.collectionId);
        // The preview needs the collection id to load the saved item.
        CollectionPreviewActivity preview = Robolectric.buildActivity(CollectionPreviewActivity.class, open).setup().get();

        // Clicking the item opens a popup window, read back from the application shadow.
        click(preview.findViewById(R.id.list), 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's third item is "edit icon".
        click(popup.getContentView().findViewById(R.id.list), 2);
        // The edit request carries the collection id, which the editor returns so the preview
        // knows which collection to update.
        ShadowActivity.IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(collection.collectionId, edit.intent.getStringExtra("extra.collection.id"));
        EditIconActivity editor = Robolectric.buildActivity(EditIconActivity.class, edit.intent).setup().get();
        // Picks the pack candidate, as in the shortcut editor test.
        click(editor.findViewById(R.id.icon_list), 1);
        editor.findViewById(R.id.save).performClick();
        // The preview writes the new icon to the repository off the main thread, hence the waitFor
        // that follows.
        shadowOf(preview).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // A collection keeps the edited icon as a picture of its own.
        waitFor(() -> repository.getShortcutById(notes.shortcutId).iconString != null);
        // Reads the stored row once iconString is filled.
        Shortcut saved = repository.getShortcutById(notes.shortcutId);
        assertNull(saved.iconPackage);
        // The stored string is decoded back to a bitmap and must still be green at its centre.
        assertEquals(Color.rgb(0, 200, 0), centre(new BitmapDrawable(context.getResources(), ImageUtils.convertStringToBitmap(saved.iconString))));
    }

    @Test
    public void iconPackBrowserSearchReturnsPick() {
        // Starts from the shortcut editor so the browser's result can be fed back into the same
        // editor.
        EditIconActivity editor = openFromShortcutEditor();

        // Rows 0-3 are reset, text, photo and system icons; the installed pack follows.
        click(editor.findViewById(R.id.icon_pack_list), 4);
        // The browser request names the chosen pack under "extra.package".
        ShadowActivity.IntentForResult browse = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(PACK, browse.intent.getStringExtra("extra.package"));
        // Builds the browser from the editor's own request intent, as the system would.
        IconPackActivity pack = Robolectric.buildActivity(IconPackActivity.class, browse.intent).setup().get();
        // The list is reached through the activity's binding, which the test can read directly.
        RecyclerView icons = pack.binding.listPreview.recyclerView;
        // The appfilter's drawable that the pack lacks is left out.
        waitFor(() -> icons.getAdapter().getItemCount() == 2);
        ((EditText) pack.findViewById(R.id.search_edit)).setText("mail");
        // Of notes_icon and mail_icon, only mail_icon contains "mail", so the search leaves one
        // item.
        waitFor(() -> icons.getAdapter().getItemCount() == 1);
        // Picking the item sets the browser's result with the pack and the picked drawable.
        click(icons, 0);

        // The result names the pack the drawable came from.
        Intent picked = shadowOf(pack).getResultIntent();
        assertEquals(PACK, picked.getStringExtra("extra.package"));
        // Returns the pick to the editor through the original browse request.
        shadowOf(editor).receiveResult(browse.intent, Activity.RESULT_OK, picked);
        // The pick is added as a fourth candidate after the app, pack and text icons.
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.icon_list)).getAdapter().getItemCount());
        // Blue at the centre is the mail drawable, now shown as the preview.
        assertEquals(Color.rgb(0, 0, 220), centre(((ImageView) editor.findViewById(R.id.icon)).getDrawable()));

        // The system icons row browses the installed apps' own icons.
        click(editor.findViewById(R.id.icon_pack_list), 3);
        // The browse variable is reused for the second request, the system icons browser.
        browse = shadowOf(editor).getNextStartedActivityForResult();
        IconPackActivity system = Robolectric.buildActivity(IconPackActivity.class, browse.intent).setup().get();
        RecyclerView apps = system.binding.listPreview.recyclerView;
        // The app list loads asynchronously, so this waits for any entry before filtering.
        waitFor(() -> apps.getAdapter().getItemCount() > 0);
        ((EditText) system.findViewById(R.id.search_edit)).setText("com.example.notes");
        // Filtering by package name narrows the list to NOTES alone.
        waitFor(() -> apps.getAdapter().getItemCount() == 1);
        click(apps, 0);
        assertEquals(NOTES, shadowOf(system).getResultIntent().getStringExtra("extra.package"));
        // The returned resource id is the icon set on NOTES's ApplicationInfo in setUp.
        assertEquals(R.drawable.ic_apps, shadowOf(system).getResultIntent().getIntExtra("extra.icon.res.id", 0));
    }

    @Test
    public void photoIsCroppedIntoIcon() throws Exception {
        // The photo test returns through the shortcut editor, so it opens the editor the same way.
        EditIconActivity editor = openFromShortcutEditor();
        // A 300x200 photo, red on the left and blue on the right.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Blue fills the whole bitmap first; the clip then limits the red fill to columns 0 to
        // 149, the left half.
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        // After this clip only the left half can be painted.
        canvas.clipRect(0, 0, 150, 200);
        canvas.drawColor(Color.RED);
        // The file sits in the app's cache dir so a file Uri to it can be opened.
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colour comparisons below still hold after decoding.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Row 2 of the options list is the photo picker.
        click(editor.findViewById(R.id.icon_pack_list), 2);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks for any image through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        // Answering with the file's Uri makes the editor start the crop screen next.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult cropRequest = shadowOf(editor).getNextStartedActivityForResult();
        // The crop screen is built from the editor's request so it receives the picked Uri.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        ImageView cropView = crop.findViewById(R.id.cropImageView);
        // The image is decoded asynchronously; cropping before it appears would have nothing to
        // work on.
        waitFor(() -> cropView.getDrawable() != null);

        // The crop button opens a list dialog of crop modes.
        crop.findViewById(R.id.crop).performClick();
        // Item 2 is the mode whose output is round, as the clear corner checked below shows.
        choose(2);
        // Rotating puts the photo's left half, the red one, on top.
        crop.findViewById(R.id.rotate).performClick();
        // Selects the whole image so both colour halves are inside the crop.
        crop.findViewById(R.id.full_select).performClick();
        // Saving sets the crop screen's result with the bitmap under "extra.icon.photo".
        crop.findViewById(R.id.save).performClick();

        Intent cropped = shadowOf(crop).getResultIntent();
        Bitmap icon = IntentCompat.getParcelableExtra(cropped, "extra.icon.photo", Bitmap.class);
        // A square circle cut from the rotated photo: red above, blue below, clear corners.
        assertEquals(icon.getWidth(), icon.getHeight());
        // Pixel (0, 0) lies outside the circle, so it must be fully transparent.
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
        // Quarter and three-quarter heights on the middle column both lie inside the circle, on
        // the red and blue halves.
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 4));
        assertEquals(Color.BLUE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() * 3 / 4));
        // Returns the cropped bitmap to the editor through the crop request.
        shadowOf(editor).receiveResult(cropRequest.intent, Activity.RESULT_OK, cropped);
        // The cropped photo joins the candidates as a fourth entry.
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.icon_list)).getAdapter().getItemCount());
        editor.findViewById(R.id.save).performClick();
        Shortcut saved = IntentCompat.getParcelableExtra(shadowOf(editor).getResultIntent(), "extra.shortcut", Shortcut.class);
        // iconEdit set and iconRes at -1 show that the saved shortcut holds an edited picture, not
        // a resource icon.
        assertTrue(saved.iconEdit);
        assertEquals(-1, saved.iconRes);
    }

    @Test
    public void largeCropKeepsItsAspectRatio() throws Exception {
        // Only the 3:2 size matters here; the pixels stay transparent.
        File file = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(context, CropImageActivity.class).setData(Uri.fromFile(file));
        // Started directly, without an editor, since only the crop output is checked.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        ImageView cropView = crop.findViewById(R.id.cropImageView);
        // Waits for the asynchronous decode, as in the photo test.
        waitFor(() -> cropView.getDrawable() != null);

        // Free mode with the whole image selected crops the wide photo, larger than the cap.
        crop.findViewById(R.id.crop).performClick();
        // Item 0 is the free crop mode.
        choose(0);
        crop.findViewById(R.id.full_select).performClick();
        crop.findViewById(R.id.save).performClick();

        Bitmap icon = IntentCompat.getParcelableExtra(shadowOf(crop).getResultIntent(), "extra.icon.photo", Bitmap.class);
        // Even if the output is scaled down, a wide selection must stay wider than it is tall.
        assertTrue(icon.getWidth() > icon.getHeight());
    }

    @Test
    public void shapeThemeSizeAndShare() throws Exception {
        EditIconActivity editor = openFromShortcutEditor();
        // The preview's drawable is compared by identity, so each change has to install a new
        // drawable.
        ImageView preview = editor.findViewById(R.id.icon);

        Drawable before = preview.getDrawable();
        // The shape sheet lists one entry per shape in ShapeUtils; the first one is picked.
        pickFromSheet(editor, R.id.shape, "sheet.icon.shape", ShapeUtils.getShapes().size(), 0);
        assertTrue(preview.getDrawable() != before);
        before = preview.getDrawable();
        // The themed sheet is expected to list 16 entries; entry 3 is picked.
        pickFromSheet(editor, R.id.themed, "sheet.icon.themed", 16, 3);
        assertTrue(preview.getDrawable() != before);

        // Holding "-" steps down once at once, then again after 400 ms and every 100 ms.
        View remove = editor.findViewById(R.id.slider_remove);
        // Events at (0, 0) are enough, since only the press and release matter to the repeat
        // handler.
        remove.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Within 500 ms the steps fall at 0, 400 and 500 ms, three in all, which gives 97%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        remove.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling well past the release shows no further steps once the finger is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("97%", ((TextView) editor.findViewById(R.id.size)).getText().toString());
        // "+" stops at the slider's end.
        View add = editor.findViewById(R.id.slider_add);
        // Five taps from 97% would pass 100, so the label shows the slider clamping at its end.
        for (int i = 0; i < 5; i++) {
            add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        assertEquals("100%", ((TextView) editor.findViewById(R.id.size)).getText().toString());

        Menu menu = ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu();
        // Share writes the icon as a PNG and starts a chooser around an ACTION_SEND intent.
        editor.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent share = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/png", share.getType());
        Uri uri = IntentCompat.getParcelableExtra(share, Intent.EXTRA_STREAM, Uri.class);
        // The stream Uri is served by the app's file provider, whose authority is the package name
        // plus ".provider".
        assertEquals(context.getPackageName() + ".provider", uri.getAuthority());
        // The file is named after the shortcut label, "Notes", inside shared_icons in the external
        // cache.
        File png = new File(context.getExternalCacheDir(), "shared_icons/Notes_icon.png");
        try (InputStream in = new FileInputStream(png)) {
            // Decoding the file proves a real image was written, not an empty file.
            assertTrue(BitmapFactory.decodeStream(in).getWidth() > 0);
        }
    }

    @Test
    public void emptyAndInvalidInputsAreIgnored() {
        // Without a shortcut the editor closes at once.
        assertTrue(Robolectric.buildActivity(EditIconActivity.class,
                new Intent(context, EditIconActivity.class).putExtra("extra.collection.id", "")).setup().get().isFinishing());

        // A normal editor for the remaining edge cases.
        EditIconActivity editor = openFromShortcutEditor();
        RecyclerView candidates = editor.findViewById(R.id.icon_list);
        RecyclerView options = editor.findViewById(R.id.icon_pack_list);
        // A text icon is added for a new label only, not for an empty or unchanged one.
        typeLabel(options, "");
        // "Notes" equals the current label, so the count stays at the original three.
        typeLabel(options, "Notes");
        assertEquals(3, candidates.getAdapter().getItemCount());
        // A different non-empty label adds one text candidate, giving four.
        typeLabel(options, "N");
        assertEquals(4, candidates.getAdapter().getItemCount());

        // A cancelled photo pick opens no crop screen.
        click(options, 2);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // A cancelled result with null data must not start the crop screen.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        // Null here means the editor started nothing after the cancel.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        // A file that is no image leaves the crop screen with nothing to save.
        Intent crop = new Intent(context, CropImageActivity.class).setData(Uri.fromFile(new File(context.getCacheDir(), "none.png")));
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Idling lets the failed load finish before save is tried.
        shadowOf(Looper.getMainLooper()).idle();
        cropActivity.findViewById(R.id.save).performClick();
        // Save leaves the screen open because nothing was loaded to crop.
        assertFalse(cropActivity.isFinishing());

        // An app the pack has no icon for gets no pack candidate.
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        // The second app uses the same icon but the pack holds no entry for its package.
        install(packageManager, "com.example.other", R.drawable.ic_apps, context.getResources());
        activity(packageManager, "com.example.other", "Main", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // The shortcut editor is opened for the second app instead of NOTES.
        EditIconActivity other = openFromShortcutEditor("com.example.other");
        // Only the app icon and the text icon remain as candidates.
        assertEquals(2, ((RecyclerView) other.findViewById(R.id.icon_list)).getAdapter().getItemCount());
    }

    /**
     * Shortcut for the default app, NOTES.
     */
    private EditIconActivity openFromShortcutEditor() {
        return openFromShortcutEditor(NOTES);
    }

    /**
     * Builds ShortcutActivity with an app shortcut for pkg, taps its icon, records the started
     * request, and builds the editor from that exact intent; the final idle lets the editor's
     * queued loading finish before the test reads its lists.
     */
    private EditIconActivity openFromShortcutEditor(String pkg) {
        App app = new App(10001, pkg, "Notes", R.drawable.ic_apps);
        Intent start = new Intent(context, ShortcutActivity.class)
                .putExtra("extra.shortcut", ShortcutUtils.getAppShortcut(context, app));
        shortcutEditor = Robolectric.buildActivity(ShortcutActivity.class, start).setup().get();
        shortcutEditor.findViewById(R.id.shortcut_icon).performClick();
        request = shadowOf(shortcutEditor).getNextStartedActivityForResult();
        assertEquals(EditIconActivity.class.getName(), request.intent.getComponent().getClassName());
        EditIconActivity editor = Robolectric.buildActivity(EditIconActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Opens a bottom sheet with button, idles so its fragment transaction commits, finds it by
     * tag, checks its item count and clicks position pick.
     */
    private void pickFromSheet(EditIconActivity editor, int button, String tag, int size, int pick) {
        editor.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IconSheetDialog sheet = (IconSheetDialog) editor.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = sheet.getView().findViewById(R.id.list);
        assertEquals(size, list.getAdapter().getItemCount());
        click(list, pick);
    }

    /**
     * Row 1 of the options list opens the label dialog; confirming it and idling applies the new
     * label.
     */
    private static void typeLabel(RecyclerView options, String label) {
        click(options, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(label);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks an item in the latest list dialog and confirms it, then idles so the choice is
     * applied.
     */
    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs a package with the given app icon id and registers resources for it in the shadow's
     * resource map, so asking the package manager for that package's resources returns them.
     */
    private static void install(ShadowPackageManager packageManager, String pkg, int icon, Resources resources) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.icon = icon;
        packageManager.installPackage(info);
        ShadowPackageManager.resources.put(pkg, resources);
    }

    /**
     * Adds an exported activity named pkg + "." + name that answers one action and one category.
     */
    private static void activity(ShadowPackageManager packageManager, String pkg, String name, String action, String category) {
        ComponentName component = new ComponentName(pkg, pkg + "." + name);
        packageManager.addActivityIfNotPresent(component).exported = true;
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * In a test nothing lays the list out, so it is measured and laid out at 1080 by 3000 before
     * asking for a view holder; without this findViewHolderForAdapterPosition would find none and
     * the click would throw.
     */
    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the drawable into a 48 by 48 bitmap and returns pixel (24, 24), its centre colour.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(24, 24);
    }

    /** The icon pack's resources: its appfilter and drawables are files of this test's resources. */
    private static class PackResources extends Resources {

        /**
         * Id getIdentifier returns for the "appfilter" xml resource; getXml ignores the id it is
         * given.
         */
        private static final int APPFILTER = 0x7f7e0001;
        /**
         * Drawable ids are FIRST_DRAWABLE plus the name's index in DRAWABLES, so mail_icon maps to
         * FIRST_DRAWABLE + 1.
         */
        private static final int FIRST_DRAWABLE = 0x7f7f0001;
        private static final List<String> DRAWABLES = Arrays.asList("notes_icon", "mail_icon");

        /**
         * Shares the app's assets, display metrics and configuration so the base Resources behaves
         * normally for ids it does not override.
         */
        PackResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // Only the name "appfilter" resolves for the xml type; any other name returns 0, the
            // usual answer for an unknown resource.
            if ("xml".equals(type)) return "appfilter".equals(name) ? APPFILTER : 0;
            int index = DRAWABLES.indexOf(name);
            // Names outside DRAWABLES, or types other than drawable, return 0.
            return "drawable".equals(type) && index >= 0 ? FIRST_DRAWABLE + index : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(open("appfilter.xml"), "UTF-8");
                // The proxy forwards calls to the pull parser and swallows close, which the plain
                // parser does not declare and so could not be forwarded.
                return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                        new Class<?>[]{XmlResourceParser.class},
                        (proxy, method, args) -> "close".equals(method.getName()) ? null : method.invoke(parser, args));
            } catch (Exception e) {
                // Any failure is reported as a missing resource.
                throw new NotFoundException(e.toString());
            }
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            // Ids outside the two pack drawables fall through to the real resources.
            int index = id - FIRST_DRAWABLE;
            if (index < 0 || index >= DRAWABLES.size()) return super.getDrawable(id, theme);
            // Decodes the named PNG from the classpath into a drawable bound to these resources.
            return new BitmapDrawable(this, BitmapFactory.decodeStream(open(DRAWABLES.get(index) + ".png")));
        }

        private static InputStream open(String file) {
            // Files live under /iconpack/ on the test classpath; a missing file yields null from
            // getResourceAsStream.
            return PackResources.class.getResourceAsStream("/iconpack/" + file);
        }
    }
}
