/*
 * Provides typed access to the views of the activity_split layout, including two SettingsView
 * rows, three MaterialButtons, an ImageView and a nested ToolbarBinding. Instances come only from
 * bind, reached directly or through inflate. bind checks each required id in order and stops at
 * the first absent one with an exception naming it. Only when all ids are found does it wrap the
 * toolbar in ToolbarBinding and create the object.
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

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;

public final class ActivitySplitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton create;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SettingsView splitApp1;

  @NonNull
  public final SettingsView splitApp2;

  @NonNull
  public final MaterialButton swap;

  @NonNull
  public final MaterialButton test;

  /**
   * This is the toolbar's own binding rather than a View, so callers reach the toolbar's parts
   * through its fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivitySplitBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton create,
      @NonNull ImageView icon, @NonNull SettingsView splitApp1, @NonNull SettingsView splitApp2,
      @NonNull MaterialButton swap, @NonNull MaterialButton test, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.create = create;
    this.icon = icon;
    this.splitApp1 = splitApp1;
    this.splitApp2 = splitApp2;
    this.swap = swap;
    this.test = test;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the inflated root is returned, and the view is added
    // to the parent below only on request. This needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_split, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplitBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of this block to the throw after it, and id then still holds the
    // value that failed. For example, a tree without split_app2 stops at that check and never
    // looks up swap, test or toolbar.
    missingId: {
      id = R.id.create;
      MaterialButton create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.split_app1;
      SettingsView splitApp1 = ViewBindings.findChildViewById(rootView, id);
      if (splitApp1 == null) {
        break missingId;
      }

      id = R.id.split_app2;
      SettingsView splitApp2 = ViewBindings.findChildViewById(rootView, id);
      if (splitApp2 == null) {
        break missingId;
      }

      id = R.id.swap;
      MaterialButton swap = ViewBindings.findChildViewById(rootView, id);
      if (swap == null) {
        break missingId;
      }

      id = R.id.test;
      MaterialButton test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because ToolbarBinding.bind wraps it on the next line.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast fails with ClassCastException unless the root given to bind is a RelativeLayout.
      return new ActivitySplitBinding((RelativeLayout) rootView, create, icon, splitApp1, splitApp2,
          swap, test, binding_toolbar);
    }
    // The message carries the full resource name of the missing id, such as package:id/swap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
