/*
 * Wraps the checkbox dialog layout so callers get its root and its two child views as typed fields
 * instead of repeated lookups. Both inflate overloads end in bind, which finds each child by id
 * before the private constructor stores them. As a result, an instance only exists when every view
 * was found.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;

import rk.android.app.shortcutmaker.R;

public final class DialogCheckboxViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox dialogCheckbox;

  @NonNull
  public final TextView dialogMessage;

  private DialogCheckboxViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox dialogCheckbox, @NonNull TextView dialogMessage) {
    this.rootView = rootView;
    this.dialogCheckbox = dialogCheckbox;
    this.dialogMessage = dialogMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckboxViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckboxViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. Attaching happens separately just below, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout._dialog_checkbox_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckboxViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out to the error below.
    int id;
    // The id variable always holds the id of the lookup in progress, so a break leaves it naming
    // the view that was absent. For example, if dialog_checkbox is found but dialog_message is
    // not, the exception reports the dialog_message resource name.
    missingId: {
      id = R.id.dialog_checkbox;
      MaterialCheckBox dialogCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckbox == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a root of another class fails with
      // ClassCastException rather than the missing-view error.
      return new DialogCheckboxViewBinding((ConstraintLayout) rootView, dialogCheckbox,
          dialogMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
