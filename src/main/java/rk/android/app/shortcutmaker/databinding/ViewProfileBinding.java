/*
 * Binds the profile layout's views to typed fields. inflate builds the view tree from the layout
 * resource, optionally adds it to a parent, and hands the root to bind. bind looks up the two
 * image buttons and the version text by ID. It throws NullPointerException naming the first ID it
 * cannot find, so a built instance holds non-null views.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import rk.android.app.shortcutmaker.R;

public final class ViewProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonTelegram;

  @NonNull
  public final ImageButton buttonTwitter;

  @NonNull
  public final TextView versionText;

  private ViewProfileBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonTelegram,
      @NonNull ImageButton buttonTwitter, @NonNull TextView versionText) {
    this.rootView = rootView;
    this.buttonTelegram = buttonTelegram;
    this.buttonTwitter = buttonTwitter;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters, then adds the
   * root itself when attachToParent is true; parent must be non-null in that case.
   */
  @NonNull
  public static ViewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProfileBinding bind(@NonNull View rootView) {
    // id keeps the last ID looked up, so breaking out of the labeled block leaves it pointing at
    // the missing view for the error message.
    int id;
    missingId: {
      id = R.id.button_telegram;
      ImageButton buttonTelegram = rootView.findViewById(id);
      if (buttonTelegram == null) {
        break missingId;
      }

      id = R.id.button_twitter;
      ImageButton buttonTwitter = rootView.findViewById(id);
      if (buttonTwitter == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind only accepts a root of that type.
      return new ViewProfileBinding((LinearLayout) rootView, buttonTelegram, buttonTwitter,
          versionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
