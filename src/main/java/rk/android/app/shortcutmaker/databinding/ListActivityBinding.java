/*
 * Binds the list row layout for an activity item. Its RelativeLayout root is also exposed as
 * background, alongside six child views: an expand image, an icon, info and title texts, a
 * RecyclerView and an inner RelativeLayout named rlApp. Both inflate overloads hand the tree to
 * bind. bind casts the root first, then resolves the children in order, throwing with the first
 * missing id's name, so a constructed binding holds every view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;

public final class ListActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is the root view itself, not a separate child: bind fills it by casting rootView,
   * so it and getRoot return the same object.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView info;

  @NonNull
  public final RecyclerView listActivity;

  @NonNull
  public final RelativeLayout rlApp;

  @NonNull
  public final TextView title;

  private ListActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ImageView expand, @NonNull ImageView icon,
      @NonNull TextView info, @NonNull RecyclerView listActivity, @NonNull RelativeLayout rlApp,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.expand = expand;
    this.icon = icon;
    this.info = info;
    this.listActivity = listActivity;
    this.rlApp = rlApp;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, because attachToRoot is false. Attaching happens
    // below through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout._list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListActivityBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out to the error below.
    RelativeLayout background = (RelativeLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a RelativeLayout throws
    // ClassCastException even when all children exist. background needs no null check because it
    // is the root.
    int id;
    missingId: {
      id = R.id.expand;
      ImageView expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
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

      // If expand, icon and info are found but list_activity is not, id is R.id.list_activity at
      // the break, and the exception reports that resource name.
      id = R.id.list_activity;
      RecyclerView listActivity = ViewBindings.findChildViewById(rootView, id);
      if (listActivity == null) {
        break missingId;
      }

      id = R.id.rl_app;
      RelativeLayout rlApp = ViewBindings.findChildViewById(rootView, id);
      if (rlApp == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and background refer to the same RelativeLayout, so changes made through either
      // field affect the same view.
      return new ListActivityBinding((RelativeLayout) rootView, background, expand, icon, info,
          listActivity, rlApp, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
