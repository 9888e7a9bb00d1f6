/*
 * Holds the media a user has picked for a participation, up to mediaCount items, and shows each
 * with a remove button. Adding through addMedia and removing through a row's remove button both
 * refresh the list and notify the IParticipation callback, so its submit control appears once the
 * queue fills and is hidden after any removal.
 */
package com.obvelin.engage.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.obvelin.engage.adapters.viewholders.ParticipationSelectionViewHolder;
import com.obvelin.engage.interfaces.IParticipation;
import com.obvelin.engage.models.ParticipationMedia;
import com.obvelin.tv.MyApp;

import java.util.ArrayList;
import java.util.List;

public class ParticipationSelectionAdapter extends RecyclerView.Adapter<ParticipationSelectionViewHolder> {
    public List<ParticipationMedia> dataset = new ArrayList<>();
    private int mediaCount;
    private boolean isImage;
    private IParticipation participation;

    public ParticipationSelectionAdapter(int mediaCount,
                                         IParticipation participation,
                                         boolean isImage) {
        super();
        this.mediaCount = mediaCount;
        this.isImage = isImage;
        this.participation = participation;
    }

    /**
     * True once the list holds mediaCount or more items; with a mediaCount of 0 it is already true
     * on an empty list.
     */
    public boolean QueueFull() {
        return this.dataset.size() >= this.mediaCount;
    }

    /**
     * An item offered when the queue is full is dropped, yet submit is still shown and the list
     * still refreshed. With mediaCount 3, the third add fills the queue and turns submit on.
     */
    public void addMedia(ParticipationMedia participationMedia) {
        if (!this.QueueFull()) {
            this.dataset.add(participationMedia);
        }

        if (this.QueueFull()) {
            participation.setSubmitParticipationVisible(true);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Indexes outside the list are ignored. After a removal the queue is below capacity, so submit
     * is hidden and the callback recounts media of the isImage kind on the UI thread.
     */
    private void removeMedia(int i) {
        if (i < 0 || i >= this.dataset.size()) {
            return;
        }

        this.dataset.remove(i);
        this.notifyDataSetChanged();
        MyApp.ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                participation.setSubmitParticipationVisible(false);
                participation.updateMediaCount(isImage);
            }
        });
    }

    @Override
    public ParticipationSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false);
        return new ParticipationSelectionViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(ParticipationSelectionViewHolder viewHolder, int position) {
        viewHolder.setValues(this.dataset.get(position));
        viewHolder.removeButton.setOnClickListener(v -> {
            this.removeMedia(position);
        });
    }

    @Override
    public int getItemCount() {
        return this.dataset != null ? this.dataset.size() : 0;
    }
}
