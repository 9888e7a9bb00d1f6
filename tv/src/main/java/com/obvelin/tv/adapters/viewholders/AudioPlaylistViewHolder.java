/*
 * Binds one audio playlist row: the media caption goes into the title and a thumbnail loads into
 * the image through Glide. A play button shows only while the row is selected, and one click
 * listener serves both the title and the image.
 */
package com.obvelin.tv.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvelin.tv.R;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.utils.Utils;

public class AudioPlaylistViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    View playButton;
    ImageView image;
    Context context;

    public AudioPlaylistViewHolder(View v) {
        super(v);
        context = v.getContext();
        title = v.findViewById(R.id.title);
        image = v.findViewById(R.id.image);
        playButton = v.findViewById(R.id.play_button);
    }

    public void setValues(Media media) {

        title.setText(media.Caption);

        // The Glide load runs only when the media has a thumbnail; otherwise the image view is
        // left as it was.
        if (Utils.exists(media.thumbnail)) {
            Glide.with(context)
                    .load(MediaHelper.generateImageURL(media, 60, 100))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
        }
    }

    public void setSelected(boolean selected) {
        // GONE rather than INVISIBLE, so an unselected row gives up the button's space.
        playButton.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Attaches the same listener to the title and the image only, not to the play button or the
     * row view.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        title.setOnClickListener(onClickListener);
        image.setOnClickListener(onClickListener);
    }
}
