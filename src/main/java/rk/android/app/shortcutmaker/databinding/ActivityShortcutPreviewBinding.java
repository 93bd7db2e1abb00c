/*
 * Binds the shortcut preview layout: a RelativeLayout root with seventeen required views. These
 * are six SettingsView rows, three MaterialButtons, two image views, a text view, a card, two
 * LinearLayouts, a NestedScrollView and the nested toolbar. Callers obtain it from inflate, which
 * builds the tree and forwards to bind, or they call bind on an existing tree. bind resolves the
 * ids one after another and stops at the first absent view, so either every public field is
 * non-null or an exception is thrown. The constructor only stores the views and does not configure
 * them.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.SettingsView;

public final class ActivityShortcutPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonTry;

  @NonNull
  public final MaterialButton buttonWatermark;

  @NonNull
  public final MaterialCardView cardShortcutImage;

  @NonNull
  public final MaterialButton fab;

  @NonNull
  public final LinearLayout lyAdd;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SettingsView shortcutFix;

  @NonNull
  public final SettingsView shortcutIcon;

  @NonNull
  public final ImageView shortcutImage;

  @NonNull
  public final SettingsView shortcutIntent;

  @NonNull
  public final SettingsView shortcutLabel;

  @NonNull
  public final SettingsView shortcutLock;

  @NonNull
  public final SettingsView shortcutOpen;

  @NonNull
  public final LinearLayout shortcutSample;

  @NonNull
  public final TextView shortcutText;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final ImageView watermarkImage;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * each argument was found. Its parameter order matches the call at the end of bind, and the two
   * must be changed together when a view is added or removed.
   */
  private ActivityShortcutPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonTry, @NonNull MaterialButton buttonWatermark,
      @NonNull MaterialCardView cardShortcutImage, @NonNull MaterialButton fab,
      @NonNull LinearLayout lyAdd, @NonNull NestedScrollView scrollView,
      @NonNull SettingsView shortcutFix, @NonNull SettingsView shortcutIcon,
      @NonNull ImageView shortcutImage, @NonNull SettingsView shortcutIntent,
      @NonNull SettingsView shortcutLabel, @NonNull SettingsView shortcutLock,
      @NonNull SettingsView shortcutOpen, @NonNull LinearLayout shortcutSample,
      @NonNull TextView shortcutText, @NonNull ToolbarBinding toolbar,
      @NonNull ImageView watermarkImage) {
    this.rootView = rootView;
    this.buttonTry = buttonTry;
    this.buttonWatermark = buttonWatermark;
    this.cardShortcutImage = cardShortcutImage;
    this.fab = fab;
    this.lyAdd = lyAdd;
    this.scrollView = scrollView;
    this.shortcutFix = shortcutFix;
    this.shortcutIcon = shortcutIcon;
    this.shortcutImage = shortcutImage;
    this.shortcutIntent = shortcutIntent;
    this.shortcutLabel = shortcutLabel;
    this.shortcutLock = shortcutLock;
    this.shortcutOpen = shortcutOpen;
    this.shortcutSample = shortcutSample;
    this.shortcutText = shortcutText;
    this.toolbar = toolbar;
    this.watermarkImage = watermarkImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShortcutPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and no attaching. The caller must then
    // place getRoot() into a hierarchy, and the layout root's own layout attributes get no parent
    // to build parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortcutPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout parameters. The explicit addView below then attaches, which requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_shortcut_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortcutPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so a break leaves the id of the failing view behind. Views
    // checked earlier are simply discarded when that happens.
    missingId: {
      id = R.id.button_try;
      MaterialButton buttonTry = rootView.findViewById(id);
      if (buttonTry == null) {
        break missingId;
      }

      id = R.id.button_watermark;
      MaterialButton buttonWatermark = rootView.findViewById(id);
      if (buttonWatermark == null) {
        break missingId;
      }

      id = R.id.card_shortcut_image;
      MaterialCardView cardShortcutImage = rootView.findViewById(id);
      if (cardShortcutImage == null) {
        break missingId;
      }

      id = R.id.fab;
      MaterialButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.ly_add;
      LinearLayout lyAdd = rootView.findViewById(id);
      if (lyAdd == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shortcut_fix;
      SettingsView shortcutFix = rootView.findViewById(id);
      if (shortcutFix == null) {
        break missingId;
      }

      id = R.id.shortcut_icon;
      SettingsView shortcutIcon = rootView.findViewById(id);
      if (shortcutIcon == null) {
        break missingId;
      }

      // card_shortcut_image and shortcut_image are both looked up from the same root. findViewById
      // searches the whole subtree, so either lookup works whether or not the image sits inside
      // the card.
      id = R.id.shortcut_image;
      ImageView shortcutImage = rootView.findViewById(id);
      if (shortcutImage == null) {
        break missingId;
      }

      id = R.id.shortcut_intent;
      SettingsView shortcutIntent = rootView.findViewById(id);
      if (shortcutIntent == null) {
        break missingId;
      }

      id = R.id.shortcut_label;
      SettingsView shortcutLabel = rootView.findViewById(id);
      if (shortcutLabel == null) {
        break missingId;
      }

      id = R.id.shortcut_lock;
      SettingsView shortcutLock = rootView.findViewById(id);
      if (shortcutLock == null) {
        break missingId;
      }

      id = R.id.shortcut_open;
      SettingsView shortcutOpen = rootView.findViewById(id);
      if (shortcutOpen == null) {
        break missingId;
      }

      id = R.id.shortcut_sample;
      LinearLayout shortcutSample = rootView.findViewById(id);
      if (shortcutSample == null) {
        break missingId;
      }

      id = R.id.shortcut_text;
      TextView shortcutText = rootView.findViewById(id);
      if (shortcutText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is taken as a plain View and passed to ToolbarBinding.bind, so its contents
      // are reached through the nested binding. Any exception from that call propagates out of
      // this method unchanged.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // watermark_image is checked after the toolbar, so with both missing, the toolbar is the id
      // reported.
      id = R.id.watermark_image;
      ImageView watermarkImage = rootView.findViewById(id);
      if (watermarkImage == null) {
        break missingId;
      }

      // The root cast means bind accepts only a tree whose root is a RelativeLayout. Another root
      // class fails here with ClassCastException after every lookup succeeded.
      return new ActivityShortcutPreviewBinding((RelativeLayout) rootView, buttonTry,
          buttonWatermark, cardShortcutImage, fab, lyAdd, scrollView, shortcutFix, shortcutIcon,
          shortcutImage, shortcutIntent, shortcutLabel, shortcutLock, shortcutOpen, shortcutSample,
          shortcutText, binding_toolbar, watermarkImage);
    }
    // For instance, a tree that lacks shortcut_lock but holds all the earlier views reaches this
    // line with id equal to R.id.shortcut_lock. The message then ends in id/shortcut_lock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
