/*
 * Binds the confirmation dialog layout: two TextViews and two MaterialButtons under a
 * RelativeLayout root, with no toolbar. inflate builds the tree and forwards to bind, which looks
 * up the four ids in order and throws, naming the first missing one. Otherwise every field refers
 * to a view inside the returned root.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;

public final class DialogConfirmBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alertInfo;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final MaterialButton buttonNo;

  @NonNull
  public final MaterialButton buttonYes;

  private DialogConfirmBinding(@NonNull RelativeLayout rootView, @NonNull TextView alertInfo,
      @NonNull TextView alertTitle, @NonNull MaterialButton buttonNo,
      @NonNull MaterialButton buttonYes) {
    this.rootView = rootView;
    this.alertInfo = alertInfo;
    this.alertTitle = alertTitle;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout root's layout attributes have no parent to build layout
    // parameters from. They take effect only once the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater never adds the view. Only the explicit addView
    // attaches it, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id precedes its lookup, so breaking out leaves the missing id in place
    // for the error message.
    missingId: {
      id = R.id.alertInfo;
      TextView alertInfo = rootView.findViewById(id);
      if (alertInfo == null) {
        break missingId;
      }

      id = R.id.alertTitle;
      TextView alertTitle = rootView.findViewById(id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.button_no;
      MaterialButton buttonNo = rootView.findViewById(id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.button_Yes;
      MaterialButton buttonYes = rootView.findViewById(id);
      if (buttonYes == null) {
        break missingId;
      }

      // The root is cast, not looked up, so bind requires rootView itself to be a RelativeLayout,
      // or it throws ClassCastException.
      return new DialogConfirmBinding((RelativeLayout) rootView, alertInfo, alertTitle, buttonNo,
          buttonYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers that want to handle it must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
