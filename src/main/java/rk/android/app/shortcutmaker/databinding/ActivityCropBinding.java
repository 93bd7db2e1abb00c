/*
 * Wraps the crop screen's layout root and keeps direct references to its four buttons, the crop
 * view, the progress indicator, the inner container and a nested toolbar binding. Both inflate
 * overloads end in bind. bind finds every required child by id and builds the instance only when
 * all of them are present. If any is absent it throws a NullPointerException naming that id, so
 * every public field is non-null once an instance exists.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.icon.crop.CropImageView;

public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton crop;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final MaterialButton fullSelect;

  @NonNull
  public final RelativeLayout lyCrop;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialButton rotate;

  @NonNull
  public final MaterialButton save;

  /**
   * Holds a nested binding rather than a raw view; bind builds it from the view found under
   * R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityCropBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton crop,
      @NonNull CropImageView cropImageView, @NonNull MaterialButton fullSelect,
      @NonNull RelativeLayout lyCrop, @NonNull CircularProgressIndicator progressBar,
      @NonNull MaterialButton rotate, @NonNull MaterialButton save,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.crop = crop;
    this.cropImageView = cropImageView;
    this.fullSelect = fullSelect;
    this.lyCrop = lyCrop;
    this.progressBar = progressBar;
    this.rotate = rotate;
    this.save = save;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attach set to false, because attaching would make it return
   * parent instead of the layout root that bind needs. parent then only supplies layout
   * parameters. If attachToParent is true, parent must be non-null or addView throws.
   */
  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor, while id still holds the
    // id that failed. Example: if rotate is absent, the five lookups before it succeed, id equals
    // R.id.rotate at the break, and the message names that resource.
    missingId: {
      id = R.id.crop;
      MaterialButton crop = ViewBindings.findChildViewById(rootView, id);
      if (crop == null) {
        break missingId;
      }

      id = R.id.cropImageView;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.full_select;
      MaterialButton fullSelect = ViewBindings.findChildViewById(rootView, id);
      if (fullSelect == null) {
        break missingId;
      }

      id = R.id.ly_crop;
      RelativeLayout lyCrop = ViewBindings.findChildViewById(rootView, id);
      if (lyCrop == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rotate;
      MaterialButton rotate = ViewBindings.findChildViewById(rootView, id);
      if (rotate == null) {
        break missingId;
      }

      id = R.id.save;
      MaterialButton save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Requires the root itself to be a RelativeLayout; any other view type throws
      // ClassCastException here, after every child lookup has passed.
      return new ActivityCropBinding((RelativeLayout) rootView, crop, cropImageView, fullSelect,
          lyCrop, progressBar, rotate, save, binding_toolbar);
    }
    // Reached only through a break; converts the numeric id into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
