/*
 * Gson-mapped post with its medias, metas, terms, related widgets and ads, plus the logic that
 * derives display values from them. Cover, banner, gallery and main media are chosen from Medias
 * by their Placement. getMainMedia also copies the post's title, link, summary, cover crop and
 * VAST ads onto the main Media, so a player that holds only that Media still has them. Dates are
 * parsed from PostDate and turned into relative or formatted text. startPostDetails and
 * referPostDetails open PostDetailsActivity with this post serialized into the intent.
 */
package com.obvelin.tv.models.post;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.PostDetailsActivity;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.enums.ActionType;
import com.obvelin.tv.enums.AdsType;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.settings.OctipulseAd;
import com.obvelin.tv.models.widget.ViewOptions;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Post implements Serializable {

    @SerializedName("PublicId")
    public String PublicId;

    @SerializedName("Guid")
    public String guid;

    @SerializedName("Title")
    public String Title;

    @SerializedName("PublicUrl")
    public String PublicUrl;

    @SerializedName("Medias")
    public List<Media> Medias;

    @SerializedName("PostDate")
    public String PostDate;

    @SerializedName("DisplayDate")
    public String DisplayDate;

    @SerializedName("Summary")
    public String Summary;

    @SerializedName("Content")
    public String Content;

    @SerializedName("Metas")
    public List<Meta> Metas;

    @SerializedName("Terms")
    public List<Term> Terms;

    /**
     * Related widgets; only the first post of the first widget is used, as the parent, by
     * getParent, getParentId and getParentCoverImageCrop.
     */
    public List<Widget> Relatives;

    @SerializedName("Tag")
    public Tag tag;

    @SerializedName(value = "widgetTitle")
    public String Label;
    public boolean isNativeAd = false;

    @SerializedName("PostAds")
    public List<OctipulseAd> ads;

    @SerializedName("ShortLink")
    public String Shortlink;

    /**
     * Prefers the short link and falls back to PublicUrl.
     */
    public String getSharableLink() {

        return Utils.exists(Shortlink) ? Shortlink : PublicUrl;
    }


    @SerializedName("PostType")
    public PostType PostType;


    public boolean isVideo() {
        return getMainMedia() != null && getMainMedia().isVideo();
    }

    @SerializedName("SubPosts")
    public List<Post> SubPosts;

    @SerializedName("Views")
    public int Views;


    /**
     * Returns null when there are no ads; otherwise it returns only the VAST ads, which may be an
     * empty list.
     */
    public List<OctipulseAd> getVastAds() {

        if (Utils.exists(ads)) {


            List<OctipulseAd> result = new ArrayList<>();


            // Shuffling reorders the ads list itself, so the stored order changes on every call
            // and the result comes out in random order.
            Collections.shuffle(ads);

            for (OctipulseAd ad : ads) {

                if (ad.getType() == AdsType.VAST) {
                    result.add(ad);
                }


            }
            return result;
        } else
            return null;

    }

    /**
     * Rewrites Title in place as "prefix: title", e.g. prefix "Series" and Title "Ep 1" give
     * "Series: Ep 1". An absent prefix leaves it unchanged, and an absent Title yields "Series: ".
     * A Title that already starts with "prefix: " is kept, so repeated calls add the prefix once.
     */
    private Post updateTitle(String prefix) {

        if (Utils.exists(prefix) && !(Utils.exists(Title) && Title.startsWith(prefix + ": "))) {

            Title = prefix + ": " + (Utils.exists(Title) ? Title : "");
        }


        return this;
    }

    /**
     * Returns the first post of the first related widget, titled with that widget's Display as
     * prefix, or null when there is none.
     */
    public Post getParent() {


        return Utils.exists(Relatives) && Utils.exists(Relatives.get(0).Posts) ? Relatives.get(0).Posts.get(0).updateTitle(Relatives.get(0).Display) : null;
    }

    /**
     * Finds the first meta whose Key is "map", ignoring case; returns null when Metas is empty or
     * none matches.
     */
    public Meta getMapMeta() {
        if (Utils.exists(Metas)) {

            for (Meta m : Metas) {

                if (m.Key.toLowerCase().equals("map"))
                    return m;


            }
        }

        return null;
    }

    /**
     * Post type codes are compared ignoring case; a missing PostType or Code means false.
     */
    public boolean isInfograph() {
        return PostType != null && PostType.Code != null && PostType.Code.equalsIgnoreCase("infograph");

    }

    public String getPostTypeName()
    {
        return this.PostType != null ? this.PostType.Name :"";
    }
    public String getPostTypeCode()
    {
        return this.PostType != null ? this.PostType.Code :"";
    }

    public List<Meta> getMetas() {
        return Metas;
    }

    /**
     * @return Date object of {PostDate} property;
     * @see #PostDate
     */
    public Date getPostDate() {
        try {

            // PostDate is parsed in the default time zone, with no zone or fraction part; a null
            // or unparseable value yields the current time, which getDisplayDate then treats as
            // just posted.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(PostDate);
        } catch (Exception ex) {
            return new Date();
        }
    }

    /**
     * Reformats PostDate with the given pattern in the default locale; any parse or pattern
     * failure gives an empty string.
     */
    public String getFullDate(String dateFormat) {
        try {

            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(PostDate);


            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

            return formatter.format(date);

        } catch (Exception ex) {
            return "";
        }

    }

    public String getFullDate() {
        // The pattern comes from the app's date_pattern string resource.
        return getFullDate(MyApp.getSharedContext().getString(R.string.date_pattern));

    }

    /**
     * Hours and minutes in 24-hour form; empty when PostDate cannot be parsed.
     */
    public String getPostTime() {
        try {

            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(PostDate);


            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

            return formatter.format(date);

        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * Used together with the under-24-hours check in getDisplayDate to tell whether the post falls
     * on today's date.
     */
    private int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return date adopted from todays time
     */
    public String getDisplayDate() {


        try {

            Date refDate = new Date();

            Date date = getPostDate();


            // Elapsed time since posting in whole seconds; a future PostDate gives a negative
            // value and lands in the first bucket.
            long diffInMills = refDate.getTime() - date.getTime();

            long seconds = diffInMills / 1000;

            // Buckets: under 10 minutes and under 15 minutes give fixed phrases, under an hour
            // shows the minute count, and under 7000 seconds gives a fixed one-hour phrase.
            if (seconds < 10 * 60) {

                return "منذ قليل";
            } else if (seconds < 15 * 60) {

                return "منذ دقائق";
            } else if (seconds < 60 * 60) {

                // For example, 1500 seconds gives 1500 / 60 = 25 minutes in the phrase.
                return "منذ " + (seconds / 60) + " دقيقة";

            } else if (seconds < 7000) {

                return "منذ ساعة";
            }


            // Past 7000 seconds, a post from the same calendar day within 24 hours shows a today
            // phrase with its time. Anything older, or from the previous evening, shows the full
            // date.
            if (seconds < 24 * 60 * 60 && getDayOfMonth(refDate) == getDayOfMonth(date)) {

                return "اليوم " + getPostTime();

            } else
                return getFullDate();

        } catch (Exception ex) {

            // Any failure falls back to the server-provided DisplayDate.
            return DisplayDate;
        }
    }


    /**
     * First term flagged IsMain, or null when there is none.
     */
    public Term getMainTerm() {


        if (Utils.exists(Terms)) {
            for (Term term : Terms) {
                if (term.isMain) {

                    return term;
                }
            }
        }

        return null;
    }

    /**
     * Terms in the "tags" taxonomy; null rather than an empty list when the post has no terms.
     */
    public List<Term> getTags() {
        if (Utils.exists(Terms)) {
            List<Term> tagTerms = new ArrayList<>();

            for (Term term : Terms) {

                if (Utils.exists(term.taxonomy) && term.taxonomy.equals("tags"))
                    tagTerms.add(term);
            }

            return tagTerms;
        }

        return null;

    }


    /**
     * getCoverImage caches its pick, so the second call here returns the same Media.
     */
    public String getThumbnail() {
        if (getCoverImage() != null)
            return getCoverImage().thumbnail;
        else
            return "";
    }


    public String getCoverImageCrop() {

        if (getCoverImage() != null)
            return getCoverImage().getCoverImageCrop();
        else
            return "";
    }

    /**
     * Uses the parent post's own cover selection, i.e. the first post of the first related widget.
     */
    public String getParentCoverImageCrop() {
        if (Utils.exists(Relatives) && Utils.exists(Relatives.get(0).Posts) && Utils.exists(Relatives.get(0).Posts.get(0).Medias)) {
            return Relatives.get(0).Posts.get(0).getCoverImage().getCoverImageCrop();
        } else
            return "";
    }

    /**
     * Cached by getCoverImage on first success; changes to Medias made afterwards are not seen.
     */
    private Media coverImage = null;

    public Media getCoverImage() {
        if (Medias == null)
            return null;


        try {

            // A "cover" placement wins at once. A "main" one is kept as the candidate while the
            // search goes on, so the last "main" is used when no cover exists.
            if (coverImage == null) {
                for (Media media : Medias) {

                    if (media.Placement == null)
                        continue;
                    if (media.Placement.equals("cover")) {
                        coverImage = media;
                        break;
                    } else if (media.Placement.equals("main")) {
                        coverImage = media;

                    }
                }
                // With neither placement the first media is used; an empty list leaves the result
                // null.
                if (coverImage == null && Utils.exists(Medias))
                    coverImage = Medias.get(0);

            }
            // Images lacking a thumbnail borrow their mediaUrl, so thumbnail-based crops have a
            // URL to work on.
            if (coverImage != null && coverImage.type.equalsIgnoreCase("image") && !Utils.exists(coverImage.thumbnail))
                coverImage.thumbnail = coverImage.mediaUrl;

            return coverImage;

        } catch (Exception ex) {

            // Any error, for instance from a chosen media whose type is null, is logged and
            // reported as no cover.
            ex.printStackTrace();
            return null;
        }

    }


    /**
     * Returns null when Medias is null. Otherwise it returns the first "banner" media built
     * through MediaHelper with the arguments 90 and 800, and falls back to the cover crop.
     */
    public String getBannerImage() {


        if (Medias == null)
            return null;


        for (Media media : Medias) {
            if (media.Placement != null && media.Placement.equals("banner")) {
                return MediaHelper.generateImageURL(media, 90, 800);
            }
        }

        return getCoverImageCrop();
    }

    private String parentId;

    /**
     * Computed lazily from the first related post's PublicId and stored; the fallback is an empty
     * string.
     */
    public String getParentId() {
        if (!Utils.exists(parentId)) {
            parentId = Utils.exists(Relatives) && Utils.exists(Relatives.get(0).Posts) ? Relatives.get(0).Posts.get(0).PublicId : "";
        }
        return parentId;
    }

    /**
     * Opens details with the caller's referral name and URL and with nav_path "/"; unlike
     * startPostDetails, it sets no action type and no transition.
     */
    public void referPostDetails(Activity activity, String referral, String referralURL) {
        Intent intent = new Intent(activity, PostDetailsActivity.class)
                .putExtra("post", this)
                .putExtra("nav_path", "/")
                .putExtra("referral", referral)
                .putExtra("referralurl", referralURL);

        activity.startActivity(intent);
    }

    public void startPostDetails(Activity activity, ImageView imageView, ViewOptions viewOptions) {

        startPostDetails(activity, imageView, viewOptions, "");


    }

    public void startPostDetails(Activity activity, ImageView imageView, ViewOptions viewOptions, String path) {

        // Silently does nothing when the post has neither PublicId nor guid.
        if (!Utils.exists(PublicId) && !Utils.exists(guid))
            return;

        // A PublicId of "0" opens PublicUrl as a list page through MyApp.loadPage instead of the
        // details screen.
        if ("0".equals(PublicId)) {

            MyApp.loadPage(Title, PublicUrl, "list");
        } else {

            // The action type defaults to DETAILS when no view options are given, and the nav path
            // defaults to "/".
            Intent intent = new Intent(activity, PostDetailsActivity.class)
                    .putExtra("post", this)
                    .putExtra("nav_path", Utils.exists(path) ? path : "/")
                    .putExtra("referral", Referral.internal.name())
                    .putExtra("action_type", viewOptions != null ? viewOptions.getActionType() : ActionType.DETAILS);

            // The shared-element transition needs both an image view and the
            // post_details_transition_animation flag; the view is paired under "img"+PublicId.
            if (imageView != null && activity.getResources().getBoolean(R.bool.post_details_transition_animation)) {
                Pair<View, String> pair = Pair.create((View) imageView, "img" + PublicId);
                activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair).toBundle());
                // Disables the default window animation, so only the shared-element transition
                // plays.
                activity.overridePendingTransition(0, 0);
            } else
                activity.startActivity(intent);
        }
    }

    public void startPostDetails(Activity activity) {
        startPostDetails(activity, null, null);


    }


    /**
     * Returns null when there are no medias, and an empty list when none match.
     */
    public List<Media> getGallery() {

        if (!Utils.exists(Medias))
            return null;

        List<Media> result = new ArrayList<>();


        for (Media med : Medias) {

            // Side placements are matched as substrings of "topbottomleftright", so "top", "left"
            // or "right" all count, while "center" does not.
            if (Utils.exists(med.Placement) && (med.Placement.equals("gallery") || "topbottomleftright".contains(med.Placement))) {

                result.add(med);
            }
        }

        return result;
    }

    /**
     * Returns the first media placed "main", or null, and writes the post's details onto that
     * Media on every call.
     */
    public Media getMainMedia() {

        try {

            if (!Utils.exists(Medias))
                return null;

            for (Media med : Medias) {

                if (med != null && Utils.exists(med.Placement) && med.Placement.equals("main")) {

                    med.Caption = Title;
                    med.PostPublicURL = getSharableLink();
                    med.Description = Summary;
                    med.postID = PublicId;
                    med.Title = Title;
                    med.postThumbnail = getCoverImageCrop();
                    // Ads are reshuffled on each call through getVastAds, and are null when the
                    // post has none.
                    med.vastAds = getVastAds();


                    return med;
                }
            }
        } catch (Exception ex) {

            // Any exception while filling the media is logged and the method returns null.
            ex.printStackTrace();
        }
        return null;
    }

    public Post() {

    }

    public Post(String post_id, String post_title) {

        PublicId = post_id;
        Title = post_title;

    }

    /**
     * Marks the post as a native ad slot and returns it for chaining.
     */
    public Post setNativeAd() {
        isNativeAd = true;
        return this;
    }

    public boolean isPage() {
        // Compared ignoring case; false when PostType or its Code is missing.
        return PostType != null && PostType.Code != null && PostType.Code.equalsIgnoreCase("pages");

    }


    /**
     * get {@link #Terms} as string
     * only tag terms if inverse is <b>false</b>, only non-tag terms if inverse is <b>true</b>
     *
     * @param inverse selects non-tag terms instead of tag terms
     * @return term codes as string separated by <b>,</b>
     */
    public String getTerms(boolean inverse) {

        String result = "";

        if (Utils.exists(Terms)) {
            for (int i = 0; i < Terms.size(); i++) {

                if ((!inverse && Terms.get(i).isTag()) || (inverse && !Terms.get(i).isTag())) {

                    result += "" + Terms.get(i).code + (i < Terms.size() - 1 ? "," : "");
                }
            }
        }

        return result;
    }
}
