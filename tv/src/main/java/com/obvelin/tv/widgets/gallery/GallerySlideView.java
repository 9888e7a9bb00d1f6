/*
 * Each getView call builds a fresh ImageView, applies the crop choice and the listener stored so
 * far, and starts Glide loading url into it.
 */
package com.obvelin.tv.widgets.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/** One picture of a slider, filling the slide (cropped when crop is set); a tap runs the click listener. */
public class GallerySlideView extends BaseSliderView {
    /**
     * Replaced on each getView, so it holds only the latest view.
     */
    public ImageView image;
    private final String url;
    private final boolean crop;
    private View.OnClickListener clickListener;

    public GallerySlideView(Context context, String url, boolean crop) {
        super(context);
        this.url = url;
        this.crop = crop;
    }

    /**
     * Takes effect only if set before getView, because the listener is copied onto the view only
     * there.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView() {
        image = new ImageView(getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the slide and cuts off any overflow; FIT_CENTER shows the whole
        // picture with empty bands.
        image.setScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(clickListener);
        Glide.with(getContext()).load(url).into(image);
        return image;
    }
}
