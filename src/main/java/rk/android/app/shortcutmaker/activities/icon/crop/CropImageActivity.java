/*
 * Lets the user crop an image into a shortcut icon and returns it to the caller. onCreate reads
 * the image Uri from the launching intent and sets up the views and the default 1:1 crop mode. It
 * then loads the bitmap in the background into the CropImageView. The crop button opens
 * CropSheetDialog, whose selected position comes back through OnBottomSheetItemClick and changes
 * the crop mode. The done menu item sends the cropped result back as an Icon.
 */
package rk.android.app.shortcutmaker.activities.icon.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.icon.crop.CropImageView.CropMode;
import rk.android.app.shortcutmaker.activities.icon.crop.CropImageView.RotateDegrees;
import rk.android.app.shortcutmaker.asyntask.icon.LoadCropImageTask;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;

public class CropImageActivity extends AppCompatActivity implements CropSheetDialog.BottomSheetListener {

    ImageView imageCrop;
    ImageView imageRotate;

    Context context;
    Toolbar toolbar;
    Uri uri;

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        context = this;
        uri = getIntent().getData();
        // Grants read access on the incoming Uri to this app's own package so the content resolver
        // can open it in the load task.
        grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        InitViews();
        InitValues();
        InitOnClickListeners();

        // The bitmap is decoded off the main thread. A null result leaves the crop view empty
        // rather than clearing it.
        LoadCropImageTask loadImage = new LoadCropImageTask(getContentResolver(), uri, bitmap -> {
            if (bitmap != null) {
                cropImageView.setImageBitmap(bitmap);
            }
        });
        loadImage.execute();
    }

    public void InitViews() {
        cropImageView = findViewById(R.id.cropImageView);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.crop_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        // setElevation takes pixels, so this is a raw 8 px, not dp.
        toolbar.setElevation(4 * 2);
        imageCrop = findViewById(R.id.image_crop);
        imageRotate = findViewById(R.id.image_rotate);
    }

    public void InitValues() {
        // Square is the starting mode, and the same mode the bottom-sheet switch falls back to.
        cropImageView.setCropMode(CropMode.RATIO_1_1);
    }

    public void InitOnClickListeners() {
        imageCrop.setOnClickListener(view -> {
            CropSheetDialog cropSheetDialog = new CropSheetDialog();
            cropSheetDialog.show(getSupportFragmentManager(), "ICON_IMAGE");
        });

        imageRotate.setOnClickListener(view -> {
            cropImageView.rotateImage(RotateDegrees.ROTATE_90D);
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_done) {
            // When there is no cropped bitmap, nothing is returned and the activity stays open.
            // Otherwise the crop is passed through IconHelper.getShortcutBitmap, wrapped in an
            // Icon under "extra_icon", and returned with RESULT_OK.
            if (cropImageView.getCroppedBitmap() != null) {

                Intent intent = new Intent();
                intent.putExtra("extra_icon",
                        Icon.createWithBitmap(IconHelper.getShortcutBitmap(context,
                                cropImageView.getCroppedBitmap())));

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void OnBottomSheetItemClick(int position) {
        switch(position){
            case 0:
                cropImageView.setCropMode(CropMode.RATIO_FREE);
                break;
            case 1:
                cropImageView.setCropMode(CropMode.RATIO_FIT_IMAGE);
                break;
            case 2:
                cropImageView.setCropMode(CropMode.CIRCLE);
                break;
            case 4:
                cropImageView.setCropMode(CropMode.RATIO_16_9);
                break;
            case 5:
                cropImageView.setCropMode(CropMode.RATIO_4_3);
                break;
            default: //Square
                cropImageView.setCropMode(CropMode.RATIO_1_1);
                break;
        }

    }
}
