/*
 * Lets the user crop the picture named by the launching intent's data URI and returns the crop as
 * a bitmap extra. onCreate builds the views and then decodes the image on one background thread in
 * two passes. The first pass reads only the size and the second does a subsampled decode. The
 * bitmap is then posted to the main thread. Toolbar buttons change the crop shape, rotate the
 * image and toggle full selection. Save scales the crop down and finishes with RESULT_OK, while
 * the back arrow finishes without setting a result.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.databinding.ActivityCropBinding;
import rk.android.app.shortcutmaker.utils.dialog.MaterialDialogs;
import rk.android.app.shortcutmaker.utils.icon.ShortcutIconUtils;

public class CropImageActivity extends AppCompatActivity {
    ActivityCropBinding binding;
    Context context;
    Uri uri;
    /**
     * Tracks the full-select toggle. Picking a crop mode forces it back to false and resets the
     * button icon, so the flag and the icon stay in step.
     */
    private boolean isFullSelectEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent i = getIntent();
        uri = i.getData();
        grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        binding = ActivityCropBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // These must run after setContentView, because InitViews looks up the toolbar in the
        // inflated layout.
        this.InitViews();
        this.InitValues();
        this.InitOnClickListeners();

        // A fresh single-thread executor is made for each launch. Calling shutdown below still
        // lets the queued decode run, then ends the thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        binding.progressBar.show();
        service.execute(() -> {

            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight without loading pixels. It
                // consumes the stream, which is why it is closed here and the URI is reopened
                // later.
                options.inJustDecodeBounds = true;
                InputStream ip = getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(ip, null, options);
                if (ip != null) ip.close();

                int startWidth = options.outWidth;
                int startHeight = options.outHeight;
                int size = 1;
                // Subsampling starts only if a side exceeds 2048, and the loop doubles only while
                // both halved sides stay at least 2048. For example, 8000x6000 halves to
                // 4000x3000, size becomes 2 and then stops at 2000x1500, so about 4000x3000 is
                // decoded. For 3000x1000 the half height is 500, so size stays 1.
                if (startHeight > 2048|| startWidth > 2048) {
                    int halfHeight = startHeight / 2;
                    int halfWidth = startWidth / 2;
                    while (halfHeight / size >= 2048 && halfWidth / size >= 2048) {
                        size *= 2;
                    }
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = size;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The second pass opens a new stream, because the first one was read to the end
                // and closed.
                InputStream ip2 = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(ip2, null, options);
                if (ip2 != null) ip2.close();
            } catch (Exception e) {
                // Error loading bitmap
            }
            // If opening or decoding fails, the bitmap stays null. Nothing is shown, but the
            // progress bar is still hidden.
            final Bitmap finalBitmap = bitmap;
            handler.post(() -> {
                // If the activity is closing by the time decoding ends, the views are left
                // untouched.
                if (!isFinishing()) {
                    if (finalBitmap != null) binding.cropImageView.setImageBitmap(finalBitmap);
                    binding.progressBar.hide();
                }
            });
        });
        service.shutdown();
    }

    public void InitViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.icon_crop_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setElevation(8);
    }

    public void InitValues() {
        // Starts with a square frame, which matches index 3, the choice preselected in the crop
        // dialog.
        binding.cropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);
    }

    public void InitOnClickListeners(){
        binding.crop.setOnClickListener(view -> {
            String[] choices = getResources().getStringArray(R.array.crop_options);
            MaterialDialogs.showSingleChoiceDialog(context, context.getString(R.string.icon_crop_select),
                    choices, 3, (which) -> {
                        isFullSelectEnabled = false;
                        binding.fullSelect.setIconResource(R.drawable.ic_full_select);
                        binding.cropImageView.setInitialFrameScale(0.75f);
                        switch (which) {
                            case 0:
                                binding.cropImageView.setCropMode(CropImageView.CropMode.RATIO_FREE);
                                break;
                            case 1:
                                binding.cropImageView.setCropMode(CropImageView.CropMode.RATIO_FIT_IMAGE);
                                break;
                            case 2:
                                binding.cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                                break;
                            case 4:
                                binding.cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                                break;
                            case 5:
                                binding.cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                                break;
                            default:
                                binding.cropImageView.setCropMode(CropImageView.CropMode.RATIO_1_1);
                                break;
                        }
            });
        });
        binding.rotate.setOnClickListener(view -> {
            // Rotate image 90 degrees
            binding.cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        });
        binding.fullSelect.setOnClickListener(view -> {
            // Turning the toggle off restores the 0.75 frame scale. Turning it on calls
            // setFullSelect and swaps the icon.
            if(isFullSelectEnabled){
                binding.fullSelect.setIconResource(R.drawable.ic_full_select);
                binding.cropImageView.setInitialFrameScale(0.75f);
                isFullSelectEnabled = false;
            }
            else {
                binding.fullSelect.setIconResource(R.drawable.ic_small_select);
                binding.cropImageView.setFullSelect();
                isFullSelectEnabled = true;
            }
        });
        binding.save.setOnClickListener(view -> {
            Bitmap cb = binding.cropImageView.getCroppedBitmap();
            // When no cropped bitmap is available, the tap does nothing and the activity stays
            // open.
            if (cb != null) {
                // The cap is twice the shortcut icon size. A larger crop is scaled down to fit
                // within max by max, keeping its aspect ratio. For example, with an icon size of
                // 192 the cap is 384, and a 1000x500 crop becomes 384x192.
                int max = ShortcutIconUtils.getShortcutIconSize(context) * 2;
                if (cb.getWidth() > max || cb.getHeight() > max) {
                    float scale = (float) max / Math.max(cb.getWidth(), cb.getHeight());
                    // Math.max(1, …) keeps each side at least one pixel for createScaledBitmap.
                    // For example, a 5000x2 crop with a cap of 384 has a scale of 0.0768, so its
                    // height would round to 0 and becomes 1.
                    cb = Bitmap.createScaledBitmap(cb, Math.max(1, Math.round(cb.getWidth() * scale)),
                            Math.max(1, Math.round(cb.getHeight() * scale)), true);
                }
                Intent iu = new Intent();
                // The caller reads the bitmap from the result intent under the key
                // "extra.icon.photo".
                iu.putExtra("extra.icon.photo", cb);
                setResult(RESULT_OK, iu);
                finish();
            }
        });
    }
}
