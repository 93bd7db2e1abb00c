package rk.android.app.shortcutmaker.activities.shortcut.icon.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.icon.LoadColorsTask;
import rk.android.app.shortcutmaker.databinding.FragmentStyleBinding;
import rk.android.app.shortcutmaker.objects.ShapeObject;
import rk.android.app.shortcutmaker.objects.adapters.ColorAdapter;
import rk.android.app.shortcutmaker.objects.adapters.ShapeAdapter;
import rk.android.app.shortcutmaker.utils.dialog.Dialogs;
import rk.android.app.shortcutmaker.utils.color.Colors;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;
import rk.android.app.shortcutmaker.utils.shortcut.StyleUtils;

/**
 * Lets the user place the chosen icon on a shape with a background colour, using a shape grid and
 * a colour grid. The host first calls getBackgroundColors with the icon. That runs LoadColorsTask
 * to pull a palette from the rendered icon and fills the colour grid from it. Each shape or colour
 * choice sends the icon, the shape, a colour and a dock flag to the listener. The colour grid is
 * hidden while the default shape is chosen and whenever a new icon arrives.
 */
public class StyleFragment extends Fragment {
    Context context;
    FragmentStyleBinding binding;
    ShapeAdapter shapeAdapter;
    ColorAdapter colorAdapter;
    onIconFragment listener;
    ShortcutIcon shortcutIcon;

    public StyleFragment() {
    }

    public StyleFragment(Context context, onIconFragment listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (listener == null && getParentFragment() instanceof onIconFragment)
            listener = (onIconFragment) getParentFragment();
        else if (listener == null && context instanceof onIconFragment)
            listener = (onIconFragment) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentStyleBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initValues();
        initListeners();
    }

    private void initViews() {
        ((SimpleItemAnimator) binding.shapes.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) binding.colors.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initValues() {
        shapeAdapter = new ShapeAdapter(context, new ShapeAdapter.CustomItemClickListener() {
            @Override
            public void defaultSelected() {
                // The default shape is item 0 and is never sent as a dock icon; the colours are
                // hidden and the colour selection is reset.
                listener.onShapeSelected(shortcutIcon, shapeAdapter.getItem(0),
                        colorAdapter.getSelected(), false);
                binding.colors.setVisibility(View.GONE);
                binding.backColor.setVisibility(View.GONE);
                colorAdapter.resetSelection();
            }

            @Override
            public void dockIconSelected() {
                // lightColor is an index, the last palette position set in getBackgroundColors, so
                // the dock icon starts on the palette's last colour.
                colorAdapter.setSelected(colorAdapter.lightColor);
                listener.onShapeSelected(shortcutIcon, shapeAdapter.getItem(1), colorAdapter.getSelected(), true);
                binding.colors.setVisibility(View.VISIBLE);
                binding.backColor.setVisibility(View.VISIBLE);
            }

            @Override
            public void shapeSelected(int pos) {
                listener.onShapeSelected(shortcutIcon, shapeAdapter.getItem(pos),
                        colorAdapter.getSelected(), false);
                binding.colors.setVisibility(View.VISIBLE);
                binding.backColor.setVisibility(View.VISIBLE);
            }
        });

        // The shape grid drops its item animator entirely, unlike the colour grid, which only
        // loses change animations.
        binding.shapes.setItemAnimator(null);
        binding.shapes.setLayoutManager(new GridLayoutManager(context, 5));
        binding.shapes.setAdapter(shapeAdapter);

        colorAdapter = new ColorAdapter(context, new ColorAdapter.CustomItemClickListener() {
            @Override
            public void colorSelected(int pos) {
                colorAdapter.setSelected(pos);
                // The dock flag is true when the selected shape is index 1, the same index
                // dockIconSelected uses.
                listener.onShapeSelected(shortcutIcon, shapeAdapter.getSelected(),
                        colorAdapter.getItem(pos), shapeAdapter.selected == 1);
            }

            @Override
            public void addColor(int pos) {
                // The picker opens on the current colour; once the custom colour is added,
                // whatever getSelected then returns is sent.
                Dialogs.selectColor(context, getString(R.string._color_title),
                        getLayoutInflater(), colorAdapter.getSelected(), colorSelected -> {
                            colorAdapter.addCustomColor(colorSelected);
                            listener.onShapeSelected(shortcutIcon, shapeAdapter.getSelected(),
                                    colorAdapter.getSelected(), shapeAdapter.selected == 1);
                        });
            }
        });

        binding.colors.setLayoutManager(new GridLayoutManager(context, 5));
        binding.colors.setAdapter(colorAdapter);
        // Runs every time the view is created, not only on first display.
        listener.onDefaultSelected();
    }

    private void initListeners() {
        binding.shadow.setOnClickListener(v -> {
            listener.onElevateIcon();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The non-short-circuit | evaluates both isEmpty calls; loadData only refills shapes,
        // since colours come from getBackgroundColors.
        if (shapeAdapter.isEmpty() | colorAdapter.isEmpty())
            loadData();
    }

    public void loadData() {
        shapeAdapter.clearList();
        shapeAdapter.addDefaultShapes();
    }

    /**
     * Holds the latest colour task so a run still in progress can be cancelled when a new icon
     * arrives.
     */
    LoadColorsTask loadColorsTask;

    public void getBackgroundColors(@NonNull ShortcutIcon shortcutIcon) {
        this.shortcutIcon = shortcutIcon;
        Drawable drawable = StyleUtils.getShortcutDrawable(context, shortcutIcon,
                StyleUtils.getSize(context));

        // The old colours are cleared right away; the task adds the new ones later.
        colorAdapter.clearList();

        // Only a task still in the RUNNING state is cancelled; cancel(true) may interrupt its
        // worker thread.
        if (loadColorsTask != null && loadColorsTask.getStatus() == AsyncTask.Status.RUNNING)
            loadColorsTask.cancel(true);

        loadColorsTask = new LoadColorsTask(drawable, palette -> {
            // A null palette leaves the colour grid empty, without even the add button.
            if (palette != null) {
                for (int color : Colors.getColors(palette))
                    colorAdapter.addColor(color);

                // darkColor stores a colour value while lightColor stores an index. For example,
                // six palette colours give lightColor = 5.
                colorAdapter.darkColor = colorAdapter.getItem(0);
                colorAdapter.lightColor = colorAdapter.getItemCount() - 1;

                shapeAdapter.replaceNoShape(drawable, colorAdapter.getItem(colorAdapter.lightColor));
                // The add button is appended after lightColor is computed, so that index still
                // points at the last real colour.
                colorAdapter.addAddButton();
            }
        });
        // The thread pool lets the task run in parallel rather than queue behind other AsyncTasks
        // on the serial executor.
        loadColorsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // These run right after the task starts, before any palette arrives, so each new icon
        // opens with no colour selected and the colour grid hidden.
        colorAdapter.resetSelection();
        binding.colors.setVisibility(View.GONE);
        binding.backColor.setVisibility(View.GONE);
    }

    public interface onIconFragment {
        void onShapeSelected(ShortcutIcon shortcutIcon, ShapeObject shapeObject, int color,
                             boolean dockIcon);

        void onElevateIcon();

        void onDefaultSelected();
    }
}
