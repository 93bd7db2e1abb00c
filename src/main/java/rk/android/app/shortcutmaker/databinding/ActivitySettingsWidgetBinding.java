/*
 * Gives typed access to every required view of the widget settings layout, from the buttons and
 * drag handle to the SettingsView rows and the live WidgetView preview. Each inflate overload
 * inflates the layout and passes its root to bind. bind resolves each child by id in a fixed
 * order, wraps the toolbar in its own ToolbarBinding and builds the instance through the private
 * constructor. A missing view never yields a partial object: bind throws a NullPointerException
 * naming the first absent id.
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

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;
import rk.android.app.shortcutmaker.views.WidgetView;

/**
 * Holds nineteen final view references plus the root, all assigned once in the private
 * constructor, so a live instance guarantees every required view was found.
 */
public final class ActivitySettingsWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton close;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final MaterialCardView enableCard;

  @NonNull
  public final SettingsView enableWidget;

  @NonNull
  public final SettingsView iconSize;

  @NonNull
  public final SettingsView labelColor;

  @NonNull
  public final SettingsView labelHide;

  @NonNull
  public final SettingsView labelMultiline;

  @NonNull
  public final SettingsView labelSize;

  /**
   * Declared as a RelativeLayout here, so the view with id ly_add in this layout has to be a
   * RelativeLayout, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout lyAdd;

  @NonNull
  public final MaterialButton save;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SettingsView spaceBottom;

  @NonNull
  public final SettingsView spaceMiddle;

  @NonNull
  public final SettingsView spaceTop;

  /**
   * Stores the nested binding produced from the toolbar view rather than the view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final RelativeLayout widgetPreview;

  @NonNull
  public final WidgetView widgetView;

  /**
   * Arguments arrive in the same order bind resolves them, with the toolbar already converted to
   * its binding.
   */
  private ActivitySettingsWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton close, @NonNull MaterialDivider divider,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull MaterialCardView enableCard,
      @NonNull SettingsView enableWidget, @NonNull SettingsView iconSize,
      @NonNull SettingsView labelColor, @NonNull SettingsView labelHide,
      @NonNull SettingsView labelMultiline, @NonNull SettingsView labelSize,
      @NonNull RelativeLayout lyAdd, @NonNull MaterialButton save,
      @NonNull NestedScrollView scrollView, @NonNull SettingsView spaceBottom,
      @NonNull SettingsView spaceMiddle, @NonNull SettingsView spaceTop,
      @NonNull ToolbarBinding toolbar, @NonNull RelativeLayout widgetPreview,
      @NonNull WidgetView widgetView) {
    this.rootView = rootView;
    this.close = close;
    this.divider = divider;
    this.dragHandle = dragHandle;
    this.enableCard = enableCard;
    this.enableWidget = enableWidget;
    this.iconSize = iconSize;
    this.labelColor = labelColor;
    this.labelHide = labelHide;
    this.labelMultiline = labelMultiline;
    this.labelSize = labelSize;
    this.lyAdd = lyAdd;
    this.save = save;
    this.scrollView = scrollView;
    this.spaceBottom = spaceBottom;
    this.spaceMiddle = spaceMiddle;
    this.spaceTop = spaceTop;
    this.toolbar = toolbar;
    this.widgetPreview = widgetPreview;
    this.widgetView = widgetView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not applied as layout params
   * until the caller attaches it somewhere.
   */
  @NonNull
  public static ActivitySettingsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root and not parent. Adding it
    // is done separately, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsWidgetBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each lookup records its id first. A null result breaks out of the block, skipping the
    // remaining lookups and the constructor, so only the earliest missing id in this order is
    // reported.
    missingId: {
      id = R.id.close;
      MaterialButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.enable_card;
      MaterialCardView enableCard = ViewBindings.findChildViewById(rootView, id);
      if (enableCard == null) {
        break missingId;
      }

      id = R.id.enable_widget;
      SettingsView enableWidget = ViewBindings.findChildViewById(rootView, id);
      if (enableWidget == null) {
        break missingId;
      }

      id = R.id.icon_size;
      SettingsView iconSize = ViewBindings.findChildViewById(rootView, id);
      if (iconSize == null) {
        break missingId;
      }

      id = R.id.label_color;
      SettingsView labelColor = ViewBindings.findChildViewById(rootView, id);
      if (labelColor == null) {
        break missingId;
      }

      id = R.id.label_hide;
      SettingsView labelHide = ViewBindings.findChildViewById(rootView, id);
      if (labelHide == null) {
        break missingId;
      }

      id = R.id.label_multiline;
      SettingsView labelMultiline = ViewBindings.findChildViewById(rootView, id);
      if (labelMultiline == null) {
        break missingId;
      }

      id = R.id.label_size;
      SettingsView labelSize = ViewBindings.findChildViewById(rootView, id);
      if (labelSize == null) {
        break missingId;
      }

      id = R.id.ly_add;
      // findChildViewById casts to whatever type the local variable declares, so a view of another
      // class under this id throws ClassCastException here rather than leading to the break.
      RelativeLayout lyAdd = ViewBindings.findChildViewById(rootView, id);
      if (lyAdd == null) {
        break missingId;
      }

      id = R.id.save;
      MaterialButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space_bottom;
      SettingsView spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = R.id.space_middle;
      SettingsView spaceMiddle = ViewBindings.findChildViewById(rootView, id);
      if (spaceMiddle == null) {
        break missingId;
      }

      id = R.id.space_top;
      SettingsView spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View and then handed to ToolbarBinding.bind to create the nested binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested binding is built before widget_preview and widget_view are checked. If either
      // of those is absent, this binding is dropped and the method still throws.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.widget_preview;
      RelativeLayout widgetPreview = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreview == null) {
        break missingId;
      }

      id = R.id.widget_view;
      WidgetView widgetView = ViewBindings.findChildViewById(rootView, id);
      if (widgetView == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The root is cast to RelativeLayout, so a
      // layout with another root class throws ClassCastException here.
      return new ActivitySettingsWidgetBinding((RelativeLayout) rootView, close, divider,
          dragHandle, enableCard, enableWidget, iconSize, labelColor, labelHide, labelMultiline,
          labelSize, lyAdd, save, scrollView, spaceBottom, spaceMiddle, spaceTop, binding_toolbar,
          widgetPreview, widgetView);
    }
    // Example: with every view present but widget_view, id holds R.id.widget_view and the message
    // ends with a name of the form package:id/widget_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
