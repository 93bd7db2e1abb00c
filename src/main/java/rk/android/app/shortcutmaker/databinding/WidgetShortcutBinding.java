/*
 * Binds the shortcut widget layout's views to typed fields by the same route: inflate inflates
 * _widget_shortcut and passes the result to bind. bind looks up each required child by id and
 * throws an exception naming the first one that is missing. The top-level view is exposed twice,
 * as getRoot and as the public root field.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;

@SuppressWarnings("javadoc")
public final class WidgetShortcutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView middleView;

  /**
   * Same object as rootView: the layout's top-level view, obtained by a cast in bind rather than
   * by an id lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView title;

  private WidgetShortcutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView middleView, @NonNull RelativeLayout root, @NonNull ImageView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.middleView = middleView;
    this.root = root;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed for attach so that attaching is decided below by attachToParent,
    // which requires a non-null parent when true.
    View root = inflater.inflate(R.layout._widget_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static WidgetShortcutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.middle_view;
      ImageView middleView = ViewBindings.findChildViewById(rootView, id);
      if (middleView == null) {
        break missingId;
      }

      // root is the top-level view itself, so it is taken by casting rootView instead of searching
      // the children for its id.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.title;
      ImageView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice, once as the value returned by getRoot and once as the public
      // root field.
      return new WidgetShortcutBinding((RelativeLayout) rootView, icon, middleView, root, title);
    }
    // Reports the failed lookup by its package-qualified resource name rather than by the raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
