/*
 * Binds the fragment_icon layout, whose root is a NestedScrollView, to two text views, two
 * RecyclerViews and the root itself. Both inflate overloads pass the inflated root to bind. bind
 * finds the four children by ID in declared order and throws, naming the first one that is absent.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import rk.android.app.shortcutmaker.R;

public final class FragmentIconBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView availableIcons;

  @NonNull
  public final RecyclerView iconList;

  @NonNull
  public final RecyclerView iconpackList;

  /**
   * Refers to the same NestedScrollView as rootView; it is not looked up separately.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView selectIcon;

  private FragmentIconBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView availableIcons, @NonNull RecyclerView iconList,
      @NonNull RecyclerView iconpackList, @NonNull NestedScrollView scrollView,
      @NonNull TextView selectIcon) {
    this.rootView = rootView;
    this.availableIcons = availableIcons;
    this.iconList = iconList;
    this.iconpackList = iconpackList;
    this.scrollView = scrollView;
    this.selectIcon = selectIcon;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIconBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so its result is the layout root rather than the parent.
    // A true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIconBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.available_icons;
      TextView availableIcons = rootView.findViewById(id);
      if (availableIcons == null) {
        break missingId;
      }

      id = R.id.icon_list;
      RecyclerView iconList = rootView.findViewById(id);
      if (iconList == null) {
        break missingId;
      }

      id = R.id.iconpack_list;
      RecyclerView iconpackList = rootView.findViewById(id);
      if (iconpackList == null) {
        break missingId;
      }

      // The root itself serves as scrollView, so this step sets no id. A root that is not a
      // NestedScrollView throws ClassCastException here, after the three lookups above have
      // passed.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.select_icon;
      TextView selectIcon = rootView.findViewById(id);
      if (selectIcon == null) {
        break missingId;
      }

      return new FragmentIconBinding((NestedScrollView) rootView, availableIcons, iconList,
          iconpackList, scrollView, selectIcon);
    }
    // For example, a layout without select_icon reaches here with id equal to R.id.select_icon,
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
