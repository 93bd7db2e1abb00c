/*
 * Binds the color dialog layout and exposes its children as final fields: a title, two buttons, a
 * text input with its edit field, icon views and four ColorView fields named for alpha, red, green
 * and blue. Both inflate overloads build the view tree and pass it to bind. bind resolves all
 * twelve children in a fixed order and only then calls the private constructor, so a binding never
 * holds a missing view. Each instance refers to the single view tree it was bound from and shares
 * nothing with other instances.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.ColorView;

public final class DialogColorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonNo;

  @NonNull
  public final MaterialButton buttonYes;

  @NonNull
  public final ColorView colorAlpha;

  @NonNull
  public final ColorView colorBlue;

  @NonNull
  public final ColorView colorGreen;

  @NonNull
  public final ImageView colorIcon;

  @NonNull
  public final MaterialCardView colorIconBackground;

  @NonNull
  public final TextInputLayout colorInput;

  @NonNull
  public final ColorView colorRed;

  @NonNull
  public final TextInputEditText edit;

  @NonNull
  public final ImageView oldColorIcon;

  @NonNull
  public final TextView title;

  /**
   * Only stores references. Several parameters share a type (four ColorView, two MaterialButton,
   * two ImageView), so reordering arguments in the call at the end of bind would still compile but
   * would wire fields to the wrong views.
   */
  private DialogColorBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton buttonNo,
      @NonNull MaterialButton buttonYes, @NonNull ColorView colorAlpha,
      @NonNull ColorView colorBlue, @NonNull ColorView colorGreen, @NonNull ImageView colorIcon,
      @NonNull MaterialCardView colorIconBackground, @NonNull TextInputLayout colorInput,
      @NonNull ColorView colorRed, @NonNull TextInputEditText edit, @NonNull ImageView oldColorIcon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonYes = buttonYes;
    this.colorAlpha = colorAlpha;
    this.colorBlue = colorBlue;
    this.colorGreen = colorGreen;
    this.colorIcon = colorIcon;
    this.colorIconBackground = colorIconBackground;
    this.colorInput = colorInput;
    this.colorRed = colorRed;
    this.edit = edit;
    this.oldColorIcon = oldColorIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent while passing false applies the parent's layout params to the root without
    // attaching it; attaching is left to the check below.
    View root = inflater.inflate(R.layout.dialog_color, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and addView is called directly on parent, so
      // that case requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogColorBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one breaks out to the error below.
    int id;
    // Each step sets id before its lookup, so a break leaves id at the view that was not found.
    // For example, if both buttons exist but color_alpha is absent, the exception names
    // color_alpha and the later lookups never run.
    missingId: {
      id = R.id.button_no;
      // findChildViewById is generic, so a view found under this id but of another class fails
      // with ClassCastException at this assignment, not with the missing-view error.
      MaterialButton buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      // The id is button_Yes with a capital Y, so the layout must declare exactly that id for this
      // lookup to succeed.
      id = R.id.button_Yes;
      MaterialButton buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.color_alpha;
      ColorView colorAlpha = ViewBindings.findChildViewById(rootView, id);
      if (colorAlpha == null) {
        break missingId;
      }

      id = R.id.color_blue;
      ColorView colorBlue = ViewBindings.findChildViewById(rootView, id);
      if (colorBlue == null) {
        break missingId;
      }

      id = R.id.color_green;
      ColorView colorGreen = ViewBindings.findChildViewById(rootView, id);
      if (colorGreen == null) {
        break missingId;
      }

      id = R.id.color_icon;
      ImageView colorIcon = ViewBindings.findChildViewById(rootView, id);
      if (colorIcon == null) {
        break missingId;
      }

      id = R.id.color_icon_background;
      MaterialCardView colorIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (colorIconBackground == null) {
        break missingId;
      }

      id = R.id.color_input;
      TextInputLayout colorInput = ViewBindings.findChildViewById(rootView, id);
      if (colorInput == null) {
        break missingId;
      }

      id = R.id.color_red;
      ColorView colorRed = ViewBindings.findChildViewById(rootView, id);
      if (colorRed == null) {
        break missingId;
      }

      id = R.id.edit;
      TextInputEditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.old_color_icon;
      ImageView oldColorIcon = ViewBindings.findChildViewById(rootView, id);
      if (oldColorIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a root of another class fails with
      // ClassCastException.
      return new DialogColorBinding((RelativeLayout) rootView, buttonNo, buttonYes, colorAlpha,
          colorBlue, colorGreen, colorIcon, colorIconBackground, colorInput, colorRed, edit,
          oldColorIcon, title);
    }
    // Reached only through a break; getResourceName turns the numeric id left in id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
