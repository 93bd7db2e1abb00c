/*
 * Binds the colour seek-bar layout to typed fields: an icon, the SeekBar and a value text. inflate
 * builds the view tree and passes its root to bind. bind checks the three IDs in order and throws
 * NullPointerException with the resource name of the first one not found.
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

public final class ViewSeekbarColorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView value;

  private ViewSeekbarColorBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull SeekBar seekBar, @NonNull TextView value) {
    this.rootView = rootView;
    this.icon = icon;
    this.seekBar = seekBar;
    this.value = value;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeekbarColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent's layout params still apply, then calls
   * parent.addView only when attachToParent is true; a null parent with true would fail there.
   */
  @NonNull
  public static ViewSeekbarColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_seekbar_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeekbarColorBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, after a break out of missingId, it names the view
    // that was absent.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      return new ViewSeekbarColorBinding((RelativeLayout) rootView, icon, seekBar, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
