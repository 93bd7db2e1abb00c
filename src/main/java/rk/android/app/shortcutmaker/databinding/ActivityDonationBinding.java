/*
 * Binds the donation screen, whose root is a LinearLayout holding nine settings rows, a scroll
 * view, an inner container and a nested toolbar binding. Both inflate overloads hand the new root
 * to bind. bind resolves each required child by id and either returns a fully populated binding or
 * throws a NullPointerException naming the first id it could not find. All fields are final and
 * set only by the private constructor, so the references stay fixed for the binding's lifetime.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;

public final class ActivityDonationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * donate0 through donate8 are separate fields, each looked up by its own id and not gathered
   * into any array. Code that needs all nine rows must name each field.
   */
  @NonNull
  public final SettingsView donate0;

  @NonNull
  public final SettingsView donate1;

  @NonNull
  public final SettingsView donate2;

  @NonNull
  public final SettingsView donate3;

  @NonNull
  public final SettingsView donate4;

  @NonNull
  public final SettingsView donate5;

  @NonNull
  public final SettingsView donate6;

  @NonNull
  public final SettingsView donate7;

  @NonNull
  public final SettingsView donate8;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * A nested binding built by ToolbarBinding.bind from the view found under R.id.toolbar, not the
   * raw view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityDonationBinding(@NonNull LinearLayout rootView, @NonNull SettingsView donate0,
      @NonNull SettingsView donate1, @NonNull SettingsView donate2, @NonNull SettingsView donate3,
      @NonNull SettingsView donate4, @NonNull SettingsView donate5, @NonNull SettingsView donate6,
      @NonNull SettingsView donate7, @NonNull SettingsView donate8,
      @NonNull LinearLayout mainContainer, @NonNull NestedScrollView scrollView,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.donate0 = donate0;
    this.donate1 = donate1;
    this.donate2 = donate2;
    this.donate3 = donate3;
    this.donate4 = donate4;
    this.donate5 = donate5;
    this.donate6 = donate6;
    this.donate7 = donate7;
    this.donate8 = donate8;
    this.mainContainer = mainContainer;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflated root gets no layout parameters from a container and
   * stays detached.
   */
  @NonNull
  public static ActivityDonationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDonationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root rather than parent.
    // Attachment, when asked for, is done by hand on the next line, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_donation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDonationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Example of the reporting order: if mainContainer is present but scrollView is absent, the
    // ten earlier lookups succeed, id holds R.id.scrollView when the break runs, and the exception
    // names that id.
    missingId: {
      id = R.id.donate0;
      SettingsView donate0 = ViewBindings.findChildViewById(rootView, id);
      if (donate0 == null) {
        break missingId;
      }

      id = R.id.donate1;
      SettingsView donate1 = ViewBindings.findChildViewById(rootView, id);
      if (donate1 == null) {
        break missingId;
      }

      id = R.id.donate2;
      SettingsView donate2 = ViewBindings.findChildViewById(rootView, id);
      if (donate2 == null) {
        break missingId;
      }

      id = R.id.donate3;
      SettingsView donate3 = ViewBindings.findChildViewById(rootView, id);
      if (donate3 == null) {
        break missingId;
      }

      id = R.id.donate4;
      SettingsView donate4 = ViewBindings.findChildViewById(rootView, id);
      if (donate4 == null) {
        break missingId;
      }

      id = R.id.donate5;
      SettingsView donate5 = ViewBindings.findChildViewById(rootView, id);
      if (donate5 == null) {
        break missingId;
      }

      id = R.id.donate6;
      SettingsView donate6 = ViewBindings.findChildViewById(rootView, id);
      if (donate6 == null) {
        break missingId;
      }

      id = R.id.donate7;
      SettingsView donate7 = ViewBindings.findChildViewById(rootView, id);
      if (donate7 == null) {
        break missingId;
      }

      id = R.id.donate8;
      SettingsView donate8 = ViewBindings.findChildViewById(rootView, id);
      if (donate8 == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Casting requires the root to be a LinearLayout; a different root type throws
      // ClassCastException even though all twelve children were found.
      return new ActivityDonationBinding((LinearLayout) rootView, donate0, donate1, donate2, donate3,
          donate4, donate5, donate6, donate7, donate8, mainContainer, scrollView, binding_toolbar);
    }
    // Only reached after a break, when id still names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
