/*
 * Binds the seek-bar row layout to typed fields for its add and remove images, its progress and
 * title texts and the SeekBar itself. inflate creates the tree from the layout resource and passes
 * its root to bind. bind looks up each child by ID in a fixed order and throws
 * NullPointerException naming the first missing one; otherwise every field is non-null.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import rk.android.app.shortcutmaker.R;

public final class ViewSeekbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView add;

  @NonNull
  public final TextView progress;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView title;

  private ViewSeekbarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView add,
      @NonNull TextView progress, @NonNull ImageView remove, @NonNull SeekBar seekBar,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.add = add;
    this.progress = progress;
    this.remove = remove;
    this.seekBar = seekBar;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeekbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps the parent's layout parameters without attaching; the root
   * is added by hand only when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ViewSeekbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_seekbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeekbarBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID here before the null check, so the break leaves the failing ID for
    // getResourceName below.
    int id;
    missingId: {
      id = R.id.add;
      ImageView add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = rootView.findViewById(id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Casting to RelativeLayout ties bind to roots of that type.
      return new ViewSeekbarBinding((RelativeLayout) rootView, add, progress, remove, seekBar,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
