/*
 * Binds the views of the _bottom_sheet_list layout, a drag handle, a header, a list, a reset
 * TextView and a title row, to final fields. inflate creates the layout and calls bind, which
 * resolves each id under the root. The object is built only when all five are found, and otherwise
 * bind throws with the name of the first missing id.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import rk.android.app.shortcutmaker.R;

public final class BottomSheetListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextView header;

  @NonNull
  public final RecyclerView list;

  /**
   * Here reset is typed as a TextView, so the lookup result takes that type.
   */
  @NonNull
  public final TextView reset;

  @NonNull
  public final RelativeLayout rlTitle;

  private BottomSheetListBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextView header,
      @NonNull RecyclerView list, @NonNull TextView reset, @NonNull RelativeLayout rlTitle) {
    this.rootView = rootView;
    this.dragHandle = dragHandle;
    this.header = header;
    this.list = list;
    this.reset = reset;
    this.rlTitle = rlTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the root itself. A non-null parent only supplies
    // LayoutParams, and attaching by hand below needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout._bottom_sheet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetListBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and lands on the throw. Lookups run in the order drag_handle,
    // header, list, reset, rl_title, so the first missing id in that order is the one reported.
    missingId: {
      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds, and the cast requires the root to be a
      // RelativeLayout.
      return new BottomSheetListBinding((RelativeLayout) rootView, dragHandle, header, list, reset,
          rlTitle);
    }
    // The full name, for example package:id/rl_title, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
