/*
 * Binds the settings layout, whose RelativeLayout root holds eight SettingsView rows, a
 * NestedScrollView and the nested toolbar. inflate creates the tree and hands it to bind, which
 * can also be called on an existing tree. bind resolves the ten ids in a fixed order and stops at
 * the first absent one. Otherwise it returns an object whose public final fields all point into
 * that one tree.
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

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SettingsView collection;

  @NonNull
  public final SettingsView fixPreview;

  @NonNull
  public final SettingsView fixReset;

  @NonNull
  public final SettingsView hideLabel;

  @NonNull
  public final SettingsView iconPack;

  @NonNull
  public final SettingsView iconShape;

  @NonNull
  public final SettingsView iconSize;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SettingsView theme;

  @NonNull
  public final ToolbarBinding toolbar;

  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull SettingsView collection, @NonNull SettingsView fixPreview,
      @NonNull SettingsView fixReset, @NonNull SettingsView hideLabel,
      @NonNull SettingsView iconPack, @NonNull SettingsView iconShape,
      @NonNull SettingsView iconSize, @NonNull NestedScrollView scrollView,
      @NonNull SettingsView theme, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.collection = collection;
    this.fixPreview = fixPreview;
    this.fixReset = fixReset;
    this.hideLabel = hideLabel;
    this.iconPack = iconPack;
    this.iconShape = iconShape;
    this.iconSize = iconSize;
    this.scrollView = scrollView;
    this.theme = theme;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // view. Adding is done explicitly below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so when a check breaks out of this block, id names
    // exactly the view that was absent. The exception after the block reports it.
    missingId: {
      id = R.id.collection;
      SettingsView collection = rootView.findViewById(id);
      if (collection == null) {
        break missingId;
      }

      id = R.id.fix_preview;
      SettingsView fixPreview = rootView.findViewById(id);
      if (fixPreview == null) {
        break missingId;
      }

      id = R.id.fix_reset;
      SettingsView fixReset = rootView.findViewById(id);
      if (fixReset == null) {
        break missingId;
      }

      id = R.id.hide_label;
      SettingsView hideLabel = rootView.findViewById(id);
      if (hideLabel == null) {
        break missingId;
      }

      id = R.id.icon_pack;
      SettingsView iconPack = rootView.findViewById(id);
      if (iconPack == null) {
        break missingId;
      }

      id = R.id.icon_shape;
      SettingsView iconShape = rootView.findViewById(id);
      if (iconShape == null) {
        break missingId;
      }

      // R.id.icon_size is a SeekbarPreview in the icon editing binding. Ids are shared across
      // layouts, but here the view under that id must be a SettingsView, because the lookup's type
      // comes from this local variable.
      id = R.id.icon_size;
      SettingsView iconSize = rootView.findViewById(id);
      if (iconSize == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.theme;
      SettingsView theme = rootView.findViewById(id);
      if (theme == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Only the toolbar's root is checked here. It is then wrapped by ToolbarBinding.bind, whose
      // own checks decide whether its inner views exist.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Construction happens only after all ten lookups succeeded, so no partially filled binding
      // is ever returned. The root cast requires rootView to be a RelativeLayout.
      return new ActivitySettingsBinding((RelativeLayout) rootView, collection, fixPreview,
          fixReset, hideLabel, iconPack, iconShape, iconSize, scrollView, theme, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
