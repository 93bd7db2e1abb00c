/*
 * Binds the extra-entry dialog layout: a LinearLayout root holding two TextInputEditText fields
 * for key and value and an AutoCompleteTextView stored as spinnerType. inflate builds the tree and
 * bind checks the three children in order. The private constructor is reached only when all three
 * exist, so every field of an instance is non-null.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import rk.android.app.shortcutmaker.R;

public final class DialogEditExtraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etExtraKey;

  @NonNull
  public final TextInputEditText etExtraValue;

  /**
   * Despite its name, this field is typed as AutoCompleteTextView, so code that uses it works
   * through that class's methods.
   */
  @NonNull
  public final AutoCompleteTextView spinnerType;

  private DialogEditExtraBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etExtraKey, @NonNull TextInputEditText etExtraValue,
      @NonNull AutoCompleteTextView spinnerType) {
    this.rootView = rootView;
    this.etExtraKey = etExtraKey;
    this.etExtraValue = etExtraValue;
    this.spinnerType = spinnerType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditExtraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditExtraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to derive layout params, with attachToRoot false. A true
    // attachToParent then calls addView directly on parent, which must therefore be non-null.
    View root = inflater.inflate(R.layout._dialog_edit_extra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditExtraBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out to the error below.
    int id;
    // If et_extra_key and et_extra_value are found but spinner_type is missing, the break leaves
    // id at R.id.spinner_type and the exception names that resource.
    missingId: {
      id = R.id.et_extra_key;
      TextInputEditText etExtraKey = ViewBindings.findChildViewById(rootView, id);
      if (etExtraKey == null) {
        break missingId;
      }

      id = R.id.et_extra_value;
      TextInputEditText etExtraValue = ViewBindings.findChildViewById(rootView, id);
      if (etExtraValue == null) {
        break missingId;
      }

      id = R.id.spinner_type;
      // A view with this id that is not an AutoCompleteTextView fails with ClassCastException at
      // this assignment, because the generic lookup casts to the declared type.
      AutoCompleteTextView spinnerType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerType == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another class fails with
      // ClassCastException.
      return new DialogEditExtraBinding((LinearLayout) rootView, etExtraKey, etExtraValue,
          spinnerType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
