/*
 * Binds each Meta to a row inflated from meta_item and filled by MetaViewHolder.setValues, which
 * is also told whether the row is the last one so it can leave out the separator.
 */
package com.obvelin.tv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.R;
import com.obvelin.tv.adapters.viewholders.MetaViewHolder;
import com.obvelin.tv.models.post.Meta;
import com.obvelin.tv.utils.Utils;

import java.util.List;

/** A post's metas, one MetaViewHolder row each; the last row has no separator. */
public class MetaAdapter extends RecyclerView.Adapter<MetaViewHolder> {
    private final List<Meta> dataSource;

    public MetaAdapter(List<Meta> metas) {
        this.dataSource = metas;
    }

    @NonNull
    @Override
    public MetaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meta_item, parent, false);
        return new MetaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MetaViewHolder holder, int position) {
        // With three metas only position 2 passes true.
        holder.setValues(dataSource.get(position), position == dataSource.size() - 1);
    }

    @Override
    public int getItemCount() {
        // When Utils.exists rejects the list there are no rows, so onBindViewHolder is never
        // called on it.
        return Utils.exists(dataSource) ? dataSource.size() : 0;
    }
}
