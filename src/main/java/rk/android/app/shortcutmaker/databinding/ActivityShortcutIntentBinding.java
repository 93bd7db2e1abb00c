/*
 * Collects the views of the activity_shortcut_intent layout into final typed fields, one of them a
 * nested ToolbarBinding. Callers get an instance from inflate, which inflates the layout and then
 * delegates to bind, or from bind on an existing tree. bind looks up the required ids one at a
 * time in a fixed order. A single missing id stops the lookup and raises an exception naming that
 * id, so no partly filled object is ever created.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;

/**
 * Built only through bind, because the constructor is private.
 */
public final class ActivityShortcutIntentBinding implements ViewBinding {
  /**
   * This field is returned by getRoot and must be the RelativeLayout that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton addExtra;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final RecyclerView extrasList;

  @NonNull
  public final SettingsView intentAction;

  @NonNull
  public final SettingsView intentCategories;

  @NonNull
  public final SettingsView intentClass;

  @NonNull
  public final SettingsView intentData;

  @NonNull
  public final SettingsView intentFlag;

  @NonNull
  public final SettingsView intentMime;

  @NonNull
  public final SettingsView intentPackage;

  @NonNull
  public final RelativeLayout lyAdd;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final MaterialButton reset;

  @NonNull
  public final MaterialButton save;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * This is the binding of the included toolbar layout, not a View, so its own fields expose the
   * toolbar's children.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The constructor assigns the arguments as they are, and bind guarantees that none of them is
   * null.
   */
  private ActivityShortcutIntentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton addExtra, @NonNull MaterialDivider divider,
      @NonNull RecyclerView extrasList, @NonNull SettingsView intentAction,
      @NonNull SettingsView intentCategories, @NonNull SettingsView intentClass,
      @NonNull SettingsView intentData, @NonNull SettingsView intentFlag,
      @NonNull SettingsView intentMime, @NonNull SettingsView intentPackage,
      @NonNull RelativeLayout lyAdd, @NonNull LinearLayout mainContainer,
      @NonNull MaterialButton reset, @NonNull MaterialButton save,
      @NonNull NestedScrollView scrollView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.addExtra = addExtra;
    this.divider = divider;
    this.extrasList = extrasList;
    this.intentAction = intentAction;
    this.intentCategories = intentCategories;
    this.intentClass = intentClass;
    this.intentData = intentData;
    this.intentFlag = intentFlag;
    this.intentMime = intentMime;
    this.intentPackage = intentPackage;
    this.lyAdd = lyAdd;
    this.mainContainer = mainContainer;
    this.reset = reset;
    this.save = save;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent and without attaching.
   */
  @NonNull
  public static ActivityShortcutIntentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutIntentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it always returns the inflated root. The parent only
    // supplies LayoutParams, and when attachToParent is true it must not be null because addView
    // is called on it.
    View root = inflater.inflate(R.layout.activity_shortcut_intent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutIntentBinding bind(@NonNull View rootView) {
    // id records the lookup in progress, so the failure path can report exactly which view was
    // absent.
    int id;
    // A break jumps past the return to the throw below. Checks run from add_extra to toolbar, and
    // the first one that fails is the one reported.
    missingId: {
      id = R.id.add_extra;
      // The lookup covers the descendants of rootView and yields null when the id is not in this
      // tree.
      MaterialButton addExtra = ViewBindings.findChildViewById(rootView, id);
      if (addExtra == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.extras_list;
      RecyclerView extrasList = ViewBindings.findChildViewById(rootView, id);
      if (extrasList == null) {
        break missingId;
      }

      id = R.id.intent_action;
      SettingsView intentAction = ViewBindings.findChildViewById(rootView, id);
      if (intentAction == null) {
        break missingId;
      }

      id = R.id.intent_categories;
      SettingsView intentCategories = ViewBindings.findChildViewById(rootView, id);
      if (intentCategories == null) {
        break missingId;
      }

      id = R.id.intent_class;
      SettingsView intentClass = ViewBindings.findChildViewById(rootView, id);
      if (intentClass == null) {
        break missingId;
      }

      id = R.id.intent_data;
      SettingsView intentData = ViewBindings.findChildViewById(rootView, id);
      if (intentData == null) {
        break missingId;
      }

      id = R.id.intent_flag;
      SettingsView intentFlag = ViewBindings.findChildViewById(rootView, id);
      if (intentFlag == null) {
        break missingId;
      }

      id = R.id.intent_mime;
      SettingsView intentMime = ViewBindings.findChildViewById(rootView, id);
      if (intentMime == null) {
        break missingId;
      }

      id = R.id.intent_package;
      SettingsView intentPackage = ViewBindings.findChildViewById(rootView, id);
      if (intentPackage == null) {
        break missingId;
      }

      id = R.id.ly_add;
      RelativeLayout lyAdd = ViewBindings.findChildViewById(rootView, id);
      if (lyAdd == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.reset;
      MaterialButton reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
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

      id = R.id.toolbar;
      // The toolbar is looked up as a View and handed to ToolbarBinding.bind, which builds the
      // nested binding stored in the toolbar field.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast assumes the layout's root is a RelativeLayout and fails with ClassCastException
      // otherwise.
      return new ActivityShortcutIntentBinding((RelativeLayout) rootView, addExtra, divider,
          extrasList, intentAction, intentCategories, intentClass, intentData, intentFlag,
          intentMime, intentPackage, lyAdd, mainContainer, reset, save, scrollView, binding_toolbar);
    }
    // The full resource name, such as package:id/intent_mime, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
