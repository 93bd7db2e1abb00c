/*
 * Offers replacement icons for a shortcut through two lists: a four-column grid of candidate icons
 * and a vertical list of icon sources (the shortcut's default icon, a text icon, the gallery,
 * system icons and each installed icon pack). onAttach stores the host context and requires it to
 * implement iconSelection. onCreateView binds the views, builds both adapters and works out the
 * target app's package from the shortcut URI. onResume fills the lists through loadData only while
 * the grid is empty. Picks from the grid, the default source or the text source go straight to the
 * host; the other sources start activities on the host, which can hand icons back through addIcon.
 */
package rk.android.app.shortcutmaker.activities.icon.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URISyntaxException;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.icon.pack.IconPackActivity;
import rk.android.app.shortcutmaker.activities.icon.pack.SystemIconsActivity;
import rk.android.app.shortcutmaker.asyntask.icon.LoadColorsTask;
import rk.android.app.shortcutmaker.asyntask.icon.iconpack.LoadAppIconTask;
import rk.android.app.shortcutmaker.helper.dialog.IconDialog;
import rk.android.app.shortcutmaker.helper.icon.IconHelper;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;
import rk.android.app.shortcutmaker.helper.icon.StyleHelper;
import rk.android.app.shortcutmaker.objects.IconPackObject;
import rk.android.app.shortcutmaker.objects.adapters.IconAdapter;
import rk.android.app.shortcutmaker.objects.adapters.IconPackAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class IconFragment extends Fragment {

    /**
     * recyclerView is the icon grid and packList is the list of icon sources.
     */
    RecyclerView recyclerView,packList;
    NestedScrollView scrollView;
    IconAdapter adapter;
    IconPackAdapter packAdapter;
    ShortcutObj shortcutObj;
    Context context;
    /**
     * Package of the app the shortcut's intent targets, resolved in InitValues; it stays null when
     * the URI fails to parse or names no package, which sends loadData and the text dialog down
     * their fallback paths.
     */
    String packageName;



    /**
     * Holds the host while attached; onDetach sets it back to null.
     */
    private IconFragment.iconSelection listener;

    /**
     * The shortcut supplies the URI used for the package lookup and the bitmap used as the default
     * icon.
     */
    public IconFragment(ShortcutObj shortcutObj) {
        this.shortcutObj = shortcutObj;
    }

    /**
     * Implemented by the host activity to receive each icon the user picks.
     */
    public interface iconSelection{
        void selectedIcon(Icon icon);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_icon, container, false);
        // InitVew must run first, because InitValues sets layout managers and adapters on the
        // views it finds.
        InitVew(view);
        InitValues();
        return view;
    }

    private void InitVew(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        recyclerView = view.findViewById(R.id.rv_list);
        packList = view.findViewById(R.id.rv_pack_list);
    }

    private void InitValues() {
        // context was stored in onAttach, which runs before onCreateView, so it is set here.
        GridLayoutManager list = new GridLayoutManager(context,4);
        adapter = new IconAdapter(context,(v,p)->{
            // A tap on a grid cell passes that item's Icon straight to the host.
            listener.selectedIcon(adapter.getItem(p).icon);
        });
        recyclerView.setLayoutManager(list);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        packAdapter = new IconPackAdapter(context,(v,p)->{
            IconPackObject packObject = packAdapter.getItem(p);

            // 0 default, 1 gallery, 2 icon pack, 3 system icons, 4 text icon
            switch (packObject.type){
                case 0:
                    listener.selectedIcon(packObject.icon);
                    break;
                // Text icon: the dialog's callback loads item 0 of the source list, the default
                // icon that loadData adds first, and takes its colours from its palette.
                case 4:
                    PackageManager packageManager = context.getPackageManager();
                    IconDialog dialog = new IconDialog(context,getLayoutInflater());
                    dialog.setListener(text ->{
                        packAdapter.getItem(0).icon.loadDrawableAsync(context, drawable -> {
                            LoadColorsTask loadColorsTask = new LoadColorsTask(drawable, palette -> {
                                int color = palette.getDominantColor(0);
                                // Palette getters return the given default 0 when a swatch is
                                // missing, so the colour falls back from dominant to vibrant to
                                // dark vibrant; if all are missing, 0 is used.
                                if (color==0)
                                    color = palette.getVibrantColor(0);
                                if (color==0)
                                    color = palette.getDarkVibrantColor(0);
                                // The typed text is drawn at size 120 in that colour, appended to
                                // the grid and reported at once.
                                Icon icon = Icon.createWithBitmap(StyleHelper.textAsBitmap(context,""+text, 120, color));
                                adapter.addIcon(icon);
                                listener.selectedIcon(icon);
                            });
                            loadColorsTask.execute();
                        },new Handler());
                    });
                    // The dialog is prefilled with the target app's label; if the package is not
                    // installed, the stack trace is printed and editText is not called.
                    if (packageName!=null) {
                        try {
                            dialog.editText("" + packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else
                        dialog.editText("");
                    break;
                case 1:
                    // Gallery pick: the activity is started through the host, so the result with
                    // request code 110 reaches the host activity, not this fragment.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (getActivity()!=null)
                        getActivity().startActivityForResult(intent,110);
                    break;
                case 2:
                    // Icon pack and system icons (case 3) both use request code 121; this case
                    // also passes the pack's name and package as extras.
                    Intent intent2 = new Intent(getContext(), IconPackActivity.class);
                    intent2.putExtra("icon_pack_name",packObject.name);
                    intent2.putExtra("icon_pack_package",packObject.packageName);
                    if (getActivity()!=null)
                        getActivity().startActivityForResult(intent2,121);
                    break;
                case 3:
                    Intent intent3 = new Intent(getContext(), SystemIconsActivity.class);
                    if (getActivity()!=null)
                        getActivity().startActivityForResult(intent3,121);
                    break;
            }
        });
        packList.setLayoutManager(manager);
        packList.setAdapter(packAdapter);

        try {
            // The package comes from the intent's explicit package, or else from its component; a
            // URI that fails to parse is ignored and leaves packageName null.
            Intent intent = Intent.parseUri(shortcutObj.URI,0);
            if (intent!=null){
                packageName = intent.getPackage();
                if (packageName==null)
                    if (intent.getComponent()!=null)
                        packageName = intent.getComponent().getPackageName();
            }
        } catch (URISyntaxException e) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume scrolls back to the top.
        scrollView.smoothScrollTo(0,0);
        // Reloading only when the grid is empty keeps icons added through addIcon after returning
        // from a picker, since loadData clears the grid.
        if (adapter.isEmpty()){
            loadData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement iconSelection fails right away with a RuntimeException.
        if (context instanceof IconFragment.iconSelection) {
            listener = (IconFragment.iconSelection) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * The source list gets the default, text, gallery and system entries in that order, then one
     * entry per icon pack as each task completes. The grid gets the app icon, the adaptive
     * variants, then the label icon when its palette is ready; with no package, it gets the
     * shortcut's own bitmap.
     */
    public void loadData(){
        adapter.clearList();
        packAdapter.clearList();

        //pack adapter
        packAdapter.addDefault(shortcutObj.getIcon(context));
        packAdapter.addTextIcons();
        packAdapter.addGallery();
        packAdapter.addSystemIcons();

        final PackageManager packageManager = context.getPackageManager();
        List<String> packages = IconPackHelper.getIconPacks(packageManager);

        if (packageName!=null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                // applicationInfo.icon is the app's icon resource id, so this Icon loads from the
                // target app's own resources.
                adapter.addIcon(Icon.createWithResource(packageName, applicationInfo.icon));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Drawable drawable = packageManager.getApplicationIcon(packageName);
                    Bitmap bitmap;
                    if (drawable instanceof AdaptiveIconDrawable) {
                        Drawable foreground = ((AdaptiveIconDrawable) drawable).getForeground();
                        Drawable background = ((AdaptiveIconDrawable) drawable).getBackground();
                        if (foreground != null) {
                            // Only a foreground wider than 10 px is used, drawn at 150% of its
                            // intrinsic width: a 108 px foreground gives 162.
                            if (foreground.getIntrinsicWidth() > 10) {
                                bitmap = IconHelper.getSizedBitmap(context,foreground, foreground.getIntrinsicWidth() * 150 / 100);
                                if (bitmap != null) {
                                    adapter.addIcon(Icon.createWithBitmap(bitmap));
                                    // With a background, the foreground bitmap is composited onto
                                    // it. A background with a positive intrinsic width is first
                                    // drawn to a bitmap at 150%, and if that fails nothing is
                                    // added. One with no intrinsic size, such as a ColorDrawable
                                    // reporting -1, is passed as is.
                                    if (background != null) {
                                        if (background.getIntrinsicWidth() > 0) {
                                            Bitmap back = IconHelper.getSizedBitmap(context,background, background.getIntrinsicWidth() * 150 / 100);
                                            if (back != null)
                                                bitmap = StyleHelper.getAdaptiveSquareIcon(new BitmapDrawable(getResources(), bitmap), new BitmapDrawable(getResources(), back));
                                            else
                                                bitmap = null;
                                        } else {
                                            bitmap = StyleHelper.getAdaptiveSquareIcon(new BitmapDrawable(getResources(), bitmap), background);
                                        }
                                        if (bitmap != null)
                                            adapter.addIcon(Icon.createWithBitmap(bitmap));
                                    }

                                }
                            }
                        }
                    }
                }
                // Item 0 is the resource icon added above, because the grid was cleared at the
                // start; its palette colours the upper-case app label icon, which is appended when
                // the task finishes.
                Icon icon = adapter.getItem(0).icon;
                icon.loadDrawableAsync(context, drawable -> {
                    LoadColorsTask loadColorsTask = new LoadColorsTask(drawable, palette -> {
                        int color = palette.getDominantColor(0);
                        if (color==0)
                            color = palette.getVibrantColor(0);
                        if (color==0)
                            color = palette.getDarkVibrantColor(0);
                        adapter.addIcon(
                                Icon.createWithBitmap(
                                        StyleHelper.textAsBitmap(context,""+applicationInfo.loadLabel(packageManager).toString().toUpperCase(),
                                                120 ,
                                                color
                                        )
                                )
                        );
                    });
                    loadColorsTask.execute();
                },new Handler());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else
            adapter.addIcon(Icon.createWithBitmap(shortcutObj.getIcon(context)));

        // Each installed icon pack gets a task for the target package, which may be null; the pack
        // is always listed as a source, but its icon is added only when the task returns one.
        for (String pack:packages){
            LoadAppIconTask loadAppIconTask = new LoadAppIconTask(packageName, pack, packageManager, icon -> {
                if (icon!=null)
                    adapter.addIcon(icon);
                packAdapter.addIconPack(pack);
            });
            loadAppIconTask.execute();
        }
    }

    /**
     * Called by the host to append an icon, such as a picked image; adapter exists only after
     * onCreateView has run.
     */
    public void addIcon(Icon icon){
        adapter.addIcon(icon);
    }
}
