/*
 * Holds the icon, title, icon background and main layout views of a menu row, looked up once by id
 * and left public for an adapter to fill.
 */
package com.obvelin.tv.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.R;

public class MenuItemViewHolder extends RecyclerView.ViewHolder {

    public TextView icon;
    public TextView title;
    public View iconBackground;
    public View mainLayout;

    public MenuItemViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        iconBackground = itemView.findViewById(R.id.icon_background);
        mainLayout = itemView.findViewById(R.id.main_layout);
    }
}
