/*
 * Checks the icon-editing request that another app sends to ExtensionActivity. The request carries
 * a package name and a Base64-style icon string. On setup, the activity hands that request to the
 * icon editor as a Shortcut, for a result. The editor's result is then passed back by hand through
 * the shadow. The tests cover an installed app, an absent app, and an editor that is cancelled.
 */
package rk.android.app.shortcutmaker.activities.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.IntentCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.TestSupport;
import rk.android.app.shortcutmaker.activities.shortcut.icon.EditIconActivity;
import rk.android.app.shortcutmaker.database.Shortcut;
import rk.android.app.shortcutmaker.utils.icon.ImageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtensionActivityTest {

    @Test
    public void editIconRequestReturnsEditedIcon() {
        // The package must be known to the package manager so that the editor can offer the app's
        // own icon as a candidate.
        TestSupport.installApp("com.example.notes");
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The same string is used twice: it is sent in the request and compared against what comes
        // back. That lets the test show the icon really changed.
        String sent = ImageUtils.convertBitmapToString(red);
        Intent request = new Intent("shortcutmaker.intent.action.EDIT_ICON")
                .putExtra("icon.package", "com.example.notes").putExtra("icon.string", sent);

        ExtensionActivity extension = Robolectric.buildActivity(ExtensionActivity.class, request).setup().get();
        // Setup alone is enough for the activity to launch the editor for a result, so no click is
        // needed before reading the started intent.
        ShadowActivity.IntentForResult edit = shadowOf(extension).getNextStartedActivityForResult();
        Shortcut shortcut = IntentCompat.getParcelableExtra(edit.intent, "extra.shortcut", Shortcut.class);
        assertEquals("com.example.notes", shortcut.packageName);
        assertEquals(sent, shortcut.iconString);
        EditIconActivity editor = Robolectric.buildActivity(EditIconActivity.class, edit.intent).setup().get();
        // Candidates: the app's icon, then the text icon.
        RecyclerView icons = editor.findViewById(R.id.icon_list);
        // Picking the last adapter position selects the text icon, which differs from the plain
        // red square that was sent.
        TestSupport.clickItem(icons, icons.getAdapter().getItemCount() - 1);
        editor.findViewById(R.id.save).performClick();
        // Robolectric does not route one activity's result to another, so the editor's code and
        // data are delivered to the extension activity here.
        shadowOf(extension).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The edited icon is drawn off the main thread.
        TestSupport.waitFor(extension::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(extension).getResultCode());
        // The reply uses the same "icon.string" key as the request, and it must decode back to a
        // bitmap.
        String edited = shadowOf(extension).getResultIntent().getStringExtra("icon.string");
        assertNotNull(ImageUtils.convertStringToBitmap(edited));
        assertNotEquals(sent, edited);

        // A cancel in the editor cancels the request.
        ExtensionActivity cancelled = Robolectric.buildActivity(ExtensionActivity.class, request).setup().get();
        edit = shadowOf(cancelled).getNextStartedActivityForResult();
        // Null data is passed to check that a cancel with no intent is still handled.
        shadowOf(cancelled).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        // Unlike the OK path, nothing runs off the main thread here, so finishing is checked at
        // once without waiting.
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void editIconRequestForAppNotInstalledOpensEditor() {
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Intent request = new Intent("shortcutmaker.intent.action.EDIT_ICON")
                .putExtra("icon.package", "com.example.absent").putExtra("icon.string", ImageUtils.convertBitmapToString(red));

        ExtensionActivity extension = Robolectric.buildActivity(ExtensionActivity.class, request).setup().get();
        ShadowActivity.IntentForResult edit = shadowOf(extension).getNextStartedActivityForResult();
        Shortcut shortcut = IntentCompat.getParcelableExtra(edit.intent, "extra.shortcut", Shortcut.class);
        // With no installed app to take a label from, the shortcut name falls back to the package
        // name.
        assertEquals("com.example.absent", shortcut.packageName);
        assertEquals("com.example.absent", shortcut.name);
    }
}
