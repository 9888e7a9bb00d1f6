/*
 * Shows a preview of one picked media file and exposes its remove button for the adapter to wire.
 */
package com.obvelin.engage.adapters.viewholders;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.obvelin.engage.models.ParticipationMedia;

public class ParticipationSelectionViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public View removeButton;

    public ParticipationSelectionViewHolder(View view) {
        super(view);
        this.image = view.findViewById(R.id.image);
        this.removeButton = view.findViewById(R.id.remove);
    }

    public void setValues(ParticipationMedia participationMedia) {
        // A mediaType containing "image", such as image/jpeg, is shown from its display URI;
        // anything else is treated as video and shown as a micro thumbnail made from the full file
        // path.
        if (participationMedia.mediaType.contains("image"))
            image.setImageURI(participationMedia.displayUri);
        else
            image.setImageBitmap(createThumbnailFromPath(participationMedia.fullPath, MediaStore.Images.Thumbnails.MICRO_KIND));
    }

    public Bitmap createThumbnailFromPath(String filePath, int type) {
        return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }
}
