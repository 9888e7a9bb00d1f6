/*
 * Shows notification topic items in one checkable layout, handing each item and its position to
 * the holder, which does the binding.
 */
package com.obvelin.tv.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.R;
import com.obvelin.tv.adapters.viewholders.SettingsItemViewHolder;
import com.obvelin.tv.models.notification.NotificationTopicItem;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsItemViewHolder> {

    List<NotificationTopicItem> dataset;
    /**
     * One layout serves every row, so no view types are used.
     */
    int mLayout = R.layout.settings_checkable_item;


    public SettingsAdapter(List<NotificationTopicItem> dataset) {
        this.dataset = dataset;
    }


    @NonNull
    @Override
    public SettingsItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayout, parent, false);
        return new SettingsItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsItemViewHolder holder, int position) {
        // The position is passed along with the item so the holder knows which row it is binding.
        holder.setValues(dataset.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataset == null ? 0 : dataset.size();
    }
}
