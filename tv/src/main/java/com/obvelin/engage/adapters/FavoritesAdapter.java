/*
 * Shows EngagePost favorites in a RecyclerView, one item_list row each, with the post list and
 * context supplied at construction. Binding hands each post and the context to its view holder,
 * which wires the tap, and runs the same direction-dependent entry animation as the comments list.
 */
package com.obvelin.engage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.obvelin.engage.adapters.viewholders.FavoritesViewHolder;
import com.obvelin.engage.models.EngagePost;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.utils.Utils;

import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesViewHolder> {
    /**
     * Last bound position; a larger new position animates up from the bottom, and an equal or
     * smaller one animates from the top.
     */
    private int prev_position = 0;
    List<EngagePost> datasource;
    Context context;

    public FavoritesAdapter(List<EngagePost> datasource, Context context) {
        this.datasource = datasource;
        this.context = context;
    }

    @Override
    public FavoritesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new FavoritesViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(FavoritesViewHolder viewHolder, int position) {
        viewHolder.setValues(datasource.get(position), context);
        int animation;
        if (position > this.prev_position)
            animation = R.anim.up_from_bottom;
        else
            animation = R.anim.bottom_from_top;
        this.prev_position = position;
        // The animation is loaded with MyApp.ACTIVITY, not the context passed to the constructor.
        viewHolder.itemView.startAnimation(AnimationUtils.loadAnimation(MyApp.ACTIVITY, animation));
    }

    @Override
    public int getItemCount() {
        return Utils.exists(datasource) ? datasource.size() : 0;
    }
}
