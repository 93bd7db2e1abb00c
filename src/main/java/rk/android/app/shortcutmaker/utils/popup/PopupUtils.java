/*
 * Builds and shows the app's anchored popup menus. The list builders return fresh PopItem lists
 * tagged with the POP_ITEM constants. showPopUp inflates the popup layout, fills its RecyclerView
 * through a PopAdapter, and places the window near the anchor view. The popup is centered on the
 * anchor horizontally and clamped inside a screen margin, then opens below the anchor, or above it
 * when it would run too near the bottom, showing the matching arrow aligned to the anchor's
 * center. Item clicks reach the caller along with the window.
 */
package rk.android.app.shortcutmaker.utils.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.utils.Utils;
import rk.android.app.shortcutmaker.utils.popup.adapter.PopAdapter;
import rk.android.app.shortcutmaker.utils.popup.adapter.PopItem;

public class PopupUtils {
    /**
     * These are type tags stored in PopItem.type, and their meaning depends on the list. For
     * example, POP_ITEM3 is Share in the shortcut list but Edit icon in the app preview list, so a
     * handler must know which list it showed.
     */
    public static final String POP_ITEM1 = "pop.item1";
    public static final String POP_ITEM2 = "pop.item2";
    public static final String POP_ITEM3 = "pop.item3";
    public static final String POP_ITEM4 = "pop.item4";
    public static final String POP_ITEM5 = "pop.item5";
    public static final String POP_ITEM6 = "pop.item6";

    public static View getWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout._pop_up, null);
    }

    public static List<PopItem> getShortcutList(Context context) {
        List<PopItem> list = new ArrayList<>();
        list.add(new PopItem(context.getString(R.string.popup_launch), R.drawable.ic_shortcut2, POP_ITEM1));
        list.add(new PopItem(context.getString(R.string.popup_edit), R.drawable.ic_shortcut_label, POP_ITEM2));
        list.add(new PopItem(context.getString(R.string.popup_share), R.drawable.ic_share, POP_ITEM3));
        list.add(new PopItem(context.getString(R.string.popup_delete), R.drawable.ic_delete, POP_ITEM4));
        list.add(new PopItem(context.getString(R.string.popup_add_to_collection), R.drawable.ic_add_to_home, POP_ITEM5));
        list.add(new PopItem(context.getString(R.string.popup_add_to_home), R.drawable.ic_add_to_home, POP_ITEM6));
        return list;
    }

    public static List<PopItem> getAppPreviewList(Context context, boolean isRightApp) {
        List<PopItem> list = new ArrayList<>();
        // The first entry switches its label and icon between Launch and Install by isRightApp,
        // but its tag stays POP_ITEM1 either way.
        list.add(new PopItem(context.getString(isRightApp ? R.string.popup_launch : R.string.popup_install), isRightApp ? R.drawable.ic_shortcut2 : R.drawable.ic_icon_pack_not_installed, POP_ITEM1));
        list.add(new PopItem(context.getString(R.string.popup_edit), R.drawable.ic_shortcut_label, POP_ITEM2));
        list.add(new PopItem(context.getString(R.string.popup_edit_icon), R.drawable.ic_reset_icon, POP_ITEM3));
        list.add(new PopItem(context.getString(R.string.popup_delete), R.drawable.ic_delete, POP_ITEM4));
        list.add(new PopItem(context.getString(R.string.popup_add_to_home), R.drawable.ic_add_to_home, POP_ITEM5));
        return list;
    }

    public static List<PopItem> getCollectionList(Context context) {
        List<PopItem> list = new ArrayList<>();
        list.add(new PopItem(context.getString(R.string.popup_edit_label), R.drawable.ic_shortcut_label, POP_ITEM1));
        list.add(new PopItem(context.getString(R.string.popup_share), R.drawable.ic_share, POP_ITEM2));
        list.add(new PopItem(context.getString(R.string.popup_backup), R.drawable.menu_backup, POP_ITEM3));
        list.add(new PopItem(context.getString(R.string.popup_delete), R.drawable.ic_delete, POP_ITEM4));
        return list;
    }

    public static List<PopItem> getFileUIPopupList(Context context) {
        List<PopItem> list = new ArrayList<>();
        list.add(new PopItem(context.getString(R.string.popup_open), R.drawable.icon_file_open, POP_ITEM1));
        list.add(new PopItem(context.getString(R.string.popup_share), R.drawable.ic_share, POP_ITEM2));
        list.add(new PopItem(context.getString(R.string.popup_rename), R.drawable.ic_shortcut_label, POP_ITEM3));
        list.add(new PopItem(context.getString(R.string.popup_delete), R.drawable.ic_delete, POP_ITEM4));
        list.add(new PopItem(context.getString(R.string.popup_add_to_home), R.drawable.ic_add_to_home, POP_ITEM5));
        return list;
    }

    public static List<PopItem> getFolderUIPopupList(Context context) {
        List<PopItem> list = new ArrayList<>();
        list.add(new PopItem(context.getString(R.string.popup_open), R.drawable.icon_file_open, POP_ITEM1));
        // POP_ITEM2 is skipped, so tags do not match positions here: position 1 carries POP_ITEM3.
        // Click handlers should switch on item.type rather than on position.
        list.add(new PopItem(context.getString(R.string.popup_rename), R.drawable.ic_shortcut_label, POP_ITEM3));
        list.add(new PopItem(context.getString(R.string.popup_delete), R.drawable.ic_delete, POP_ITEM4));
        list.add(new PopItem(context.getString(R.string.popup_add_to_home), R.drawable.ic_add_to_home, POP_ITEM5));
        return list;
    }

    public static List<PopItem> getIntentExtraPopupList(Context context) {
        List<PopItem> list = new ArrayList<>();
        list.add(new PopItem(context.getString(R.string.popup_edit), R.drawable.ic_shortcut_label, POP_ITEM1));
        list.add(new PopItem(context.getString(R.string.popup_intent_key_copy), R.drawable.ic_copy, POP_ITEM2));
        list.add(new PopItem(context.getString(R.string.popup_intent_value_copy), R.drawable.ic_copy, POP_ITEM3));
        list.add(new PopItem(context.getString(R.string.popup_delete), R.drawable.ic_delete, POP_ITEM4));
        return list;
    }


    public static void showPopUp(Context context, String title, int width, List<PopItem> popItems, View anchor, ItemClickListener listener) {
        View popupView = getWindow(context);
        TextView titleView = popupView.findViewById(R.id.title);
        View view = popupView.findViewById(R.id.h_view);
        // An empty title hides both the title text and the h_view divider. The title must not be
        // null, since isEmpty is called on it.
        if (!title.isEmpty()) titleView.setText(title);
        else {
            titleView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = popupView.findViewById(R.id.list);

        // The adapter also gets the title, which it uses to pick the first row's background.
        PopAdapter popAdapter = new PopAdapter(context, title);
        popAdapter.setDataList(popItems);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(popAdapter);

        // Dimensions in dp
        int popupWidth = Utils.getDP(context, width);

        PopupWindow popupWindow = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setElevation(Utils.getDP(context, 8));

        // This is set after the window exists because the lambda captures popupWindow and passes
        // it on, so the caller can dismiss it. A null listener makes clicks do nothing.
        popAdapter.setListener((item, position) -> {
            if (listener != null) {
                listener.onItemClick(popupWindow, item, position);
            }
        });

        // Get anchor position on screen
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorY = location[1];
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        // Measure popup to know its height
        popupView.measure(
                View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        // Measuring with an exact width and an unspecified height yields the popup's natural
        // height before it is shown, which the above/below choice needs.
        int popupHeight = popupView.getMeasuredHeight();

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // ➤ Horizontal Centering
        int popupX = anchorX + anchorWidth / 2 - popupWidth / 2;
        // Example: an anchor at x 100 with width 200 and popupWidth 300 gives popupX 100 + 100 -
        // 150 = 50, which stays with padding 36. A result of -20 near the left edge is pushed to
        // 36, and one near the right edge is pulled back so the popup ends padding short of
        // screenWidth.
        int padding = Utils.getDP(context, 12);
        if (popupX < padding) popupX = padding;
        if (popupX + popupWidth > screenWidth - padding)
            popupX = screenWidth - popupWidth - padding;

        View arrowUp = popupView.findViewById(R.id.arrow_up);
        View arrowDown = popupView.findViewById(R.id.arrow_down);

        // ➤ Vertical Position
        int popupY;
        // The popup opens above when, placed just under the anchor, its bottom would pass a 20dp
        // margin above the screen's bottom. Example: screenHeight 2000, margin 60, anchor bottom
        // 1700 and popupHeight 300 give 2000 > 1940, so it opens above at anchorY - 300.
        boolean showAbove = anchorY + anchorHeight + popupHeight > screenHeight - Utils.getDP(context, 20);

        if (showAbove) {
            // Puts the popup's bottom edge on the anchor's top, paired with the up animation and
            // the arrow below the list.
            popupY = anchorY - popupHeight;
            popupWindow.setAnimationStyle(R.style.PopupAnimationUp);

            // ▼ Arrow below popup
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.GONE);
            alignArrow(arrowDown, anchor, popupX);
        } else {
            popupY = anchorY + anchorHeight;
            popupWindow.setAnimationStyle(R.style.PopupAnimationDown);

            // ▲ Arrow above popup
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
            alignArrow(arrowUp, anchor, popupX);
        }

        // With NO_GRAVITY, popupX and popupY act as screen coordinates; the root view only
        // supplies the window token.
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, popupX, popupY);
    }

    /**
     * Shifts the arrow so its center sits under the anchor's center, using anchor center minus
     * popupX minus half the 24dp arrow width. Example: anchor center 200, popupX 50 and an arrow
     * 72 wide give a left margin of 200 - 50 - 36 = 114. The arrow's parent must be a
     * LinearLayout, since its layout params are cast to that type.
     */
    private static void alignArrow(View arrow, View anchor, int popupX) {
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);

        int anchorCenterX = anchorLoc[0] + anchor.getWidth() / 2;
        int arrowOffset = anchorCenterX - popupX - Utils.getDP(anchor.getContext(), 24) / 2; // 24 = arrow width

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        params.leftMargin = arrowOffset;
        arrow.setLayoutParams(params);
    }

    /**
     * The click callback for callers; unlike the adapter's own listener, it also receives the
     * PopupWindow.
     */
    public interface ItemClickListener {
        void onItemClick(PopupWindow popupWindow,PopItem item, int position);
    }
}
