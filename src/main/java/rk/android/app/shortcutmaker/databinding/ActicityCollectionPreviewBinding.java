/*
 * Gives typed access to the views of one inflated screen layout, found once by id so callers avoid
 * repeated lookups. Both inflate overloads end in bind. bind looks up each required id in turn and
 * either returns a binding with every field set or throws naming the first id it could not find.
 * The included toolbar is wrapped in its own ToolbarBinding rather than exposed as a plain view.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.AppView;

/**
 * Binds R.layout.acticity_collection_preview: the collection options, its shortcut grid and the create button.
 */
public final class ActicityCollectionPreviewBinding implements ViewBinding {
  /**
   * The layout root, cast to RelativeLayout in bind. A root of another type throws
   * ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton create;

  /**
   * edit, iconPack and settings are custom AppView rows from this app's views package.
   */
  @NonNull
  public final AppView edit;

  @NonNull
  public final AppView iconPack;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppView settings;

  /**
   * A binding for the included toolbar layout, so its child views are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActicityCollectionPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton create, @NonNull AppView edit, @NonNull AppView iconPack,
      @NonNull RecyclerView list, @NonNull AppView settings, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.create = create;
    this.edit = edit;
    this.iconPack = iconPack;
    this.list = list;
    this.settings = settings;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActicityCollectionPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached, and LayoutInflater gives it no LayoutParams from
    // its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActicityCollectionPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attach off and then added by hand. LayoutInflater returns
    // the parent, not the new root, when it attaches itself, and bind needs the root.
    View root = inflater.inflate(R.layout.acticity_collection_preview, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActicityCollectionPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the missing
    // view's id, which the code after the block reports.
    missingId: {
      id = R.id.create;
      MaterialButton create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.edit;
      AppView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.icon_pack;
      AppView iconPack = ViewBindings.findChildViewById(rootView, id);
      if (iconPack == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.settings;
      AppView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is looked up as a plain View, then bound as its own layout.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ActicityCollectionPreviewBinding((RelativeLayout) rootView, create, edit, iconPack,
          list, settings, binding_toolbar);
    }
    // getResourceName gives the id's full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
