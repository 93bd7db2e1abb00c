/*
 * Lets the user style a chosen icon by picking a shape, a background colour, a size on a seekbar,
 * and a shadow through a button. Every choice is forwarded to the host activity, which onAttach
 * requires to implement iconSelection; onAttach also creates the colour dialog. onCreateView binds
 * the views, builds the shape and colour grids, wires the listeners, and finally asks the host for
 * the default icon. getBackgroundColors, called from outside, refills the colour list from a
 * drawable's palette and updates the no-shape entry. The public icon field is passed back
 * unchanged in every selectedShape call.
 */
package rk.android.app.shortcutmaker.activities.icon.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.asyntask.icon.LoadColorsTask;
import rk.android.app.shortcutmaker.helper.dialog.ColorDialog;
import rk.android.app.shortcutmaker.objects.ShapeObject;
import rk.android.app.shortcutmaker.objects.adapters.ColorAdapter;
import rk.android.app.shortcutmaker.objects.adapters.ShapeAdapter;
import rk.android.app.shortcutmaker.ui.SeekbarPreview;

public class StyleFragment extends Fragment {

    RecyclerView listShapes,listColors;
    TextView textBackColors;
    SeekbarPreview seekbarPreview;
    MaterialButton buttonShadow;
    ShapeAdapter shapeAdapter;
    ColorAdapter colorAdapter;
    Context context;
    ColorDialog dialog;
    /**
     * Set from outside; passed back as is with each shape or colour choice.
     */
    public Icon icon;
    /**
     * Initial seekbar progress; the no-argument constructor leaves it at 0.
     */
    public int defaultSize;
    /**
     * Kept so that an extraction still running for an earlier drawable can be cancelled when a new
     * drawable arrives.
     */
    private LoadColorsTask loadColorsTask;

    public StyleFragment() {
    }

    public StyleFragment(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public interface iconSelection{
        void selectedShape(Icon icon,ShapeObject shapeObject,int color, boolean fullBack);
        void seekProgressChange(int progress);
        void elevateIcon();
        void selectDefaultIcon();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_style, container, false);
        InitVew(view);
        InitValues();
        InitOnClickListeners();
        return view;
    }



    private void InitVew(View view) {
        listShapes = view.findViewById(R.id.rv_shapes);
        listColors = view.findViewById(R.id.rv_back_colors);
        textBackColors = view.findViewById(R.id.text_back_color);
        seekbarPreview = view.findViewById(R.id.seek_ui);
        buttonShadow = view.findViewById(R.id.button_shadow);
        // Turning off change animations lets selection updates rebind items without the change
        // cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) listShapes.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator = (SimpleItemAnimator) listColors.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
    }

    private void InitValues() {
        seekbarPreview.setProgress(defaultSize);
        shapeAdapter = new ShapeAdapter(context,(v,p)->{
            shapeAdapter.setSelected(p);
            // Position 1 selects the colour at index lightColor and sets fullBack to true.
            // Position 0, the entry that replaceNoShape updates, hides the colour list and clears
            // the colour selection. Every other shape keeps the current colour.
            if (p==1){
                colorAdapter.setSelected(colorAdapter.lightColor);
                listener.selectedShape(icon,shapeAdapter.getItem(p), colorAdapter.getSelected(),true);
                listColors.setVisibility(View.VISIBLE);
                textBackColors.setVisibility(View.VISIBLE);
            }else if (p==0){
                listener.selectedShape(icon,shapeAdapter.getItem(p), colorAdapter.getSelected(),false);
                listColors.setVisibility(View.GONE);
                textBackColors.setVisibility(View.GONE);
                colorAdapter.resetSelection();
            }
            else {
                listener.selectedShape(icon,shapeAdapter.getItem(p), colorAdapter.getSelected(),false);
                listColors.setVisibility(View.VISIBLE);
                textBackColors.setVisibility(View.VISIBLE);
            }
        });

        listShapes.setItemAnimator(null);
        listShapes.setLayoutManager(new GridLayoutManager(context, 6));
        listShapes.setAdapter(shapeAdapter);

        colorAdapter = new ColorAdapter(context,(v,p)->{
            // -999 marks the "add custom color" button
            if (colorAdapter.getItem(p)!= -999){
                // A normal colour is selected and sent with the current shape; fullBack is true
                // only while shape position 1 is selected.
                colorAdapter.setSelected(p);
                listener.selectedShape(
                        icon,
                        shapeAdapter.getSelected(),
                        colorAdapter.getItem(p),
                        shapeAdapter.selected==1
                );
            }else {
                // The add button opens the colour dialog seeded with the current colour; the
                // chosen colour comes back through the dialog listener set in
                // InitOnClickListeners.
                dialog.selectColor(colorAdapter.getSelected(),icon);
            }
        });

        listColors.setLayoutManager(new GridLayoutManager(context, 6));
        listColors.setAdapter(colorAdapter);

        // Called only after both adapters exist, so anything the host does in response finds them
        // built.
        listener.selectDefaultIcon();
    }

    private void InitOnClickListeners() {
        seekbarPreview.setListener(progress -> {
            listener.seekProgressChange(progress);
        });
        // The custom colour is added to the grid, and then the colour adapter's current selection
        // is forwarded with the current shape.
        dialog.setListener(color -> {
            colorAdapter.addCustomColor(color);
            listener.selectedShape(
                    icon,
                    shapeAdapter.getSelected(),
                    colorAdapter.getSelected(),
                    shapeAdapter.selected==1
            );
        });
        buttonShadow.setOnClickListener(v->{
            listener.elevateIcon();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The non-short-circuit | evaluates both checks, and either empty adapter triggers
        // loadData. loadData refills only the shapes; the colours come from getBackgroundColors.
        if (shapeAdapter.isEmpty()|colorAdapter.isEmpty()){
            loadData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof StyleFragment.iconSelection) {
            listener = (StyleFragment.iconSelection) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement listener");
        }
        // Created here so that the dialog exists before InitOnClickListeners sets its listener
        // during onCreateView.
        dialog = new ColorDialog(context,getLayoutInflater());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void loadData(){
        shapeAdapter.clearList();
        shapeAdapter.addDefaultShapes();
    }

    private iconSelection listener;

    public void getBackgroundColors(Drawable drawable){
        colorAdapter.clearList();
        // Only a task whose status is RUNNING is cancelled before the new extraction starts.
        if (loadColorsTask!=null&&loadColorsTask.getStatus()== AsyncTask.Status.RUNNING){
            loadColorsTask.cancel(true);
        }
        loadColorsTask = new LoadColorsTask(drawable, palette -> {
            // Seven palette colours are added in a fixed order, and a missing swatch adds 0.
            // darkColor stores the first colour value, while lightColor stores an index: with
            // seven colours, getItemCount()-1 is 6, the light muted colour. That index is counted
            // before the add button is appended.
            if (palette!=null){
                colorAdapter.addColor(palette.getDominantColor(0));
                colorAdapter.addColor(palette.getVibrantColor(0));
                colorAdapter.addColor(palette.getDarkVibrantColor(0));
                colorAdapter.addColor(palette.getDarkMutedColor(0));
                colorAdapter.addColor(palette.getMutedColor(0));
                colorAdapter.addColor(palette.getLightVibrantColor(0));
                colorAdapter.addColor(palette.getLightMutedColor(0));

                colorAdapter.darkColor = colorAdapter.getItem(0);
                colorAdapter.lightColor = colorAdapter.getItemCount()-1;
                shapeAdapter.replaceNoShape(
                        drawable,
                        colorAdapter.getItem(colorAdapter.lightColor)
                );

                colorAdapter.addAddButton();
            }
        });
        // Running on THREAD_POOL_EXECUTOR keeps extraction from queuing behind other AsyncTasks on
        // the default serial executor.
        loadColorsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The selection is cleared and the colour list hidden straight away; a shape tap other
        // than position 0 shows the list again.
        colorAdapter.resetSelection();
        listColors.setVisibility(View.GONE);
        textBackColors.setVisibility(View.GONE);
    }

    /**
     * The icon size is the seekbar's current progress.
     */
    public int getIconSize(){
        return seekbarPreview.getProgress();
    }
}
