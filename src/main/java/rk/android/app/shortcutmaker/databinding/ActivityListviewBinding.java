/*
 * Binds a layout whose RelativeLayout root holds an add button, the app's ListPreview view and a
 * LinearLayout around the button. The inflate overloads pass the new root to bind. bind requires
 * all three children and throws a NullPointerException naming the first missing id, so an instance
 * never holds a null field.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.ui.ListPreview;

public final class ActivityListviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton add;

  @NonNull
  public final ListPreview listPreview;

  @NonNull
  public final LinearLayout lyAdd;

  private ActivityListviewBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton add,
      @NonNull ListPreview listPreview, @NonNull LinearLayout lyAdd) {
    this.rootView = rootView;
    this.add = add;
    this.listPreview = listPreview;
    this.lyAdd = lyAdd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that bind receives the layout root. With attachToParent true,
   * the root is added to parent, which must be non-null.
   */
  @NonNull
  public static ActivityListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListviewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Example: if ly_add is missing, add and list_preview are found first, id equals R.id.ly_add
    // when the break runs, and the exception names that id.
    missingId: {
      id = R.id.add;
      MaterialButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.list_preview;
      // ListPreview is found by id like the framework views; the view under R.id.list_preview must
      // be a ListPreview or this assignment throws ClassCastException.
      ListPreview listPreview = ViewBindings.findChildViewById(rootView, id);
      if (listPreview == null) {
        break missingId;
      }

      id = R.id.ly_add;
      LinearLayout lyAdd = ViewBindings.findChildViewById(rootView, id);
      if (lyAdd == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ActivityListviewBinding((RelativeLayout) rootView, add, listPreview, lyAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
