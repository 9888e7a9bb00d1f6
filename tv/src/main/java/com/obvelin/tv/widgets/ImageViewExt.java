package com.obvelin.tv.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/** An ImageView that loads the picture of a url. */
public class ImageViewExt extends AppCompatImageView {

    public ImageViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
