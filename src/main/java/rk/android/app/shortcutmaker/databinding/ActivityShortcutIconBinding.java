/*
 * Gives typed, final access to the views of the activity_shortcut_icon layout so callers never
 * look ids up themselves. Both inflate methods end in bind, and callers may also call bind
 * directly on a view tree they already hold. bind resolves every required id under the root and
 * wraps the included toolbar in a ToolbarBinding. It builds the object only when every view is
 * found, and otherwise throws an exception that names the first absent id. The constructor sets
 * each field once, and getRoot returns the top RelativeLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.slider.Slider;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;

/**
 * The constructor is private, so bind is the only way to build an instance, and every public field
 * is therefore non-null.
 */
public final class ActivityShortcutIconBinding implements ViewBinding {
  /**
   * This is the same view handed to bind, cast to RelativeLayout, and it is exposed only through
   * getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cardShortcutImage;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView iconList;

  @NonNull
  public final RecyclerView iconPackList;

  @NonNull
  public final RelativeLayout lyAdd;

  @NonNull
  public final RelativeLayout preview;

  @NonNull
  public final MaterialButton reset;

  @NonNull
  public final MaterialButton save;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SettingsView shape;

  @NonNull
  public final LinearLayout shortcutSample;

  @NonNull
  public final TextView size;

  @NonNull
  public final Slider slider;

  @NonNull
  public final ImageView sliderAdd;

  @NonNull
  public final ImageView sliderRemove;

  @NonNull
  public final SettingsView themed;

  /**
   * This holds the nested binding of the included toolbar layout rather than the toolbar View, so
   * the toolbar's children are reached through this object's fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * The constructor only stores references and checks nothing, because bind has already confirmed
   * each argument.
   */
  private ActivityShortcutIconBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardShortcutImage, @NonNull MaterialDivider divider,
      @NonNull ImageView icon, @NonNull RecyclerView iconList, @NonNull RecyclerView iconPackList,
      @NonNull RelativeLayout lyAdd, @NonNull RelativeLayout preview,
      @NonNull MaterialButton reset, @NonNull MaterialButton save,
      @NonNull NestedScrollView scrollView, @NonNull SettingsView shape,
      @NonNull LinearLayout shortcutSample, @NonNull TextView size, @NonNull Slider slider,
      @NonNull ImageView sliderAdd, @NonNull ImageView sliderRemove, @NonNull SettingsView themed,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cardShortcutImage = cardShortcutImage;
    this.divider = divider;
    this.icon = icon;
    this.iconList = iconList;
    this.iconPackList = iconPackList;
    this.lyAdd = lyAdd;
    this.preview = preview;
    this.reset = reset;
    this.save = save;
    this.scrollView = scrollView;
    this.shape = shape;
    this.shortcutSample = shortcutSample;
    this.size = size;
    this.slider = slider;
    this.sliderAdd = sliderAdd;
    this.sliderRemove = sliderRemove;
    this.themed = themed;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes do not become LayoutParams until the
   * view is added to a container.
   */
  @NonNull
  public static ActivityShortcutIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the inflater returns the new root rather than the
    // parent, while a non-null parent still supplies LayoutParams. The view is then attached by
    // hand, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_shortcut_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutIconBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id of the view that was
    // not found.
    int id;
    // Every lookup breaks out of this block on null. The return at its end runs only when all
    // lookups succeed, so the code after the block runs only on failure, and the order of the
    // checks decides which id is reported when several are missing.
    missingId: {
      id = R.id.card_shortcut_image;
      // findChildViewById searches the descendants of rootView for the id and gives null when none
      // matches, and the result takes the declared type of the variable.
      MaterialCardView cardShortcutImage = ViewBindings.findChildViewById(rootView, id);
      if (cardShortcutImage == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_list;
      RecyclerView iconList = ViewBindings.findChildViewById(rootView, id);
      if (iconList == null) {
        break missingId;
      }

      id = R.id.icon_pack_list;
      RecyclerView iconPackList = ViewBindings.findChildViewById(rootView, id);
      if (iconPackList == null) {
        break missingId;
      }

      id = R.id.ly_add;
      RelativeLayout lyAdd = ViewBindings.findChildViewById(rootView, id);
      if (lyAdd == null) {
        break missingId;
      }

      id = R.id.preview;
      RelativeLayout preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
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

      id = R.id.shape;
      SettingsView shape = ViewBindings.findChildViewById(rootView, id);
      if (shape == null) {
        break missingId;
      }

      id = R.id.shortcut_sample;
      LinearLayout shortcutSample = ViewBindings.findChildViewById(rootView, id);
      if (shortcutSample == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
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

      id = R.id.themed;
      SettingsView themed = ViewBindings.findChildViewById(rootView, id);
      if (themed == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is fetched as a plain View because it is wrapped by ToolbarBinding.bind just
      // below.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new ActivityShortcutIconBinding((RelativeLayout) rootView, cardShortcutImage, divider,
          icon, iconList, iconPackList, lyAdd, preview, reset, save, scrollView, shape,
          shortcutSample, size, slider, sliderAdd, sliderRemove, themed, binding_toolbar);
    }
    // getResourceName returns the full name, for example package:id/slider when the slider is
    // absent, so the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
