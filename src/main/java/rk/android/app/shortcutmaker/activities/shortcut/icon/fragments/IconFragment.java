/*
 * Offers icon choices for one shortcut on two lists. A five-column grid holds candidate icons: the
 * app's default icons, the matching icon from each installed icon pack that has one, and a text
 * icon made from the app name. A vertical list holds four fixed actions followed by one row per
 * icon pack. Picks reach an onIconFragment listener, which is the constructor argument, the parent
 * fragment or the host. Photo and icon-pack choices are handed over as Intents for the listener to
 * launch. The adapters are built in onViewCreated and filled in onResume, so loadData needs the
 * view to exist first.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rk.android.app.shortcutmaker.activities.shortcut.icon.IconPackActivity;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconPackAdapter;
import rk.android.app.shortcutmaker.activities.shortcut.icon.pack.SystemIconsActivity;
import rk.android.app.shortcutmaker.activities.shortcut.utils.ShortcutDialogs;
import rk.android.app.shortcutmaker.databinding.FragmentIconBinding;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.color.Colors;
import rk.android.app.shortcutmaker.utils.icon.IconPackUtils;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.utils.shortcut.StyleUtils;

public class IconFragment extends Fragment {
    IconAdapter adapter;
    IconPackAdapter packAdapter;
    Context context;
    FragmentIconBinding binding;
    ShortcutObj shortcut;
    onIconFragment listener;

    /**
     * Used when the system re-creates the fragment; onAttach then recovers the shortcut from the
     * arguments and the listener from the parent or host.
     */
    public IconFragment() {
    }

    public IconFragment(Context context, ShortcutObj shortcut, onIconFragment listener) {
        this.context = context;
        this.shortcut = shortcut;
        this.listener = listener;
        // The shortcut is kept in the arguments too, so a fragment that the system re-creates
        // gets it back in onAttach.
        Bundle arguments = new Bundle();
        arguments.putSerializable("shortcut", shortcut);
        setArguments(arguments);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (shortcut == null && getArguments() != null)
            shortcut = (ShortcutObj) getArguments().getSerializable("shortcut");
        // The parent fragment is preferred over the host activity; if neither implements the
        // interface, the listener stays null.
        if (listener == null && getParentFragment() instanceof onIconFragment)
            listener = (onIconFragment) getParentFragment();
        else if (listener == null && context instanceof onIconFragment)
            listener = (onIconFragment) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentIconBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initValues();
        initAdapter();
    }

    private void initValues() {
        binding.iconList.setLayoutManager(new GridLayoutManager(context, 5));
        binding.iconpackList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    private void initAdapter() {
        // The icon is looked up at tap time from the grid's current contents.
        adapter = new IconAdapter(context, (v, pos) -> listener.onIconSelect(adapter.getShortcutIcon(pos)));
        binding.iconList.setAdapter(adapter);

        packAdapter = new IconPackAdapter(context, new BitmapDrawable(getResources(), shortcut.getIcon(context)));
        // Rows 0 to 3 are the fixed entries (default, text, gallery, system icons); the rest are
        // installed icon packs.
        packAdapter.setListener((v, pos) -> {
            switch (pos) {
                case 0:
                    listener.onIconSelect(Icons.shortcutIcon(context, shortcut));
                    break;
                case 1: {
                    // The package is taken from the shortcut's URI and used both as the dialog's
                    // default title and as the app name.
                    String packageName = Intents.getPackage(shortcut.URI);
                    String title = Utils.getNameFromPackageName(context, packageName);

                    ShortcutDialogs.textIcon(context, getLayoutInflater(), title, name -> {
                        // The text icon uses the entered name at size 120, coloured after the
                        // default icon.
                        Bitmap bitmap = StyleUtils.textAsBitmap(context, name, 120f,
                                Colors.getColor(new BitmapDrawable(getResources(), shortcut.getIcon(context))));

                        Icon icom = Icon.createWithBitmap(bitmap);

                        ShortcutIcon shortcutIcon = new ShortcutIcon(icom);
                        // The new text icon is added to the grid and selected at once.
                        adapter.addIcon(shortcutIcon);
                        listener.onIconSelect(shortcutIcon);
                    });
                }
                break;
                case 2:
                    // Picks from the external images collection; the listener is expected to
                    // launch the Intent.
                    listener.onPhotoSelect(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                    break;
                case 3:
                    listener.onIconPackSelect(new Intent(context, SystemIconsActivity.class));
                    break;
                default:
                    // Opens the pack browser with the package name of the pack at this row passed
                    // as extra.package.
                    listener.onIconPackSelect(new Intent(context, IconPackActivity.class)
                            .putExtra("extra.package", packAdapter.get(pos).activityInfo.applicationInfo.packageName));
                    break;
            }
        });
        binding.iconpackList.setAdapter(packAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume scrolls the page back to the top.
        binding.scrollView.smoothScrollTo(0, 0);
        // Loading happens only when the grid is empty, so icons added earlier, such as text icons,
        // survive a return to this page.
        if (adapter.isEmpty())
            loadData();
    }

    public void loadData() {
        // Both lists are cleared first so a repeated call does not append duplicates.
        adapter.clearList();
        packAdapter.clearList();

        PackageManager pm = context.getPackageManager();
        String currentPackage = Intents.getPackage(shortcut.URI);

        // The same query result fills the pack rows and drives the per-pack icon lookup below.
        List<ResolveInfo> iconPacks = IconPackUtils.getIconPacks(pm);
        packAdapter.setDataList(iconPacks);
        packAdapter.addDefault(0);
        packAdapter.addDefault(1);
        packAdapter.addDefault(2);
        packAdapter.addDefault(3);

        // The app's own default icons are added first, so they lead the grid.
        for (ShortcutIcon icon : Icons.appDefaultIcons(context, pm, currentPackage, shortcut.getIcon(context)))
            addIcon(icon);

        // Each installed icon pack adds its icon for the current package when it has one. A
        // shortcut without a package looks up the Samsung file manager.
        String appPackage = currentPackage != null ? currentPackage : "com.sec.android.app.myfiles";
        for (ResolveInfo pack : iconPacks) {
            String packPackage = pack.activityInfo.applicationInfo.packageName;
            int iconRes = IconPackUtils.getIconRes(pm, packPackage, appPackage);
            // Only a positive resource id counts as a match; a pack with no icon for the package
            // adds nothing.
            if (iconRes > 0)
                adapter.addIcon(new ShortcutIcon(packPackage, iconRes));
        }

        // A text icon from the app name is built only when the shortcut URI names a package.
        if (currentPackage != null) {
            Bitmap bitmap = StyleUtils.textAsBitmap(context, Utils.getNameFromPackageName(context, currentPackage), 120f,
                    Colors.getColor(new BitmapDrawable(getResources(), shortcut.getIcon(context))));
            Icon icon = Icon.createWithBitmap(bitmap);
            adapter.addIcon(new ShortcutIcon(icon));
        }
    }

    /**
     * Lets the host append an icon made elsewhere to the grid.
     */
    public void addIcon(ShortcutIcon shortcutIcon) {
        adapter.addIcon(shortcutIcon);
    }

    public interface onIconFragment {
        void onIconSelect(ShortcutIcon shortcutIcon);

        void onPhotoSelect(Intent intent);

        void onIconPackSelect(Intent intent);
    }
}
