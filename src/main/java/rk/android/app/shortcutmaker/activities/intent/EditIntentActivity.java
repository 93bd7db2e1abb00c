/*
 * Edits the intent held in a serialized ShortcutObj passed as the "Shortcut" extra. The intent's
 * URI is parsed and split into three row lists: attributes (action, package, class, data, type at
 * positions 0 to 4), extras (ending with an "add" row), and flags and categories (positions 0 and
 * 1). Tapping a row opens IntentDialog. The dialog reports back through the OnDialogSubmit
 * methods, which change the rows and refresh the matching adapter. GetIntent rebuilds a fresh
 * Intent from row text alone, treating the "none" string as unset. The done action returns that
 * Intent as a URI, and the copy action puts a readable text form on the clipboard.
 */
package rk.android.app.shortcutmaker.activities.intent;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.constants.Constants;
import rk.android.app.shortcutmaker.helper.dialog.IntentDialog;
import rk.android.app.shortcutmaker.objects.IntentExtraObject;
import rk.android.app.shortcutmaker.objects.adapters.IntentExtraAdapter;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class EditIntentActivity extends AppCompatActivity implements IntentDialog.OnDialogSubmit {

    /////////////////// Declare Views //////////////////////
    Context context;
    Resources resources;
    Toolbar toolbar;
    NestedScrollView scrollView;
    RecyclerView recyclerAttrs, recyclerExtras, recyclerFlags;
    TextView textExtras, textFlags;

    /////////////////// Declare Variables /////////
    ShortcutObj shortcutObject;

    /**
     * GetIntent reads these rows by index, so InitValues must add them in the order action,
     * package, class, data, type.
     */
    ArrayList<IntentExtraObject> listAttrs = new ArrayList<>();
    /**
     * InitValues appends the add-extra row last and OnExtraAdd inserts before it, so the
     * placeholder stays at the end.
     */
    ArrayList<IntentExtraObject> listExtras = new ArrayList<>();

    /**
     * Row 0 holds the flag names and row 1 the categories; GetIntent reads both by position.
     */
    ArrayList<IntentExtraObject> listFlags = new ArrayList<>();

    //////////////////// Declare Return Things /////////
    IntentDialog dialog;
    /**
     * Holds the intent parsed from the shortcut URI; it stays null when parsing fails, which skips
     * all row filling.
     */
    Intent intent = null;
    /**
     * Rebuilt on every GetIntent call; the copy action reads it right after calling GetIntent.
     */
    String intentStr = "";

    /////////////////// Declare Adapters /////////////
    IntentExtraAdapter adapterAttrs, adapterExtras, adapterFlags;
    LinearLayoutManager linearLayoutAttrs, linearLayoutExtras, linearLayoutFlags;

    ////////////////// Declare Arrays ////////////////////////////
    String[] arrayCategories, arrayCategoryNames, arrayFlagNames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_intent);
        context = this;
        linearLayoutAttrs = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        linearLayoutExtras = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        linearLayoutFlags = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        // Clears the window's own background drawable, so only the layout's background is drawn.
        getWindow().setBackgroundDrawable(null);

        Bundle bundle = getIntent().getExtras();
        // A missing extra leaves shortcutObject null, which the check below turns into closing the
        // screen with an error toast.
        if (bundle != null) shortcutObject = (ShortcutObj) bundle.getSerializable("Shortcut");

        resources = getResources();
        arrayCategories = resources.getStringArray(R.array.intent_categories);
        arrayCategoryNames = resources.getStringArray(R.array.strings_categories);
        arrayFlagNames = resources.getStringArray(R.array.strings_flags);
        dialog = new IntentDialog(context, getLayoutInflater());

        // Views must exist before adapters attach to them, and adapters must exist before
        // InitValues notifies them.
        if (shortcutObject != null) {
            InitViews();
            InitAdapters();
            InitValues();
            InitOnClickListeners();
        } else {
            finish();
            Toast.makeText(context, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
        }
    }

    //////////////// Initialize Views ////////////////////////////
    public void InitViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back);

        toolbar.setTitle(getString(R.string.intent_edit));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(view -> finish());
        scrollView = findViewById(R.id.scrollView);
        recyclerAttrs = findViewById(R.id.rv_list_attrs);
        textExtras = findViewById(R.id.text_extras);
        recyclerExtras = findViewById(R.id.rv_list_extras);
        textFlags = findViewById(R.id.text_flags);
        recyclerFlags = findViewById(R.id.rv_list_flags);

        // Raise the toolbar only while the content is scrolled away from the top
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollView.canScrollVertically(Constants.SCROLL_DIRECTION_UP)) {
                toolbar.setElevation(Constants.TOOLBAR_SCROLL_ELEVATION);
            } else {
                toolbar.setElevation(Constants.TOOLBAR_DEFAULT_ELEVATION);
            }
        });
    }

    ////////////////// Initialize OnClickListeners /////////
    public void InitOnClickListeners() {
    }

    public void InitAdapters() {

        // The dialog edits a single attribute value and hands it back through OnAttributeSubmit
        // with the same position.
        adapterAttrs = new IntentExtraAdapter(context, listAttrs, (view, position) -> {
            dialog.intentInfoEdit(listAttrs.get(position), position);
        });
        recyclerAttrs.setLayoutManager(linearLayoutAttrs);
        recyclerAttrs.setAdapter(adapterAttrs);


        adapterExtras = new IntentExtraAdapter(context, listExtras, (view, position) -> {
            // The dialog gets the row, its position and the current list size; its answer comes
            // back through OnExtraAdd, OnExtraUpdate or OnExtraRemove.
            dialog.intentExtrasEdit(listExtras.get(position), position, listExtras.size());

        });
        recyclerExtras.setLayoutManager(linearLayoutExtras);
        recyclerExtras.setAdapter(adapterExtras);


        adapterFlags = new IntentExtraAdapter(context, listFlags, (view, position) -> {
            // Rows are told apart by label, not by position; flags use the same array for values
            // and labels, while categories show display names for the raw category strings.
            IntentExtraObject obj = adapterFlags.getItem(position);
            if (obj.name.equals(resources.getString(R.string.intent_flags)))
                dialog.showMultipleChoice(obj, position, arrayFlagNames, arrayFlagNames);

            if (obj.name.equals(resources.getString(R.string.intent_categories)))
                dialog.showMultipleChoice(obj, position, arrayCategories, arrayCategoryNames);
        });
        recyclerFlags.setLayoutManager(linearLayoutFlags);
        recyclerFlags.setAdapter(adapterFlags);
    }

    ///////////////// Initialize Values at start ////////////////////
    public void InitValues() {
        try {
            // If parsing fails, intent stays null, none of the lists get rows, and the screen closes.
            intent = Intent.parseUri(shortcutObject.URI, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // After finish the method continues, but intent is still null, so the block below is
            // skipped.
            finish();
            Toast.makeText(context, getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
        }
        if (intent != null) {

            /////////////////// ACTION ////////////////////////////////////////////////////
            String action = intent.getAction();
            // Every attribute falls back to the "none" string, because GetIntent treats exactly
            // that text as unset.
            if (action != null) listAttrs.add(getListObject(R.string.intent_action, intent.getAction(), R.drawable.shortcut_intent_action));
            else listAttrs.add(getListObject(R.string.intent_action, resources.getString(R.string.intent_none), R.drawable.shortcut_intent_action));

            String pack = intent.getPackage();
            // With no explicit package, the component's package is shown, so GetIntent will later
            // set it as the package as well as using it in the component.
            if (pack != null) listAttrs.add(getListObject(R.string.intent_package, intent.getPackage(), R.drawable.shortcut_intent_package));
            else if (intent.getComponent() != null) listAttrs.add(getListObject(R.string.intent_package, intent.getComponent().getPackageName(), R.drawable.shortcut_intent_package));
            else listAttrs.add(getListObject(R.string.intent_package, resources.getString(R.string.intent_none), R.drawable.shortcut_intent_package));

            ComponentName classn = intent.getComponent();
            if (classn != null) listAttrs.add(getListObject(R.string.intent_class, intent.getComponent().getClassName(), R.drawable.shortcut_intent_class));
            else listAttrs.add(getListObject(R.string.intent_class, resources.getString(R.string.intent_none), R.drawable.shortcut_intent_class));

            // String.valueOf turns a null Uri into "null", so the getData null check does the real
            // guarding and the equals("") test only catches an empty Uri.
            String data = String.valueOf(intent.getData());
            if (intent.getData() != null && !data.equals("")) listAttrs.add(getListObject(R.string.intent_data, intent.getData().toString(), R.drawable.shortcut_intent_data));
            else listAttrs.add(getListObject(R.string.intent_data, resources.getString(R.string.intent_none), R.drawable.shortcut_intent_data));

            String type = intent.getType();
            if (type != null) listAttrs.add(getListObject(R.string.intent_type, intent.getType(), R.drawable.shortcut_intent_type));
            else listAttrs.add(getListObject(R.string.intent_type, resources.getString(R.string.intent_none), R.drawable.shortcut_intent_type));

            // Each extra value is turned into text with String.valueOf; GetIntent writes extras
            // back as String values, so a number extra returns as its text.
            if (intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                for (String s : intent.getExtras().keySet()) {
                    IntentExtraObject obj = new IntentExtraObject();
                    obj.name = s;
                    obj.desc = String.valueOf(bundle.get(s));
                    obj.icon = Icon.createWithResource(context, R.drawable.shortcut_intent_extras);
                    listExtras.add(obj);
                }
            }
            // GetIntent skips this placeholder row by its label.
            listExtras.add(getListObject(R.string.intent_add_extra, resources.getString(R.string.intent_add_extra_tap), R.drawable.shortcut_intent_add));


            if (intent.getFlags() != 0) {
                StringBuilder flagStr = new StringBuilder();
                // Pads the binary flag text to at least 30 digits and reverses it, so index i is
                // bit i. For example, 0x10000000 gives 29 digits, one leading zero is added, and
                // after reversal index 28 is '1', which selects arrayFlagNames[28]. Values wider
                // than 30 bits are not cut off.
                String flagsBin = String.format(Locale.getDefault(), "%30s", Integer.toBinaryString(intent.getFlags())).replace(' ', '0');
                flagsBin = String.valueOf(new StringBuffer(flagsBin).reverse());
                for (int i = 0; i < flagsBin.toCharArray().length; i++) {
                    boolean val = flagsBin.charAt(i) == '1';
                    if (val) {
                        // A set bit with no name adds only a newline; if no set bit has a name,
                        // the trimmed text is empty and the unknown label is used below.
                        if (i < arrayFlagNames.length)
                            flagStr.append(arrayFlagNames[i]);
                        flagStr.append("\n");
                    }
                }
                // GetIntent finds no flag names in the unknown label, so such a row encodes back
                // to flags 0 unless the label itself contains a flag name.
                if (flagStr.toString().trim().equals("")) flagStr.append(resources.getString(R.string.intent_unknown));
                listFlags.add(getListObject(R.string.intent_flags, flagStr.toString().trim(), R.drawable.shortcut_intent_flag));
            } else {
                listFlags.add(getListObject(R.string.intent_flags, resources.getString(R.string.intent_none), R.drawable.shortcut_intent_flag));
            }

            // Categories are joined one per line; GetIntent splits the row text on newlines to
            // read them back.
            if (intent.getCategories() != null) {
                StringBuilder cateStr = new StringBuilder();
                for (String category : intent.getCategories()) {
                    cateStr.append(category).append("\n");
                }
                listFlags.add(getListObject(R.string.intent_categories, cateStr.toString().trim(), R.drawable.shortcut_intent_category));
            } else listFlags.add(getListObject(R.string.intent_categories, resources.getString(R.string.intent_none), R.drawable.shortcut_intent_category));

            if (listFlags.size() == 0) textFlags.setVisibility(View.GONE);

            // The adapters were built over these same list objects, so they only need notifying
            // once the lists are filled.
            adapterAttrs.notifyDataSetChanged();
            adapterExtras.notifyDataSetChanged();
            adapterFlags.notifyDataSetChanged();
        }
    }

    /**
     * Builds one display row from a string resource id for the label, raw text for the value, and
     * a drawable resource for the icon.
     */
    public IntentExtraObject getListObject(int name, String desc, int resId) {
        IntentExtraObject obj = new IntentExtraObject();
        obj.name = resources.getString(name);
        obj.desc = desc;
        obj.icon = Icon.createWithResource(context, resId);
        return obj;
    }


    /**
     * Builds a new Intent from row text only, not from the parsed intent. It indexes listAttrs 0
     * to 4 and listFlags 0 to 1, so those rows must exist. It also rebuilds intentStr as
     * "label=value" lines.
     */
    public Intent GetIntent() {
        String none = resources.getString(R.string.intent_none);
        intentStr = "";
        Intent intent = new Intent();
        if (!listAttrs.get(0).desc.equals(none)) {
            intent.setAction(listAttrs.get(0).desc);
            intentStr = intentStr + getString(R.string.intent_action) + "=" + listAttrs.get(0).desc + "\n";
        }
        if (!listAttrs.get(1).desc.equals(none)) {
            intent.setPackage(listAttrs.get(1).desc);
            intentStr = intentStr + getString(R.string.intent_package) + "=" + listAttrs.get(1).desc + "\n";
        }
        // A component is set only when both package and class are present. For package "a.b" and
        // class "a.b.C", the text line reads "a.b/a.b.C".
        if (!listAttrs.get(1).desc.equals(none) && !listAttrs.get(2).desc.equals(none)) {
            intent.setComponent(new ComponentName(listAttrs.get(1).desc, listAttrs.get(2).desc));
            intentStr = intentStr + getString(R.string.intent_class) + "=" + listAttrs.get(1).desc + "/" + listAttrs.get(2).desc + "\n";
        }

        // Both values go through setDataAndType because setData clears the type and setType clears
        // the data, so setting them one after the other would keep only the last.
        if (!listAttrs.get(3).desc.equals(none) && !listAttrs.get(4).desc.equals(none)) {
            intent.setDataAndType(Uri.parse(listAttrs.get(3).desc), listAttrs.get(4).desc);
            intentStr = intentStr + getString(R.string.intent_data) + "=" + listAttrs.get(3).desc + "\n";
            intentStr = intentStr + getString(R.string.intent_type) + "=" + listAttrs.get(4).desc + "\n";
        } else {
            if (!listAttrs.get(3).desc.equals(none)) {
                intent.setData(Uri.parse(listAttrs.get(3).desc));
                intentStr = intentStr + getString(R.string.intent_data) + "=" + listAttrs.get(3).desc + "\n";
            }
            if (!listAttrs.get(4).desc.equals(none)) {
                intent.setType(listAttrs.get(4).desc);
                intentStr = intentStr + getString(R.string.intent_type) + "=" + listAttrs.get(4).desc + "\n";
            }
        }
        intentStr = intentStr + getString(R.string.intent_extras) + "=>\n";
        // Every row except the add placeholder becomes a String extra, in list order.
        for (IntentExtraObject obj : listExtras) {
            if (!obj.name.equals(resources.getString(R.string.intent_add_extra))) {
                intentStr = intentStr + obj.name + ":" + obj.desc + "\n";
                intent.putExtra(obj.name, obj.desc);
            }
        }
        if (!listFlags.get(0).desc.equals(none)) {
            intentStr = intentStr + getString(R.string.intent_flags) + "=>\n";
            // Formatting 0 into 30 characters and swapping spaces for '0' gives 30 zeros. Each
            // flag name found in the row sets its index, and reversing makes index 0 the lowest
            // bit before parsing in base 2. For example, only arrayFlagNames[2] found gives binary
            // 100, which is 4.
            StringBuilder flagsStr = new StringBuilder(String.format(Locale.getDefault(), "%30s", 0).replace(" ", "0"));
            for (int i = 0; i < arrayFlagNames.length; i++) {
                if (listFlags.get(0).desc.contains(arrayFlagNames[i])) {
                    intentStr = intentStr + arrayFlagNames[i] + "\n";
                    flagsStr.setCharAt(i, '1');
                }
            }
            intent.setFlags(Integer.parseInt(flagsStr.reverse().toString(), 2));
        }
        if (!listFlags.get(1).desc.equals(none)) {
            intentStr = intentStr + getString(R.string.intent_categories) + "=>\n";
            // The loop bound comes from arrayCategoryNames while it indexes arrayCategories, so
            // both arrays must be the same length. Known categories are matched as substrings of
            // the row text.
            for (int i = 0; i < arrayCategoryNames.length; i++) {
                if (listFlags.get(1).desc.contains(arrayCategories[i])) {
                    intentStr = intentStr + arrayCategories[i] + "\n";
                    intent.addCategory(arrayCategories[i]);
                }
            }
            // Lines that are not known categories are added as written, so custom categories typed
            // by the user are kept. Known ones are skipped here because the loop above already
            // added them.
            for (String category : listFlags.get(1).desc.split("\n")) {
                category = category.trim();
                if (!category.isEmpty() && !Arrays.asList(arrayCategories).contains(category)) {
                    intentStr = intentStr + category + "\n";
                    intent.addCategory(category);
                }
            }
        }
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.intent_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            Intent intent = new Intent();
            // toUri(0) produces the same URI form that InitValues parses with parseUri.
            intent.putExtra("extra_intent", GetIntent().toUri(0));
            setResult(RESULT_OK, intent);

            finish();
        }else if (item.getItemId() == R.id.action_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Called only to rebuild intentStr; the returned Intent is not used.
            GetIntent();
            ClipData clip = ClipData.newPlainText(getString(R.string.intent_data), intentStr);
            clipboard.setPrimaryClip(clip);
            Snackbar.make(recyclerFlags, getString(R.string.intent_copy_success), Snackbar.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the error paths in onCreate and InitValues, plays the slide-out
        // animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void OnAttributeSubmit(String data, int position) {
        // Writing the "none" text here makes GetIntent treat the attribute as unset.
        listAttrs.get(position).desc = data;
        adapterAttrs.notifyItemChanged(position);
    }

    @Override
    public void OnExtraAdd(IntentExtraObject obj) {
        // Inserting at size minus one keeps the add-extra row last.
        listExtras.add(listExtras.size() - 1, obj);
        adapterExtras.notifyDataSetChanged();
    }

    @Override
    public void OnExtraUpdate(int position) {
        // Only redraws the row; the dialog must already have changed the row's object.
        adapterExtras.notifyItemChanged(position);
    }

    @Override
    public void OnExtraRemove(int position) {
        listExtras.remove(position);
        adapterExtras.notifyDataSetChanged();
    }

    @Override
    public void OnFlagUpdates(StringBuilder stringBuilder, int position) {
        // The trimmed text replaces the row value, and GetIntent later reads it back by substring
        // and by line.
        listFlags.get(position).desc = stringBuilder.toString().trim();
        adapterFlags.notifyDataSetChanged();
    }
}
