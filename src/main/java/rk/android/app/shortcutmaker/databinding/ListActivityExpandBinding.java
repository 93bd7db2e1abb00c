/*
 * Binds the expanded activity row layout, whose RelativeLayout root doubles as the background
 * field. Four children sit under it: an icon, info and title texts, and a plain View named
 * viewTop. Both inflate overloads call bind. bind casts the root and then checks each child in
 * order, so a binding is returned only when all four are present.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;

public final class ListActivityExpandBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the same object as the root, taken by casting rootView in bind rather than by an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView title;

  @NonNull
  public final View viewTop;

  private ListActivityExpandBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ImageView icon, @NonNull TextView info,
      @NonNull TextView title, @NonNull View viewTop) {
    this.rootView = rootView;
    this.background = background;
    this.icon = icon;
    this.info = info;
    this.title = title;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListActivityExpandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListActivityExpandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields the parent's layout params without attaching.
    // A true attachToParent then calls addView on parent, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout._list_activity_expand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListActivityExpandBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out to the error below.
    RelativeLayout background = (RelativeLayout) rootView;

    // The root cast above precedes every lookup, so a root of another class fails with
    // ClassCastException before any child is checked.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_top;
      // viewTop is requested as a plain View, so any widget carrying the view_top id satisfies
      // this lookup; only its presence is checked.
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // If icon, info and title exist but view_top does not, the break leaves id at R.id.view_top,
      // and that name appears in the exception below.
      return new ListActivityExpandBinding((RelativeLayout) rootView, background, icon, info,
          title, viewTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
