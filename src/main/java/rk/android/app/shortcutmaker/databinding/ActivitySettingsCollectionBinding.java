/*
 * Wraps the inflated collection settings layout in an object that holds a typed reference to each
 * required child view, so callers avoid repeated findViewById calls. Either inflate overload
 * inflates the layout and hands its root to bind. bind looks up every child by id in a fixed order
 * and builds the object through the private constructor. If any lookup returns null, it throws
 * instead of returning a partly filled binding. The toolbar is held as a nested ToolbarBinding,
 * not as a bare view.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;

/**
 * Every view reference is final and set once in the private constructor, so instances exist only
 * through inflate or bind and always carry all eleven views.
 */
public final class ActivitySettingsCollectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SettingsView collectionClose;

  @NonNull
  public final SettingsView collectionColor;

  @NonNull
  public final SettingsView collectionGrid;

  @NonNull
  public final SettingsView collectionLabel;

  @NonNull
  public final SettingsView collectionLabelMultiline;

  @NonNull
  public final SettingsView collectionLine;

  @NonNull
  public final SettingsView collectionOptions;

  @NonNull
  public final SettingsView collectionStatus;

  @NonNull
  public final SettingsView collectionTextColor;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Holds the nested binding built from the toolbar view, so toolbar children are reached through
   * this object rather than through a View field.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivitySettingsCollectionBinding(@NonNull RelativeLayout rootView,
      @NonNull SettingsView collectionClose, @NonNull SettingsView collectionColor,
      @NonNull SettingsView collectionGrid, @NonNull SettingsView collectionLabel,
      @NonNull SettingsView collectionLabelMultiline, @NonNull SettingsView collectionLine,
      @NonNull SettingsView collectionOptions, @NonNull SettingsView collectionStatus,
      @NonNull SettingsView collectionTextColor, @NonNull NestedScrollView scrollView,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.collectionClose = collectionClose;
    this.collectionColor = collectionColor;
    this.collectionGrid = collectionGrid;
    this.collectionLabel = collectionLabel;
    this.collectionLabelMultiline = collectionLabelMultiline;
    this.collectionLine = collectionLine;
    this.collectionOptions = collectionOptions;
    this.collectionStatus = collectionStatus;
    this.collectionTextColor = collectionTextColor;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the layout_* attributes of the layout's root are not turned into layout
   * params until the caller adds the root to a container.
   */
  @NonNull
  public static ActivitySettingsCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so inflate returns the layout's own root rather than parent,
    // while parent can still supply layout params. The root is then attached by hand, so a
    // non-null parent is needed whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsCollectionBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each step stores its id before searching. The first null leaves the labeled block and skips
    // the constructor, so the error path sees the id of the first missing view in this order.
    missingId: {
      id = R.id.collection_close;
      SettingsView collectionClose = ViewBindings.findChildViewById(rootView, id);
      if (collectionClose == null) {
        break missingId;
      }

      id = R.id.collection_color;
      SettingsView collectionColor = ViewBindings.findChildViewById(rootView, id);
      if (collectionColor == null) {
        break missingId;
      }

      id = R.id.collection_grid;
      SettingsView collectionGrid = ViewBindings.findChildViewById(rootView, id);
      if (collectionGrid == null) {
        break missingId;
      }

      id = R.id.collection_label;
      SettingsView collectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (collectionLabel == null) {
        break missingId;
      }

      id = R.id.collection_label_multiline;
      SettingsView collectionLabelMultiline = ViewBindings.findChildViewById(rootView, id);
      if (collectionLabelMultiline == null) {
        break missingId;
      }

      id = R.id.collection_line;
      SettingsView collectionLine = ViewBindings.findChildViewById(rootView, id);
      if (collectionLine == null) {
        break missingId;
      }

      id = R.id.collection_options;
      SettingsView collectionOptions = ViewBindings.findChildViewById(rootView, id);
      if (collectionOptions == null) {
        break missingId;
      }

      id = R.id.collection_status;
      SettingsView collectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (collectionStatus == null) {
        break missingId;
      }

      id = R.id.collection_text_color;
      SettingsView collectionTextColor = ViewBindings.findChildViewById(rootView, id);
      if (collectionTextColor == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View and passed to ToolbarBinding.bind, which builds the nested
      // binding stored in the toolbar field.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Reached only when all eleven lookups succeeded. The cast assumes the layout root is a
      // RelativeLayout and throws ClassCastException if it is not.
      return new ActivitySettingsCollectionBinding((RelativeLayout) rootView, collectionClose,
          collectionColor, collectionGrid, collectionLabel, collectionLabelMultiline, collectionLine,
          collectionOptions, collectionStatus, collectionTextColor, scrollView, binding_toolbar);
    }
    // Example: if collection_grid is absent, id still holds R.id.collection_grid and the message
    // ends with its full resource name in the form package:id/collection_grid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
