/*
 * Holds one icon cell: the ImageView for a shortcut bitmap and the TextView for the overflow
 * count, which IconAdapter shows one at a time.
 */
package rk.android.app.shortcutmaker.serilization.objects.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import rk.android.app.shortcutmaker.R;

public class IconViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView extra;

    public IconViewHolder(@NonNull View listItemView) {
        super(listItemView);
        this.icon = listItemView.findViewById(R.id.icon);
        this.extra = listItemView.findViewById(R.id.extra);
    }
}
