/*
 * Binds the fragment_android12 layout, whose root is a NestedScrollView, to a RecyclerView, a text
 * view and the root itself. bind looks up list and text_icon by ID and throws, naming the first
 * one that is absent.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import rk.android.app.shortcutmaker.R;

public final class FragmentAndroid12Binding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Holds the same object as rootView, exposed under its own name.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView textIcon;

  private FragmentAndroid12Binding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView list, @NonNull NestedScrollView scrollView,
      @NonNull TextView textIcon) {
    this.rootView = rootView;
    this.list = list;
    this.scrollView = scrollView;
    this.textIcon = textIcon;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAndroid12Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAndroid12Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the NestedScrollView itself; addView attaches it later
    // when asked and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_android12, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAndroid12Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // No lookup is done for scrollView because it is the root. The cast throws
      // ClassCastException if the root is not a NestedScrollView, and id is left at R.id.list,
      // which has already been found.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.text_icon;
      TextView textIcon = rootView.findViewById(id);
      if (textIcon == null) {
        break missingId;
      }

      return new FragmentAndroid12Binding((NestedScrollView) rootView, list, scrollView, textIcon);
    }
    // Reached with id at R.id.list or R.id.text_icon, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
