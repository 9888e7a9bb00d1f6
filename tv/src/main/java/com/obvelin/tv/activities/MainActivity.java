/*
 * Adapts BaseMainActivity for this build: it turns off hiding the navigation outside the main
 * screen, uses a light status bar, locks the orientation by device type, and leaves the toolbar,
 * search-bar and navigation-hiding hooks empty.
 */
package com.obvelin.tv.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.obvelin.tv.R;
import com.obvelin.tv.models.settings.NavigationMenuItem;
import com.obvelin.tv.utils.Utils;

public class MainActivity extends BaseMainActivity {

    private boolean playWhenReady = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate returns, so base setup during that call still sees the field's
        // earlier value.
        hideNavigationIfNotMain = false;
        Utils.setLightStatusBar(getWindow().getDecorView(), this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume: landscape when the isTV resource is true, portrait otherwise.
        if (getResources().getBoolean(R.bool.isTV))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected void adaptToolbarBackground(int index) {

    }

    @Override
    protected void animateSearchBar(boolean isUp) {

    }

    @Override
    public void subMenuInitialization(NavigationMenuItem item, boolean isChildItem, int index) {
        super.subMenuInitialization(item, isChildItem, index);
    }

    @Override
    public void hideNavigation(NavigationMenuItem item) {

    }
}
