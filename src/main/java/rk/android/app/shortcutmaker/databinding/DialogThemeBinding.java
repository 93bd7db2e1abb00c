/*
 * Binds the dialog_theme layout to five typed, final fields: four radio buttons and a title text
 * view. inflate builds the layout and passes its root to bind. bind finds each view by ID in
 * declared order and throws, naming the first one that is absent.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import rk.android.app.shortcutmaker.R;

public final class DialogThemeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton radioBattery;

  @NonNull
  public final RadioButton radioDark;

  @NonNull
  public final RadioButton radioLight;

  @NonNull
  public final RadioButton radioSystem;

  @NonNull
  public final TextView title;

  /**
   * Private; only bind creates instances, and only after every lookup has returned a view.
   */
  private DialogThemeBinding(@NonNull RelativeLayout rootView, @NonNull RadioButton radioBattery,
      @NonNull RadioButton radioDark, @NonNull RadioButton radioLight,
      @NonNull RadioButton radioSystem, @NonNull TextView title) {
    this.rootView = rootView;
    this.radioBattery = radioBattery;
    this.radioDark = radioDark;
    this.radioLight = radioLight;
    this.radioSystem = radioSystem;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the layout's own root, which bind needs. addView attaches
    // it afterwards when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThemeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id at the ID whose lookup failed. For example, without radio_light in the
    // layout, radio_battery and radio_dark pass and the exception names radio_light.
    missingId: {
      id = R.id.radio_battery;
      RadioButton radioBattery = rootView.findViewById(id);
      if (radioBattery == null) {
        break missingId;
      }

      id = R.id.radio_dark;
      RadioButton radioDark = rootView.findViewById(id);
      if (radioDark == null) {
        break missingId;
      }

      id = R.id.radio_light;
      RadioButton radioLight = rootView.findViewById(id);
      if (radioLight == null) {
        break missingId;
      }

      id = R.id.radio_system;
      RadioButton radioSystem = rootView.findViewById(id);
      if (radioSystem == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other type throws
      // ClassCastException at this point.
      return new DialogThemeBinding((RelativeLayout) rootView, radioBattery, radioDark, radioLight,
          radioSystem, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
