/*
 * Binds the app row layout, whose RelativeLayout root is exposed both through getRoot and as
 * background. The root holds four children: an icon, info and title texts, and a MaterialSwitch
 * stored as toggle. Both inflate overloads end in bind. bind casts the root first, then resolves
 * the children in order, and the constructor only stores what bind found.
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

import com.google.android.material.materialswitch.MaterialSwitch;

import rk.android.app.shortcutmaker.R;

public final class ListAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root view, filled by casting rootView rather than by looking up an id.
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
  public final MaterialSwitch toggle;

  private ListAppBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout background,
      @NonNull ImageView icon, @NonNull TextView info, @NonNull TextView title,
      @NonNull MaterialSwitch toggle) {
    this.rootView = rootView;
    this.background = background;
    this.icon = icon;
    this.info = info;
    this.title = title;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to derive layout params, since attachToRoot is false. A true
    // attachToParent then calls addView on parent, which must not be null.
    View root = inflater.inflate(R.layout._list_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAppBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out to the error below.
    RelativeLayout background = (RelativeLayout) rootView;

    // The cast above runs first, so a root that is not a RelativeLayout throws ClassCastException
    // before any child lookup.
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

      id = R.id.toggle;
      // A view with the toggle id that is not a MaterialSwitch fails with ClassCastException here,
      // because the generic lookup casts to the declared type.
      MaterialSwitch toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new ListAppBinding((RelativeLayout) rootView, background, icon, info, title, toggle);
    }
    // Reached only by a break. If icon, info and title exist but toggle is missing, id is
    // R.id.toggle and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
