/*
 * Dialog variant of the collection launcher: it uses a fixed 24 title margin and no extra height
 * padding. With this type the base class leaves both system bar colours as they are.
 */
package rk.android.app.shortcutmaker.activities.collection;

import android.content.ComponentName;
import android.content.Intent;

import java.net.URISyntaxException;

import rk.android.app.shortcutmaker.R;

public class CollectionDialogActivity extends CollectionLaunchActivity implements CollectionLaunchActivity.OnActivity {
    @Override
    public int onActivityInit() {
        this.type = "Collection.Dialog";
        return R.layout.activity_collection_launch2;
    }

    @Override
    public void onActivityCreate() {

        margin = 24f;
        // Zero drops the padding that the base class adds to the list height.
        height_fix = 0f;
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
            // Finishes and reopens this class from the collection's URI with its id, so toggled
            // settings are reloaded. A parse failure only prints the stack trace.
            finish();
            Intent intent = Intent.parseUri(collection.uri, 0)
                    .setComponent(new ComponentName(getApplicationContext(), CollectionDialogActivity.class))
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
