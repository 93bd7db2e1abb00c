/*
 * Binds the dialog_select_color layout to nine typed, final fields: two buttons, a card, an image
 * view, four SeekbarPreview controls and a title text view. inflate builds the layout and passes
 * its root to bind. bind finds every child by ID in declared order. It either returns a fully
 * populated instance or throws, naming the first absent view.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.ui.SeekbarPreview;

public final class DialogSelectColorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonDone;

  @NonNull
  public final MaterialCardView cardShortcutImage;

  @NonNull
  public final SeekbarPreview seekUiAlpha;

  @NonNull
  public final SeekbarPreview seekUiBlue;

  @NonNull
  public final SeekbarPreview seekUiGreen;

  @NonNull
  public final SeekbarPreview seekUiRed;

  @NonNull
  public final ImageView shortcutImage;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so bind is the only way to create an instance, and only after all nine lookups
   * succeed.
   */
  private DialogSelectColorBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonDone,
      @NonNull MaterialCardView cardShortcutImage, @NonNull SeekbarPreview seekUiAlpha,
      @NonNull SeekbarPreview seekUiBlue, @NonNull SeekbarPreview seekUiGreen,
      @NonNull SeekbarPreview seekUiRed, @NonNull ImageView shortcutImage,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDone = buttonDone;
    this.cardShortcutImage = cardShortcutImage;
    this.seekUiAlpha = seekUiAlpha;
    this.seekUiBlue = seekUiBlue;
    this.seekUiGreen = seekUiGreen;
    this.seekUiRed = seekUiRed;
    this.shortcutImage = shortcutImage;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView rather than by the inflater so that root stays the layout
    // root; inflating attached would return the parent. Passing attachToParent as true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_select_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectColorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block turns each null lookup into a jump to the exception below, with id still
    // set to the ID just searched. For example, for a layout lacking seek_ui_green, the first five
    // lookups pass and the message names seek_ui_green.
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

      id = R.id.card_shortcut_image;
      MaterialCardView cardShortcutImage = rootView.findViewById(id);
      if (cardShortcutImage == null) {
        break missingId;
      }

      id = R.id.seek_ui_alpha;
      // Each typed assignment also checks the class. A view with this ID that is not a
      // SeekbarPreview throws ClassCastException here, not the missing-view exception.
      SeekbarPreview seekUiAlpha = rootView.findViewById(id);
      if (seekUiAlpha == null) {
        break missingId;
      }

      id = R.id.seek_ui_blue;
      SeekbarPreview seekUiBlue = rootView.findViewById(id);
      if (seekUiBlue == null) {
        break missingId;
      }

      id = R.id.seek_ui_green;
      SeekbarPreview seekUiGreen = rootView.findViewById(id);
      if (seekUiGreen == null) {
        break missingId;
      }

      id = R.id.seek_ui_red;
      SeekbarPreview seekUiRed = rootView.findViewById(id);
      if (seekUiRed == null) {
        break missingId;
      }

      id = R.id.shortcut_image;
      ImageView shortcutImage = rootView.findViewById(id);
      if (shortcutImage == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view; the root must be a RelativeLayout or the
      // cast throws.
      return new DialogSelectColorBinding((RelativeLayout) rootView, buttonCancel, buttonDone,
          cardShortcutImage, seekUiAlpha, seekUiBlue, seekUiGreen, seekUiRed, shortcutImage,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
