/*
 * Full-screen variant of the collection launcher: it gives CollectionLaunchActivity its type and
 * layout, derives the title margin from screen width and grid columns, and reloads itself when
 * refreshed.
 */
package rk.android.app.shortcutmaker.activities.collection;

import android.content.ComponentName;
import android.content.Intent;

import java.net.URISyntaxException;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;

public class CollectionActivity extends CollectionLaunchActivity implements CollectionLaunchActivity.OnActivity {
    @Override
    public int onActivityInit() {
        this.type = "Collection.FullScreen";
        return R.layout.activity_collection_launch1;
    }

    @Override
    public void onActivityCreate() {

        // Width divided by density, less 48 and shared over the columns, less a 48 cell. For
        // example, 408 wide with 4 columns gives (408 - 48) / 4 - 48 = 42, and the next line turns
        // that into 24 + 21 = 45.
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
        try {
            // Restarts the screen: this instance finishes and a new one is built from the
            // collection's stored URI, pointed at this class and given its id, so sort and layout
            // changes show on a fresh load. If the URI fails to parse, the stack trace is printed
            // and no new instance starts.
            finish();
            Intent intent = Intent.parseUri(collection.uri, 0)
                    .setComponent(new ComponentName(getApplicationContext(), CollectionActivity.class))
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
