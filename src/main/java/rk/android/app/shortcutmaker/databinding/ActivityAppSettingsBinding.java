/*
 * Gives typed access to every row of the settings screen, plus its scroll view and toolbar, after
 * one lookup pass. inflate always inflates without attaching, optionally adds the root to the
 * parent, and passes the root to bind. bind checks each id in a fixed order and stops at the first
 * one missing, so the exception names exactly one view, even when several are absent. A successful
 * bind sets every field, so callers never need null checks.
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
 * Binds R.layout.activity_app_settings: the settings rows, their scroll view and the included toolbar.
 */
public final class ActivityAppSettingsBinding implements ViewBinding {
  /**
   * The root of the layout, returned by getRoot. bind casts it to RelativeLayout, so another root
   * type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Most fields here are SettingsView, this app's own row view. Only scrollView and toolbar
   * differ.
   */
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

  /**
   * The NestedScrollView holding the rows, exposed so callers can scroll or observe it.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SettingsView theme;

  /**
   * Wraps the included toolbar layout as a nested binding, not a view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final SettingsView widget;

  private ActivityAppSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull SettingsView collection, @NonNull SettingsView fixPreview,
      @NonNull SettingsView fixReset, @NonNull SettingsView hideLabel,
      @NonNull SettingsView iconPack, @NonNull SettingsView iconShape,
      @NonNull SettingsView iconSize, @NonNull NestedScrollView scrollView,
      @NonNull SettingsView theme, @NonNull ToolbarBinding toolbar, @NonNull SettingsView widget) {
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
    this.widget = widget;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so the caller adds getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the new root, which bind requires.
    // Attaching is done below instead.
    View root = inflater.inflate(R.layout.activity_app_settings, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives one exit for every failed lookup. id keeps the last id tried, so
    // the message after the block names the first missing view.
    missingId: {
      // Ids are checked in this fixed order. Example: if both fix_reset and theme are missing, the
      // error names fix_reset.
      id = R.id.collection;
      SettingsView collection = ViewBindings.findChildViewById(rootView, id);
      if (collection == null) {
        break missingId;
      }

      id = R.id.fix_preview;
      SettingsView fixPreview = ViewBindings.findChildViewById(rootView, id);
      if (fixPreview == null) {
        break missingId;
      }

      id = R.id.fix_reset;
      SettingsView fixReset = ViewBindings.findChildViewById(rootView, id);
      if (fixReset == null) {
        break missingId;
      }

      id = R.id.hide_label;
      SettingsView hideLabel = ViewBindings.findChildViewById(rootView, id);
      if (hideLabel == null) {
        break missingId;
      }

      id = R.id.icon_pack;
      SettingsView iconPack = ViewBindings.findChildViewById(rootView, id);
      if (iconPack == null) {
        break missingId;
      }

      id = R.id.icon_shape;
      SettingsView iconShape = ViewBindings.findChildViewById(rootView, id);
      if (iconShape == null) {
        break missingId;
      }

      id = R.id.icon_size;
      SettingsView iconSize = ViewBindings.findChildViewById(rootView, id);
      if (iconSize == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.theme;
      SettingsView theme = ViewBindings.findChildViewById(rootView, id);
      if (theme == null) {
        break missingId;
      }

      // The toolbar is found as a plain View and then bound as its own layout before the remaining
      // ids are checked.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // This nested bind happens before widget is looked up, so a missing widget still throws
      // after the toolbar binding was made.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.widget;
      SettingsView widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }

      // Only reached when every lookup succeeded, so no field of the new binding is null.
      return new ActivityAppSettingsBinding((RelativeLayout) rootView, collection, fixPreview,
          fixReset, hideLabel, iconPack, iconShape, iconSize, scrollView, theme, binding_toolbar,
          widget);
    }
    // getResourceName turns the int id into a readable package:type/name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
