/*
 * Offers static helpers that tests call between steps: main-looper idling, bounded waits on
 * conditions and toasts, and resetting static singletons so each test gets its own database. It
 * also fakes installed apps in the shadow package manager and shortens RecyclerView, dialog and
 * started-activity checks. The list helpers measure a list at a fixed size before reading view
 * holders, since holders exist only for laid-out rows.
 */
package rk.android.app.shortcutmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import rk.android.app.shortcutmaker.database.ShortcutDao;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;

/** Helpers shared by the Robolectric tests: looper idling, waiting, database reset, list clicks and reflection. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void idle() {
        // Runs every task already due on the paused main looper; tasks posted with a delay stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (up to 250 rounds of 20 ms), then fails if it does not. */
    public static void waitFor(BooleanSupplier condition) {
        // About 5 s in all; the sleep lets background threads post results that the next idle then
        // delivers.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle delivers anything posted during the last sleep before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    public static void waitForToast(String text) {
        // Only the latest toast counts; with no toast the text is null and the wait fails.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Closes and forgets the Room database and FileProvider's cached paths, so the next test starts clean. */
    public static void resetDatabase() throws Exception {
        Field field = ShortcutDatabase.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        // Reads the private static singleton; closing it and clearing the field makes the next
        // getDatabase build a new instance.
        ShortcutDatabase database = (ShortcutDatabase) field.get(null);
        if (database != null) database.close();
        field.set(null, null);
        // FileProvider keeps the cache folder of the first test that shared a file
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    public static ShortcutDao dao() {
        // Goes through getDatabase, so after resetDatabase this opens a new instance.
        return ShortcutDatabase.getDatabase(RuntimeEnvironment.getApplication()).shortcutDao();
    }

    /** Installs a launcher activity {@code packageName.Main} with the default app icon; it is listed under Apps. */
    public static void installApp(String packageName) {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // Returns the existing entry if the component is already known, so calling twice adds no
        // duplicate.
        ActivityInfo info = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        // The filter carries MAIN with the LAUNCHER and INFO categories, so a query for either
        // category finds the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_INFO);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getField(Object object, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses; a field
            // declared higher up ends in AssertionError.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Pops the next started intent off the shadow's queue, so each call checks the following
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building with that intent keeps its extras on the new activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Idles, then lays the list out at 1000 x 2000. */
    public static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs fix the size regardless of the test window, so the same rows lay out each
        // time.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    public static void clickItem(RecyclerView list, int position) {
        layout(list);
        // Returns null, and so throws NullPointerException, for a position outside the laid-out
        // 2000 px.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out at 1080 x 6000 and returns the item views of its rows. */
    public static List<View> rows(RecyclerView list) {
        // Unlike layout, this does not idle first. The taller 6000 px lets more rows get view
        // holders, and any row still outside throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        return rows;
    }

    public static View row(RecyclerView list, String title) {
        for (View row : rows(list))
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) return row;
        throw new AssertionError("no row " + title);
    }

    public static RecyclerView sheetList(FragmentActivity activity, String tag) {
        // Idling first commits pending fragment transactions so the sheet is found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return sheet.getDialog().findViewById(R.id.list);
    }

    public static void pressDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
