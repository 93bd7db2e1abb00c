/*
 * Binds the link screen's RelativeLayout root. It holds six buttons, an image, a text field with
 * its surrounding input layout, and a nested toolbar binding. The inflate overloads create the
 * root and pass it to bind. bind looks up each required child by id and either returns a binding
 * whose fields are all set, or throws a NullPointerException naming the first missing id. Fields
 * are final and assigned only through the private constructor.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import rk.android.app.shortcutmaker.R;

public final class ActivityLinkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton com;

  @NonNull
  public final MaterialButton create;

  @NonNull
  public final MaterialButton http;

  @NonNull
  public final MaterialButton https;

  @NonNull
  public final ImageView icon;

  /**
   * The editable field itself. It is bound independently of linkLayout, each by its own id, and
   * nothing here checks that one sits inside the other.
   */
  @NonNull
  public final TextInputEditText link;

  @NonNull
  public final TextInputLayout linkLayout;

  @NonNull
  public final MaterialButton openWith;

  @NonNull
  public final MaterialButton paste;

  @NonNull
  public final MaterialButton test;

  /**
   * A nested binding created by ToolbarBinding.bind from the view under R.id.toolbar. It is only
   * built after every earlier lookup succeeded.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityLinkBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton com,
      @NonNull MaterialButton create, @NonNull MaterialButton http, @NonNull MaterialButton https,
      @NonNull ImageView icon, @NonNull TextInputEditText link,
      @NonNull TextInputLayout linkLayout, @NonNull MaterialButton openWith,
      @NonNull MaterialButton paste, @NonNull MaterialButton test,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.com = com;
    this.create = create;
    this.http = http;
    this.https = https;
    this.icon = icon;
    this.link = link;
    this.linkLayout = linkLayout;
    this.openWith = openWith;
    this.paste = paste;
    this.test = test;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root is not attached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static ActivityLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the layout root for bind. If attachToParent
   * is true the root is added here, and parent must then be non-null.
   */
  @NonNull
  public static ActivityLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLinkBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // On a failed lookup the break skips the constructor with id still set. Example: if open_with
    // is absent, the seven lookups for com through link_layout succeed, id is R.id.open_with at
    // the break, and the message names it.
    missingId: {
      id = R.id.com;
      MaterialButton com = ViewBindings.findChildViewById(rootView, id);
      if (com == null) {
        break missingId;
      }

      id = R.id.create;
      MaterialButton create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.http;
      MaterialButton http = ViewBindings.findChildViewById(rootView, id);
      if (http == null) {
        break missingId;
      }

      id = R.id.https;
      MaterialButton https = ViewBindings.findChildViewById(rootView, id);
      if (https == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.link;
      // Typed as TextInputEditText, so the view under R.id.link must be that class; any other type
      // fails on this assignment with ClassCastException.
      TextInputEditText link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.link_layout;
      TextInputLayout linkLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkLayout == null) {
        break missingId;
      }

      id = R.id.open_with;
      MaterialButton openWith = ViewBindings.findChildViewById(rootView, id);
      if (openWith == null) {
        break missingId;
      }

      id = R.id.paste;
      MaterialButton paste = ViewBindings.findChildViewById(rootView, id);
      if (paste == null) {
        break missingId;
      }

      id = R.id.test;
      MaterialButton test = ViewBindings.findChildViewById(rootView, id);
      if (test == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Requires a RelativeLayout root; any other root type throws ClassCastException after all
      // eleven children were found.
      return new ActivityLinkBinding((RelativeLayout) rootView, com, create, http, https, icon, link,
          linkLayout, openWith, paste, test, binding_toolbar);
    }
    // Reached only after a break, so id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
