/*
 * Shows a horizontal strip of shape options for a shortcut icon. onAttach stores the context,
 * which onCreateView then uses to build the layout manager and the ShapeAdapter. The adapter's
 * click callbacks are empty, so choosing a shape here triggers nothing. Default shapes are loaded
 * on resume, but only while the adapter is still empty.
 */
package rk.android.app.shortcutmaker.activities.icon.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.objects.adapters.ShapeAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class FilterFragment extends Fragment {

    Context context;
    RecyclerView listShapes;
    ShapeAdapter shapeAdapter;
    ShortcutObj shortcutObj;

    public FilterFragment(ShortcutObj shortcutObj) {
        this.shortcutObj = shortcutObj;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_style, container, false);
        InitVew(mainView);
        InitValues();
        return mainView;
    }

    private void InitVew(View mainView) {
        listShapes = mainView.findViewById(R.id.rv_shapes);
    }

    /**
     * Relies on onAttach having set context before onCreateView runs.
     */
    private void InitValues() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        //Shape clicks are not handled
        shapeAdapter = new ShapeAdapter(context, new ShapeAdapter.CustomItemClickListener() {
            @Override
            public void shapeSelected(int pos) {
            }

            @Override
            public void dockIconSelected() {
            }

            @Override
            public void defaultSelected() {
            }
        });
        listShapes.setLayoutManager(layoutManager);
        listShapes.setAdapter(shapeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The emptiness check keeps a second resume from reloading the shapes.
        if (shapeAdapter.isEmpty())
            loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Clearing first means a repeated call replaces the defaults instead of appending a second
     * copy.
     */
    public void loadData() {
        shapeAdapter.clearList();
        shapeAdapter.addDefaultShapes();
    }
}
