/*
 * Binds the icon editing layout, whose coordinator root holds an image card, a SeekbarPreview with
 * a size text, a tab layout with a view pager, and the nested toolbar. The inflate overloads build
 * the tree and delegate to bind. bind looks up the seven views in a fixed order and stops at the
 * first absent one, so callers get either a fully populated binding or an exception.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.ui.SeekbarPreview;

public final class ActivityEditIconBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView cardShortcutImage;

  @NonNull
  public final SeekbarPreview iconSize;

  @NonNull
  public final ImageView shortcutImage;

  @NonNull
  public final TextView size;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityEditIconBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView cardShortcutImage, @NonNull SeekbarPreview iconSize,
      @NonNull ImageView shortcutImage, @NonNull TextView size, @NonNull TabLayout tabLayout,
      @NonNull ToolbarBinding toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.cardShortcutImage = cardShortcutImage;
    this.iconSize = iconSize;
    this.shortcutImage = shortcutImage;
    this.size = size;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; parent, if given, only lends its layout parameters.
    // Attaching happens on the next lines, which need parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_edit_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditIconBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking it up, so breaking out of this labelled block leaves
    // the missing view's id in id for the error below.
    missingId: {
      id = R.id.card_shortcut_image;
      MaterialCardView cardShortcutImage = rootView.findViewById(id);
      if (cardShortcutImage == null) {
        break missingId;
      }

      id = R.id.icon_size;
      // The id must resolve to a SeekbarPreview in this layout. A view of another class fails with
      // ClassCastException rather than the missing-view error.
      SeekbarPreview iconSize = rootView.findViewById(id);
      if (iconSize == null) {
        break missingId;
      }

      id = R.id.shortcut_image;
      ImageView shortcutImage = rootView.findViewById(id);
      if (shortcutImage == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = rootView.findViewById(id);
      if (size == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View and wrapped by ToolbarBinding.bind, so its own
      // children are reached through that nested binding. Anything ToolbarBinding.bind throws is
      // not caught here.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the tree's root is a CoordinatorLayout. A tree with another root type
      // fails here with ClassCastException, even after all lookups succeeded.
      return new ActivityEditIconBinding((CoordinatorLayout) rootView, cardShortcutImage, iconSize,
          shortcutImage, size, tabLayout, binding_toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
