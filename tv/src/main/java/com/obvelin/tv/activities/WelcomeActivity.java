/*
 * Runs a two-page onboarding pager whose slide layouts come from the layouts array, with a row of
 * dot indicators and Skip/Next buttons. onCreate logs a screen view, binds the views, builds the
 * dots for page 0, and attaches the adapter and a page-change listener. Each page change rebuilds
 * the dots and relabels the buttons. Next advances one page until it would pass the last slide;
 * that final Next and Skip both go through launchHomeScreen, which clears the first-run flag in
 * CacheHelper and replaces this activity with MainActivity.
 */
package com.obvelin.tv.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.helpers.CacheHelper;

public class WelcomeActivity extends AppCompatActivity {


    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt from scratch on every page change, so it holds only the dots for the current layouts
     * array.
     */
    private TextView[] dots;
    /**
     * Slide layout ids; their count sets the page count, the number of dots and the last-page
     * test, so they must be assigned before addBottomDots or the adapter runs.
     */
    private int[] layouts;
    private TextView btnSkip, btnNext;
 FirebaseHelper firebaseHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseHelper = new FirebaseHelper(this);
        firebaseHelper.trackScreen("welcome", Classification.welcome_page.name(), "other", "welcome", "welcome", Referral.internal.name(),"/");


        MyApp.ACTIVITY = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content lay out behind the status bar, which changeStatusBarColor then makes
            // transparent.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);


        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.slide_screen1,
                R.layout.slide_screen2};

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // ViewPager raises limits below 1 to 1, so one neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(view -> launchHomeScreen());

        btnNext.setOnClickListener(this::checkNext);
    }

    /**
     * Removes the old dots and creates one new TextView per slide, marking only currentPage as
     * active; selecting page 1 of 2 gives [inactive, active]. currentPage must lie in
     * 0..layouts.length-1.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.dot_inactive));
            dotsLayout.addView(dots[i]);
        }

        // Skips the highlight when there are no slides, where indexing dots[currentPage] would
        // throw.
        if (dots.length > 0)
            dots[currentPage].setTextColor(getResources().getColor(R.color.dot_active));
    }

    /**
     * Returns the current page plus offset without bounds checks; checkNext compares the result
     * with layouts.length.
     */
    private int getItem(int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    public void launchHomeScreen() {
        // Clears the first-run flag before leaving; finish() takes this activity off the back
        // stack, so Back from MainActivity does not return here.
        CacheHelper.setBoolean("octipulse_first_run",false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    //	viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // changing the next button text 'next' / 'start'
            if (position == layouts.length - 1) {
                // last page: show the start label and hide skip
                btnNext.setText(getResources().getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                btnNext.setText(getResources().getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * On page 0 of 2, getItem(+1) is 1 and the pager moves to it; on page 1 it is 2, not below
     * layouts.length, so the home screen opens instead.
     */
    public void checkNext(View v) {
        int current = getItem(+1);
        if (current < layouts.length) {
            // move to next screen
            viewPager.setCurrentItem(current);
        } else {
            launchHomeScreen();
        }
    }

    /**
     * Performs the same steps as launchHomeScreen: clears the first-run flag, opens MainActivity
     * and finishes.
     */
    public void launchLoginScreen() {
        CacheHelper.setBoolean("octipulse_first_run",false);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are only available from API 21,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Kept as a field so the catch block can inflate a fallback page with it.
         */
        private LayoutInflater layoutInflater;
        /**
         * Caches one inflated view per position, so returning to a slide reuses its view rather
         * than inflating it again; the array holds positions 0 to 2.
         */
        View[] views = new View[3];

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            try {
                // A cached view may still be attached to an earlier container, and a view can have
                // only one parent, so it is detached before addView.
                if (views[position] == null) {


                    layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // inflate the slide layout once and reuse it
                    View view = layoutInflater.inflate(layouts[position], container, false);
                    views[position] = view;

                } else if (views[position].getParent() != null) {
                    ((ViewGroup) views[position].getParent()).removeView(views[position]);
                }
                container.addView(views[position]);
                return views[position];
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure, returns a newly inflated first slide that is not added to the
                // container.
                return layoutInflater.inflate(R.layout.slide_screen1, container, false);
            }
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the instance stays in views for reuse by instantiateItem.
            container.removeView((View) object);
        }
    }
}
