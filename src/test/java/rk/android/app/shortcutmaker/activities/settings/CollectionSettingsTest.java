package rk.android.app.shortcutmaker.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.TestSupport;
import rk.android.app.shortcutmaker.activities.HomeActivity;
import rk.android.app.shortcutmaker.activities.collection.CollectionDialogActivity;
import rk.android.app.shortcutmaker.database.Collection;
import rk.android.app.shortcutmaker.database.ShortcutDatabase;

@RunWith(RobolectricTestRunner.class)
public class CollectionSettingsTest {

    @Before
    @After
    public void resetDatabase() throws Exception {
        TestSupport.resetDatabase();
    }

    @Test
    public void gridAndOptionsChosenInSettingsShapeAnOpenedCollection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.app_settings).performClick();
        AppSettingActivity appSettings = Robolectric.buildActivity(AppSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        appSettings.binding.collection.performClick();
        CollectionActivity settings = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(appSettings).getNextStartedActivity()).setup().get();

        settings.binding.collectionGrid.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        choices.performItemClick(null, 3, choices.getItemIdAtPosition(3));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getResources().getStringArray(R.array.collection_grid_name)[3],
                settings.binding.collectionGrid.info.getText().toString());
        settings.binding.collectionOptions.performClick();

        Collection collection = new Collection();
        collection.name = "Work";
        ShortcutDatabase.getDatabase(context).shortcutDao().insertCollection(collection);
        CollectionDialogActivity opened = Robolectric.buildActivity(CollectionDialogActivity.class,
                Intent.parseUri(collection.uri, 0)).setup().get();
        assertEquals(5, ((GridLayoutManager) ((androidx.recyclerview.widget.RecyclerView)
                opened.findViewById(R.id.list)).getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, opened.findViewById(R.id.sort).getVisibility());
        assertEquals(View.GONE, opened.findViewById(R.id.grid).getVisibility());
        assertTrue(!opened.isFinishing());
    }
}
