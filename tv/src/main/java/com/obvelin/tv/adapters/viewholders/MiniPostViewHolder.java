/*
 * Binds a post card whose layout may lack any of its views, so most views are null-checked before
 * use. setValues takes the post's main media, cover image, metas, terms and first relative post
 * and turns each into text, visibility, colours and Glide image loads. viewOptions is read by
 * setValues for the background colour and image URLs, so a caller sets it before binding.
 */
package com.obvelin.tv.adapters.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvelin.engage.widgets.FavoriteButton;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Meta;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.post.Term;
import com.obvelin.tv.models.widget.ViewOptions;
import com.obvelin.tv.utils.Utils;

public class MiniPostViewHolder extends RecyclerView.ViewHolder {

    public TextView upRelative;
    public ImageView upRelativeImage;
    public View mainLayout;
    public View progressBar;
    public View contentLayout;

    public TextView mainTerm;
    public TextView title;
    public FavoriteButton favoriteButton;
    public TextView postDate;
    public TextView metaLocation;
    public View metaLocationIcon;
    public ImageView image;

    public TextView content;
    public View playNow;
    public TextView playNowText;
    /**
     * Public and not set in the constructor; when null, the card background is left alone and
     * image URLs are built without options.
     */
    public ViewOptions viewOptions;
    public View share;
    public TextView views;
    public TextView tagTextView;
    public View urgent;
    public boolean nativeAdLoaded = false;
    public View parentLayout;
    public Post post;
    Context context;
    public MiniPostViewHolder(View v) {
        super(v);
        context = v.getContext();
        title = v.findViewById(R.id.title);
        favoriteButton = v.findViewById(R.id.favorite_button);
        upRelative = v.findViewById(R.id.up_relative);
        contentLayout = v.findViewById(R.id.content_layout);
        progressBar = v.findViewById(R.id.progress_bar);
        postDate = v.findViewById(R.id.post_date);
        upRelativeImage = v.findViewById(R.id.up_relative_image);
        content = v.findViewById(R.id.content);
        metaLocation = v.findViewById(R.id.meta_location);
        views = v.findViewById(R.id.view_count);
        mainTerm = v.findViewById(R.id.main_term);
        tagTextView = v.findViewById(R.id.post_tag);
        image = v.findViewById(R.id.image);
        playNow = v.findViewById(R.id.play_now);
        playNowText = v.findViewById(R.id.play_now_text);
        share = v.findViewById(R.id.share);
        metaLocationIcon = v.findViewById(R.id.meta_location_icon);
        urgent = v.findViewById(R.id.urgent);
        mainLayout = v.findViewById(R.id.main_layout);
        parentLayout = v.findViewById(R.id.parent_layout);

    }

    public void setTitle(String text) {
        if (title != null) {
            // The text is trimmed before it is shown.
            title.setText(text.trim());
        }
    }

    public void setDate(String date) {
        if (postDate != null)
            postDate.setText(date);
    }

    public void setTight() {
        if (mainLayout != null) {
            ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
            // The width comes from the row_tight_width dimension, converted to pixels by
            // getDimension and cut to an int.
            layoutParams.width = (int) MyApp.getSharedContext().getResources().getDimension(R.dimen.row_tight_width);
            mainLayout.setLayoutParams(layoutParams);
        }
    }

    public void setValues(Post item, Context context) {

        post = item;
        Media media = post.getMainMedia();

        if (favoriteButton != null)
            favoriteButton.initialize(post, MyApp.ACTIVITY);

        // set background color for card
        if (mainLayout != null && viewOptions != null && Utils.exists(viewOptions.itembackground)) {
            // itembackground must be a string Color.parseColor accepts, such as #RRGGBB, or
            // parsing throws IllegalArgumentException.
            if (mainLayout instanceof CardView)
                ((CardView) mainLayout).setCardBackgroundColor(Color.parseColor(viewOptions.itembackground));
            else
                mainLayout.setBackgroundColor(Color.parseColor(viewOptions.itembackground));
        }

        // init layout & content
        if (media != null) {

            // color changes for video widget
            if ("video".equalsIgnoreCase(media.type) && context.getResources().getBoolean(R.bool.enable_video_widget_coloring)) {
                if (contentLayout != null) {
                    contentLayout.setBackgroundColor(context.getResources().getColor(R.color.video_background_color));
                    title.setTextColor(context.getResources().getColor(R.color.video_text_color));
                }

                if (playNowText != null)
                    playNowText.setBackgroundColor(context.getResources().getColor(R.color.video_background_color));
            }

            if (playNowText != null) {
                playNowText.setText(MediaHelper.generateMediaIcon(media));
                playNowText.setVisibility(View.VISIBLE);
            }
        } else {
            if (playNowText != null)
                playNowText.setVisibility(View.GONE);
        }

        if (content != null) {

            // A post without a Summary hides the content view, so the Content fallback is reached
            // only when a Summary exists.
            if (!Utils.exists(post.Summary)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(Utils.exists(post.Summary) ? post.Summary : post.Content);
            }
        }

        // add date to post
        if (postDate != null) {
            postDate.setVisibility(View.VISIBLE);
            postDate.setText(post.getDisplayDate());
        }

        // The play badge follows the media: shown when the post has main media, hidden otherwise.
        if (playNow != null) {
            if (media != null) {
                playNow.setVisibility(View.VISIBLE);
            } else {
                playNow.setVisibility(View.GONE);
            }
        }

        // add cover image to post
        if (image != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Prefixing "img" to PublicId gives each post's image its own transition name;
                // setTransitionName exists only from API 21, hence the version check.
                image.setTransitionName("img" + post.PublicId);
            }

            if (MediaHelper.getCoverImage(post, viewOptions) != null) {
                // Requests the cover with the arguments 90 and 500 and loads it only when the
                // generated URL exists.
                String cover = MediaHelper.generateImageURL(MediaHelper.getCoverImage(post, viewOptions), 90, 500, viewOptions);

                if (Utils.exists(cover)) {
                    Glide.with(context)
                            .load(cover)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                }
            }
        }

        // add location to post
        if (metaLocation != null && metaLocationIcon != null) {
            // Hidden first because holders are recycled, so a location from an earlier post does
            // not remain.
            metaLocation.setVisibility(View.GONE);
            metaLocationIcon.setVisibility(View.GONE);
        }
        if (Utils.exists(post.Metas) && metaLocation != null && metaLocationIcon != null) {
            final String locationKey = "location";
            String location = "";

            // The last meta whose Key is "location" with a non-null Value wins: metas location=A
            // then location=B show B.
            for (Meta meta : post.Metas)
                if (meta.Value != null)
                    if (meta.Key.equals(locationKey))
                        location = meta.Value;

            if (!location.isEmpty()) {
                metaLocation.setVisibility(View.VISIBLE);
                metaLocation.setText(location);
                metaLocationIcon.setVisibility(View.VISIBLE);
            }
        }

        // mark urgent post
        if (urgent != null)
            urgent.setVisibility(View.GONE);
        if (Utils.exists(post.Terms) && urgent != null) {
            final String urgentCode = "urgent";

            for (Term term : post.Terms) {
                if (Utils.exists(term.code) && term.code.equals(urgentCode)) {
                    urgent.setVisibility(View.VISIBLE);
                    urgent.setBackgroundColor(context.getResources().getColor(R.color.list_tiny_urgent));
                    break;
                }
            }
        }

        // add up-relative post
        if (Utils.exists(post.Relatives) && Utils.exists(post.Relatives.get(0).Posts)) {
            // Only the first relative group's first post is used; tapping its title or image opens
            // its details through MyApp.ACTIVITY.
            Post childPost = post.Relatives.get(0).Posts.get(0);
            if (upRelative != null) {
                upRelative.setText(childPost.Title);
                upRelative.setOnClickListener(view -> childPost.startPostDetails(MyApp.ACTIVITY));
            }

            if (upRelativeImage != null) {
                upRelativeImage.setVisibility(View.VISIBLE);

                // Thumbnail arguments are 90 and 100; when no URL results, the image view is still
                // made visible and clickable.
                String url = MediaHelper.generateImageURL(childPost.getCoverImage(), 90, 100, viewOptions);
                if (Utils.exists(url))
                    Glide.with(context)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(upRelativeImage);

                upRelativeImage.setOnClickListener(view -> childPost.startPostDetails(MyApp.ACTIVITY));
            }
        } else if (upRelativeImage != null) {
            upRelativeImage.setVisibility(View.GONE);
        }
    }


}
