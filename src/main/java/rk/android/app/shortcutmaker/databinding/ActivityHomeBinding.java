/*
 * Binds the home screen, whose RelativeLayout root holds a title, an inner container, seventeen
 * AppView entries and two SettingsView rows. No nested binding is involved. Both inflate overloads
 * pass the new root to bind. bind checks all twenty ids one after another and returns an instance
 * only when every child was found, so no public field is ever null. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package rk.android.app.shortcutmaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.AppView;
import rk.android.app.shortcutmaker.views.SettingsView;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppView actions;

  @NonNull
  public final AppView activities;

  @NonNull
  public final AppView appSettings;

  @NonNull
  public final AppView apps;

  /**
   * One of only two SettingsView fields; the rest of the menu entries are AppView. The view under
   * this id must be of that type, because the assignment from the generic lookup casts it and
   * throws ClassCastException on a mismatch.
   */
  @NonNull
  public final SettingsView collection;

  @NonNull
  public final AppView contacts;

  @NonNull
  public final SettingsView donate;

  @NonNull
  public final AppView favorites;

  @NonNull
  public final AppView files;

  @NonNull
  public final AppView folders;

  @NonNull
  public final AppView help;

  @NonNull
  public final AppView history;

  @NonNull
  public final AppView intents;

  @NonNull
  public final AppView links;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final AppView messages;

  @NonNull
  public final AppView settings;

  @NonNull
  public final AppView shortcuts;

  @NonNull
  public final AppView split;

  /**
   * The only plain framework text view bound here. Like every other field it is required, so a
   * layout without R.id.title cannot be bound at all.
   */
  @NonNull
  public final TextView title;

  private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull AppView actions,
      @NonNull AppView activities, @NonNull AppView appSettings, @NonNull AppView apps,
      @NonNull SettingsView collection, @NonNull AppView contacts, @NonNull SettingsView donate,
      @NonNull AppView favorites, @NonNull AppView files, @NonNull AppView folders,
      @NonNull AppView help, @NonNull AppView history, @NonNull AppView intents,
      @NonNull AppView links, @NonNull LinearLayout mainContainer, @NonNull AppView messages,
      @NonNull AppView settings, @NonNull AppView shortcuts, @NonNull AppView split,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actions = actions;
    this.activities = activities;
    this.appSettings = appSettings;
    this.apps = apps;
    this.collection = collection;
    this.contacts = contacts;
    this.donate = donate;
    this.favorites = favorites;
    this.files = files;
    this.folders = folders;
    this.help = help;
    this.history = history;
    this.intents = intents;
    this.links = links;
    this.mainContainer = mainContainer;
    this.messages = messages;
    this.settings = settings;
    this.shortcuts = shortcuts;
    this.split = split;
    this.title = title;
  }

  /**
   * Returns the same object that was passed to bind, typed as RelativeLayout because bind cast it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates without attaching, so the returned view is the layout root and not parent.
   * When attachToParent is true the root is added by hand, and a null parent then throws from
   * addView.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Lookups run in the order below and stop at the first null. Example: if help and split are
    // both missing, the ten lookups before help succeed, the break happens with id equal to
    // R.id.help, and split is reported only after help exists. Counting through, title is the
    // twentieth lookup, so a missing title is found only after nineteen successes.
    missingId: {
      id = R.id.actions;
      AppView actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.activities;
      AppView activities = ViewBindings.findChildViewById(rootView, id);
      if (activities == null) {
        break missingId;
      }

      id = R.id.app_settings;
      AppView appSettings = ViewBindings.findChildViewById(rootView, id);
      if (appSettings == null) {
        break missingId;
      }

      id = R.id.apps;
      AppView apps = ViewBindings.findChildViewById(rootView, id);
      if (apps == null) {
        break missingId;
      }

      // Typed as SettingsView, so the view behind R.id.collection must be a SettingsView or this
      // assignment fails with ClassCastException instead of the missing-view exception.
      id = R.id.collection;
      SettingsView collection = ViewBindings.findChildViewById(rootView, id);
      if (collection == null) {
        break missingId;
      }

      id = R.id.contacts;
      AppView contacts = ViewBindings.findChildViewById(rootView, id);
      if (contacts == null) {
        break missingId;
      }

      // Same type rule as collection: R.id.donate must resolve to a SettingsView.
      id = R.id.donate;
      SettingsView donate = ViewBindings.findChildViewById(rootView, id);
      if (donate == null) {
        break missingId;
      }

      id = R.id.favorites;
      AppView favorites = ViewBindings.findChildViewById(rootView, id);
      if (favorites == null) {
        break missingId;
      }

      id = R.id.files;
      AppView files = ViewBindings.findChildViewById(rootView, id);
      if (files == null) {
        break missingId;
      }

      id = R.id.folders;
      AppView folders = ViewBindings.findChildViewById(rootView, id);
      if (folders == null) {
        break missingId;
      }

      id = R.id.help;
      AppView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.history;
      AppView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.intents;
      AppView intents = ViewBindings.findChildViewById(rootView, id);
      if (intents == null) {
        break missingId;
      }

      id = R.id.links;
      AppView links = ViewBindings.findChildViewById(rootView, id);
      if (links == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.messages;
      AppView messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      id = R.id.settings;
      AppView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.shortcuts;
      AppView shortcuts = ViewBindings.findChildViewById(rootView, id);
      if (shortcuts == null) {
        break missingId;
      }

      id = R.id.split;
      AppView split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; the cast happens only after all twenty children have
      // been found.
      return new ActivityHomeBinding((RelativeLayout) rootView, actions, activities, appSettings,
          apps, collection, contacts, donate, favorites, files, folders, help, history, intents,
          links, mainContainer, messages, settings, shortcuts, split, title);
    }
    // Only reached through a break, when id names the first lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
