/*
 * Binds the app sheet layout: a LinearLayout root whose children include a RelativeLayout stored
 * as background, header, info, reset and title texts, and icon and option images. Both inflate
 * overloads pass the tree to bind. bind looks up all seven children by id in a fixed order, so
 * background must exist as a separate child. Only when all seven are present does bind construct
 * the binding.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;

public final class ListAppSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Here background is a child found by the background id, not the root, so it and getRoot return
   * different views.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView info;

  @NonNull
  public final ImageView option;

  @NonNull
  public final TextView reset;

  @NonNull
  public final TextView title;

  private ListAppSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout background, @NonNull TextView header, @NonNull ImageView icon,
      @NonNull TextView info, @NonNull ImageView option, @NonNull TextView reset,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.header = header;
    this.icon = icon;
    this.info = info;
    this.option = option;
    this.reset = reset;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAppSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAppSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies its layout params without attaching the root.
    // A true attachToParent then calls addView on parent, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout._list_app_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAppSheetBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out to the error below.
    int id;
    // No cast happens before the lookups, so a missing child is reported before a wrong root class
    // is detected at construction.
    missingId: {
      id = R.id.background;
      // A view with this id that is not a RelativeLayout fails with ClassCastException at this
      // assignment, because the generic lookup casts to the declared type.
      RelativeLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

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

      id = R.id.option;
      ImageView option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }

      // If background, header, icon, info and option are found but reset is not, id holds
      // R.id.reset at the break, and the exception reports that resource name.
      id = R.id.reset;
      TextView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all seven lookups succeed, so a root of
      // another class fails here with ClassCastException.
      return new ListAppSheetBinding((LinearLayout) rootView, background, header, icon, info,
          option, reset, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
