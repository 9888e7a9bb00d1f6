/*
 * Feeds a RecyclerView with one widget's posts, with placeholder entries mixed in where native ads
 * are loaded in place. The constructor copies styles, view options and the load-more link from the
 * design and widget, then fills the list through appendPosts. getItemViewType cycles through the
 * style layout ids, which onCreateViewHolder inflates directly. Binding either loads an ad into
 * the holder's main layout or fills in the post and wires its clicks. Item clicks funnel into
 * onClickEvent, which chooses playback, gallery or details from the widget's action type and logs
 * the click to analytics.
 */
package com.obvelin.tv.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.MainActivity;
import com.obvelin.tv.adapters.viewholders.MiniPostViewHolder;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonName;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.enums.ActionType;
import com.obvelin.tv.enums.AdsType;
import com.obvelin.tv.helpers.AdsHelper;
import com.obvelin.tv.helpers.AnimationHelper;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.post.Term;
import com.obvelin.tv.models.widget.Design;
import com.obvelin.tv.models.widget.ViewOptions;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.SoundEffect;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.sharing.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class PostsAdapter extends RecyclerView.Adapter<MiniPostViewHolder> {

    /**
     * Posts and ad placeholders in display order; positions in this list are what the click
     * handlers and MediaHelper receive.
     */
    private List<Post> dataSet = new ArrayList<>();
    /**
     * Layout resource ids that serve both as view types and as the layouts to inflate, repeated in
     * a cycle over positions.
     */
    private List<Integer> styles;
    private Context context;
    /**
     * Position of the last bound item; comparing the next bind against it picks the
     * scroll-direction animation.
     */
    private int prev_position = 0;
    /**
     * Handed to MediaHelper with every playback request so playback screens can fetch more items.
     */
    private String loadMore;
    private String widgetTitle;
    /**
     * When true, native ads are never inserted and every bound post holder is switched to its
     * tight form.
     */
    private boolean isTight;
    private ViewOptions viewOptions;
    /**
     * Set by appendPosts only when ads are interleaved; while it is empty, onBindViewHolder loads
     * no ads.
     */
    String adId = "";
    String nav;
    /**
     * Milliseconds between a click and its action, giving the bounce animation time to play; a
     * click made with button animation off sets it to 1, and that value is kept for every later
     * click on this adapter.
     */
    private int animationDuration = 50;

    FirebaseHelper firebaseHelper;

    public PostsAdapter(Context context, Design design, Widget widget) {
        styles = design.styles;
        loadMore = widget.LoadMoreLink;
        this.context = context;
        isTight = design.isTight;
        this.viewOptions = widget.ViewOptions;
        nav = widget.nav;
        // Analytics reports name the widget by its title, or by its style when the title is
        // missing.
        widgetTitle = Utils.exists(widget.Title) ? widget.Title : widget.Style;
        appendPosts(widget);
        firebaseHelper = new FirebaseHelper(context);
    }

    /**
     * Adds a widget's posts to the end of the list, so it also serves later pages. With a native
     * ad and a non-tight design, one item in every frequency is a placeholder: it goes in before
     * each post whose index i > 0 gives (i - 1) % (frequency - 1) == 0. For frequency 4 the divisor
     * is 3, so placeholders precede posts 1, 4, 7 and so on; frequency 2, and 1 (the divisor kept
     * at 1), put one before every post but the first. A frequency of 0 or less adds none. The
     * index restarts at 0 for each appended widget.
     */
    public void appendPosts(Widget widget) {
        if (widget.Ad != null && widget.Ad.getType() == AdsType.NATIVE && !isTight) {
            this.adId = widget.Ad.adId;
            for (int i = 0; i < widget.Posts.size(); i++) {
                if (widget.Ad.frequency > 0 && i > 0 && (i - 1) % Math.max(widget.Ad.frequency - 1, 1) == 0) {
                    dataSet.add(new Post().setNativeAd());
                }
                dataSet.add(widget.Posts.get(i));
            }
        } else {
            // Without ads, a null or empty post list adds nothing.
            if (Utils.exists(widget.Posts))
                dataSet.addAll(widget.Posts);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With styles [a, b], positions alternate a, b, a, b; the value returned is a layout id,
        // not a small index.
        return styles.get(position % styles.size());
    }

    @Override
    @NonNull
    public MiniPostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id from getItemViewType, so it can be inflated as is.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        MiniPostViewHolder holder = new MiniPostViewHolder(view);
        // Every holder shares the widget's view options.
        holder.viewOptions = viewOptions;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MiniPostViewHolder holder, int position) {

        // Uses the holder's current adapter position rather than the position argument; the same
        // value feeds the click handlers and prev_position below.
        Post post = dataSet.get(holder.getAdapterPosition());
        if (post.isNativeAd) {
            // An ad loads at most once per holder, into the container emptied for it, and only
            // when the container carries a tag; a holder bound to a post loads one again. The
            // tag "big" picks the large native layout; any other tag picks the small one.
            if (!holder.nativeAdLoaded && Utils.exists(adId)) {
                if (holder.mainLayout != null && holder.mainLayout.getTag() != null && Utils.exists(holder.mainLayout.getTag().toString())) {
                    ((ViewGroup) holder.mainLayout).removeAllViews();
                    AdsHelper.loadNativeAd(adId, "big".equals(holder.mainLayout.getTag().toString()) ? R.layout.native_ad_big : R.layout.native_ad_small, MyApp.ACTIVITY, ((ViewGroup) holder.mainLayout));
                    holder.nativeAdLoaded = true;
                }
            }

        } else {
            // A holder whose container an ad emptied gets its post views back, shown again.
            if (holder.nativeAdLoaded) {
                ((ViewGroup) holder.mainLayout).removeAllViews();
                ((ViewGroup) holder.mainLayout).addView(holder.parentLayout);
                holder.mainLayout.setVisibility(View.VISIBLE);
            }
            holder.nativeAdLoaded = false;

            holder.setValues(post, context);
            // Listeners are set again on every bind, so a recycled holder acts on the post it now
            // shows.
            setOnclickListeners(holder, post, holder.getAdapterPosition());

            if (isTight) holder.setTight();
            // An item bound at a larger position than the last one slides up from the bottom, and
            // any other comes down from the top. For example, binding 5 after 4 uses
            // up_from_bottom.
            if (context.getResources().getBoolean(R.bool.animate_transition)) {
                Animation animation = AnimationUtils.loadAnimation(context,
                        holder.getAdapterPosition() > prev_position ? R.anim.up_from_bottom
                                : R.anim.bottom_from_top);
                holder.itemView.startAnimation(animation);
            }
        }


        // Recorded for ad placeholders too, so the next direction check counts them.
        prev_position = holder.getAdapterPosition();
    }

    /**
     * The parent layout, title and image all lead to the same delayed onClickEvent. Long-press and
     * the share button open the share dialog, play controls start media, and tag and term labels
     * open pages; each also logs an analytics click.
     */
    private void setOnclickListeners(MiniPostViewHolder holder, Post post, int position) {

        if (holder.parentLayout != null)
            holder.parentLayout.setOnClickListener(v -> {
                SoundEffect.playSound(context);
                if (context.getResources().getBoolean(R.bool.animate_button_click) && holder.parentLayout != null) {
                    AnimationHelper.bounceView(context, holder.parentLayout);

                } else {
                    animationDuration = 1;
                }

                // The delay lets the bounce animation play before the screen changes; the post,
                // position and holder are captured at bind time.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    onClickEvent(post, position, holder);
                }, animationDuration);


            });


        if (holder.title != null) {
            holder.setTitle(post.Title);
            holder.title.setOnClickListener(v -> {

                SoundEffect.playSound(context);
                if (context.getResources().getBoolean(R.bool.animate_button_click) && holder.parentLayout != null) {
                    AnimationHelper.bounceView(context, holder.parentLayout);

                } else {
                    animationDuration = 1;
                }

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    onClickEvent(post, position, holder);
                }, animationDuration);


            });
            // Long-press shares the post; returning true consumes it, so no click follows on release.
            holder.title.setOnLongClickListener(v -> {
                new ShareDialog(post, context).show();
                firebaseHelper.trackButtonClick(ButtonName.share.name(), MyApp.ACTIVITY.getTitle().toString(), (MyApp.ACTIVITY instanceof MainActivity) ? Classification.main_page : Classification.details_page,
                        widgetTitle, ButtonSubSection.widget_item, ButtonDestinationType.action, -1);
                return true;
            });
        }


        if (holder.image != null) {
            holder.image.setOnClickListener(v -> {

                SoundEffect.playSound(context);
                if (context.getResources().getBoolean(R.bool.animate_button_click) && holder.parentLayout != null) {
                    AnimationHelper.bounceView(context, holder.parentLayout);

                } else {
                    animationDuration = 1;
                }

                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    onClickEvent(post, position, holder);
                }, animationDuration);


            });
        }
        // Play controls start media from this post's position in dataSet, counting any ad
        // placeholders before it. They work only when the post has main media and the action type
        // is DETAILS; otherwise both are made non-clickable.
        if (post.getMainMedia() != null && viewOptions != null && viewOptions.getActionType() == ActionType.DETAILS) {
            if (holder.playNowText != null) {
                holder.playNowText.setOnClickListener(v -> {
                    firebaseHelper.trackButtonClick(post.Title, MyApp.ACTIVITY.getTitle().toString(), (MyApp.ACTIVITY instanceof MainActivity) ? Classification.main_page : Classification.details_page,
                            widgetTitle, ButtonSubSection.widget_item_media, ButtonDestinationType.video, position);
                    MediaHelper.startMedia(dataSet, position, loadMore);
                });
            }
            if (holder.playNow != null)
                holder.playNow.setOnClickListener(v -> {
                    firebaseHelper.trackButtonClick(post.Title, MyApp.ACTIVITY.getTitle().toString(), (MyApp.ACTIVITY instanceof MainActivity) ? Classification.main_page : Classification.details_page,
                            widgetTitle, ButtonSubSection.widget_item_media, ButtonDestinationType.video, position);
                    MediaHelper.startMedia(dataSet, position, loadMore);
                });
        } else {

            if (holder.playNow != null)
                holder.playNow.setClickable(false);
            if (holder.playNowText != null)
                holder.playNowText.setClickable(false);
        }

        if (holder.share != null)
            holder.share.setOnClickListener(v -> {

                new ShareDialog(post, context).show();

                firebaseHelper.trackButtonClick(ButtonName.share.name(), MyApp.ACTIVITY.getTitle().toString(), (MyApp.ACTIVITY instanceof MainActivity) ? Classification.main_page : Classification.details_page,
                        widgetTitle, ButtonSubSection.widget_item, ButtonDestinationType.action, -1);

            });


        // The tag label is shown whenever it exists, but it only responds to clicks when it also
        // has a url.
        if (post.tag != null && Utils.exists(post.tag.label) && holder.tagTextView != null) {
            holder.tagTextView.setText(post.tag.label);
            if (Utils.exists(post.tag.url))
                holder.tagTextView.setOnClickListener(v -> {
                    MyApp.loadPage(post.tag.label, post.tag.url, post.tag.style);
                    firebaseHelper.trackButtonClick(post.tag.label, MyApp.ACTIVITY.getTitle().toString(), (MyApp.ACTIVITY instanceof MainActivity) ? Classification.main_page : Classification.details_page,
                            widgetTitle, ButtonSubSection.widget_item_term, ButtonDestinationType.page, position);

                });

        }

        // The main term needs a post type and terms. Its click opens a post list filtered by term
        // code and type code, titled "type name: term name". If type or terms are missing the view
        // is hidden; if only the main term is missing, the view's visibility is left as it was.
        if (post.PostType != null && holder.mainTerm != null && Utils.exists(post.Terms)) {
            Term mainTerm = post.getMainTerm();
            if (mainTerm != null) {
                holder.mainTerm.setText(mainTerm.name);
                holder.mainTerm.setOnClickListener(v -> {

                    MyApp.loadPage(post.PostType.Name + ": " + mainTerm.name, "posts?term=" + mainTerm.code + "&type=" + post.PostType.Code, "");
                    firebaseHelper.trackButtonClick(mainTerm.code, MyApp.ACTIVITY.getTitle().toString(), (MyApp.ACTIVITY instanceof MainActivity) ? Classification.main_page : Classification.details_page,
                            widgetTitle, ButtonSubSection.widget_item_term, ButtonDestinationType.page, position);

                });

            }

        } else if (holder.mainTerm != null)
            holder.mainTerm.setVisibility(View.GONE);

    }

    /**
     * Nothing happens without view options. PLAYSERIES plays the post's own series. PLAYPEERS uses
     * the parent id when there is one and passes true as the third argument only when there is
     * none. PLAYLIST plays dataSet from the clicked position, IMAGEVIEWER opens the post's
     * gallery, and any other type opens post details with the holder image. The analytics
     * destination follows the branch taken and defaults to post.
     */
    private void onClickEvent(Post post, int position, MiniPostViewHolder holder) {
        if (viewOptions != null) {
            ButtonDestinationType buttonDestinationType = ButtonDestinationType.post;
            if (viewOptions.getActionType() == ActionType.PLAYSERIES) {
                MediaHelper.startSeries(post.PublicId, post.PublicId, false, loadMore);
                buttonDestinationType = ButtonDestinationType.video;
            } else if (viewOptions.getActionType() == ActionType.PLAYPEERS) {

                MediaHelper.startSeries(Utils.exists(post.getParentId()) ? post.getParentId() : post.PublicId, post.PublicId, !Utils.exists(post.getParentId()), loadMore);
                buttonDestinationType = ButtonDestinationType.video;
            } else if (viewOptions.getActionType() == ActionType.PLAYLIST) {
                MediaHelper.startPlaylist(dataSet, position, loadMore);
                buttonDestinationType = ButtonDestinationType.video;
            } else if (viewOptions.getActionType() == ActionType.IMAGEVIEWER) {
                MediaHelper.startImageViewerGallery(post);
                buttonDestinationType = ButtonDestinationType.image;
            } else
                post.startPostDetails(MyApp.ACTIVITY, holder.image, viewOptions, nav);

            firebaseHelper.trackButtonClick(post.Title, MyApp.ACTIVITY.getTitle().toString(), (MyApp.ACTIVITY instanceof MainActivity) ? Classification.main_page : Classification.details_page,
                    widgetTitle, ButtonSubSection.widget_item, buttonDestinationType, position);

        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MiniPostViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a running entry animation so a detached view does not carry it into reuse.
        holder.itemView.clearAnimation();
    }


    @Override
    public int getItemCount() {
        return Utils.exists(dataSet) ? dataSet.size() : 0;
    }


}
