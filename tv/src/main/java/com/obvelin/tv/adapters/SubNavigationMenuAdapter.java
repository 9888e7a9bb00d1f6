/*
 * Shows the sub-navigation menu as a list in which the selected entry uses its own layout. The
 * static current_position picks that layout in getItemViewType. A click logs analytics, then after
 * a short delay asks MainActivity to navigate and moves the selection. Redrawing the list then
 * swaps the selected and plain layouts.
 */
package com.obvelin.tv.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.MainActivity;
import com.obvelin.tv.adapters.viewholders.MenuItemViewHolder;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.models.settings.NavigationMenuItem;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubNavigationMenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
    /**
     * Holds a copy of the given items, so later changes to the caller's list are not seen.
     */
    private List<NavigationMenuItem> dataset = new ArrayList<>();
    private Activity context;
    /**
     * Static, so all instances share the selected index and it outlives the adapter; being an
     * index, it marks whichever item sits at that position in a new list.
     */
    public static int current_position = 0;
    private int colorId;
    FirebaseHelper firebaseHelper;

    public SubNavigationMenuAdapter(List<NavigationMenuItem> dataset, Activity context, int colorId) {
        firebaseHelper = new FirebaseHelper(context);
        initialize(dataset, context);
        this.colorId = colorId;
    }


    private void initialize(List<NavigationMenuItem> dataset, Activity context) {
        // With a null or empty list the context is left unset; there are no rows, so
        // onBindViewHolder never runs.
        if (dataset == null || dataset.isEmpty())
            return;
        this.dataset.addAll(dataset);
        this.context = context;

    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);

        return new MenuItemViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is a layout id inflated directly, so changing current_position and
        // notifying rebuilds rows with the other layout.
        return position == current_position ? R.layout.menu_item_small_selected : R.layout.menu_item_small;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
        NavigationMenuItem item = dataset.get(position);

        holder.title.setText(item.title);
        // When an item's icon has no resource (0 or less), a recycled holder keeps the icon text
        // it already had.
        int icon = MyApp.getIconResId(item.icon);
        if (icon > 0)
            holder.icon.setText(context.getString(icon));

        holder.icon.setTextColor(context.getResources().getColor(colorId));
        holder.mainLayout.setOnClickListener(v -> {
            if (context == null)
                return;
            firebaseHelper.trackButtonClick(item.title, context.getTitle().toString(), Classification.main_page,
                    ButtonSection.header, ButtonSubSection.menu_sub, ButtonDestinationType.page, position);
            // Navigation waits 250 ms after the tap. Items with neither a url nor sub menus are
            // logged but change neither the screen nor the selection; the others need the context
            // to be a MainActivity.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                if (Utils.exists(item.url) || Utils.exists(item.subMenus)) {
                    ((MainActivity) context).NavigateToMenuItem(item, true);
                    current_position = position;
                    notifyDataSetChanged();
                }

            }, 250);
        });


    }


    @Override
    public int getItemCount() {
        return dataset.size();
    }
}
