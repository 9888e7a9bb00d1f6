/*
 * Runs the launch screen: it either sends a push-notification payload straight to its target
 * screen, or fetches the app settings and then moves on to the welcome flow or MainActivity after
 * the animation delay. onCreate picks the path. getData loads the settings through ApiHelper with
 * this activity as the RequestListener. onDataReady receives them, moves audio items from the top
 * menu into the "audio_stream" cache entry, saves the settings and schedules the next screen. The
 * flags startedMain and requestCount and the shared intent field carry state between these
 * callbacks, and subclasses may override animate to play an intro while data loads.
 */
package com.obvelin.tv.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.notification.NotificationTopicItem;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.models.settings.Menus;
import com.obvelin.tv.models.settings.NavigationMenuItem;
import com.obvelin.tv.services.notification.FirebaseMessagingService;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseSplashScreenActivity extends AppCompatActivity implements RequestListener<AppSettings> {

    List<NavigationMenuItem> specialMenuItems;
    protected Gson gson = new Gson();
    protected String cacheKey = "configs";
    /**
     * Set once a move to the next screen is scheduled, so a later settings callback does not start
     * MainActivity again.
     */
    protected boolean startedMain = false;
    /**
     * Counts getData calls since the last retry; getData uses it to decide when to stop loading
     * and ask the user.
     */
    protected int requestCount = 0;
    protected boolean isNotification = false;
    protected View decorView;
    String CHANNEL_ID = "notification";
    /**
     * Shared by handleNotification and startMainActivity; each assigns it just before starting it.
     */
    protected Intent intent;

    //called when the app is opened with a deeplink
    public void analyseDynamicLink(String deepLink) {
        Intent deepLinkIntent = new Intent(BaseSplashScreenActivity.this, DynamicLinkActivity.class);
        deepLinkIntent.putExtra("deep_link", deepLink);
        startActivity(deepLinkIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        //initialize google admobs sdk
        try {
            // The empty callback ignores the initialization status; a failure is printed and
            // launch continues.
            MobileAds.initialize(this, initializationStatus -> {
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        MyApp.ACTIVITY = this;

        //passing the default intent to the dynamic listener analyzer
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, pendingDynamicLinkData -> {
            // Get deep link from result (may be null if no link is found)
            if (pendingDynamicLinkData != null) {
                // Only the path of the link is forwarded, so scheme, host and query are dropped; a
                // link ending in /post/7?x=1 forwards "/post/7".
                analyseDynamicLink(pendingDynamicLinkData.getLink().getPath());
            }
        });


        startedMain = false;

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            String PostId = bundle.getString("postid");
            // A non-empty "postid" marks a notification launch, which returns below and skips the
            // push setup, status bar, settings download and animation.
            isNotification = Utils.exists(PostId);

            if (Utils.exists(PostId)) {
                // The "version" extra is read as any object and parsed as an int, defaulting to 0
                // when absent; an extra of "12" gives 12.
                int newVersion = Integer.parseInt((bundle.get("version") != null) ? bundle.get("version").toString() : "0");
                String Title = bundle.getString("title");

                handleNotification(Utils.exists(Title) ? Title : "", PostId, newVersion);

                return;

            }
        }

        // The first-run flag defaults to true, so push is enabled on each launch until a false
        // value is stored; this file only reads it.
        boolean first_run = CacheHelper.getBoolean("octipulse_first_run", true);
        if (first_run) {
            FirebaseMessagingService.EnablePush(true);
        }
        setupStatusBar();

        // The argument is ignored when loading; settings always come from ApiHelper.getSettings().
        getData("");

        animate();
    }

    //called to adjust the statusbar and navigation bar colors and style
    public void setupStatusBar() {
        Utils.setSystemBarColor(this, R.color.toolbar_background);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    protected void animate() {

    }

    //called to download all the required configs to launch the app
    @Override
    public void getData(String url) {
        // Post-increment: calls made with requestCount at 0, 1 and 2 load the settings, so the
        // fourth call since the last reset shows the failure sheet. Its retry button resets the
        // count to 0 and calls again, which loads.
        if (requestCount++ > 2) {
            Utils.ShowSheetDialog(this,
                    R.string.failed_to_connect,
                    R.string.fa_plug,
                    true, (v) -> {
                        requestCount = 0;
                        getData(url);
                    }, R.string.retry, R.string.fa_refresh);
        } else {
            // The result arrives in onDataReady(AppSettings); cacheKey "configs" is the same entry
            // that the "-3" notification case empties.
            ApiHelper.LoadPage(ApiHelper.getSettings(), cacheKey, this, new TypeToken<AppSettings>() {
            }.getType());
        }
    }

    //called after the configs is downloaded to start the MainActivity or the welcome activity
    @Override
    public void onDataReady(AppSettings appSettings) {
        // A null result saves and starts nothing.
        if (appSettings == null) {
            return;
        }
        // Cleared first so that settings without an audio top-menu item leave no stream from an
        // earlier launch.
        CacheHelper.setString("audio_stream", "");
        //the main navigation menu
        Menus menus = appSettings.Menus;
        specialMenuItems = new ArrayList<>();
        // A missing or empty MainMenu shows the no-result sheet and TopMenu is not scanned.
        if (menus == null || !Utils.exists(menus.MainMenu)) {
            Utils.ShowSheetDialog(this,
                    R.string.no_result_found,
                    R.string.fa_circle_thin,
                    false, null, R.string.fa_ban,
                    R.string.fa_ban);
        } else if (Utils.exists(menus.TopMenu)) {

            // The iterator's remove takes audio items out during the loop, so the saved settings
            // hold a TopMenu without them; with several audio items the last one's url is kept.
            Iterator<NavigationMenuItem> it = menus.TopMenu.iterator();
            while (it.hasNext()) {
                NavigationMenuItem item = it.next();
                if (item.parseTarget() == NavigationMenuItem.TargetEnum.Audio) {
                    CacheHelper.setString("audio_stream", item.url);
                    it.remove();
                }
            }
        }

        //save the menu and settings to be used in the next launches
        CacheHelper.setString("configs_key", gson.toJson(appSettings));

        // Welcome runs only when the resource enables it and the first-run flag is still true;
        // topics are registered only on that path.
        boolean enableWelcome = getResources().getBoolean(R.bool.enable_welcome);
        boolean first_run = CacheHelper.getBoolean("octipulse_first_run", true);
        if (enableWelcome && first_run) {

            if (Utils.exists(appSettings.Topics)) {
                for (NotificationTopicItem topic : appSettings.Topics) {
                    topic.Register();
                }
            }

            //wait the animation duration before calling the welcome activity
            startedMain = true;
            // startedMain is set before this delay, so a later settings callback skips the
            // MainActivity branch below.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
            }, getResources().getInteger(R.integer.animation_duration));
        } else if (!startedMain) {
            // Skipped once a launch is scheduled, so this branch starts MainActivity at most once
            // per activity instance.
            startMainActivity(menus != null ? menus.MainMenu : null);
        }
    }

    //called to start the MainActivity
    private void startMainActivity(List<NavigationMenuItem> MainMenu) {
        // The first MainMenu item's url, when non-empty, becomes the "baseFragment" extra; a first
        // item with url "home" sends "home", while an empty list or blank url sends none.
        startedMain = true;
        intent = new Intent(this, MainActivity.class);
        if (MainMenu != null && MainMenu.size() > 0 && MainMenu.get(0).url != null && !MainMenu.get(0).url.isEmpty()) {
            intent.putExtra("baseFragment", MainMenu.get(0).url);
        }

        // The lambda reads the intent field when it runs after the animation_duration delay, then
        // finishes this splash.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(intent);
            finish();
        }, getResources().getInteger(R.integer.animation_duration));
    }

    /**
     * Chooses the target by PostId code: "0" restarts the splash, "-2" offers an update, "-1"
     * opens settings in MainActivity, "-3" empties the cached settings and reloads them, and any
     * other value opens that post. Any exception falls back to loading the settings.
     */
    public void handleNotification(String title, String PostId, int newVersion) {
        try {

            if (!Utils.exists(PostId)) {
                return;
            }

            switch (PostId) {
                case "0":
                    intent = new Intent(this, SplashScreenActivity.class);
                    break;
                case "-2":
                    // An update is offered only when the notification's version is newer; with app
                    // version 10, newVersion 12 opens the store page, while 10 or lower just loads
                    // settings.
                    if (newVersion <= MyApp.getAppVersion()) {
                        getData("");
                        return;
                    }

                    String appPackageName = getPackageName();
                    // If no app handles the market URI, startActivity throws and the catch loads
                    // the settings instead.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    break;
                case "-1":
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("loadDefaultItem", false);
                    intent.putExtra("referral", Referral.notification.name());
                    intent.putExtra("screenName", getResources().getString(R.string.action_settings));
                    intent.putExtra("url", "settings");
                    break;
                case "-3":
                    CacheHelper.setString("configs", "");
                    getData("");
                    return;
                default: {

                    intent = new Intent(this, PostDetailsActivity.class);
                    intent.putExtra("isnotification", true);
                    String referral = Referral.notification.name();

                    intent.putExtra("nav_path", referral);
                    intent.putExtra("referral", referral);
                    intent.putExtra("post_title", Utils.exists(title) ? title : "");
                    intent.putExtra("postid", PostId);

                    // A time-based action makes each such intent differ from earlier ones under
                    // Intent equality.
                    intent.setAction(Long.toString(System.currentTimeMillis()));

                }
            }

            startActivity(intent);
            finish();

        } catch (Exception ignored) {
            ignored.printStackTrace();
            getData("");
        }
    }

    /**
     * This and the other listener hooks below are empty; the screen reacts only to the
     * single-object result.
     */
    @Override
    public void onDataReady(List<AppSettings> data, boolean isSourceCache) {

    }

    @Override
    public void setProgressVisibility(int visibility) {

    }

    @Override
    public void onResultEmpty() {

    }

    @Override
    public void onNoNewData() {

    }
}
