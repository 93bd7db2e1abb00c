/*
 * Static helpers that build MaterialAlertDialogBuilder dialogs for text entry, single and multiple
 * choice, night-mode selection, confirmations and editing an intent extra. Each method sets up its
 * view, shows the dialog at once and returns results only through the listener or Runnable passed
 * in, normally from the positive button. Cancel buttons here report nothing. One confirmation
 * variant stores a "don't show again" flag in the PreferenceManager's SharedPreferences and skips
 * the dialog once it is set. The extra editor maps a value's class to a position in a string-array
 * resource, and parseValue maps that position back to a type.
 */
package rk.android.app.shortcutmaker.utils.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.Objects;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.intent.adapter.IntentExtra;
import rk.android.app.shortcutmaker.manager.PreferenceManager;
import rk.android.app.shortcutmaker.utils.Utils;

/**
 * A utility class for showing material design dialogs.
 */
public class MaterialDialogs {
    /**
     * These are values for showEditDialog's type argument. Only DIALOG_EDIT_CHECKBOX changes
     * behaviour; any other value takes the plain text path.
     */
    public static String DIALOG_NEW_FOLDER = "dialog.new.folder";
    public static String DIALOG_EDIT = "dialog.intent.edit";
    public static String DIALOG_EDIT_CHECKBOX = "dialog.intent.checkbox";

    public interface OnValueSavedListener {
        void onSave(String value);
    }

    public interface OnSingleValueSavedListener {
        void onSave(int lastIndex);
    }

    public interface OnMultiValueSavedListener {
        void onSave(boolean[] lastIndex);
    }

    /**
     * Text-entry dialog. Both type and value must be non-null, since both are dereferenced. OK
     * trims the text and reports null if the result is empty. In checkbox mode a ticked box
     * reports a lone non-breaking space instead, whatever the text says.
     */
    public static void showEditDialog(Context context, String title, String value, OnValueSavedListener listener, String type) {
        View view = LayoutInflater.from(context).inflate(R.layout._dialog_edit, null);
        TextInputLayout textInputLayout = view.findViewById(R.id.textInputLayout);
        TextInputEditText editText = view.findViewById(R.id.editText);
        MaterialCheckBox checkBox = view.findViewById(R.id.checkbox);
        if (type.equals(DIALOG_EDIT_CHECKBOX)) {
            checkBox.setVisibility(View.VISIBLE);
            // This listener is registered before the initial setChecked below, so a stored marker
            // triggers it at once and disables the input. Unticking restores the text without the
            // marker and reopens the field with the keyboard.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    textInputLayout.setEnabled(false);
                } else {
                    editText.setText(value.replace("\u00A0", ""));
                    editText.setSelection(Objects.requireNonNull(editText.getText()).length());
                    textInputLayout.setEnabled(true);
                    Utils.showKeyboard(context, editText);
                }
            });
            // a non-breaking space marks a value that was saved with the checkbox ticked
            if (value.contains("\u00A0")) {
                checkBox.setChecked(true);
            }
        }
        textInputLayout.setHint(title);
        // A value equal to the "none" string is treated as empty, so the hint stays visible
        // instead of the field being prefilled.
        if (!context.getString(R.string.intent_none).equals(value)) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
        Utils.showKeyboard(context, editText);
        new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String s = Objects.requireNonNull(editText.getText()).toString().trim();
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        if (checkBox.isChecked()) {
                            listener.onSave("\u00A0");
                        } else {
                            listener.onSave(s.isEmpty() ? null : s);
                        }
                    } else {
                        listener.onSave(s.isEmpty() ? null : s);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Each toggle writes straight into the caller's lastIndex array, and that same array is passed
     * to onSave. The array needs an entry for every item in values. Because it is shared, toggles
     * made before Cancel stay in it.
     */
    public static void showMultiChoiceDialog(Context context, String title, String[] values, boolean[] lastIndex, OnMultiValueSavedListener listener) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMultiChoiceItems(values, lastIndex, (dialog, which, isChecked) -> lastIndex[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onSave(lastIndex))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showSingleChoiceDialog(Context context, String title, String[] values, int lastIndex, OnSingleValueSavedListener listener) {
        // Holds the latest tap so OK can report it; with no tap, OK reports the starting
        // lastIndex. For example, starting at 2, tapping 0 and pressing OK gives 0.
        int[] v = new int[]{lastIndex};
        new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setSingleChoiceItems(values, lastIndex, (dialog, which) -> v[0] = which)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onSave(v[0]))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showThemeDialog(Context context, PreferenceManager preferenceManager, Class<?> selectedActivity) {
        String[] themes = new String[]{
                context.getString(R.string.dialog_theme_light),
                context.getString(R.string.dialog_theme_dark),
                context.getString(R.string.dialog_theme_system),
                context.getString(R.string.dialog_theme_battery),
        };

        // Parallel to themes by index, so the tapped position picks the mode passed to
        // Utils.setTheme.
        int[] themeValues = {
                AppCompatDelegate.MODE_NIGHT_NO,
                AppCompatDelegate.MODE_NIGHT_YES,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
                AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
        };

        // Falls back to position 2 (follow system) when the current default mode matches none of
        // the four values.
        int checkedItem = 2;
        int currentNightMode = AppCompatDelegate.getDefaultNightMode();
        for (int i = 0; i < themeValues.length; i++) {
            if (themeValues[i] == currentNightMode) {
                checkedItem = i;
                break;
            }
        }
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.dialog_theme_title)
                .setSingleChoiceItems(themes, checkedItem, (dialog, which) -> {
                    Utils.setTheme(context, preferenceManager, themeValues[which], selectedActivity);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * onConfirm may be null, in which case OK just closes the dialog.
     */
    public static void showConfirmationDialog(Context context, String title, String message, Runnable onConfirm) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onConfirm != null) onConfirm.run();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * If key is already true in the preferences, onConfirm runs immediately and no dialog appears.
     * The flag is written only when OK is pressed with the box ticked, so Cancel or an empty
     * okButton never saves it. Each button is added only for a non-empty label. Dismissing the
     * dialog without pressing a button runs neither Runnable.
     */
    public static void showConfirmationDialogWithCheckbox(Context context, PreferenceManager preferenceManager, String key, String title, String message, String okButton, String cancelButton, Runnable onConfirm, Runnable onCancel) {
        SharedPreferences prefs = preferenceManager.getSharedPreferences();
        if (prefs.getBoolean(key, false)) {
            if (onConfirm != null) onConfirm.run();
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout._dialog_checkbox_view, null);
        TextView messageView = view.findViewById(R.id.dialog_message);
        if (messageView != null) {
            messageView.setText(message);
        }
        MaterialCheckBox checkBox = view.findViewById(R.id.dialog_checkbox);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(R.string.dont_show_again);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view);
        if (okButton != null && !okButton.isEmpty()) builder.setPositiveButton(okButton, (dialog, which) -> {
            if (checkBox.isChecked()) {
                // apply() writes to disk in the background but updates the in-memory value at
                // once, so the next call already reads true.
                prefs.edit().putBoolean(key, true).apply();
            }
            if (onConfirm != null) onConfirm.run();
        });
        if (cancelButton != null && !cancelButton.isEmpty())
            builder.setNegativeButton(cancelButton, (dialog, which) -> {
                if (onCancel != null) onCancel.run();
            });
        builder.show();
    }

    /**
     * Uses the same layout as the checkbox variant, but leaves the checkbox as the layout defines
     * it and stores nothing. As in that variant, each button exists only when its label is
     * non-empty.
     */
    public static void showConfirmationDialog(Context context, String title, String message, String okButton, String cancelButton, Runnable onConfirm, Runnable onCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout._dialog_checkbox_view, null);
        TextView messageView = view.findViewById(R.id.dialog_message);
        if (messageView != null) {
            messageView.setText(message);
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view);
        if (okButton != null && !okButton.isEmpty())
            builder.setPositiveButton(okButton, (dialog, which) -> {
                if (onConfirm != null) onConfirm.run();
            });
        if (cancelButton != null && !cancelButton.isEmpty())
            builder.setNegativeButton(cancelButton, (dialog, which) -> {
                if (onCancel != null) onCancel.run();
            });
        builder.show();
    }

    /**
     * Shows the extra's key, its value as text, and a type guessed from the value's class. On save
     * the text is parsed to the selected type, and the listener receives the key and the parsed
     * value.
     */
    public static void showEditExtraDialog(Context context, IntentExtra extra, ExtraUpdateListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout._dialog_edit_extra, null);
        EditText keyInput = view.findViewById(R.id.et_extra_key);
        EditText valueInput = view.findViewById(R.id.et_extra_value);
        AutoCompleteTextView typeSpinner = view.findViewById(R.id.spinner_type);

        final String[] types = context.getResources().getStringArray(R.array.intent_extra_types);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout._list_item_dropdown, types);
        typeSpinner.setAdapter(adapter);

        keyInput.setText(extra.getKey());
        valueInput.setText(String.valueOf(extra.getValue()));
        Object val = extra.getValue();
        // These positions must match the order of R.array.intent_extra_types and of parseValue's
        // cases: Integer, Long, Float, Double, Boolean at 1 to 5. Any other class, including a
        // null value shown as "null", falls to 0 and is edited as a plain string.
        int typeIndex = val instanceof Integer ? 1 :
                val instanceof Long ? 2 :
                        val instanceof Float ? 3 :
                                val instanceof Double ? 4 :
                                        val instanceof Boolean ? 5 : 0;
        typeSpinner.setText(types[typeIndex], false);

        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.intent_extra_edit)
                .setView(view)
                .setPositiveButton(R.string.intent_extra_save, (dialog, which) -> {
                    String key = keyInput.getText().toString().trim();
                    String stringValue = valueInput.getText().toString().trim();
                    String selectedType = typeSpinner.getText().toString();
                    // A label that is not found gives -1, which parseValue treats as a plain
                    // string.
                    int selectedTypeIndex = Arrays.asList(types).indexOf(selectedType);

                    try {
                        Object parsed = parseValue(selectedTypeIndex, stringValue);
                        // An empty key is dropped silently, and a value that fails to parse shows
                        // a toast. In both cases the dialog still closes, because this is the
                        // positive button.
                        if (!key.isEmpty()) listener.onUpdate(key, parsed);
                    } catch (Exception e) {
                        Toast.makeText(context, R.string.intent_extra_invalid_value, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Converts by position. For example, (1, "42") gives Integer 42, while (1, "4.2") throws
     * NumberFormatException. Case 5 never throws, because anything other than "true" becomes
     * false.
     */
    private static Object parseValue(int type, String value) {
        switch (type) {
            case 1:
                return Integer.parseInt(value);
            case 2:
                return Long.parseLong(value);
            case 3:
                return Float.parseFloat(value);
            case 4:
                return Double.parseDouble(value);
            case 5:
                return Boolean.parseBoolean(value.toLowerCase());
            default:
                return value;
        }
    }

    /**
     * Receives the trimmed, non-empty key and the value after parsing.
     */
    public interface ExtraUpdateListener {
        void onUpdate(String key, Object value);
    }
}
