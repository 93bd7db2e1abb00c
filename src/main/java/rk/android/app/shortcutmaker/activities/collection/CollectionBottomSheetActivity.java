/*
 * Bottom-sheet variant of the collection launcher. The type it sets makes the base class slide the
 * panel in and out from the bottom and colour the navigation bar, but not the status bar.
 */
package rk.android.app.shortcutmaker.activities.collection;

import android.content.ComponentName;
import android.content.Intent;

import java.net.URISyntaxException;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class CollectionBottomSheetActivity extends CollectionLaunchActivity implements CollectionLaunchActivity.OnActivity {
    @Override
    public int onActivityInit() {
        this.type = "Collection.BottomSheet";
        return R.layout.activity_collection_launch3;
    }

    @Override
    public void onActivityCreate() {

        // Same formula as the full-screen variant; for example, 360 wide with 3 columns gives (360
        // - 48) / 3 - 48 = 56, so the margin becomes 24 + 28 = 52.
        margin = ((float) Utils.getScreenWidth(context) / density - 48.0f) / columns - 48.0f;
        margin = 24 + (margin / 2);    // Fix Padding
        height_fix = 24f;
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onRefresh() {

        // Refreshes Activity
        try {
            // Finishes and starts a fresh instance of this class from the collection's URI with
            // its id. A URI that fails to parse only prints the stack trace.
            finish();
            Intent intent = Intent.parseUri(collection.uri, 0)
                    .setComponent(new ComponentName(getApplicationContext(), CollectionBottomSheetActivity.class))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("extra.collection.id", collection.collectionId);
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
