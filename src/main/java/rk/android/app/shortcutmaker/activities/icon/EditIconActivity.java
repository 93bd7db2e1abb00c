/*
 * Lets the user restyle a shortcut's icon and returns the result to the caller as "extra_icon".
 * The shortcut arrives in the "Shortcut" extra. Three tabbed fragments, for icons, style and
 * Android 12, report choices back through the iconSelection callbacks. Two fields hold shared
 * state: shortcutDrawable is the styled base image, and icon is the current result. Most callbacks
 * rebuild shortcutDrawable and then call seekProgressChange, which scales it to the style
 * fragment's size percentage, stores the scaled bitmap in icon and shows it in the preview. A
 * picked image (request 110) is sent to CropImageActivity (request 121), and the cropped icon
 * comes back through selectedIcon.
 */
package rk.android.app.shortcutmaker.activities.icon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.icon.crop.CropImageActivity;
import rk.android.app.shortcutmaker.activities.icon.fragments.Android12Fragment;
import rk.android.app.shortcutmaker.activities.icon.fragments.IconFragment;
import rk.android.app.shortcutmaker.activities.icon.fragments.StyleFragment;
import rk.android.app.shortcutmaker.app.MySharedPreferences;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.helper.icon.StyleHelper;
import rk.android.app.shortcutmaker.manager.PermissionManager;
import rk.android.app.shortcutmaker.objects.ShapeObject;
import rk.android.app.shortcutmaker.objects.adapters.ViewPagerAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class EditIconActivity extends AppCompatActivity implements IconFragment.iconSelection, StyleFragment.iconSelection, Android12Fragment.iconSelection {

    Context context;
    Toolbar toolbar;
    ImageView imageShortcut;
    ShortcutObj shortcutObject;
    Drawable shortcutDrawable;
    ShortcutObj backupObject;
    Icon icon;
    IconFragment iconFragment;
    StyleFragment styleFragment;
    Android12Fragment android12Fragment;
    ViewPager viewPager;
    TabLayout tabLayout;
    ViewPagerAdapter pagerAdapter;
    MySharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_icon_new);
        context = this;
        sharedPreferences = new MySharedPreferences(context);
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, the pages learn that they became visible through
        // setUserVisibleHint calls.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shortcutObject = (ShortcutObj) extras.getSerializable("Shortcut");
            backupObject = (ShortcutObj) extras.getSerializable("BackupShortcut");
        }
        // Views and the starting icon are set up only when a shortcut was passed in the extras.
        if (shortcutObject != null) {
            InitViews();
            InitValues();
        }
    }

    public void InitViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);
        toolbar.setTitle(getString(R.string.icon_edit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setElevation(8);

        imageShortcut = findViewById(R.id.shortcut_image);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        tabLayout.setupWithViewPager(viewPager);
        // The icon and Android 12 fragments get the shortcut itself, while the style fragment gets
        // only the default icon size from preferences.
        iconFragment = new IconFragment(shortcutObject);
        styleFragment = new StyleFragment(sharedPreferences.getDefaultIconSize());
        android12Fragment = new Android12Fragment(shortcutObject);
        pagerAdapter.addFragment(iconFragment, getString(R.string.icon_tab_icons));
        pagerAdapter.addFragment(styleFragment, getString(R.string.icon_tab_style));
        pagerAdapter.addFragment(android12Fragment, getString(R.string.icon_tab_android12));
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps every page alive while the user switches tabs, so the fragments'
        // state and fields such as android12Fragment.isReady persist.
        viewPager.setOffscreenPageLimit(3);
        // The tab indices follow the order of the addFragment calls above: icons, style, Android
        // 12.
        tabLayout.getTabAt(0).setIcon(R.drawable.tab_icon);
        tabLayout.getTabAt(1).setIcon(R.drawable.tab_style);
        tabLayout.getTabAt(2).setIcon(R.drawable.tab_android12);
    }

    public void InitValues() {
        // An edited shortcut carries its icon as a bitmap. Otherwise the icon is referenced by
        // package and resource id, and a resource id that is not numeric falls back to the bitmap.
        if (shortcutObject.iconEdit)
            icon = Icon.createWithBitmap(shortcutObject.getIcon(context));
        else {
            try {
                icon = Icon.createWithResource(shortcutObject.iconPackage, Integer.parseInt(shortcutObject.iconResourceId));
            } catch (NumberFormatException e) {
                icon = Icon.createWithBitmap(shortcutObject.getIcon(context));
            }
        }
    }

    @Override
    public void selectedIcon(Icon icon) {
        this.icon = icon;
        // The style fragment keeps its own copy of the current icon for the shape and dock styles
        // it applies later.
        styleFragment.icon = icon;
        Drawable drawable = this.icon.loadDrawable(context);
        // The Android 12 page is refreshed only once it reports ready, so a page that is not yet
        // set up is skipped.
        if (android12Fragment.isReady) android12Fragment.loadData(drawable);
        shortcutDrawable = IconHelper.getShortcutDrawable(context, drawable);
        styleFragment.getBackgroundColors(shortcutDrawable);
        // At 100 percent the unscaled drawable is shown and icon keeps the selected icon. Any
        // other size goes through seekProgressChange, which replaces icon with a scaled bitmap.
        if (styleFragment.getIconSize() != 100)
            seekProgressChange(styleFragment.getIconSize());
        else imageShortcut.setImageDrawable(shortcutDrawable);
    }

    @Override
    public void selectedA12Icon(Icon icon) {
        // This matches selectedIcon, except that the Android 12 page is not reloaded, since the
        // choice came from that page.
        this.icon = icon;
        styleFragment.icon = icon;
        shortcutDrawable = IconHelper.getShortcutDrawable(context, this.icon.loadDrawable(context));
        styleFragment.getBackgroundColors(shortcutDrawable);
        if (styleFragment.getIconSize() != 100)
            seekProgressChange(styleFragment.getIconSize());
        else imageShortcut.setImageDrawable(shortcutDrawable);
    }

    @Override
    public void selectDefaultA12Icon() {
        // Hands the current icon to the Android 12 page, so it can build its default variant from
        // that icon.
        android12Fragment.loadData(icon.loadDrawable(context));
    }

    @Override
    public void selectedShape(Icon icon, ShapeObject shapeObject, int color, boolean style) {
        Drawable drawable = icon.loadDrawable(context);
        // With style set, a dock-style icon is drawn in the given color; otherwise the icon is cut
        // to the chosen shape and filled with the color.
        Bitmap bitmap = style ? StyleHelper.getDockIcon(context, drawable, color) : IconHelper.getShapeBitmap(context, icon, shapeObject, color);
        shortcutDrawable = IconHelper.getShortcutDrawable(context, new BitmapDrawable(getResources(), bitmap));
        // The size step always runs here, even at 100 percent, so icon always becomes the new
        // styled bitmap.
        seekProgressChange(styleFragment.getIconSize());
    }

    @Override
    public void elevateIcon() {
        // The shadow is drawn on top of the current shortcutDrawable, so each call builds on the
        // latest styled result, including earlier shadows.
        Bitmap bitmap = StyleHelper.getShadowIcon(context, shortcutDrawable);
        shortcutDrawable = IconHelper.getShortcutDrawable(context, new BitmapDrawable(getResources(), bitmap));
        seekProgressChange(styleFragment.getIconSize());
    }

    @Override
    public void seekProgressChange(int progress) {
        // The size is a percentage of the drawable's intrinsic width, computed with integer
        // division. For example, progress 80 and width 192 give 15360 / 100 = 153. Progress 0
        // would give 0, which the next line raises to 1, because a bitmap needs a positive size.
        int size = progress * shortcutDrawable.getIntrinsicWidth() / 100;
        size = size <= 0 ? 1 : size;
        icon = Icon.createWithBitmap(IconHelper.getSizedBitmap(context, shortcutDrawable, size));
        imageShortcut.setImageDrawable(icon.loadDrawable(context));
    }

    @Override
    public void selectDefaultIcon() {
        // Runs the current icon through the full selection path again, so the drawable, the colors
        // and the size are rebuilt from it.
        this.selectedIcon(icon);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // RESULT_OK is set only here. Leaving by the back arrow or the back key keeps the
        // activity's default cancelled result.
        if (item.getItemId() == R.id.action_done) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra_icon", icon);
            // The returned icon is the last one shown in the preview.
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // A picked image URI is forwarded to the crop screen. The crop result then arrives
                // under 121 and carries the finished icon in "extra_icon".
                case 110:
                    Uri uri = data.getData();
                    Intent intent = new Intent(context, CropImageActivity.class);
                    intent.setData(uri);
                    startActivityForResult(intent, 121);
                    break;
                case 121:
                    Icon extra_icon = data.getParcelableExtra("extra_icon");
                    if (extra_icon != null) {
                        // The cropped icon becomes the current selection and is also added to the
                        // icon page's list, so it can be chosen again.
                        selectedIcon(extra_icon);
                        iconFragment.addIcon(extra_icon);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionManager.READ_EXTERNAL_STORAGE_CODE) {
            // With the permission granted, the Android 12 page reads the wallpaper colors. If it
            // is refused, the user is told why and sent to this app's settings page, where the
            // permission can be granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                android12Fragment.getColorsFromWallpaper();
            else {
                Toast.makeText(context, getString(R.string.permission_wallpaper_denied), Toast.LENGTH_LONG).show();
                Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent1);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide transition is set after super.finish, so every exit from this screen,
        // including the toolbar arrow, uses it.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
