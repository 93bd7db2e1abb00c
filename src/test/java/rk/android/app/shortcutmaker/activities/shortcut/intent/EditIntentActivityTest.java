/*
 * Tests the intent editor opened from ShortcutActivity for a Wi-Fi settings shortcut, and opened
 * directly with a serialized intent. Each field is changed through a dialog that the helpers fill
 * and confirm, idling the main looper so the change applies. Saving puts the edited intent, as a
 * URI string, under "extra.shortcut.intent", and the tests parse it back with Intent.parseUri to
 * check every part. openFromShortcutEditor fills the shared shortcutEditor and request fields so
 * the result can be delivered back to the shortcut editor.
 */
package rk.android.app.shortcutmaker.activities.shortcut.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.features.settings.adapter.SettingsObject;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutActivity;
import rk.android.app.shortcutmaker.utils.ShortcutUtils;
import rk.android.app.shortcutmaker.views.SettingsView;

@RunWith(RobolectricTestRunner.class)
public class EditIntentActivityTest {

    /**
     * The application context serves both for building intents and for reading the clipboard.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both fields are set by openFromShortcutEditor; request is the intent-for-result the shortcut
     * editor started.
     */
    private ShortcutActivity shortcutEditor;
    private ShadowActivity.IntentForResult request;

    @Test
    public void editedIntentReturnsToShortcutEditor() throws Exception {
        EditIntentActivity editor = openFromShortcutEditor();

        // Each edit taps a field, types into its dialog and confirms it.
        edit(editor, R.id.intent_action, "com.example.OPEN");
        edit(editor, R.id.intent_package, "com.example.notes");
        edit(editor, R.id.intent_class, "com.example.notes.Main");
        edit(editor, R.id.intent_data, "content://notes/1");
        edit(editor, R.id.intent_mime, "text/plain");
        // Bit 16 of the flag list is FLAG_ACTIVITY_NO_ANIMATION.
        choose(editor, R.id.intent_flag, 16);
        // Category item 3 is the one checked below as CATEGORY_BROWSABLE.
        choose(editor, R.id.intent_categories, 3);
        // Adds an Integer extra, which the row edit below then replaces.
        addExtra(editor, "count", "3", "Integer");
        // Editing the extra's row renames it and changes its type.
        RecyclerView extras = editor.findViewById(R.id.extras_list);
        // The list is measured and laid out by hand so a view holder exists for position 0.
        extras.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        extras.layout(0, 0, 1080, 1000);
        extras.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Renaming to "total" with type Long replaces the "count" extra rather than adding a
        // second one.
        fillExtraDialog("total", "4", "Long");

        Menu menu = ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu();
        // Copy puts the intent as JSON on the clipboard; extra values are read there as strings.
        editor.onOptionsItemSelected(menu.findItem(R.id.action_copy));
        String json = context.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        JsonObject copied = JsonParser.parseString(json).getAsJsonObject();
        assertEquals("com.example.OPEN", copied.get("action").getAsString());
        assertEquals("4", copied.getAsJsonObject("extras").get("total").getAsString());
        // Launch starts the edited intent at once, so its action shows up as the next started
        // activity.
        editor.onOptionsItemSelected(menu.findItem(R.id.action_launch));
        assertEquals("com.example.OPEN", shadowOf(editor).getNextStartedActivity().getAction());

        editor.findViewById(R.id.save).performClick();
        // Saving ends with RESULT_OK and a result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent saved = shadowOf(editor).getResultIntent();
        shadowOf(shortcutEditor).receiveResult(request.intent, Activity.RESULT_OK, saved);

        // The saved intent travels as a URI string and is rebuilt here.
        Intent intent = Intent.parseUri(saved.getStringExtra("extra.shortcut.intent"), 0);
        assertEquals("com.example.OPEN", intent.getAction());
        assertEquals("com.example.notes", intent.getPackage());
        assertEquals("com.example.notes.Main", intent.getComponent().getClassName());
        assertEquals("content://notes/1", intent.getDataString());
        assertEquals("text/plain", intent.getType());
        // Besides the chosen NO_ANIMATION flag, the saved intent keeps CLEAR_TOP and NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION,
                intent.getFlags());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Because the type is Long, getLongExtra reads 4 rather than the default 0.
        assertEquals(4L, intent.getLongExtra("total", 0));
        assertFalse(intent.hasExtra("count"));
        // The shortcut editor now shows the edited target.
        assertEquals("com.example.notes\ncom.example.notes.Main",
                ((SettingsView) shortcutEditor.findViewById(R.id.shortcut_intent)).info.getText().toString());
    }

    @Test
    public void invalidEntriesAreRefused() throws Exception {
        // Starts from the Wi-Fi settings shortcut, whose action is checked at the end.
        EditIntentActivity editor = openFromShortcutEditor();

        // A value that does not parse as the chosen type is refused with a message.
        addExtra(editor, "count", "three", "Integer");
        // "three" does not parse as an Integer, so no extra is added and a toast names the
        // problem.
        assertEquals(context.getString(R.string.intent_extra_invalid_value), ShadowToast.getTextOfLatestToast());
        // An extra without a key is dropped.
        addExtra(editor, " ", "3", "String");
        // Neither attempt left an extra: one failed to parse and the other had a blank key.
        assertEquals(0, ((RecyclerView) editor.findViewById(R.id.extras_list)).getAdapter().getItemCount());
        // Data left at "None" clears the data instead of storing the label.
        edit(editor, R.id.intent_data, "content://notes/1");
        // Typing the "None" label into the data field clears the data set just before.
        edit(editor, R.id.intent_data, context.getString(R.string.intent_none));
        editor.findViewById(R.id.save).performClick();

        Intent intent = Intent.parseUri(shadowOf(editor).getResultIntent().getStringExtra("extra.shortcut.intent"), 0);
        assertNull(intent.getData());
        // Either no extras bundle or an empty one passes.
        assertTrue(intent.getExtras() == null || intent.getExtras().isEmpty());
        // The action untouched by these edits is still the Wi-Fi settings one from the shortcut.
        assertEquals("android.settings.WIFI_SETTINGS", intent.getAction());
    }

    @Test
    public void editedClassKeepsComponentPackage() throws Exception {
        // An app's intent names its activity through the component only, with no package.
        Intent app = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.notes", "com.example.notes.Main"));
        // The intent goes in as its URI form, the same shape the editor returns.
        Intent start = new Intent(context, EditIntentActivity.class).putExtra("extra.shortcut.intent", app.toUri(0));
        EditIntentActivity editor = Robolectric.buildActivity(EditIntentActivity.class, start).setup().get();

        // Only the class name changes, so the package must come from the component.
        edit(editor, R.id.intent_class, "com.example.notes.Settings");
        editor.findViewById(R.id.save).performClick();

        Intent intent = Intent.parseUri(shadowOf(editor).getResultIntent().getStringExtra("extra.shortcut.intent"), 0);
        // The rebuilt component keeps the original package with the new class.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Settings"), intent.getComponent());
    }

    private EditIntentActivity openFromShortcutEditor() {
        // A Wi-Fi settings entry gives a shortcut whose intent carries a known action.
        SettingsObject wifi = new SettingsObject("Wi-Fi", "android.settings.WIFI_SETTINGS", SettingsObject.SETTINGS_GENERAL);
        Intent start = new Intent(context, ShortcutActivity.class)
                .putExtra("extra.shortcut", ShortcutUtils.getSettingsShortcut(context, wifi));
        shortcutEditor = Robolectric.buildActivity(ShortcutActivity.class, start).setup().get();
        // Tapping the shortcut's intent row makes ShortcutActivity start the intent editor for a
        // result.
        shortcutEditor.findViewById(R.id.shortcut_intent).performClick();
        request = shadowOf(shortcutEditor).getNextStartedActivityForResult();
        assertEquals(EditIntentActivity.class.getName(), request.intent.getComponent().getClassName());
        // The editor is built from the captured request so it edits that shortcut's intent.
        EditIntentActivity editor = Robolectric.buildActivity(EditIntentActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Taps a field, types text into the latest dialog's editText and confirms.
     */
    private static void edit(Activity editor, int field, String text) {
        editor.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(text);
        confirm(dialog);
    }

    /**
     * Clicks one position in the latest dialog's list, then confirms the choice.
     */
    private static void choose(Activity editor, int field, int item) {
        editor.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        confirm(dialog);
    }

    /**
     * The add button opens the same extra dialog used for editing a row.
     */
    private static void addExtra(Activity editor, String key, String value, String type) {
        editor.findViewById(R.id.add_extra).performClick();
        fillExtraDialog(key, value, type);
    }

    /**
     * Fills key, value and type in the latest extra dialog and confirms it.
     */
    private static void fillExtraDialog(String key, String value, String type) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_extra_key)).setText(key);
        ((EditText) dialog.findViewById(R.id.et_extra_value)).setText(value);
        ((AutoCompleteTextView) dialog.findViewById(R.id.spinner_type)).setText(type, false);
        confirm(dialog);
    }

    /**
     * Presses the positive button, then idles so work the dialog posted runs before the next step.
     */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
