/*
 * Wraps the fragment_style layout for the style screen: inflate builds the view tree detached,
 * optionally attaches it, and always passes the root to bind. bind looks up the four required
 * children by id in a fixed order. It either returns a binding that holds them with the
 * NestedScrollView root, or throws naming the first id it could not find.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;

/**
 * Binds R.layout.fragment_style: the shape and colour lists, the colour title and the shadow button.
 */
public final class FragmentStyleBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final View backColor;

  @NonNull
  public final RecyclerView colors;

  @NonNull
  public final View shadow;

  @NonNull
  public final RecyclerView shapes;

  private FragmentStyleBinding(@NonNull NestedScrollView rootView, @NonNull View backColor,
      @NonNull RecyclerView colors, @NonNull View shadow, @NonNull RecyclerView shapes) {
    this.rootView = rootView;
    this.backColor = backColor;
    this.colors = colors;
    this.shadow = shadow;
    this.shapes = shapes;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than parent, so bind always
    // receives the NestedScrollView; parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStyleBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Any break leaves this labelled block and skips the return, falling through to the exception
    // below.
    missingId: {
      id = R.id.back_color;
      View backColor = ViewBindings.findChildViewById(rootView, id);
      if (backColor == null) {
        break missingId;
      }

      id = R.id.colors;
      RecyclerView colors = ViewBindings.findChildViewById(rootView, id);
      if (colors == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.shapes;
      RecyclerView shapes = ViewBindings.findChildViewById(rootView, id);
      if (shapes == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; any other root type throws ClassCastException here.
      return new FragmentStyleBinding((NestedScrollView) rootView, backColor, colors, shadow,
          shapes);
    }
    // Turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
