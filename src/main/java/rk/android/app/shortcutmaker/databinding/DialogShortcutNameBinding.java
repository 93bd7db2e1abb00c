/*
 * Binds the dialog_shortcut_name layout to six typed, final fields: two buttons, a checkbox, a
 * TextInputEditText with a TextInputLayout, and a title text view. Both inflate overloads end in
 * bind, which looks each view up by ID and throws on the first absent one. Every field of a
 * returned instance is therefore non-null.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import rk.android.app.shortcutmaker.R;

public final class DialogShortcutNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonDone;

  @NonNull
  public final CheckBox checkboxEmpty;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputLayout nameTextInput;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, passing views it has already found.
   */
  private DialogShortcutNameBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonDone,
      @NonNull CheckBox checkboxEmpty, @NonNull TextInputEditText nameEditText,
      @NonNull TextInputLayout nameTextInput, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDone = buttonDone;
    this.checkboxEmpty = checkboxEmpty;
    this.nameEditText = nameEditText;
    this.nameTextInput = nameTextInput;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortcutNameBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and the inflater applies no layout
    // params from the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortcutNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, which keeps its return value the layout root; addView then
    // attaches the view when asked, and this requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_shortcut_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShortcutNameBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every search so that a break carries the failing ID out of the block.
    // For example, if checkbox_empty is absent, two lookups pass and the message names
    // checkbox_empty.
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

      id = R.id.checkbox_empty;
      CheckBox checkboxEmpty = rootView.findViewById(id);
      if (checkboxEmpty == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      TextInputEditText nameEditText = rootView.findViewById(id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.name_text_input;
      TextInputLayout nameTextInput = rootView.findViewById(id);
      if (nameTextInput == null) {
        break missingId;
      }

      // The same ID, R.id.title, is also looked up by DialogThemeBinding for its own title view.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogShortcutNameBinding((RelativeLayout) rootView, buttonCancel, buttonDone,
          checkboxEmpty, nameEditText, nameTextInput, title);
    }
    // The message uses the resource name of that ID rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
