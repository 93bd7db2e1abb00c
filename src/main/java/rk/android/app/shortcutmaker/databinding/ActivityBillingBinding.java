/*
 * Gives typed, final references to the views of the billing layout: a list, the main container and
 * the nested toolbar. Both inflate overloads create the tree and pass it to bind, which can also
 * be used on a tree that already exists. bind checks each required id before building the object,
 * so the public fields are never null once an instance exists.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import rk.android.app.shortcutmaker.R;

public final class ActivityBillingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RelativeLayout mainContainer;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityBillingBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
      @NonNull RelativeLayout mainContainer, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_billing, parent, false);
    // The inflater is told not to attach, so parent only supplies layout parameters. The view is
    // added here instead, which needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.main_container;
      RelativeLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityBillingBinding((FrameLayout) rootView, list, mainContainer,
          binding_toolbar);
    }
    // id still holds the last id tried, which is the one that was missing. For example, a missing
    // main_container gives a message ending in id/main_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
