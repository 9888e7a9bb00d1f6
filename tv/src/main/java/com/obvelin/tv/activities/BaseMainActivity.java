/*
 * Drives the app's main screen. It builds the navigation list from `AppSettings`, wires it into a
 * drawer or bottom bar plus a horizontal submenu strip, and routes each selected menu item either
 * to a fragment in `frame_layout` or to another screen. Scrolling content and other components
 * talk to it through app-internal broadcasts that show or hide the bars, change the title or
 * trigger navigation. These receivers only listen between `onResume` and `onPause`. The static
 * `current_position` fields of both menu adapters are read and reset here to decide where Back
 * leads.
 */
package com.obvelin.tv.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.joanzapata.iconify.IconDrawable;
import com.obvelin.o.services.audio.AudioService;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.NavigationMenuAdapter;
import com.obvelin.tv.adapters.SubNavigationMenuAdapter;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonName;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.fragments.FullMenuFragment;
import com.obvelin.tv.fragments.PageFragment;
import com.obvelin.tv.fragments.SettingsFragment;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.models.settings.NavigationMenuItem;
import com.obvelin.tv.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseMainActivity extends AppCompatActivity {
    /**
     * Read from a boolean resource in `onCreate`; it picks the navigation list orientation and
     * gates `animateNavigation` and `hideNavigation`.
     */
    public static boolean isBottomNavigation;
    /**
     * Action strings for the broadcasts this activity listens to; a broadcast only has an effect
     * while a `BaseMainActivity` is resumed, because the receivers are unregistered in `onPause`.
     */
    public static String SCROLL_DOWN_RECEIVER = "com.newsapp.scroll_down_receiver",
            SCROLL_UP_RECEIVER = "com.newsapp.scroll_up_receiver",
            SCROLL_TOP_RECEIVER = "com.newsapp.scroll_top_receiver",
            SET_TITLE_RECEIVER = "com.newsapp.set_title_receiver",
            NAVIGATION_RECEIVER = "com.newsapp.navigation_receiver";

    /**
     * Changes the title indirectly, so any component holding an `Activity` can do it; the change
     * only lands when `titleReceiver` is registered at that moment.
     */
    public static void setTitle(String title, Activity activity) {
        Intent intent = new Intent(SET_TITLE_RECEIVER);
        intent.putExtra("title", title);
        activity.sendBroadcast(intent);
    }

    /**
     * A broadcast whose `title` extra fails `Utils.exists` is ignored and the current title stays.
     */
    private final BroadcastReceiver titleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            if (Utils.exists(title)) setTitle(title);
        }
    };
    protected MenuItem searchMenuItem;
    /**
     * Color resource ids indexed by top-level menu position, wrapping with modulo in
     * `getToolbarColor`; while it stays null every screen uses `colorPrimary`.
     */
    protected int[] backgrounds;
    protected Toolbar toolbar;
    protected View search_bar;
    protected NavigationMenuAdapter navAdapter;
    protected DrawerLayout drawer;
    protected TextView title;
    protected SubNavigationMenuAdapter subNavAdapter;
    protected RecyclerView subNavRecycler;
    protected View submenuWrapper, backButton;
    /**
     * `initialNavigationIndex` is the position of the home item in `navigationMenuItems`, set by
     * `loadFirstMenuItem` and compared with the adapter's `current_position` to tell whether the
     * user is at home.
     */
    protected int adWidth = 300, adHeight = 250, initialNavigationIndex = 0;
    protected boolean isFromMain = true;
    protected RecyclerView navigationRecycler;
    protected View navigationWrapper;
    protected AdView adView = null;
    protected List<NavigationMenuItem> topMenu, navigationMenuItems;
    /**
     * Only takes effect in bottom-navigation mode; there it hides the bar on every non-home item.
     */
    protected boolean hideNavigationIfNotMain = true;
    /**
     * One list instance, cleared and refilled by `setupSubMenuNavigation` and handed to each new
     * submenu adapter.
     */
    protected List<NavigationMenuItem> subNavItems = new ArrayList<>();
    /**
     * Remember the current animated state, so repeated scroll broadcasts in the same direction do
     * not restart the animations.
     */
    protected boolean isNavigationHide = false, isSearchBarHide = false;
    FrameLayout frameLayout;
    /**
     * Cached so that returning to the home item reuses the same fragment instance instead of
     * building a new one.
     */
    PageFragment homeFragment;
    protected View topPadding;
    // BroadcastReceiver
    private final BroadcastReceiver scrollUpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            animateNavigation(false);
            animateSearchBar(false);
        }
    };
    /**
     * Scrolling down slides the bottom navigation and the toolbar off screen.
     */
    private final BroadcastReceiver scrollDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            animateNavigation(true);
            animateSearchBar(true);
        }
    };
    /**
     * Runs before `setContentView`, so it must not touch views. Later code calls `indexOf` on
     * `navigationMenuItems`, so an override has to leave that list non-null.
     */
    protected void initializeFragments() {
        getNavigationMenuItems();
    }
    public static boolean FAILED_ADS = false;
    FirebaseHelper firebaseHelper;
    /**
     * The `view` argument is unused, which lets the options menu call this with null. The click is
     * logged with index -1 before the search screen opens.
     */
    public void onSearchClicked(View view) {
        firebaseHelper.trackButtonClick(ButtonName.search.name(), getTitle().toString (), Classification.main_page, ButtonSection.header, ButtonSubSection.action_button, ButtonDestinationType.page, -1);
        Intent intent = new Intent(BaseMainActivity.this, SearchActivity.class);
        startActivity(intent);
    }
    public void startSettings(View view) {
        firebaseHelper.trackButtonClick(ButtonName.settings.name(), getTitle().toString (), Classification.main_page, ButtonSection.header, ButtonSubSection.action_button, ButtonDestinationType.page, -1);
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * The order matters. `firebaseHelper` comes first because click handlers log through it. Views
     * are looked up before `setupStatusBar` and `setupNavigationMenu`, which both need `toolbar`.
     * `loadNavigationMenu` runs last because it needs the recyclers and may navigate at once; the
     * `loadDefaultItem` extra defaults to true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseHelper = new FirebaseHelper(this);

        initializeFragments();
        isBottomNavigation = getResources().getBoolean(R.bool.navigation_is_bottom);
        MyApp.ACTIVITY = this;
        MyApp.initialize(this);
        setContentView(R.layout.activity_main);

        frameLayout = findViewById(R.id.frame_layout);
        initializeViews();
        AppSettings.getInstance();
        forceRTLIfSupported();
        setupStatusBar();
        setupNavigationMenu();

        loadNavigationMenu(getIntent().getBooleanExtra("loadDefaultItem", true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The notifications action opens settings. Every item still falls through to the
        // superclass result.
        switch (item.getItemId()) {
            case R.id.action_notifications:
                startSettings(null);
                break;
            case R.id.action_search:
                onSearchClicked(null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.ACTIVITY = this;
        // A failure while registering is only logged, so resume goes on, but the broadcasts it
        // depends on may then never arrive.
        try {
            registerReceivers();
        } catch (Exception e) {
            Log.e("main activity on resume", e.getMessage());
        }
        // Asks an already running `AudioService` to refresh by broadcasting `action.REFRESH`.
        if (MyApp.isServiceRunning(this, AudioService.class)) {
            //refresh the running audio service
            sendBroadcast(new Intent("action.REFRESH"));
        }
    }

    @Override
    protected void onPause() {

        // Pairs with `registerReceivers` in `onResume`; any exception here is swallowed.
        try {
            unregisterReceiver(scrollDownReceiver);
            unregisterReceiver(titleReceiver);
            unregisterReceiver(scrollUpReceiver);
            unregisterReceiver(navigationReceiver);
        } catch (Exception ignored) {

        }
        super.onPause();
    }

    /**
     * `exitOnBack` comes from the `exit_on_back` intent extra, and only when no default item was
     * loaded. `backDoubleClicked` marks a pending exit confirmation.
     */
    boolean exitOnBack = false;
    boolean backDoubleClicked = false;

    /**
     * The checks run in order. `exitOnBack` exits straight away; an open drawer is only closed. At
     * home (main position equals the home index and submenu position is 0) two presses are needed.
     * Anywhere else Back returns home. Example: on item 3, the first Back reloads home, then two
     * presses within 2000 ms leave the app.
     */
    @Override
    public void onBackPressed() {
        if (exitOnBack) {
            super.onBackPressed();
        } else {
            //when open drawer
            if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return;
            }

            //if in home menu
            if (NavigationMenuAdapter.current_position == initialNavigationIndex
                    && SubNavigationMenuAdapter.current_position == 0) {

                if (backDoubleClicked) {
                    super.onBackPressed();
                } else {
                    backDoubleClicked = true;
                    Toast.makeText(this, R.string.confirm_exit, Toast.LENGTH_LONG).show();

                    // The flag clears after 2000 ms, so the second press must land inside that
                    // window to exit.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        backDoubleClicked = false;
                    }, 2000);
                }
            } else {
                //re navigate home
                NavigationMenuAdapter.current_position = initialNavigationIndex;
                SubNavigationMenuAdapter.current_position = 0;

                // Reloading the list searches for the home item again and resets
                // `initialNavigationIndex` and the main adapter position; after that both bars are
                // shown again.
                loadFirstMenuItem(navigationMenuItems);
                animateNavigation(false);
                animateSearchBar(false);

                isFromMain = true;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Takes the first item of `R.menu.main` as the search item, so it depends on the order of
        // that menu resource.
        searchMenuItem = menu.getItem(0);
        // Top-menu buttons from the settings are added after inflation, so they sit next to the
        // built-in actions.
        loadExtraActionButtons(menu);
        return true;
    }
    /**
     * Every id here must exist in `activity_main`; `backButton` is dereferenced at once. The back
     * button runs the same logic as the system Back key and then logs the click.
     */
    protected void initializeViews() {
        search_bar = findViewById(R.id.main_toolbar);
        backButton = findViewById(R.id.back_button);
        submenuWrapper = findViewById(R.id.submenu_wrapper);
        subNavRecycler = findViewById(R.id.submenu_navigation);
        navigationWrapper = findViewById(R.id.navigation_wrapper);
        navigationRecycler =  findViewById(R.id.main_navigation);
        title =  findViewById(R.id.toolbar_title);
        toolbar =  findViewById(R.id.toolbar);
        backButton.setOnClickListener(v -> {
            onBackPressed();
            firebaseHelper.trackButtonClick(ButtonName.back.name(), getTitle ().toString (), Classification.main_page, ButtonSection.header, ButtonSubSection.action_button, ButtonDestinationType.page, -1);
        });
    }
    /**
     * A negative index comes from `indexOf` on an item that is not in the main list, and then the
     * colors are left as they are. Otherwise the submenu strip, toolbar and system bars all get
     * the same color.
     */
    protected void adaptToolbarBackground(int index) {
        if (index < 0) return;
        int colorRes = getToolbarColor(index);
        submenuWrapper.setBackgroundColor(getResources().getColor(colorRes));
        toolbar.setBackgroundColor(getResources().getColor(colorRes));
        Utils.setSystemBarColor(this, colorRes);
    }
    /**
     * Returns a color resource id, not a color. Example: with 3 backgrounds, index 4 gives
     * `backgrounds[1]`. Missing views, no backgrounds or a negative index all give `colorPrimary`.
     */
    protected int getToolbarColor(int index) {
        if (subNavRecycler == null || toolbar == null || backgrounds == null || backgrounds.length <= 0 || index < 0)
            return R.color.colorPrimary;

        return backgrounds[index % backgrounds.length];
    }
    public void closeDrawer() {
        if (drawer != null) drawer.closeDrawer(GravityCompat.START);
    }
    /**
     * `RECEIVER_NOT_EXPORTED` keeps broadcasts from other apps from reaching these receivers.
     */
    private void registerReceivers() {

        ContextCompat.registerReceiver(this, scrollDownReceiver, new IntentFilter(SCROLL_DOWN_RECEIVER), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, titleReceiver, new IntentFilter(SET_TITLE_RECEIVER), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, scrollUpReceiver, new IntentFilter(SCROLL_UP_RECEIVER), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, navigationReceiver, new IntentFilter(NAVIGATION_RECEIVER), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    /**
     * If the layout has no `drawer_layout`, `drawer` stays null and every drawer-related branch in
     * this class is skipped. The toggle links the drawer to the toolbar's navigation icon.
     */
    public void setupNavigationMenu() {
        drawer =  findViewById(R.id.drawer_layout);
        if (drawer != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                    toolbar, R.string.open, R.string.close) {
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };
            drawer.setDrawerListener(toggle);
            toggle.syncState();
        }
    }
    /**
     * Only acts in bottom mode. `isUp` set to true hides the bar by moving it down twice its
     * height (a 56 px bar moves 112 px); false moves it back to 0. The guard returns early when
     * the bar is already in the requested state.
     */
    protected void animateNavigation(boolean isUp) {
        if (!isBottomNavigation || navigationWrapper == null)
            return;
        if ((isNavigationHide && isUp) || (!isNavigationHide && !isUp))
            return;
        isNavigationHide = isUp;
        int move = 0;
        if (isUp)
            move = navigationWrapper.getHeight() * 2;
        else
            move = 0;
        navigationWrapper.animate()
                .translationY(move)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }
    /**
     * Not limited to bottom mode. Hiding moves the toolbar up by twice its height and the submenu
     * by half that distance: a 100 px toolbar gives -200 for the toolbar and -100 for the submenu.
     * The submenu starts earlier and finishes sooner, so the two move as staggered layers.
     */
    protected void animateSearchBar(boolean isUp) {
        if ((isSearchBarHide && isUp) || (!isSearchBarHide && !isUp))
            return;
        isSearchBarHide = isUp;
        int move = 0;
        if (isUp)
            move = -(search_bar.getHeight() * 2);
        else
            move = 0;
        submenuWrapper.animate()
                .translationY(move / 2)
                .setStartDelay(80)
                .setDuration(250)
                .start();
        search_bar.animate()
                .translationY(move)
                .setStartDelay(100)
                .setDuration(300)
                .start();
    }
    /**
     * `setSupportActionBar` needs `toolbar`, which `initializeViews` must already have found.
     */
    public void setupStatusBar() {
        Utils.setSystemBarColor(this, R.color.colorPrimary);
        setSupportActionBar(toolbar);
    }
    /**
     * RTL comes from a boolean resource and is applied to the whole decor view, whatever the
     * device locale.
     */
    public void forceRTLIfSupported () {
        if (getResources().getBoolean(R.bool.is_rtl))
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
    /**
     * Builds a new item from the `title`, `url` and `index` extras with an empty fourth argument.
     * `is_child` picks the submenu path of `NavigateToMenuItem`.
     */
    private final BroadcastReceiver navigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            boolean isChild = intent.getBooleanExtra("is_child", false);
            int index = intent.getIntExtra("index", 0);
            NavigationMenuItem item = new NavigationMenuItem(intent.getStringExtra("title"),
                    intent.getStringExtra("url"), index, "");
            NavigateToMenuItem(item, isChild);
        }
    };
    /**
     * Replaces whatever is in `frame_layout`, tagged with `fragment.toString()`. If the commit
     * throws, for example after the state has been saved, the exception is printed and the switch
     * does not happen.
     */
    public void switchContent(final Fragment fragment) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.setCustomAnimations(R.anim.up_from_bottom, R.anim.zoom_out);
            ft.replace(R.id.frame_layout, fragment, fragment.toString());
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes to the custom title `TextView` and leaves the action bar's own title alone.
     */
    protected void setTitle(String title) {
        this.title.setText(title);
    }
    /**
     * Starts with the first item, but the first item with `isHome()` wins and its position is
     * recorded. Example: `[News, Home, Video]` gives home index 1. If no item is home, item 0
     * loads and `initialNavigationIndex` keeps its earlier value. The drawer adapter highlight is
     * only updated when a drawer exists.
     */
    protected void loadFirstMenuItem(List<NavigationMenuItem> menuItemList) {
        if (!Utils.exists(menuItemList)) return;
        NavigationMenuItem firstItem = menuItemList.get(0);
        for (int i = 0; i < menuItemList.size(); i++) {
            NavigationMenuItem menuItem = menuItemList.get(i);
            if (menuItem.isHome()) {
                firstItem = menuItem;
                initialNavigationIndex = i;
                NavigationMenuAdapter.current_position = i;
                break;
            }
        }
        NavigateToMenuItem(firstItem, false);
        if (drawer != null) {
            navAdapter.selected_item = firstItem;
            navAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A top-menu item titled "live" (case-insensitive) reuses the predefined `action_live` entry.
     * Any other item gets a new menu entry with id equal to its list position plus 1000. Both
     * listeners return false, so normal menu handling continues afterwards.
     */
    public void loadExtraActionButtons(Menu menu) {
        topMenu = AppSettings.getTopMenu();
        if (!Utils.exists(topMenu))
            return;
        for (int i = 0; i < topMenu.size(); i++) {
            final NavigationMenuItem item = topMenu.get(i);
            final int index = i;
            int id = topMenu.indexOf(item) + 1000;
            if (item.title.equalsIgnoreCase("live")) {
                menu.findItem(R.id.action_live).setVisible(true);
                menu.findItem(R.id.action_live).setOnMenuItemClickListener(menuItem -> {
                    ButtonDestinationType destinationType = ButtonDestinationType.video;
                    // The action depends on the item's target. Player streams `item.url`; Playlist
                    // does nothing but is still logged; YouTube, Web and Details open their own
                    // screens. Any other target navigates in place and sets the main position to
                    // -1, so no navigation entry is highlighted.
                    switch (item.parseTarget()) {
                        case Player:
                            final Media media = new Media();
                            media.Title = item.title;
                            media.Stream = item.url;
                            MediaHelper.startStreamingPlayer(media);
                            break;
                        case Playlist:
                            break;
                        case YouTube:
                            MediaHelper.startYoutube(new Media(item.url));
                            destinationType = ButtonDestinationType.video;
                            break;
                        case Web:
                            MediaHelper.startWebView(item.url, item.title, false,true, true);
                            destinationType = ButtonDestinationType.page;
                            break;
                        case Details:
                            Post post = new Post();
                            post.Title = item.title;
                            post.PublicUrl = item.url;
                            post.startPostDetails(this);
                            destinationType = ButtonDestinationType.page;
                            break;
                        default:
                            NavigateToMenuItem(item, false);
                            NavigationMenuAdapter.current_position = -1;
                            navAdapter.notifyDataSetChanged();
                            destinationType = ButtonDestinationType.page;
                            break;
                    }
                    firebaseHelper.trackButtonClick(item.title, getTitle().toString(), Classification.main_page, ButtonSection.header, ButtonSubSection.menu_top, destinationType, index);
                    return false;
                });
            } else {
                MenuItem menuItem = menu.add(Menu.NONE, id, Menu.FIRST, item.title);
                // The icon is built with Iconify from the item's icon name; if that throws, the
                // item is kept but moved to the overflow menu.
                try {
                    menuItem.setIcon(new IconDrawable(this, item.icon)
                            .colorRes(R.color.actionbar_icon)
                            .actionBarSize());
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

                } catch (Exception e) {
                    Log.d("Main Act |TopMenu", e.getMessage());
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }

                menuItem.setOnMenuItemClickListener(clickedItem -> {
                    NavigateToMenuItem(item, false);
                    NavigationMenuAdapter.current_position = -1;
                    navAdapter.notifyDataSetChanged();
                    firebaseHelper.trackButtonClick(item.title, getTitle().toString(), Classification.main_page, ButtonSection.header, ButtonSubSection.menu_top, ButtonDestinationType.page, index);
                    return false;
                });
            }
        }
    }
    /**
     * With `shouldLoadFirstItem` the home item opens. Otherwise the screen named by the
     * `screenName` and `url` extras opens, and `isFromMain` and `exitOnBack` are taken from the
     * intent.
     */
    public void loadNavigationMenu(boolean shouldLoadFirstItem) {
        navAdapter = new NavigationMenuAdapter(navigationMenuItems, this);
        try {
            // The list is horizontal for bottom navigation and vertical in the drawer; a failure
            // here is ignored and the recycler keeps whatever layout manager it had.
            int scrollDirection = isBottomNavigation ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
            navigationRecycler.setLayoutManager(new LinearLayoutManager(this, scrollDirection, false));
        } catch (Exception ignored) {
        }
        navigationRecycler.setNestedScrollingEnabled(false);
        navigationRecycler.setAdapter(navAdapter);
        //subNavigation
        subNavRecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        subNavRecycler.setNestedScrollingEnabled(false);

        if (shouldLoadFirstItem)
            loadFirstMenuItem(navigationMenuItems);
        if (!shouldLoadFirstItem) {
            isFromMain = getIntent().getBooleanExtra("IS_FROM_MAIN", false);
            NavigationMenuItem item = new NavigationMenuItem();
            item.title = getIntent().getStringExtra("screenName");
            exitOnBack = getIntent().getBooleanExtra("exit_on_back", false);
            item.url = getIntent().getStringExtra("url");
            NavigateToMenuItem(item, false);
        }
    }
    /**
     * Always leaves a non-null list, which is empty when the settings have no main menu. When a
     * full menu exists, a synthetic entry is added with url `m-full`, order 999 and icon
     * `fa_bars`. Sorting by ascending `order` places it last unless another item's order exceeds
     * 999.
     */
    protected void getNavigationMenuItems() {
        navigationMenuItems = new ArrayList<>();
        if (AppSettings.getInstance() == null || AppSettings.getInstance().Menus == null
                || !Utils.exists(AppSettings.getInstance().Menus.MainMenu))
            return;
        navigationMenuItems.addAll(AppSettings.getInstance().Menus.MainMenu);
        if (Utils.exists(AppSettings.getInstance().Menus.FullMenu)) {
            navigationMenuItems.add(new NavigationMenuItem(getResources().getString(R.string.full_menu_title), "m-full", 999, "fa_bars"));
        }
        Collections.sort(navigationMenuItems, (o1, o2) -> o1.order - o2.order);
    }
    /**
     * In bottom mode with `hideNavigationIfNotMain`, the bar is visible only on the home item and
     * only when there are at least 2 items. A one-item list, or an item missing from the list
     * (`indexOf` -1), hides it.
     */
    public void hideNavigation(NavigationMenuItem item) {
        try {
            if (hideNavigationIfNotMain && isBottomNavigation)
                navigationWrapper.setVisibility(navigationMenuItems.indexOf(item) != this.initialNavigationIndex
                        || navigationMenuItems.size() < 2 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Central router. The title is set first, so favorites items only change the title. Then the
     * back button, colors and submenu strip are updated, the matching list is scrolled and a
     * destination is chosen. Search and web items open other screens and return without a
     * fragment. Settings, full menu and home get their own fragments, and everything else gets a
     * `PageFragment`.
     */
    public void NavigateToMenuItem(NavigationMenuItem item, boolean isChildItem) {
        // Handle navigation view item clicks here.

        setTitle(item.title);
        if (item.isFavorites ())
            return;

        Bundle bundle = Utils.toBundle(item);
        int index = navigationMenuItems.indexOf(item);
        subMenuInitialization(item, isChildItem, index);

        if (isChildItem) {
            // Choosing a child with order 0 while the home entry is selected counts as being back
            // at the main page, so both bars are shown again.
            if (item.order == 0 && NavigationMenuAdapter.current_position == this.initialNavigationIndex) {
                hideNavigation(navigationMenuItems.get(this.initialNavigationIndex));
                animateNavigation(false);
                animateSearchBar(false);
                isFromMain = true;
            }

            // Scrolls to the child's position plus one; a child that is not in `subNavItems` gives
            // `indexOf` -1 and scrolls to 0.
            if (subNavRecycler != null)
                subNavRecycler.smoothScrollToPosition(subNavItems.indexOf(item) + 1);

        } else {

            if (navigationRecycler != null) {
                navigationRecycler.getLayoutManager()
                        .scrollToPosition(index);
            }
        }

        Fragment fragment;
        if (Utils.exists(item.subMenus)) {
            //default fragment
            setupSubMenuNavigation(item, index);
            // A parent with submenus displays its first child's content, because the bundle is
            // replaced with that child's.
            bundle = Utils.toBundle(item.subMenus.get(0));
            fragment = new PageFragment();


        } else {
            //determine fragment
            if (item.isSearch()) {
                onSearchClicked(null);
                return;
            } else if (item.isWeb()) {
                MediaHelper.startWebView(item.url, item.title, false,true, true);
                return;
            } else if (item.isSettings()) {
                fragment = new SettingsFragment();
            } else if (item.isFullMenu()) {
                fragment = new FullMenuFragment();
            } else if (item.isHome()) {
                if (homeFragment == null) {
                    homeFragment = new PageFragment();
                }
                fragment = homeFragment;
            }
            else fragment = new PageFragment();

        }

        fragment.setArguments(bundle);
        // Special items open as a dialog on top of the current content instead of replacing
        // `frame_layout`, which requires the chosen fragment to be a `DialogFragment`.
        if (item.isSpecial) {
            ((DialogFragment) fragment).show(getSupportFragmentManager().beginTransaction(), "");
        } else
            switchContent(fragment);

    }
    /**
     * The back button shows on every item except home. Only top-level selections recolor the
     * toolbar, so a child keeps its parent's color. The submenu strip is visible for child items
     * and for items with submenus.
     */
    public void subMenuInitialization(NavigationMenuItem item, boolean isChildItem, int index) {
        hideNavigation(item);
        backButton.setVisibility(navigationMenuItems.indexOf(item) != this.initialNavigationIndex ? View.VISIBLE : View.GONE);

        if (!isChildItem)

            adaptToolbarBackground(index);
        submenuWrapper.setVisibility(isChildItem || Utils.exists(item.subMenus) ? View.VISIBLE : View.GONE);

    }
    /**
     * Resets the submenu position to 0 and stamps each child with its parent's title; the child
     * objects themselves are changed. A new adapter then gets the parent's toolbar color.
     */
    public void setupSubMenuNavigation(NavigationMenuItem item, int index) {
        if (Utils.exists(subNavItems))
            subNavItems.clear();
        SubNavigationMenuAdapter.current_position = 0;
        for (NavigationMenuItem subMenu : item.subMenus) {
            subMenu.parent = item.title;
            subNavItems.add(subMenu);
        }

        subNavAdapter = new SubNavigationMenuAdapter(subNavItems,
                this, getToolbarColor(index));
        submenuWrapper.setVisibility(View.VISIBLE);
        subNavRecycler.setAdapter(subNavAdapter);
        subNavAdapter.notifyDataSetChanged();
    }

}
