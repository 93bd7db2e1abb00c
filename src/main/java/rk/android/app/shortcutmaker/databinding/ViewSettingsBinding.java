/*
 * Holds typed references to the views of the settings row layout so callers avoid repeated id
 * lookups. An instance comes either from inflate, which inflates view_settings and then hands the
 * view to bind, or from bind on a view inflated elsewhere. bind looks up all seventeen child views
 * by id in a fixed order and builds the binding only when every lookup succeeds. The first missing
 * id ends the lookup with an exception that names that id. All fields are final and set once by
 * the private constructor, so a binding always reflects the view tree it was built from.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import rk.android.app.shortcutmaker.R;

@SuppressWarnings("javadoc")
public final class ViewSettingsBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout, cast to LinearLayout in bind and returned by getRoot;
   * unlike the public fields it is not found by an id lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView info;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView option;

  @NonNull
  public final RelativeLayout rlOption;

  @NonNull
  public final RelativeLayout rlStart;

  @NonNull
  public final Slider slider;

  @NonNull
  public final ImageView sliderAdd;

  @NonNull
  public final ImageView sliderRemove;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialSwitch toggle;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewRight;

  @NonNull
  public final View viewTop;

  private ViewSettingsBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView card,
      @NonNull CheckBox checkbox, @NonNull ImageView icon, @NonNull TextView info,
      @NonNull RelativeLayout layout, @NonNull ImageView option, @NonNull RelativeLayout rlOption,
      @NonNull RelativeLayout rlStart, @NonNull Slider slider, @NonNull ImageView sliderAdd,
      @NonNull ImageView sliderRemove, @NonNull TextView text, @NonNull TextView title,
      @NonNull MaterialSwitch toggle, @NonNull View viewBottom, @NonNull View viewRight,
      @NonNull View viewTop) {
    this.rootView = rootView;
    this.card = card;
    this.checkbox = checkbox;
    this.icon = icon;
    this.info = info;
    this.layout = layout;
    this.option = option;
    this.rlOption = rlOption;
    this.rlStart = rlStart;
    this.slider = slider;
    this.sliderAdd = sliderAdd;
    this.sliderRemove = sliderRemove;
    this.text = text;
    this.title = title;
    this.toggle = toggle;
    this.viewBottom = viewBottom;
    this.viewRight = viewRight;
    this.viewTop = viewTop;
  }

  /**
   * Returns the same root view that was passed to bind, which callers add to the screen or return
   * from a fragment or adapter.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the layout's root parameters are not resolved against any
   * container and the view is left detached.
   */
  @NonNull
  public static ViewSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed for attach so that attaching happens below, under the caller's flag;
    // parent is still passed so that layout parameters are built from it.
    View root = inflater.inflate(R.layout.view_settings, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view inflated from view_settings; rootView must be a LinearLayout, or the cast in
   * the constructor call throws ClassCastException.
   */
  @NonNull
  public static ViewSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out of this labelled block skips the constructor and falls to the error path below,
    // with id still holding the id whose lookup failed.
    missingId: {
      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.layout;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.option;
      ImageView option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }

      id = R.id.rl_option;
      RelativeLayout rlOption = ViewBindings.findChildViewById(rootView, id);
      if (rlOption == null) {
        break missingId;
      }

      id = R.id.rl_start;
      RelativeLayout rlStart = ViewBindings.findChildViewById(rootView, id);
      if (rlStart == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.slider_add;
      ImageView sliderAdd = ViewBindings.findChildViewById(rootView, id);
      if (sliderAdd == null) {
        break missingId;
      }

      id = R.id.slider_remove;
      ImageView sliderRemove = ViewBindings.findChildViewById(rootView, id);
      if (sliderRemove == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggle;
      MaterialSwitch toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_right;
      View viewRight = ViewBindings.findChildViewById(rootView, id);
      if (viewRight == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null.
      return new ViewSettingsBinding((LinearLayout) rootView, card, checkbox, icon, info, layout,
          option, rlOption, rlStart, slider, sliderAdd, sliderRemove, text, title, toggle,
          viewBottom, viewRight, viewTop);
    }
    // getResourceName turns the numeric id back into its package-qualified resource name, so the
    // message shows a readable id rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
