/*
 * Shows a five-column grid of icons that MonetIcons generates from a drawable and the given
 * MonetColors. The grid stays empty until the host calls loadData with a drawable. isReady turns
 * true once the adapter exists, and onViewCreated then calls onDefaultSelected. Taps are passed to
 * the listener with the flag set to true. The listener comes from the constructor, the parent
 * fragment or the host, in that order.
 */
package rk.android.app.shortcutmaker.activities.shortcut.icon.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import rk.android.app.shortcutmaker.activities.shortcut.icon.adapter.IconAdapter;
import rk.android.app.shortcutmaker.databinding.FragmentAndroid12Binding;
import rk.android.app.shortcutmaker.legacy.ShortcutIcon;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.utils.monet.MonetColors;
import rk.android.app.shortcutmaker.utils.monet.MonetIcons;

public class MonetFragment extends Fragment {
    IconAdapter adapter;
    Context context;
    FragmentAndroid12Binding binding;
    ShortcutObj shortcut;
    onMonetFragment listener;
    /**
     * False until onViewCreated has built the adapter; loadData must not be called before then,
     * because adapter is still null.
     */
    public boolean isReady = false;
    MonetColors colors;

    public MonetFragment() {
    }

    public MonetFragment(Context context, ShortcutObj shortcut, MonetColors colors, onMonetFragment listener) {
        this.context = context;
        this.shortcut = shortcut;
        this.listener = listener;
        this.colors = colors;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (listener == null && getParentFragment() instanceof onMonetFragment)
            listener = (onMonetFragment) getParentFragment();
        else if (listener == null && context instanceof onMonetFragment)
            listener = (onMonetFragment) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAndroid12Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initValues();
        isReady = true;
        // isReady is set before this call, so a listener that checks it or calls loadData from
        // here finds the adapter ready.
        listener.onDefaultSelected();
    }

    private void initValues() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);

        adapter = new IconAdapter(context, (v, pos) -> {
            // true marks the icon as coming from this generated grid.
            listener.onIconSelect(adapter.getShortcutIcon(pos), true);
        });

        binding.list.setLayoutManager(gridLayoutManager);
        binding.list.setAdapter(adapter);
    }

    public void loadData(Drawable drawable) {
        // A null drawable is ignored and the current icons stay in place.
        if (drawable != null) {
            adapter.clearList();
            adapter.setDataList(MonetIcons.getIcons(context, colors, drawable));
        }
    }

    public interface onMonetFragment {
        void onIconSelect(ShortcutIcon shortcutIcon, boolean isMonet);

        void onDefaultSelected();
    }
}
