/*
 * Shows the main navigation menu and marks one row as selected by giving it a different layout.
 * The selected index lives in the static current_position, which every instance shares and which
 * outlives a rebuilt adapter. A tap updates it and selected_item, closes the drawer, navigates
 * through BaseMainActivity and redraws all rows. The activity passed in has to be a
 * BaseMainActivity, because the tap casts it to one.
 */
package com.obvelin.tv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.BaseMainActivity;
import com.obvelin.tv.adapters.viewholders.MenuItemViewHolder;
import com.obvelin.tv.models.settings.NavigationMenuItem;

import java.util.List;

/** The main menu (drawer or bottom bar); a tap opens the item through BaseMainActivity. */
public class NavigationMenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
    public static int current_position = 0;
    public NavigationMenuItem selected_item;
    private final List<NavigationMenuItem> dataset;
    private final Activity context;

    public NavigationMenuAdapter(List<NavigationMenuItem> dataset, Activity context) {
        this.dataset = dataset;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate
        // viewType directly.
        return position == current_position ? R.layout.menu_item_small_selected : R.layout.menu_item_small;
    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
        NavigationMenuItem item = dataset.get(position);
        holder.title.setText(item.title);
        int icon = MyApp.getIconResId(item.icon);
        holder.icon.setText(icon > 0 ? context.getString(icon) : "");
        holder.mainLayout.setOnClickListener(v -> {
            // The position is read at tap time because the row's position can change after it was
            // bound.
            current_position = holder.getAdapterPosition();
            selected_item = item;
            ((BaseMainActivity) context).closeDrawer();
            ((BaseMainActivity) context).NavigateToMenuItem(item, false);
            // A full refresh is needed because two rows change view type: the one selected before
            // and the one just tapped.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return dataset == null ? 0 : dataset.size();
    }
}
