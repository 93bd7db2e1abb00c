/*
 * Gives typed, final references to the views of the dialog_info layout: two text views and four
 * buttons. Both inflate overloads build the layout and pass its root to bind. bind looks up each
 * child by ID and fails on the first one that is absent. bind also works on a root that was
 * inflated elsewhere.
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

public final class DialogInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alertInfo;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final MaterialButton buttonNo;

  @NonNull
  public final MaterialButton buttonTelegram;

  @NonNull
  public final MaterialButton buttonTwitter;

  @NonNull
  public final MaterialButton buttonYes;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private DialogInfoBinding(@NonNull RelativeLayout rootView, @NonNull TextView alertInfo,
      @NonNull TextView alertTitle, @NonNull MaterialButton buttonNo,
      @NonNull MaterialButton buttonTelegram, @NonNull MaterialButton buttonTwitter,
      @NonNull MaterialButton buttonYes) {
    this.rootView = rootView;
    this.alertInfo = alertInfo;
    this.alertTitle = alertTitle;
    this.buttonNo = buttonNo;
    this.buttonTelegram = buttonTelegram;
    this.buttonTwitter = buttonTwitter;
    this.buttonYes = buttonYes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater applies no layout params from the root's layout_ attributes,
    // and the root stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps root as the
    // layout's own root. Inflating attached would return the parent instead. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it holding the first ID that was not found.
    // For example, a layout lacking button_twitter passes four lookups and breaks with id equal to
    // R.id.button_twitter, and the exception names that resource.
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

      id = R.id.button_telegram;
      MaterialButton buttonTelegram = rootView.findViewById(id);
      if (buttonTelegram == null) {
        break missingId;
      }

      id = R.id.button_twitter;
      MaterialButton buttonTwitter = rootView.findViewById(id);
      if (buttonTwitter == null) {
        break missingId;
      }

      id = R.id.button_Yes;
      MaterialButton buttonYes = rootView.findViewById(id);
      if (buttonYes == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all six lookups pass; a root of another type
      // throws ClassCastException here.
      return new DialogInfoBinding((RelativeLayout) rootView, alertInfo, alertTitle, buttonNo,
          buttonTelegram, buttonTwitter, buttonYes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
