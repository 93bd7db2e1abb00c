/*
 * Binds the shortcut editing layout to a set of typed fields: action buttons, the preview card
 * with its icon and label, the watermark image, the SettingsView rows and a nested toolbar
 * binding. inflate always ends in bind, which searches the root for each required id in a fixed
 * order. Only if every search succeeds does bind construct the instance through the private
 * constructor. The first missing id makes bind throw a NullPointerException carrying that view's
 * resource name, so a returned binding never holds a null view.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;

/**
 * Twenty view references plus the root are final and set once by the private constructor, so
 * inflate and bind are the only ways to obtain an instance.
 */
public final class ActivityShortcutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonTry;

  @NonNull
  public final MaterialButton buttonWatermark;

  @NonNull
  public final MaterialCardView cardShortcutImage;

  @NonNull
  public final MaterialButton create;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  /**
   * Typed as a LinearLayout in this binding, so the view with id ly_add in this layout must be a
   * LinearLayout or bind fails with a ClassCastException when assigning it.
   */
  @NonNull
  public final LinearLayout lyAdd;

  @NonNull
  public final RelativeLayout preview;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SettingsView shortcutDelay;

  @NonNull
  public final SettingsView shortcutFix;

  @NonNull
  public final SettingsView shortcutIcon;

  @NonNull
  public final SettingsView shortcutIntent;

  @NonNull
  public final SettingsView shortcutLabel;

  @NonNull
  public final SettingsView shortcutLock;

  @NonNull
  public final SettingsView shortcutOpenWith;

  @NonNull
  public final LinearLayout shortcutSample;

  @NonNull
  public final SettingsView shortcutWidget;

  /**
   * Nested binding made from the toolbar view, through which the toolbar's own children are
   * reached.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final ImageView watermark;

  /**
   * Parameters follow the order in which bind resolves the views, with the toolbar already wrapped
   * in its binding.
   */
  private ActivityShortcutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonTry, @NonNull MaterialButton buttonWatermark,
      @NonNull MaterialCardView cardShortcutImage, @NonNull MaterialButton create,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull LinearLayout lyAdd,
      @NonNull RelativeLayout preview, @NonNull NestedScrollView scrollView,
      @NonNull SettingsView shortcutDelay, @NonNull SettingsView shortcutFix,
      @NonNull SettingsView shortcutIcon, @NonNull SettingsView shortcutIntent,
      @NonNull SettingsView shortcutLabel, @NonNull SettingsView shortcutLock,
      @NonNull SettingsView shortcutOpenWith, @NonNull LinearLayout shortcutSample,
      @NonNull SettingsView shortcutWidget, @NonNull ToolbarBinding toolbar,
      @NonNull ImageView watermark) {
    this.rootView = rootView;
    this.buttonTry = buttonTry;
    this.buttonWatermark = buttonWatermark;
    this.cardShortcutImage = cardShortcutImage;
    this.create = create;
    this.icon = icon;
    this.label = label;
    this.lyAdd = lyAdd;
    this.preview = preview;
    this.scrollView = scrollView;
    this.shortcutDelay = shortcutDelay;
    this.shortcutFix = shortcutFix;
    this.shortcutIcon = shortcutIcon;
    this.shortcutIntent = shortcutIntent;
    this.shortcutLabel = shortcutLabel;
    this.shortcutLock = shortcutLock;
    this.shortcutOpenWith = shortcutOpenWith;
    this.shortcutSample = shortcutSample;
    this.shortcutWidget = shortcutWidget;
    this.toolbar = toolbar;
    this.watermark = watermark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Supplies no parent, so the root's layout_* attributes are not applied until the caller adds
   * the returned root to a container.
   */
  @NonNull
  public static ActivityShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false so the returned view is this layout's root even when parent is
    // given, and parent is only used to build layout params. The root is then added by hand, so a
    // non-null parent is needed whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Each step records its id before the search. A null result breaks out of this labeled block
    // at once, so later lookups and the constructor are skipped and id keeps the first missing
    // view in this order.
    missingId: {
      id = R.id.button_try;
      MaterialButton buttonTry = ViewBindings.findChildViewById(rootView, id);
      if (buttonTry == null) {
        break missingId;
      }

      id = R.id.button_watermark;
      MaterialButton buttonWatermark = ViewBindings.findChildViewById(rootView, id);
      if (buttonWatermark == null) {
        break missingId;
      }

      id = R.id.card_shortcut_image;
      MaterialCardView cardShortcutImage = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutImage == null) {
        break missingId;
      }

      id = R.id.create;
      MaterialButton create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.icon;
      // findChildViewById returns the found view cast to the declared local type, so a view of
      // another class under this id fails with ClassCastException instead of reaching the break.
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.ly_add;
      LinearLayout lyAdd = ViewBindings.findChildViewById(rootView, id);
      if (lyAdd == null) {
        break missingId;
      }

      id = R.id.preview;
      RelativeLayout preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shortcut_delay;
      SettingsView shortcutDelay = ViewBindings.findChildViewById(rootView, id);
      if (shortcutDelay == null) {
        break missingId;
      }

      id = R.id.shortcut_fix;
      SettingsView shortcutFix = ViewBindings.findChildViewById(rootView, id);
      if (shortcutFix == null) {
        break missingId;
      }

      id = R.id.shortcut_icon;
      SettingsView shortcutIcon = ViewBindings.findChildViewById(rootView, id);
      if (shortcutIcon == null) {
        break missingId;
      }

      id = R.id.shortcut_intent;
      SettingsView shortcutIntent = ViewBindings.findChildViewById(rootView, id);
      if (shortcutIntent == null) {
        break missingId;
      }

      id = R.id.shortcut_label;
      SettingsView shortcutLabel = ViewBindings.findChildViewById(rootView, id);
      if (shortcutLabel == null) {
        break missingId;
      }

      id = R.id.shortcut_lock;
      SettingsView shortcutLock = ViewBindings.findChildViewById(rootView, id);
      if (shortcutLock == null) {
        break missingId;
      }

      id = R.id.shortcut_open_with;
      SettingsView shortcutOpenWith = ViewBindings.findChildViewById(rootView, id);
      if (shortcutOpenWith == null) {
        break missingId;
      }

      id = R.id.shortcut_sample;
      LinearLayout shortcutSample = ViewBindings.findChildViewById(rootView, id);
      if (shortcutSample == null) {
        break missingId;
      }

      id = R.id.shortcut_widget;
      SettingsView shortcutWidget = ViewBindings.findChildViewById(rootView, id);
      if (shortcutWidget == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Resolved as a plain View and passed to ToolbarBinding.bind, which produces the nested
      // binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar binding is created before watermark is checked, so a missing watermark
      // discards it and ends in the exception below.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.watermark;
      ImageView watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }

      // Runs only when all twenty lookups returned views. The cast requires the layout root to be
      // a RelativeLayout and throws ClassCastException otherwise.
      return new ActivityShortcutBinding((RelativeLayout) rootView, buttonTry, buttonWatermark,
          cardShortcutImage, create, icon, label, lyAdd, preview, scrollView, shortcutDelay,
          shortcutFix, shortcutIcon, shortcutIntent, shortcutLabel, shortcutLock, shortcutOpenWith,
          shortcutSample, shortcutWidget, binding_toolbar, watermark);
    }
    // Example: if shortcut_lock is absent, the earlier lookups succeed and id is left at
    // R.id.shortcut_lock. The message then ends with its full name in the form
    // package:id/shortcut_lock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
