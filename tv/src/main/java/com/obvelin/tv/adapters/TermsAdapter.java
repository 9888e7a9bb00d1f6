/*
 * Shows a post's terms as curved term chips, passing each term, the post type and its position to
 * the holder.
 */
package com.obvelin.tv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.R;
import com.obvelin.tv.adapters.viewholders.TermViewHolder;
import com.obvelin.tv.models.post.Term;
import com.obvelin.tv.utils.Utils;

import java.util.List;

public class TermsAdapter extends RecyclerView.Adapter<TermViewHolder> {
    /**
     * Every row receives the same post type.
     */
    private String postType;
    private List<Term> dataSource;

    public TermsAdapter(List<Term> terms, String postType) {
        this.dataSource = terms;
        this.postType = postType;
    }

    @NonNull
    @Override
    public TermViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.term_item_curved, parent, false);
        return new TermViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TermViewHolder holder, int position) {
        holder.setValues(dataSource.get(position), postType, position);
    }


    @Override
    public int getItemCount() {
        // A null or empty list shows no chips.
        return Utils.exists(dataSource) ? dataSource.size() : 0;
    }
}
