/*
 * Lists search results in the item_list layout, binding each SearchItem to its holder and
 * animating each row by comparing its position with the last one bound.
 */
package com.obvelin.tv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.viewholders.SearchResultViewHolder;
import com.obvelin.tv.models.search.SearchItem;
import com.obvelin.tv.utils.Utils;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {
    List<SearchItem> datasource;
    /**
     * Static, so every SearchAdapter instance shares the last bound position; a new adapter starts
     * comparing against whatever the previous one left.
     */
    static int prev_position = 0;
    public SearchAdapter(List<SearchItem> dataSource) {
        this.datasource=dataSource;
    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list,parent,false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
        holder.setValue(datasource.get(position));
        // Loads the animation with MyApp.ACTIVITY rather than the parent's context; rows below the
        // last bound one slide up, and the others come down.
        Animation animation = AnimationUtils.loadAnimation(
                MyApp.ACTIVITY,
                position > prev_position ?  R.anim.up_from_bottom : R.anim.bottom_from_top);
        holder.itemView.startAnimation(animation);
        prev_position = position;
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        return Utils.exists(datasource)?datasource.size():0;
    }


}
