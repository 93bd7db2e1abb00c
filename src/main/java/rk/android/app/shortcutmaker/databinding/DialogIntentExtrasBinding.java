/*
 * Binds the dialog_intent_extras layout to eight typed, final fields: three buttons, a key pair
 * and a value pair each made of a TextInputLayout and a TextInputEditText, and a title text view.
 * inflate builds the layout and hands its root to bind. bind checks each ID in declared order and
 * throws on the first one absent, so a returned instance never holds a null view.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import rk.android.app.shortcutmaker.R;

public final class DialogIntentExtrasBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonDone;

  @NonNull
  public final MaterialButton buttonRemove;

  @NonNull
  public final TextInputEditText editTextKey;

  @NonNull
  public final TextInputEditText editTextValue;

  @NonNull
  public final TextInputLayout textInputKey;

  @NonNull
  public final TextInputLayout textInputValue;

  @NonNull
  public final TextView textTitle;

  /**
   * Takes the views bind has already found; it is private so no instance is built from unchecked
   * arguments.
   */
  private DialogIntentExtrasBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonDone,
      @NonNull MaterialButton buttonRemove, @NonNull TextInputEditText editTextKey,
      @NonNull TextInputEditText editTextValue, @NonNull TextInputLayout textInputKey,
      @NonNull TextInputLayout textInputValue, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDone = buttonDone;
    this.buttonRemove = buttonRemove;
    this.editTextKey = editTextKey;
    this.editTextValue = editTextValue;
    this.textInputKey = textInputKey;
    this.textInputValue = textInputValue;
    this.textTitle = textTitle;
  }

  /**
   * Returns the root narrowed to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIntentExtrasBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated detached; the caller decides where to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIntentExtrasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so its return value is the layout's root rather
    // than the parent. The view is then added by hand when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_intent_extras, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIntentExtrasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this labelled block by break is the failure path, and id then holds the ID whose
    // lookup returned null. For example, a layout without edit_text_value passes the first four
    // lookups and reaches the exception with id set to R.id.edit_text_value.
    missingId: {
      id = R.id.button_cancel;
      MaterialButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_done;
      MaterialButton buttonDone = rootView.findViewById(id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.button_remove;
      MaterialButton buttonRemove = rootView.findViewById(id);
      if (buttonRemove == null) {
        break missingId;
      }

      id = R.id.edit_text_key;
      TextInputEditText editTextKey = rootView.findViewById(id);
      if (editTextKey == null) {
        break missingId;
      }

      id = R.id.edit_text_value;
      TextInputEditText editTextValue = rootView.findViewById(id);
      if (editTextValue == null) {
        break missingId;
      }

      id = R.id.text_input_key;
      TextInputLayout textInputKey = rootView.findViewById(id);
      if (textInputKey == null) {
        break missingId;
      }

      id = R.id.text_input_value;
      TextInputLayout textInputValue = rootView.findViewById(id);
      if (textInputValue == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new DialogIntentExtrasBinding((RelativeLayout) rootView, buttonCancel, buttonDone,
          buttonRemove, editTextKey, editTextValue, textInputKey, textInputValue, textTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message
    // identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
