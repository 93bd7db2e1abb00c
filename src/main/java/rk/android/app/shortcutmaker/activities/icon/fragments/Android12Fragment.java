/*
 * Builds Android 12-style variants of a shortcut's adaptive icon, tinted with colours drawn from
 * the wallpaper. onAttach saves the host, which must implement iconSelection, and a
 * PermissionManager. onCreateView then wires the views and seeds the colour list with two fixed
 * colours. When storage permission is held, a background palette task adds up to six wallpaper
 * colours and then tells the host to select the default icon. The host is expected to call
 * loadData with a drawable. loadData turns each collected colour into three icons in a four-column
 * grid and toggles the error and permission views.
 */
package rk.android.app.shortcutmaker.activities.icon.fragments;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.graphics.Color.DKGRAY;
import static android.graphics.Color.WHITE;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconAdapter;
import rk.android.app.shortcutmaker.asyntask.icon.LoadColorsTask;
import rk.android.app.shortcutmaker.helper.icon.StyleHelper;
import rk.android.app.shortcutmaker.manager.PermissionManager;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class Android12Fragment extends Fragment {

    IconAdapter adapter;
    PermissionManager permissionManager;
    MaterialButton buttonStorage;
    MaterialButton buttonDownload;
    RecyclerView recyclerView;
    RelativeLayout relativeError;
    ImageView imageError;
    Context context;
    NestedScrollView scrollView;
    TextView textIcons;
    /**
     * Becomes true once the default icon has been requested. That happens either right away when
     * permission is missing, or after a non-null palette arrives.
     */
    public boolean isReady = false;
    private LoadColorsTask loadColorsTask = null;

    /**
     * Colours are unique and in insertion order. Zero is never stored, because addColor maps it to
     * white.
     */
    List<Integer> colors = new ArrayList<>();
    ShortcutObj shortcutObj;

    private iconSelection listener;

    public Android12Fragment(ShortcutObj shortcutObj) {
        this.shortcutObj = shortcutObj;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_android12, container, false);
        InitVew(mainView);
        InitValues();
        InitOnClickListeners();
        return mainView;
    }

    private void InitVew(View mainView) {
        scrollView = mainView.findViewById(R.id.scrollView);
        textIcons = mainView.findViewById(R.id.text_icon);
        recyclerView = mainView.findViewById(R.id.rv_list);
        buttonDownload = mainView.findViewById(R.id.button_download);
        buttonStorage = mainView.findViewById(R.id.button_storage);
        relativeError = mainView.findViewById(R.id.rl_error);
        imageError = mainView.findViewById(R.id.image_error);
    }

    private void InitValues() {
        addColor(-1785948);
        addColor(-1908006);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        // A tap passes the Icon at that grid position to the host.
        adapter = new IconAdapter(context, (view, position) -> listener.selectedA12Icon(adapter.getShortcutIcon(position).icon));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // With permission, the default selection waits for the palette callback. Without it, the
        // host is told immediately and the storage button invites the user to grant access.
        if (permissionManager.hasPermission(context, READ_EXTERNAL_STORAGE)) {
            buttonStorage.setVisibility(View.GONE);
            getColorsFromWallpaper();
        } else {
            listener.selectDefaultA12Icon();
            isReady = true;
            buttonStorage.setVisibility(View.VISIBLE);
        }
    }

    public void InitOnClickListeners() {
        buttonStorage.setOnClickListener(view -> {
            permissionManager.checkPermission(context, READ_EXTERNAL_STORAGE, new PermissionManager.PermissionAskListener() {
                @Override
                public void onNeedPermission() {
                    // Requested through the activity, so the result arrives at the activity, not at
                    // this fragment.
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{READ_EXTERNAL_STORAGE},
                            PermissionManager.READ_EXTERNAL_STORAGE_CODE);
                }

                @Override
                public void onPermissionGranted() {
                    getColorsFromWallpaper();
                }
            });
        });

        buttonDownload.setOnClickListener(view -> {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.pashapuma.pix.material.iconpack"))
            );
        });
    }

    public void getColorsFromWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // Reading the wallpaper drawable is what needs storage permission, which is why every path
        // that reaches here checks for it first.
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();

        // Only a task still running is cancelled before a new one replaces the reference.
        if (loadColorsTask != null) {
            if (loadColorsTask.getStatus() == AsyncTask.Status.RUNNING)
                loadColorsTask.cancel(true);
        }

        loadColorsTask = new LoadColorsTask(wallpaperDrawable, palette -> {
            if (palette != null) {
                int vibrantColor, darkVibrantColor, mutedDarkColor, mutedColor, lightVib, lightMuted;

                // Each getter returns the supplied default 0 when that swatch is missing. addColor
                // turns 0 into white. For example, if both the vibrant and muted swatches are
                // absent, white is added only once.
                vibrantColor = palette.getVibrantColor(0);
                darkVibrantColor = palette.getDarkVibrantColor(0);
                mutedDarkColor = palette.getDarkMutedColor(0);
                mutedColor = palette.getMutedColor(0);
                lightVib = palette.getLightVibrantColor(0);
                lightMuted = palette.getLightMutedColor(0);

                addColor(vibrantColor);
                addColor(darkVibrantColor);
                addColor(mutedDarkColor);
                addColor(mutedColor);
                addColor(lightVib);
                addColor(lightMuted);

                listener.selectDefaultA12Icon();
                isReady = true;
            }
        });
        // Runs on the thread pool rather than AsyncTask's serial executor.
        loadColorsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Fails fast during attach, because later callbacks call the listener without a null
        // check.
        if (context instanceof iconSelection)
            listener = (iconSelection) context;
        else
            throw new RuntimeException(context.toString() +

                    " must implement listener");

        permissionManager = new PermissionManager();
    }

    public interface iconSelection {
        void selectDefaultA12Icon();

        void selectedA12Icon(Icon icon);
    }

    public void loadData(Drawable drawable) {
        adapter.clearList();

        // Only adaptive icons on API 26+ produce variants. Any other drawable leaves the adapter
        // empty. Each colour yields three icons: a coloured one, a dark-gray monochrome and a
        // white monochrome. With just the two seeded colours, that is 6 icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable adaptiveIconDrawable = (AdaptiveIconDrawable) drawable;
            Drawable iconDrawable = adaptiveIconDrawable.getForeground();

            for (int colorA : colors) {
                adapter.addIcon(
                        Icon.createWithAdaptiveBitmap(
                                StyleHelper.getAndroid12Icon(context, iconDrawable, colorA)));

                //Monochrome icon
                adapter.addIcon(
                        Icon.createWithAdaptiveBitmap(
                                StyleHelper.getAndroid12GrayIcon(context, iconDrawable, colorA, DKGRAY)));
                adapter.addIcon(
                        Icon.createWithAdaptiveBitmap(
                                StyleHelper.getAndroid12GrayIcon(context, iconDrawable, colorA, WHITE)));
            }
        }

        // An empty result shows the error panel only when permission exists, since the wallpaper
        // was readable. Otherwise it offers the storage button instead.
        if (adapter.isEmpty()) {
            textIcons.setVisibility(View.GONE);

            if (permissionManager.hasPermission(context, READ_EXTERNAL_STORAGE)) {
                relativeError.setVisibility(View.VISIBLE);
                buttonStorage.setVisibility(View.GONE);
            } else {
                relativeError.setVisibility(View.GONE);
                buttonStorage.setVisibility(View.VISIBLE);
            }
        } else {
            textIcons.setVisibility(View.VISIBLE);
            relativeError.setVisibility(View.GONE);

            if (!permissionManager.hasPermission(context, READ_EXTERNAL_STORAGE))
                buttonStorage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A colour of 0 becomes white. Duplicates are skipped, so repeated palette loads or identical
     * swatches do not create duplicate icon rows.
     */
    public void addColor(int color) {
        if (color == 0)
            color = WHITE;

        if (!colors.contains(color))
            colors.add(color);
    }
}
