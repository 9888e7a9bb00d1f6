/*
 * Plays a list of YouTubeItem entries passed in the intent, each either in the YouTube player view
 * (by youTubeId) or in a WebView (by url), next to a playlist, a title and an artist image.
 * onCreate reads the list and start index, then registers a player listener whose onReady calls
 * playVideos; that listener advances index when a video ends. Scrolling near the end of the list
 * fetches another Page through ApiHelper using loadMore and appends its video posts. While
 * resumed, a broadcast can jump to a chosen index, and orientation decides the player size and
 * which side views are shown.
 */
package com.obvelin.tv.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.YouTubePlaylistAdapter;
import com.obvelin.tv.anlytics.ButtonName;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.post.YouTubeItem;
import com.obvelin.tv.models.widget.Page;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YouTubeActivity extends AppCompatActivity {

    private YouTubePlayerView youtubeView;
    private YouTubePlayer player;
    private WebView webView;

    private View videoContainer;
    private View fullscreen;

    private RecyclerView recycler;
    private ImageView artist;
    private TextView title;
    private ProgressBar progressBar;

    private YouTubePlaylistAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Counts player initialisations triggered by playVideos while no player exists; after four of
     * them the activity gives up and finishes.
     */
    private int retries = 0;
    /**
     * Position of the playing entry in videos, shared by playVideos, the player listener and the
     * broadcast receiver, and copied into YouTubePlaylistAdapter.CURRENT_PLAYLIST_ITEM.
     */
    private int index = 0;
    private List<YouTubeItem> videos = new ArrayList<>();

    /**
     * True for two seconds after a first Back press; a second press in that window exits.
     */
    private boolean backDoubleClicked = false;
    /**
     * Set to landscape on TV resources; it decides whether fullscreen hides views in place or
     * rotates the screen.
     */
    private int defaultOrientation = Configuration.ORIENTATION_PORTRAIT;
    FirebaseHelper firebaseHelper;

    /**
     * Mirrors the progress bar state from setProgressVisibility so scrolling does not start a
     * second page load while one is shown.
     */
    private boolean isLoading = false;
    /**
     * Holds the result of addYouTubePlayerListener, so retried initialisation does not add a
     * second listener.
     */
    private boolean listening = false;

    /**
     * Returns null if either argument is null; the single media is expanded through
     * generateYouTubeItems and, having no index extra, plays from 0. The cast requires that list
     * to implement Serializable.
     */
    public static Intent createVideoIntent(Activity activity, Media media) {
        if (activity == null || media == null)
            return null;

        Intent intent = new Intent(activity, YouTubeActivity.class);
        List<YouTubeItem> items = YouTubeItem.generateYouTubeItems(media);
        Bundle bundle = new Bundle();
        bundle.putSerializable("media", (Serializable) items);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Carries the start position and the link used to fetch further pages while scrolling.
     */
    public static Intent createVideosIntent(Activity activity, List<YouTubeItem> items, int itemIndex,String loadMore) {
        if(activity == null)
            return null;

        Intent intent = new Intent(activity, YouTubeActivity.class);
        intent.putExtra("index", itemIndex);
        intent.putExtra("loadMore", loadMore);
        Bundle bundle = new Bundle();
        bundle.putSerializable("media", (Serializable) items);
        intent.putExtras(bundle);
        return intent;

    }

    /**
     * Returns the default display size in pixels, width as x and height as y.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();

        return new Point(width, height);
    }

    /**
     * With a landscape default, hides the side views and stretches the container to the whole
     * display; otherwise it only requests landscape, and the landscape branch of
     * handleScreenOrientation does the resizing.
     */
    public void goFullscreen(View view) {
        if (defaultOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            togglePlayer(true);

            ViewGroup.LayoutParams playerLayout = videoContainer.getLayoutParams();
            playerLayout.height = getDisplaySize(YouTubeActivity.this).y;
            playerLayout.width = getDisplaySize(YouTubeActivity.this).x;
            videoContainer.setLayoutParams(playerLayout);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * A url takes precedence over a youTubeId: the player is paused and hidden and the page loads
     * in the WebView. An entry with neither still updates the title, list position, image and
     * tracking. An index past the end returns without doing anything.
     */
    private void playVideos() {
        if (index >= videos.size())
            return;

        if (Utils.exists(videos.get(index).url)) {
            if (player != null)
                try {
                    player.pause();
                } catch (Exception ignored) {
                }

            youtubeView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            // Keeps navigations inside this WebView instead of handing them to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    webView.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl(videos.get(index).url);
        } else if (Utils.exists(videos.get(index).youTubeId)) {
            if (player == null) {
                // Post-increment lets calls with retries 0, 1, 2 and 3 initialise again; the fifth
                // call sees 4, shows a long toast and finishes.
                if (retries++ < 4) {
                    initializeYouTubePlayer();
                } else {
                    Toast.makeText(YouTubeActivity.this, "حصل خطأ.. نرجو المحاولة لاحقا", Toast.LENGTH_LONG).show();
                    YouTubeActivity.this.finish();
                }

                // Stops here because nothing is playing yet; onReady calls playVideos again once a
                // player exists.
                return;
            }

            // Blanking the WebView stops any page still playing there before the player view is
            // shown.
            webView.loadUrl("about:blank");
            youtubeView.setVisibility(View.VISIBLE);
            player.loadVideo(videos.get(index).youTubeId, 0);
        }

        title.setText(videos.get(index).title);
        recycler.smoothScrollToPosition(index);

        try {
            if (Utils.exists(videos.get(index).playlistImageUrl)) {
                Glide.with(this).load(videos.get(index).playlistImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL) .into(artist);
            } else {
                artist.setImageResource(R.drawable.no_image);
            }
        } catch (Exception ex) {
        }
        // For url entries youTubeId may be null, and it is passed to tracking as is.
        firebaseHelper.trackScreen(videos.get(index).title, Classification.youtube.name(),Classification.player.name(), ButtonName.video.name(), Classification.youtube.name(), Referral.internal.name(),videos.get(index).youTubeId);

    }

    /**
     * Reads the start index, loadMore link and the serialized list; a missing bundle or an empty
     * list finishes the activity.
     */
    private void initializePlaylist() {
        index = getIntent().getIntExtra("index", 0);
        loadMore = getIntent().getStringExtra("loadMore");
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            videos = (List) bundle.getSerializable("media");

            if (!Utils.exists(videos)) {
                finish();
            }
        } else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseHelper = new FirebaseHelper(this);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_youtube);

        fullScreen();

        recycler = findViewById(R.id.recycler);

        if (getResources().getBoolean(R.bool.isTV)) {
            defaultOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        // Requests the next page when the last visible row is within two of the end: with 10
        // items, last visible position 8 gives 10 <= 10 and a load starts. getData builds its URL
        // from the loadMore field.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int diffx, int diffy) {
                super.onScrolled(recyclerView, diffx,diffy);

                int totalItemCount = linearLayoutManager.getItemCount();
                int position = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (position + 2)) {
                    listener.getData(loadMore);
                }
            }
        });




        artist = findViewById(R.id.artist);
        fullscreen = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.progress_bar);
        youtubeView = findViewById(R.id.youtube_view);
        webView = findViewById(R.id.web_view);
        videoContainer = findViewById(R.id.video_container);
        title = findViewById(R.id.video_title);

        // Needs videoContainer and the side views found above, since it resizes and toggles them.
        handleScreenOrientation();

        initializePlaylist();

        // A single video opens straight into fullscreen, and onBackPressed also exits at once in
        // that case.
        if (videos.size() == 1)
            goFullscreen(null);

        // Runs after initializePlaylist, so the index it copies into the adapter, and the entry
        // onReady plays, come from the intent.
        initializeYouTubePlayer();

        // The page listener later appends to videos and calls adapter.updateData() to show the new
        // rows.
        adapter = new YouTubePlaylistAdapter(videos, this);
        recycler.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(linearLayoutManager);
    }

    private void initializeYouTubePlayer() {
        if (!listening) listening = youtubeView.addYouTubePlayerListener(new YouTubePlayerListener() {

            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Keeps the ready player for playVideos and the lifecycle methods, then plays the
                // current entry.
                player = youTubePlayer;
                playVideos();
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {
                // Advances only while a later entry exists, updating the static highlight and the
                // list before playing; the last video ending does nothing.
                if (playerState == PlayerConstants.PlayerState.ENDED && index < videos.size() - 1) {
                    YouTubePlaylistAdapter.CURRENT_PLAYLIST_ITEM = ++index;
                    adapter.notifyDataSetChanged();
                    playVideos();
                }
            }

            @Override
            public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {

            }

            @Override
            public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackRate playbackRate) {

            }

            @Override
            public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError playerError) {
                // Clears the id so the retried playVideos uses the entry's url if it has one; with
                // neither field, playVideos just refreshes the title and image.
                videos.get(index).youTubeId = null;
                playVideos();
            }

            @Override
            public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {

            }

            @Override
            public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {

            }

            @Override
            public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float loadedFraction) {

            }

            @Override
            public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String videoId) {

            }

            @Override
            public void onApiChange(@NonNull YouTubePlayer youTubePlayer) {

            }
        });

        // Runs on every call, including retries, so the highlighted row follows index.
        YouTubePlaylistAdapter.CURRENT_PLAYLIST_ITEM = index;
    }

    /**
     * Hides the status bar for the whole window.
     */
    private void fullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleScreenOrientation();
    }

    /**
     * Passing true hides the playlist, title, fullscreen button and artist image so the player
     * stands alone; false shows them again.
     */
    private void togglePlayer(boolean isFullscreen) {
        this.recycler.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        this.title.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        this.fullscreen.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
        this.artist.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Portrait sets the container height to width*9/16 using integer division, so a 1080-pixel
     * width gives 607; landscape uses the full display height.
     */
    private void handleScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            togglePlayer(false);

            int width = getDisplaySize(YouTubeActivity.this).x;
            ViewGroup.LayoutParams playerLayout = videoContainer.getLayoutParams();
            playerLayout.height = width * 9 / 16;
            this.videoContainer.setLayoutParams(playerLayout);
        } else {
            togglePlayer(true);
            ViewGroup.LayoutParams playerLayout = videoContainer.getLayoutParams();
            playerLayout.height = getDisplaySize(YouTubeActivity.this).y;
            this.videoContainer.setLayoutParams(playerLayout);
        }
    }
    private String loadMore;
    /**
     * Receives paged results for the playlist; setProgressVisibility drives isLoading and
     * onDataReady(Page) appends new videos.
     */
    private final RequestListener<Page> listener = new RequestListener<Page>() {
        @Override
        public void onDataReady(List<Page> data, boolean isSourceCache) {

        }

        @Override
        public void onDataReady(Page data) {
            // Collects top-level posts whose main media is a video, plus sub-posts whose first
            // media is a video.
            List<Post> posts = new ArrayList<>();

            if (Utils.exists(data.widgets)) {
                // The link for the next page is taken from the first widget only.
                loadMore = data.widgets.get(0).LoadMoreLink;
                for (Widget widget : data.widgets) {
                    if (Utils.exists(widget.Posts)) {
                        for (Post post : widget.Posts) {
                            if (post.getMainMedia() != null && post.getMainMedia().isVideo())
                                posts.add(post);
                            if (post.SubPosts != null) for (Post sub : post.SubPosts) {
                                if (Utils.exists(sub.Medias) && sub.Medias.get(0).isVideo())
                                    posts.add(sub);
                            }
                        }
                    }
                }

                if (Utils.exists(posts)) {
                    videos.addAll(YouTubeItem.generateYouTubeItems(posts));
                    adapter.updateData();
                    // Scrolls two rows past the first visible row to reveal appended items, but
                    // only when that position exists.
                    int position = linearLayoutManager.findFirstVisibleItemPosition()+2;
                    if (position < videos.size())
                        recycler.smoothScrollToPosition(position);
                }
            }
        }

        @Override
        public void setProgressVisibility(int visibility) {

            isLoading = visibility == View.VISIBLE;
            if (progressBar != null)
                progressBar.setVisibility(visibility);
        }

        @Override
        public void onResultEmpty() {
            Toast.makeText(YouTubeActivity.this, "Result Empty", Toast.LENGTH_LONG).show();
        }

        @Override
        public void getData(String loadMoreUrl) {
            // Fetches the page at the loadMore link under the "youtube" key, parsing the response
            // as a Page and reporting back to this listener.
            ApiHelper.LoadPage(ApiHelper.getAPIUrl( loadMore), "youtube", this, new TypeToken<Page>() {
            }.getType());
        }

        @Override
        public void onNoNewData() {
            Toast.makeText(YouTubeActivity.this, "No New Data", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onBackPressed() {
        // A single video or a second press within two seconds exits. A first press arms the
        // two-second window, shows a confirmation toast and leaves fullscreen.
        if (videos.size() == 1 || backDoubleClicked) {
            super.onBackPressed();
        } else {
            backDoubleClicked = true;
            Toast.makeText(this, R.string.confirm_exit, Toast.LENGTH_LONG).show();

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                backDoubleClicked = false;
            }, 2000);

            if (defaultOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // True when the side views are showing, so togglePlayer(true) hides them; when
                // they are hidden it gets false and restores them.
                boolean isFullscreen = recycler.getVisibility() == View.VISIBLE;
                togglePlayer(isFullscreen);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Jumps to the index in a "com.obvelin.PLAY_ITEM" broadcast, defaulting to 0; a negative or
     * out-of-range index is ignored.
     */
    private final BroadcastReceiver PlayItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int requested = intent.getIntExtra("index", 0);
            if (requested < 0 || videos == null || requested >= videos.size())
                return;
            index = requested;
            playVideos();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered non-exported here and unregistered in onPause, so jumps arrive only while the
        // activity is in the foreground; the two calls must stay paired, since unregistering a
        // receiver that is not registered throws.
        ContextCompat.registerReceiver(this, PlayItemReceiver, new IntentFilter("com.obvelin.PLAY_ITEM"), ContextCompat.RECEIVER_NOT_EXPORTED);

      // Tracks the current entry again on every resume, only when index points inside videos.
      if(Utils.exists(videos) && index<videos.size())
          firebaseHelper.trackScreen(videos.get(index).title, Classification.youtube.name(),Classification.player.name(), ButtonName.video.name(), Classification.youtube.name(), Referral.internal.name(),videos.get(index).youTubeId);

    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(PlayItemReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the WebView as the activity goes away.
        if (player != null)
            player.pause();

        if (webView != null) {
            webView.destroy();
        }
    }
}
