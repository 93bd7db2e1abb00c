/*
 * Binds the intent editing layout: three RecyclerViews, a NestedScrollView and the nested toolbar
 * under a RelativeLayout root. Callers get an instance from inflate, which builds the tree and
 * forwards to bind, or they call bind on a tree they already hold. bind resolves each required id
 * in turn and throws if any is absent, so every public field is set once and is non-null.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import rk.android.app.shortcutmaker.R;

public final class ActivityEditIntentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvListAttrs;

  @NonNull
  public final RecyclerView rvListExtras;

  @NonNull
  public final RecyclerView rvListFlags;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityEditIntentBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvListAttrs, @NonNull RecyclerView rvListExtras,
      @NonNull RecyclerView rvListFlags, @NonNull NestedScrollView scrollView,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.rvListAttrs = rvListAttrs;
    this.rvListExtras = rvListExtras;
    this.rvListFlags = rvListFlags;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditIntentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller must place getRoot() into a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditIntentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_intent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditIntentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_list_attrs;
      RecyclerView rvListAttrs = rootView.findViewById(id);
      if (rvListAttrs == null) {
        break missingId;
      }

      id = R.id.rv_list_extras;
      RecyclerView rvListExtras = rootView.findViewById(id);
      if (rvListExtras == null) {
        break missingId;
      }

      id = R.id.rv_list_flags;
      RecyclerView rvListFlags = rootView.findViewById(id);
      if (rvListFlags == null) {
        break missingId;
      }

      // R.id.scrollView and R.id.toolbar are also looked up by other bindings in this package.
      // findViewById only searches rootView and its descendants, so each binding resolves the copy
      // inside its own tree.
      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActivityEditIntentBinding((RelativeLayout) rootView, rvListAttrs, rvListExtras,
          rvListFlags, scrollView, binding_toolbar);
    }
    // Resources.getResourceName yields a package:type/entry name. So a tree without rv_list_flags,
    // for example, is reported by the entry name rv_list_flags rather than by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
