package rk.android.app.shortcutmaker.activities.shortcut.icon.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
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

import rk.android.app.shortcutmaker.activities.features.apps.utils.AppUtils;
import rk.android.app.shortcutmaker.activities.shortcut.utils.ShortcutDialogs;
import rk.android.app.shortcutmaker.asyntask.icon.iconpack.LoadAppIconTask;
import rk.android.app.shortcutmaker.databinding.FragmentIconBinding;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;
import rk.android.app.shortcutmaker.objects.IconPackObject;
import rk.android.app.shortcutmaker.objects.adapters.IconAdapter;
import rk.android.app.shortcutmaker.objects.adapters.IconPackAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.color.Colors;
import rk.android.app.shortcutmaker.utils.shortcut.Icons;
import rk.android.app.shortcutmaker.utils.shortcut.Intents;
import rk.android.app.shortcutmaker.utils.shortcut.ShortcutIcon;
import rk.android.app.shortcutmaker.utils.shortcut.StyleUtils;

/**
 * Tab listing candidate icons for the shortcut: the app's own icons, matches from installed icon
 * packs and a text icon, plus a list of icon sources.
 */
public class IconFragment extends Fragment {
    IconAdapter adapter;
    IconPackAdapter packAdapter;
    Context context;
    FragmentIconBinding binding;
    ShortcutObj shortcut;
    onIconFragment listener;

    public IconFragment(Context context, ShortcutObj shortcut, onIconFragment listener) {
        this.context = context;
        this.shortcut = shortcut;
        this.listener = listener;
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
        // Five icons per row.
        binding.iconList.setLayoutManager(new GridLayoutManager(context, 5));
        binding.iconpackList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    private void initAdapter() {
        // The item is looked up when clicked, so the position matches the list at that moment.
        adapter = new IconAdapter(context, (v, pos) -> listener.onIconSelect(adapter.getItem(pos)));
        binding.iconList.setAdapter(adapter);

        packAdapter = new IconPackAdapter(context, new IconPackAdapter.CustomItemClickListener() {
            @Override
            public void onDefaultSelect() {
                listener.onIconSelect(Icons.shortcutIcon(context, shortcut));
            }

            @Override
            public void onGallerySelect(Intent intent) {
                listener.onPhotoSelect(intent);
            }

            @Override
            public void onIconPackSelect(Intent intent) {
                listener.onIconPackSelect(intent);
            }

            // System icon picks go through the same host callback as icon packs.
            @Override
            public void onSystemIconSelect(Intent intent) {
                listener.onIconPackSelect(intent);
            }

            @Override
            public void onTextIconSelect(IconPackObject iconPackObject) {
                PackageManager packageManager = context.getPackageManager();
                String packageName = Intents.getPackage(shortcut.URI);
                String title = AppUtils.appName(packageManager, packageName);

                ShortcutDialogs.textIcon(context, getLayoutInflater(), title, name -> {
                    // The text icon uses the entered name at size 120. Its colour comes from the
                    // first pack-list entry, so that list must not be empty.
                    Bitmap bitmap = StyleUtils.textAsBitmap(context, name, 120f,
                            Colors.getColor(packAdapter.getItem(0).icon.loadDrawable(context)));

                    Icon icom = Icon.createWithBitmap(bitmap);

                    ShortcutIcon shortcutIcon = new ShortcutIcon(icom);
                    // The generated icon is added to the grid and selected at once.
                    adapter.addIcon(shortcutIcon);
                    listener.onIconSelect(shortcutIcon);
                });
            }
        });
        binding.iconpackList.setAdapter(packAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top each time the tab resumes.
        binding.scrollView.smoothScrollTo(0, 0);
        // Reloads only when the grid is empty, so returning to the tab keeps icons added earlier.
        if (adapter.isEmpty())
            loadData();
    }

    public void loadData() {
        // Both lists are cleared first so a reload does not duplicate entries.
        adapter.clearList();
        packAdapter.clearList();

        if (shortcut != null)
            packAdapter.addDefaults(shortcut.getIcon(context));

        PackageManager pm = context.getPackageManager();
        String currentPackage = Intents.getPackage(shortcut.URI);

        List<String> iconPacks = IconPackHelper.getIconPacks(pm);

        for (ShortcutIcon icon : Icons.appDefaultIcons(context, pm, currentPackage, shortcut.getIcon(context)))
            addIcon(icon);


        // One task per installed icon pack. Each callback adds that pack's icon for the current
        // package when one is found, and lists the pack whether or not it had one.
        for (String pack : iconPacks)
            new LoadAppIconTask(currentPackage, pack,
                    pm, data -> {
                if (data != null)
                    adapter.addIcon(data);
                packAdapter.addIconPack(pack);
            }).execute();

        // A text icon from the app name is built only when the shortcut URI names a package. Its
        // colour is read from pack-list entry 0, which must exist here.
        if (currentPackage != null) {
            Bitmap bitmap = StyleUtils.textAsBitmap(context, AppUtils.appName(pm, currentPackage), 120f,
                    Colors.getColor(packAdapter.getItem(0).icon.loadDrawable(context)));
            Icon icon = Icon.createWithBitmap(bitmap);
            adapter.addIcon(new ShortcutIcon(icon));
        }
    }

    /**
     * Appends to the icon grid; used for the app's default icons in loadData.
     */
    public void addIcon(ShortcutIcon shortcutIcon) {
        adapter.addIcon(shortcutIcon);
    }

    /**
     * Host callbacks. System icon picks also arrive through onIconPackSelect.
     */
    public interface onIconFragment {
        void onIconSelect(ShortcutIcon shortcutIcon);

        void onPhotoSelect(Intent intent);

        void onIconPackSelect(Intent intent);
    }
}
