/*
 * Gives typed access to a collection launch screen, whose title, options, divider and shortcut
 * grid are found once by id. inflate builds the tree without attaching, adds it to a parent if
 * asked, and hands the root to bind. bind checks every required id in a fixed order and throws on
 * the first one missing, naming it. Otherwise it returns a binding whose fields are all set, so
 * callers can use them without null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;

/**
 * Binds R.layout.activity_collection_launch1; launch2 and launch3 carry the same ids and classes.
 */
public final class ActivityCollectionLaunch1Binding implements ViewBinding {
  /**
   * The layout root, cast to RelativeLayout by bind. A different root type makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * background and line are held as plain Views, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View background;

  /**
   * The container for the collection's content, held as a LinearLayout.
   */
  @NonNull
  public final LinearLayout collection;

  /**
   * grid, iconPack and sort are ImageViews, typically used as tappable icons beside the title.
   */
  @NonNull
  public final ImageView grid;

  @NonNull
  public final ImageView iconPack;

  @NonNull
  public final View line;

  /**
   * The RecyclerView that shows the collection's items. Its adapter and layout manager are not set
   * by this binding.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView sort;

  @NonNull
  public final TextView title;

  private ActivityCollectionLaunch1Binding(@NonNull RelativeLayout rootView,
      @NonNull View background, @NonNull LinearLayout collection, @NonNull ImageView grid,
      @NonNull ImageView iconPack, @NonNull View line, @NonNull RecyclerView list,
      @NonNull ImageView sort, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.collection = collection;
    this.grid = grid;
    this.iconPack = iconPack;
    this.line = line;
    this.list = list;
    this.sort = sort;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectionLaunch1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root gets no LayoutParams from its layout_ attributes, and
    // the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectionLaunch1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off makes LayoutInflater return the new root itself, which is what
    // bind needs. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_collection_launch1, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectionLaunch1Binding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still set to the view that was not
    // found.
    missingId: {
      // Lookups run in a fixed order, so with several ids missing the exception names only the
      // first. Example: with both grid and sort absent, it names grid.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.collection;
      LinearLayout collection = ViewBindings.findChildViewById(rootView, id);
      if (collection == null) {
        break missingId;
      }

      id = R.id.grid;
      ImageView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.icon_pack;
      ImageView iconPack = ViewBindings.findChildViewById(rootView, id);
      if (iconPack == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.sort;
      ImageView sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed, so every field of the returned binding is
      // non-null.
      return new ActivityCollectionLaunch1Binding((RelativeLayout) rootView, background, collection,
          grid, iconPack, line, list, sort, title);
    }
    // getResourceName expands the numeric id into a package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
