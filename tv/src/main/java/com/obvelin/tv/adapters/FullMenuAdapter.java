/*
 * Binds navigation menu items to small menu rows, each showing its title and the FontAwesome glyph
 * found through MyApp.getIconResId. A tap hands the item to NavigateToMenuItem with false, and
 * only when the activity in front is a BaseMainActivity.
 */
package com.obvelin.tv.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.BaseMainActivity;
import com.obvelin.tv.adapters.viewholders.MenuItemViewHolder;
import com.obvelin.tv.models.settings.NavigationMenuItem;

import java.util.List;

/** The full menu's items; a tap opens the item in the main screen. */
public class FullMenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
    private final List<NavigationMenuItem> dataset;

    public FullMenuAdapter(List<NavigationMenuItem> dataset) {
        this.dataset = dataset;
    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_small, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
        NavigationMenuItem item = dataset.get(position);
        holder.title.setText(item.title);
        int icon = MyApp.getIconResId(item.icon);
        // getIconResId gives 0 for a missing or unknown icon, and the glyph is then left empty
        // instead of calling getString(0).
        holder.icon.setText(icon > 0 ? MyApp.getSharedContext().getString(icon) : "");
        holder.mainLayout.setOnClickListener(v -> {
            // MyApp.ACTIVITY is read at tap time, not at bind time, so the tap goes to whatever
            // activity is in front then; any other activity ignores it.
            if (MyApp.ACTIVITY instanceof BaseMainActivity)
                ((BaseMainActivity) MyApp.ACTIVITY).NavigateToMenuItem(item, false);
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return dataset == null ? 0 : dataset.size();
    }
}
