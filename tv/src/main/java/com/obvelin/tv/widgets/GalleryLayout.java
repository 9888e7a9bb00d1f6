/*
 * A LinearLayout that offers two content modes, each appended as a new child view, so calling
 * either method twice stacks two copies. loadGallery shows media as a grid of up to four columns,
 * and tapping an item opens the image viewer on the whole list at that index. loadPosts builds an
 * image slider with one slide per post, and tapping a slide opens that post's details. A single
 * post gets a still slide with no indicator, while several posts auto-cycle with an animated
 * indicator. The context passed to each constructor is kept for building slides and resolving
 * strings.
 */
package com.obvelin.tv.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.MediaAdapter;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.gallery.GallerySlideView;

import java.util.List;

public class GalleryLayout extends LinearLayout {

    public GalleryLayout(Context context) {
        super(context);
        this.context = context;
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GalleryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    SliderLayout sliderShow;
    List<Post> posts;
    View mainLayout;
    /**
     * SLIDER_DURATION is the time each slide stays before auto-cycling, passed to the slider's
     * setDuration.
     */
    int SLIDER_DURATION = 8000, SHOW_DELAY = 800;
    Context context;

    public void loadGallery(List<Media> images) {
        // Null or empty lists add nothing.
        if (!Utils.exists(images)) return;

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView view = (RecyclerView) inflater.inflate(R.layout.gallery_images, null);
        MediaAdapter adapter = new MediaAdapter(images);
        view.setAdapter(adapter);
        // Column count is the item count under five, otherwise four: 3 images give 3 columns and 7
        // give 4.
        view.setLayoutManager(new GridLayoutManager(MyApp.getSharedContext(), Utils.exists(images) && images.size() < 5 ? images.size() : 4));
        view.getAdapter().notifyDataSetChanged();
        view.addOnItemTouchListener(new
                CustomTouchListener(MyApp.getSharedContext(), (itemView, index) -> MediaHelper.startImageViewerGallery(images, index)));
        addView(view);
    }

    public void loadPosts(List<Post> posts) {
        // Null or empty lists leave the layout unchanged.
        if (!Utils.exists(posts)) return;

        this.posts = posts;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainLayout = inflater.inflate(R.layout.gallery, null);
        addView(mainLayout);
        sliderShow = mainLayout.findViewById(R.id.media_slider);
        // The slider is hidden while slides are added and shown again once all are in place.
        sliderShow.setVisibility(View.GONE);

        for (final Post post : posts) {
            GallerySlideView gallerySlideView = new GallerySlideView(context, post.getBannerImage(), true);
            // Each slide gets its own Bundle carrying its post under the key "post".
            gallerySlideView.bundle(new Bundle());
            gallerySlideView.getBundle().putSerializable("post", post);

            // Opening details uses the app-wide activity from MyApp and passes the slide's image
            // view.
            gallerySlideView.setClickListener(view -> post.startPostDetails(MyApp.ACTIVITY, gallerySlideView.image, null));
            sliderShow.addSlider(gallerySlideView);
        }
        sliderShow.setVisibility(View.VISIBLE);
        // With one post there is nothing to cycle through, so auto-cycling stops, the indicator is
        // hidden and an empty transformer removes page animation.
        if (posts.size() == 1) {
            sliderShow.stopAutoCycle();
            sliderShow.getPagerIndicator().setVisibility(View.GONE);
            sliderShow.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float position) {

                }
            });
        } else {
            sliderShow.setPresetTransformer(SliderLayout.Transformer.Default);
            sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
            sliderShow.setCustomAnimation(new DescriptionAnimation());
            sliderShow.setDuration(SLIDER_DURATION);
            PagerIndicator indicator = mainLayout.findViewById(R.id.custom_indicator);
            // The custom_indicator from the inflated layout is set after the preset indicator.
            sliderShow.setCustomIndicator(indicator);
        }
    }

    public String getString(int id) {
        // Returns an empty string when no context was stored instead of failing.
        if (context == null) return "";
        return context.getResources().getString(id);
    }
}
