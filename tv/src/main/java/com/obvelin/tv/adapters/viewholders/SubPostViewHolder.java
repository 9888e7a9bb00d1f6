/*
 * Renders one sub-post in a list. The constructor sets up the item's WebView once, and loadValues
 * wraps the post's title and body in a styled HTML page and fills the gallery below it. Links
 * tapped inside the page never navigate the WebView itself: the client sends each one to a YouTube
 * player, the in-app deep-link screen or an in-app browser, and logs deep-link taps through the
 * analytics helper.
 */
package com.obvelin.tv.adapters.viewholders;

import static com.obvelin.tv.MyApp.ACTIVITY;
import static com.obvelin.tv.utils.Utils.exists;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.DynamicLinkActivity;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.GalleryLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class SubPostViewHolder extends RecyclerView.ViewHolder {

    private WebView content;
    /**
     * Built once per holder with whatever activity ACTIVITY holds at that moment, and reused for
     * every link tap this holder reports.
     */
    FirebaseHelper firebaseHelper = new FirebaseHelper(ACTIVITY);

    private GalleryLayout gallery;

    public SubPostViewHolder(@NonNull View itemView) {
        super(itemView);
        gallery = itemView.findViewById(R.id.gallery);
        content = itemView.findViewById(R.id.web_content);
        content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        content.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        content.getSettings().setJavaScriptEnabled(true);
        content.getSettings().setDomStorageEnabled(true);
        content.getSettings().setAllowFileAccess(true);
        content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        content.setWebChromeClient(new WebChromeClient());
        // Routing order matters: a URL that yields a YouTube id plays as video even if it also
        // contains the site's home address, and only URLs with neither go to the in-app browser.
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    String id = MediaHelper.extractYouTubeId(url);
                    if (Utils.exists(id))
                        MediaHelper.startYoutube(new Media(id));
                    else if (url.contains(ACTIVITY.getResources().getString(R.string.website_home))
                    ) {
                        String actionName = "link";

                        try {
                            // The decoded URL only serves as the analytics label; a malformed
                            // percent escape throws out of this inner block to the outer catch, so
                            // the URL opens in the browser and no deep link starts.
                            actionName = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                        } catch (UnsupportedEncodingException e) {
                        }

                        Intent intent = new Intent(ACTIVITY, DynamicLinkActivity.class);
                        intent.putExtra("deep_link", url);
                        ACTIVITY.startActivity(intent);

                        // Logged after the activity starts, with -1 as position because a body
                        // link has no list index.
                        firebaseHelper.trackButtonClick(
                                actionName,
                                ACTIVITY.getTitle().toString(),
                                Classification.details_page,
                                ButtonSection.body,
                                ButtonSubSection.link,
                                ButtonDestinationType.page, -1);
                    } else {
                        MediaHelper.startWebView(url, "", true, true, true);
                    }

                } catch (Exception e) {
                    // Any exception during routing falls back to opening the URL in the in-app
                    // browser.
                    MediaHelper.startWebView(url, "", true, true, true);
                }

                // Returning true tells the WebView the app handled the URL, so the loaded page
                // stays in place.
                return true;
            }
        });

        // This replaces the cache mode set at the top, so the WebView ends up reading cached pages
        // when available and the network otherwise.
        content.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * The background is the colour resource in hex without its alpha; an opaque 0xFFF5F5F5 prints
     * as eight characters, two are dropped, giving #f5f5f5.
     */
    public void loadValues(Post post) {
        // CSS colour from the resource, dropping the alpha byte when present
        String background = "#"+Integer.toHexString(MyApp.getSharedContext().getResources().getColor(R.color.subpost_background)).substring(Integer.toHexString(MyApp.getSharedContext().getResources().getColor(R.color.subpost_background)).length() < 7 ? 0 : 2);
        // Every rule uses !important so the app font, size and line height win over inline styles
        // in the post body; the Twitter widgets script is added only when the body references it.
        String html = "<html><head><style type=\"text/css\">@font-face {font-family: 'normal';" +
                "src: url('file:///android_asset/normal.ttf');" +
                "} body,p,span,a {" +
                "line-height:150%!important;" +
                "font-family:'normal'!important;" +
                "font-size: 16px!important;"
                + (MyApp.ACTIVITY.getResources().getBoolean(R.bool.is_rtl) ? "direction:rtl;":"") +
                "background:"+background+";" +
                "padding:0!important;" +
                "} img {" +
                "height: auto!important;" +
                "max-width: 100%!important;" +
                "}iframe {" +
                "width:100%!important;" +
                "height:auto;" +
                "}</style>" +
                (exists(post.Content) && post.Content.contains("platform.twitter.com/widgets") ? "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>":"")
                +"</head>"
                + "<body>"
                + cleanHTML(exists(post.Title) ? ("<h4 >"
                + "<strong>" + post.Title + "</strong></h4>"): "")
                + "<p class='summary'>"
                + cleanHTML(post.Content)
                + "</p>"
                + "</body></html>";

        // The asset base URL lets relative paths in the page resolve under the app's assets
        // folder.
        content.loadDataWithBaseURL("file:///android_asset", html,
                "text/html", "UTF-8", "");

        // Visibility is set in both branches, so a recycled holder never keeps the gallery state
        // of the previous post.
        if (!exists(post.Medias))
            gallery.setVisibility(View.GONE);
        else {
            gallery.setVisibility(View.VISIBLE);
            gallery.loadGallery(post.getGallery());
        }
    }

    private String cleanHTML(String content) {
        return content == null ? "" : content.replaceAll("src=\\\"//", "src=\\\"http://");
    }
}
