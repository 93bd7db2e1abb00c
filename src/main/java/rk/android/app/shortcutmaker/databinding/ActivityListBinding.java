/*
 * Binds the list layout: a RelativeLayout root holding a MaterialButton, the custom ListPreview
 * view and a LinearLayout, with no toolbar. inflate builds the tree and forwards to bind. bind
 * looks up the three ids and either returns a binding with all fields set or throws, naming the
 * first id not found.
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

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.ui.ListPreview;

public final class ActivityListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton add;

  @NonNull
  public final ListPreview listPreview;

  @NonNull
  public final LinearLayout lyAdd;

  private ActivityListBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton add,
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
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters. Attaching is done by hand below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add;
      MaterialButton add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.list_preview;
      ListPreview listPreview = rootView.findViewById(id);
      if (listPreview == null) {
        break missingId;
      }

      id = R.id.ly_add;
      LinearLayout lyAdd = rootView.findViewById(id);
      if (lyAdd == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so bind succeeds only when rootView itself is a
      // RelativeLayout. The order of the checks above decides which id is reported when several
      // are missing; add is checked first.
      return new ActivityListBinding((RelativeLayout) rootView, add, listPreview, lyAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
