/*
 * Static builders for the dialogs and popup menus on the collection screens. Each one shows its UI
 * and reports the user's choice through a small callback interface, leaving the real work
 * (deleting, renaming, launching intents) to the caller. Intents are built here but never started
 * here. The icon-pack dialog is the one case that does work itself: it runs a background icon task
 * before reporting.
 */
package rk.android.app.shortcutmaker.activities.collection.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.activities.shortcut.ShortcutPreviewActivity;
import rk.android.app.shortcutmaker.asyntask.icon.LoadShortcutIconTask;
import rk.android.app.shortcutmaker.helper.feature.BackupHelper;
import rk.android.app.shortcutmaker.helper.icon.IconPackHelper;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;
import rk.android.app.shortcutmaker.ui.ListPreview;

public class Dialogs {
    public interface OnDeleteDialog{
        void onSubmit();
    }
    /**
     * Yes runs the callback and then dismisses. No only dismisses. Because the dialog is
     * cancelable, back or an outside tap also dismisses it without calling `onSubmit`.
     */
    public static void deleteCollection(Context context, LayoutInflater layoutInflater, OnDeleteDialog onDeleteDialog){

        View confirm = layoutInflater.inflate(R.layout.dialog_confirm,null);
        AlertDialog dialog = new MaterialAlertDialogBuilder(context).setView(confirm).setCancelable(true).show();
        // Makes the window background transparent, so only the inflated layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        MaterialButton button_Yes = confirm.findViewById(R.id.button_Yes);
        MaterialButton button_No = confirm.findViewById(R.id.button_no);
        TextView title = confirm.findViewById(R.id.alertTitle);
        TextView info = confirm.findViewById(R.id.alertInfo);
        title.setText(context.getResources().getString(R.string.collection_delete_title));
        info.setText(context.getResources().getString(R.string.collection_delete_info));
        button_No.setOnClickListener(view1 -> dialog.dismiss());
        button_Yes.setOnClickListener(view1 -> {
            onDeleteDialog.onSubmit();
            dialog.dismiss();
        });
    }

    public interface OnNameDialog{
        void onSubmit(String name);
    }
    public static void collectionName(Context context, LayoutInflater layoutInflater,String name,OnNameDialog onNameDialog){

        View dialogView = layoutInflater.inflate(R.layout.dialog_shortcut_name,null);

        AlertDialog dialog = new MaterialAlertDialogBuilder(context).setView(dialogView).setCancelable(true).show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = dialogView.findViewById(R.id.title);
        MaterialButton doneButton = dialogView.findViewById(R.id.button_done);
        MaterialButton cancelButton = dialogView.findViewById(R.id.button_cancel);
        TextInputEditText editText = dialogView.findViewById(R.id.name_edit_text);
        CheckBox checkBox = dialogView.findViewById(R.id.checkbox_empty);
        // The shared name layout has a checkbox that has no use here, so it is hidden.
        checkBox.setVisibility(View.GONE);
        title.setText(context.getString(R.string.collection_label_title));
        editText.setText(name);

        cancelButton.setOnClickListener(view -> dialog.dismiss());
        doneButton.setOnClickListener(view -> {
            // An empty field closes the dialog without a callback. Text is not trimmed, so a
            // single space is still submitted as a name.
            if(editText.getText()!=null && !editText.getText().toString().equals("")){
                onNameDialog.onSubmit(editText.getText().toString());
            }
            dialog.dismiss();
        });
    }

    public interface OnPopup{
        void onEdit(Intent shortcut);
        void onCreate(Intent shortcut);
        void onRemove();
    }

    /**
     * Edit always marks the intent as a collection edit with `EXTRA_ACTION` true. Create passes
     * the `widget` flag as `EXTRA_ACTION`. The caller decides how to launch either intent.
     */
    public static void collectionPopup(Context context, View anchor, ShortcutObj obj, OnPopup onActionPerform, boolean widget){
        PopupMenu popup = new PopupMenu(context,anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.collection_popup,popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            if(item.getItemId()== R.id.action_edit){
                /*
                 *To edit the collections shortcut.
                 */
                Intent editIntent = new Intent(context, ShortcutPreviewActivity.class);
                editIntent.putExtra("Shortcut",obj).putExtra("collection", true).putExtra("EXTRA_ACTION", true);
                onActionPerform.onEdit(editIntent);
            }else if(item.getItemId()== R.id.action_remove){
                onActionPerform.onRemove();
            }else if(item.getItemId()==R.id.action_create){
                Intent intent = new Intent(context, ShortcutPreviewActivity.class);
                intent.putExtra("Shortcut", obj);
                intent.putExtra("EXTRA_ACTION",widget);
                onActionPerform.onCreate(intent);
            }
            // Returns false, so the click is not reported as handled by this listener.
            return false;
        });
        popup.show();
    }
    /*
     *To select icon pack from dialog and retrieve icon from it.
     */
    public interface OnIconDialog{
        void onSubmit(List<ShortcutObj> shortcutObjs, String pack);
    }

    public static void iconPackDialog(Context context, CollectionObject collectionObject, List<ShortcutObj> adapterList, OnIconDialog onIconDialog){
        AlertDialog.Builder select = new AlertDialog.Builder(context);
        select.setTitle(context.getString(R.string.icon_pack_select));
        // Package names of the installed icon packs. The matching display labels are built in the
        // same order below.
        List<String> lp = IconPackHelper.getIconPacks(context.getPackageManager());
        List<String> label =new ArrayList<>();
        int selected = 0;
        // `selected` is shifted by one because "None" is inserted at position 0 after the loop.
        // For example, a saved pack matching `lp[2]` gives 3, which points at the same pack after
        // the insert. No match leaves 0, which is "None".
        for (int i = 0; i < lp.size(); i++) {
            try {
                if (lp.get(i).equals(collectionObject.iconPackage)) {
                    selected = i + 1;
                }
                // If the package cannot be found, its name is used as the label, so `label` and
                // `lp` stay the same length and the indexes line up.
                label.add(context.getPackageManager()
                        .getApplicationInfo(lp.get(i), 0)
                        .loadLabel(context.getPackageManager()) + "");
            } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    label.add(lp.get(i));
            }
        }
        // Both lists get their first entry at once, so index `i` from the dialog still points at
        // the matching package. Picking the first row passes the string "(None)" as the pack.
        lp.add(0, "(None)");
        label.add(0, "None");

        select.setSingleChoiceItems(label.toArray(new String[label.size()]), selected, (dialogInterface, i) -> {
            // Choosing a row starts the icon task for the whole list with that pack. The dialog
            // stays open until the task calls back with the new shortcuts, then it dismisses.
            new LoadShortcutIconTask(context, context.getPackageManager(),adapterList, lp.get(i), shortcuts -> {
                onIconDialog.onSubmit(shortcuts,lp.get(i));
                dialogInterface.dismiss();
            }).execute();
        });
        select.create().show();

    }

    public interface OnListPopup{
        void onBackup(Intent intent);
        void onShare(Intent intent,String name);
        void onRemove();
    }
    /**
     * Offers backup, delete and share for one collection. Backup and share need at least one
     * shortcut; otherwise a snackbar on `listPreview` reports the empty collection.
     */
    public static void collectionListPopup(Context context, View anchor, CollectionObject collectionObject, OnListPopup onListPopup, ListPreview listPreview){
        PopupMenu popupMenu = new PopupMenu(context,anchor);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.collection_list_menu,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()){
                case R.id.action_backup:
                    if(!collectionObject.shortcuts.isEmpty()){
                        // Asks for a file to be created through the document picker, with a
                        // suggested name such as "Work.smf" for a collection named "Work". The
                        // caller starts it and writes the data.
                        Intent backupIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType("text/smf")
                                .putExtra(Intent.EXTRA_TITLE,collectionObject.name+ ".smf");
                        onListPopup.onBackup(backupIntent);
                    }else {
                        Snackbar.make(listPreview,context.getString(R.string.shortcut_empty), Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.action_delete:
                    onListPopup.onRemove();
                    break;
            }
            // Share is handled outside the switch. `BackupHelper` writes the collection to a file,
            // and the share intent is built only when that file exists.
            if(item.getItemId()==R.id.action_share){
                if(!collectionObject.shortcuts.isEmpty()){
                    File file = BackupHelper.shareCollection(context, collectionObject);
                    if(file !=null && file.exists()){
                        // `FileProvider` turns the file into a content URI. The authority string
                        // must match a provider the app declares, or this call throws.
                        Uri uri = FileProvider.getUriForFile(context,"rk.android.app.shortcutmaker.provider",file);
                        // Create the share intent and hand it to the listener
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setDataAndType(uri,"text/*");
                        share.putExtra(Intent.EXTRA_STREAM,uri);
                        // Lets the receiving app read the content URI, which it could not open
                        // otherwise.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        onListPopup.onShare(share,collectionObject.name);
                    }
                }else {
                    Snackbar.make(listPreview,context.getString(R.string.shortcut_empty), Snackbar.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        popupMenu.show();
        popupMenu.show();
    }
}
