/*
 * Turns an incoming link into an app screen. onCreate takes the link from the intent data, from
 * the "deep_link" extra set by the splash screen, or from an app-invite lookup, records the
 * referral through FirebaseHelper, and then calls analyzeLink. analyzeLink sends home-page links
 * to the splash screen and posts any other link to the server as JSON. The reply chooses between
 * post details, a PageFragment built from the returned widgets, the in-app WebView for the app's
 * own site, or an outside browser. Parse failures and unusable pages fall back to gotoActivity,
 * which opens the splash screen.
 */
package com.obvelin.tv.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.obvelin.engage.api.EngageAPI;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.fragments.PageFragment;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.widget.Page;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DynamicLinkActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    String deepLink;
    WebView webView;
    ProgressBar progressBar;
    GoogleApiClient mGoogleApiClient;
    //used for analytics
    String referral = "";
    /**
     * referral holds the classified source and referralURL the raw referrer text; both go along
     * when a post is opened.
     */
    String referralURL = "";

    /**
     * Classifies by the first matching substring, tested in order, so text that holds both
     * "com.google.android.gm" and "google" is settled by the mail test. It also stores the raw
     * text in referralURL. Any exception, including a null referrer, returns "external".
     */
    private String parseReferral(String referrer) {
        try {

            referralURL = referrer;

            if (referrer.contains("whatsapp")) {
                return Referral.whatsapp.name();
            } else if (referrer.contains("com.google.android.gm") || referrer.contains("outlook") || referrer.contains("mail")) {
                return Referral.whatsapp.name();
            } else if (referrer.contains("google")) {
                return Referral.google.name();
            } else if (referrer.contains("t.co")) {
                return Referral.twitter.name();
            } else if (referrer.contains("facebook")) {
                return Referral.facebook.name();
            } else if (referrer.contains("telegram")) {
                return Referral.telegram.name();
            } else {

                List<ExtraContent> extras = new Gson().fromJson(referrer.replaceFirst("Bundle", ""), new TypeToken<List<ExtraContent>>() {
                }.getType());

                if (Utils.exists(extras) && Utils.exists(extras.get(0).referrer)) {
                    return extras.get(0).referrer.replace("android-app://", "");
                }

                // A parsed list with no referrer value is classed as external.
                return Referral.external.name();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "external";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_link);

        Utils.setSystemBarColor(this, R.color.colorPrimary);

        MyApp.ACTIVITY = this;

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);


        if (getIntent().getData() != null) {
            deepLink = getIntent().getData().toString();
        }

        Intent referralIntent = getIntent();

        try {
            // Uses the REFERRER extra when present, else the text of the whole extras Bundle;
            // missing extras throw and set external.
            referral = parseReferral((referralIntent.hasExtra("android.intent.extra.REFERRER")) ? referralIntent.getExtras().get("android.intent.extra.REFERRER").toString() : referralIntent.getExtras().toString());
        } catch (Exception e) {
            referral = Referral.external.name();
        }

        //track the referral for analytics
        FirebaseHelper logger = new FirebaseHelper(this);
        logger.trackScreen(getResources().getString(R.string.dynamic_link), Classification.deeplink_page.name(), "other", "splash", "splash", referral, deepLink);

        // A data URI takes priority over the "deep_link" extra and the invitation lookup.
        if (Utils.exists(deepLink)) {
            analyzeLink();
        } else {

            // The client is auto-managed by this activity, which is also its connection-failure
            // listener, and that callback does nothing.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(AppInvite.API)
                    .build();

            if (getIntent().hasExtra("deep_link")) {
                deepLink = getIntent().getStringExtra("deep_link");
                analyzeLink();
            } else {
                boolean autoLaunchDeepLink = false;

                // With auto-launch off, the callback takes the invitation's deep link on success,
                // else the intent's data string, and runs analyzeLink either way.
                AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink).setResultCallback(result ->
                {
                    if (result.getStatus().isSuccess()) {
                        // Extract deep link from Intent
                        Intent intent = result.getInvitationIntent();
                        deepLink = AppInviteReferral.getDeepLink(intent);
                    } else {
                        deepLink = getIntent().getDataString();
                    }

                    analyzeLink();

                });
            }
        }
    }

    /**
     * Reads the deepLink field, so each caller sets it before calling.
     */
    void analyzeLink() {
        if (isHomePageRequest(deepLink)) {
            gotoActivity("");
        } else {
            //send the dynamic link to the server to analyze
            RequestBody postData = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"url\":\"" + deepLink + "\"}");

            // The link goes to the deep-link endpoint as the "url" field of a JSON body; the
            // listener handles the reply, progress and empty results.
            EngageAPI.PostData(ApiHelper.getDeepLink(), postData, null, new PostListener() {
                @Override
                public void onDataReady(String data) {
                    //check if the response is a valid data, otherwise show the web page
                    if (!Utils.exists(data)) {
                        // An empty reply loads a link to the app's own site in the WebView with
                        // JavaScript on, and opens any other link outside the app.
                        if (isWebsiteLink(deepLink)) {
                            webView.setWebViewClient(new WebViewClient());
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setVisibility(View.VISIBLE);
                            webView.loadUrl(deepLink);
                        } else {
                            openInBrowser(deepLink);
                        }
                    } else {
                        try {
                            //try to extract the page object from the result
                            Page page = new Gson().fromJson(data, new TypeToken<Page>() {
                            }.getType());

                            Post postDetails = null;
                            if (page != null && Utils.exists(page.widgets)) {
                                //look for the post detail widget
                                for (Widget widget : page.widgets) {
                                    // The first widget whose style contains "details" ends the
                                    // search and its first post is used; such a widget with no
                                    // posts leaves postDetails null. A null Style throws into the
                                    // catch, which opens the splash.
                                    if (widget.Style.toLowerCase().contains("details")) {
                                        if (Utils.exists(widget.Posts)) {
                                            postDetails = widget.Posts.get(0);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // A null page or one without widgets opens the splash screen.
                                gotoActivity("");
                                return;
                            }

                            //if the page has a post detail, then open the post details activity
                            if (postDetails != null) {
                                // Opens the post with the referral data, then closes this screen.
                                postDetails.referPostDetails(DynamicLinkActivity.this, referral, referralURL);
                                finish();
                            } else if (page.widgets.size() > 0) {
                                //otherwise, open a new page fragment with the passed widgets
                                PageFragment frag = new PageFragment();

                                Bundle bundle = new Bundle();
                                // The cast throws if the runtime list type is not Serializable,
                                // which sends control to the catch.
                                bundle.putSerializable("widgets", (Serializable) page.widgets);
                                bundle.putBoolean("load_initial_widgets", true);
                                bundle.putString("referral", referral);

                                frag.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                                // Replaces the content of frame_layout; this activity stays open
                                // to host the fragment.
                                fragmentTransaction.replace(R.id.frame_layout, frag, frag.toString());

                                fragmentTransaction.commit();
                            }
                        } catch (Exception e) {
                            gotoActivity("");
                        }
                    }
                }

                //called when the data fetching started or stoped
                @Override
                public void setProgressVisibility(boolean visible) {
                    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                //called when the server provide an empty response
                @Override
                public void onResultEmpty() {
                    progressBar.setVisibility(View.GONE);
                    // An empty reply reveals the main layout with a go-home area that opens the
                    // splash screen.
                    findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.gohome_layout).setOnClickListener(v -> gotoActivity(""));
                }
            });
        }
    }

    //check if the app is called by requesting the home page
    boolean isHomePageRequest(String deepLink) {
        try {
            Uri uri = Uri.parse(deepLink);
            if (uri.getAuthority().contains(getResources().getString(R.string.website_home)))
                return !Utils.exists(uri.getQuery()) && (!Utils.exists(uri.getPath()) || uri.getPath().equals("/"));
        } catch (Exception ignored) {
        }

        return false;
    }

    //check if the link points to the website of the app
    private boolean isWebsiteLink(String link) {
        // Accepts only http or https links whose host, lowercased, equals the home string or ends
        // in a dot plus it; with "example.com", "news.example.com" passes and "myexample.com" does
        // not.
        try {
            Uri uri = Uri.parse(link);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String home = getResources().getString(R.string.website_home).toLowerCase();
            if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)))
                return false;
            host = host.toLowerCase();
            return host.equals(home) || host.endsWith("." + home);
        } catch (Exception ignored) {
        }

        return false;
    }

    //opens the link in the default browser, or the splash screen when that is not possible
    private void openInBrowser(String link) {
        // If no activity can handle the link, startActivity throws and the splash screen opens
        // instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            finish();
        } catch (Exception e) {
            gotoActivity("");
        }
    }

    //opens the search for the keyword, or the splash screen when it is empty
    void gotoActivity(String keyword) {
        // Every call in this file passes an empty keyword, so here it always opens the splash
        // screen; a non-empty keyword would open search with it as "q".
        Intent openActivity = new Intent(DynamicLinkActivity.this, Utils.exists(keyword) ? SearchActivity.class : SplashScreenActivity.class);

        if (Utils.exists(keyword)) {
            openActivity.putExtra("q", keyword);
        }

        startActivity(openActivity);
        finish();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    //helper class to parse the referrer out of the intent extras
    public static class ExtraContent {
        /**
         * Maps the JSON key of the REFERRER extra onto referrer for the Gson parse in
         * parseReferral.
         */
        @SerializedName("android.intent.extra.REFERRER")
        public String referrer;
    }
}
