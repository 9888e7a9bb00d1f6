/*
 * Shows the page from the "url" extra in a full-screen WebView with JavaScript enabled, titled by
 * "post_title". Unless "isPortrait" is set, it locks landscape, fixes the view to 16:9 and
 * forwards touches to a pinch detector. "enableZoom" chooses between zoom with a wide viewport and
 * cache-first loading, or default caching with a black background and DOM storage. The progress
 * bar hides at full load, and onDestroy destroys the WebView.
 */
package com.obvelin.tv.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.utils.PinchListener;
import com.obvelin.tv.utils.Utils;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    String url, title;

    float ratio = 1.2f;

    FirebaseHelper firebaseHelper;

    private void calculateRatio()
    {
        // The arithmetic is integer before widening to float, e.g. a width of 1920 gives 1080.
        ratio = getWindow().getDecorView().getWidth() * 9 / 16;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseHelper = new FirebaseHelper(this);
        // Publishes this instance through the static MyApp.ACTIVITY field.
        MyApp.ACTIVITY = this;

        final boolean enableZooming = getIntent().getBooleanExtra("enableZoom", false);
        final boolean isPortrait = getIntent().getBooleanExtra("isPortrait", false);

        // Window flags are applied before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("post_title");
        setTitle(title);

        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.web_view);




        if (!isPortrait) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)webView.getLayoutParams();
            // Fixes the height to the width in a 16:9 ratio.
            layoutParams.dimensionRatio="16:9";
            webView.setLayoutParams(layoutParams);

            final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(this, new PinchListener(webView, findViewById(R.id.white_overlay)));

            // Returning false lets the WebView still receive every touch for scrolling and taps
            // while the detector watches for pinches.
            webView.setOnTouchListener((view, motionEvent) -> {
                scaleGestureDetector.onTouchEvent(motionEvent);
                return false;
            });

            calculateRatio();
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = findViewById(R.id.progress_bar);


        if (enableZooming) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Uses a cached copy when one exists, even if stale, and goes to the network only
            // otherwise.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setUseWideViewPort(true);

        } else {
            webView.setBackgroundColor(Color.BLACK);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Hides the bar at 100 percent; nothing in this class shows it again for later
                    // navigations.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();

        //track screen analytic
        firebaseHelper.trackScreen(
                Utils.exists(title) ? title : Classification.webview.name(),
                Classification.webview.name(),
                "other",
                Classification.webview.name(),
                Classification.webview.name(),
                Referral.internal.name(), url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is torn down.
        webView.destroy();

    }

}
