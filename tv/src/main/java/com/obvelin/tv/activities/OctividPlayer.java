/*
 * Plays an HLS video stream in a full-screen ExoPlayer, either one Media passed in the intent or a
 * horizontal playlist of posts. Posts come from the intent extras or from the API through the
 * RequestListener callbacks. initializeMedia reads the intent, fills posts and media, and calls
 * playVideo, which builds the HLS source (wrapped in an IMA ad source when the media has a VAST
 * URL) and prepares the player. The player is built in onStart or onResume and released in
 * onPause/onStop, which save its window, position and play flag so the next build resumes there.
 * The static PlaylistAdapter.CURRENT_PLAYLIST_ITEM holds the current playlist index, shared with
 * the adapter and with the PLAY_ITEM broadcast receiver that switches items.
 */
package com.obvelin.tv.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.ima.ImaAdsMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.reflect.TypeToken;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.PlaylistAdapter;
import com.obvelin.tv.enums.LoadMode;
import com.obvelin.tv.helpers.AnalyticsHelper;
import com.obvelin.tv.helpers.ApiHelper;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.interfaces.RequestListener;
import com.obvelin.tv.models.Subtitles;
import com.obvelin.tv.models.post.Media;
import com.obvelin.tv.models.post.MediaType;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.widget.Page;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.exoplayer.TrackSelectionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the RequestListener for widget lists, as the Player.Listener for its own ExoPlayer, and
 * as the click listener for the rows of the subtitles dialog.
 */
public class OctividPlayer extends AppCompatActivity implements RequestListener<Widget>, Player.Listener,
		View.OnClickListener {

	/**
	 * Play modes are stored in the "octipulse_play_type" extra, and initializeMedia falls back to
	 * PLAYLIST when the extra is absent.
	 */
	public static final int SINGLE = 1;
	public static final int PLAYLIST = 2;
	public static final int SERIES = 3;
	public static final int PEERS = 4;
	private final int ANIMATION_DURATION = 300;
	/**
	 * requestCount is shared by both API listeners and allows three requests before the retry
	 * sheet appears. backCounter counts back presses inside a two-second window.
	 */
	int playType, requestCount = 0, backCounter = 0;
	/**
	 * Set to true only when the second back press lets the activity exit.
	 */
	boolean leaving = false;
	TextView title;
	PlayerView playerView;
	ImaAdsLoader imaAdsLoader;
	View progressBar, togglePlaylist, playerSettingsView, playToggleContainer;
	AlertDialog subtitlesDialog;
	/**
	 * Filled by the subtitles request in playVideo and replaced with an empty list when a
	 * PLAY_ITEM broadcast switches media.
	 */
	List<Subtitles> subtitles = new ArrayList<>();
	private ExoPlayer player;

	private DefaultTrackSelector trackSelector;
	private TrackSelectionHelper trackSelectionHelper;
	/**
	 * Compared by reference in onTracksChanged, so the unsupported-video check runs once per new
	 * Tracks object.
	 */
	private Tracks lastSeenTracks;
	/**
	 * Both dialog row fields are rebuilt each time buildSubtitlesView runs, and onClick and
	 * updateSubtitleViews read the latest set.
	 */
	private CheckedTextView defaultView;
	private CheckedTextView[] subtitleViews;

	/**
	 * An empty vastAd means no ad wrapping. loadMore is the API path used to fetch posts in
	 * PLAYLIST mode when the intent carries none.
	 */
	String vastAd = "", loadMore;
	/**
	 * selectedSubtitles is -1 for "none", otherwise an index into subtitles.
	 * playerReInitializeAttempts limits the player rebuilds in playVideo to five.
	 */
	int selectedSubtitles = -1, playerReInitializeAttempts = 0;
	private PlayerManager playerManager;
	/**
	 * playWhenReady is copied from the player on release and applied to the next player, so pause
	 * or play survives a background trip.
	 */
	private boolean isPlaylistHidden = false, playWhenReady = true;
	/**
	 * currentWindow and playbackPosition drive the initial seek of a new player. resumeWindow and
	 * resumePosition decide whether prepare keeps a resume point.
	 */
	private int currentWindow = 0, resumeWindow;
	private long playbackPosition = 0, resumePosition;

	private RecyclerView recyclerView;
	private PlaylistAdapter adapter;
	/**
	 * Holds only posts whose main media is non-null; see addPostsWithMedia.
	 */
	private List<Post> posts = new ArrayList<>();
	private Media media;

	/**
	 * Returns null without an activity. The media goes into the extras as a Serializable under
	 * "media", which initializeMedia reads back in SINGLE mode.
	 */
	public static Intent createSingleMediaIntent(Activity activity, Media media) {
		if (activity == null) return null;
		Intent mediaIntent = new Intent(activity, OctividPlayer.class);
		mediaIntent.putExtra("octipulse_play_type", SINGLE);
		Bundle bundle = new Bundle();
		bundle.putSerializable("media", media);
		mediaIntent.putExtras(bundle);
		return mediaIntent;
	}

	/**
	 * @param loadMore - optional requires only when posts list is empty else pass null.
	 */
	public static Intent createPlaylistIntent(Activity activity, List<Post> posts, int index, String loadMore) {
		// posts is cast to Serializable, so the list passed in must be a serializable
		// implementation such as ArrayList. index becomes the starting CURRENT_PLAYLIST_ITEM.
		if (activity == null) return null;
		Intent playlistIntent = new Intent(activity, OctividPlayer.class);
		playlistIntent.putExtra("octipulse_play_type", PLAYLIST);
		playlistIntent.putExtra("loadMore", loadMore);
		playlistIntent.putExtra("index", index);
		Bundle bundle = new Bundle();
		bundle.putSerializable("posts", (Serializable) posts);
		playlistIntent.putExtras(bundle);
		return playlistIntent;
	}

	/**
	 * Only source errors are inspected, because getSourceException is valid only for TYPE_SOURCE.
	 * The cause chain is then walked, so a BehindLiveWindowException wrapped inside other
	 * exceptions is still found.
	 */
	private static boolean isBehindLiveWindow(ExoPlaybackException e) {
		if (e.type != ExoPlaybackException.TYPE_SOURCE) {
			return false;
		}
		Throwable cause = e.getSourceException();
		while (cause != null) {
			if (cause instanceof BehindLiveWindowException) {
				return true;
			}
			cause = cause.getCause();
		}
		return false;
	}


	/**
	 * Creates a fresh adapter over the shared posts list on every call, then scrolls to the
	 * current static index.
	 */
	private void setupPlaylist() {
		adapter = new PlaylistAdapter(posts, OctividPlayer.this);
		recyclerView.setLayoutManager(new LinearLayoutManager(OctividPlayer.this, LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		recyclerView.smoothScrollToPosition(PlaylistAdapter.CURRENT_PLAYLIST_ITEM);
	}

	public void showPlaylist(View view) {
		hidePlaylist(!isPlaylistHidden);
	}

	/**
	 * Returns early when the playlist is already in the requested state. Hiding slides it down by
	 * twice its height and sets it GONE when the slide ends, while showing makes it visible at
	 * once. Afterwards the player plays only while the playlist is hidden and pauses while it is
	 * shown.
	 */
	protected void hidePlaylist(boolean hide) {
		if (isPlaylistHidden == hide) {
			return;
		}
		if (recyclerView != null) {
			isPlaylistHidden = hide;
			// For a 200 px tall list, hiding animates translationY to 400 and showing animates it
			// back to 0.
			int playlistHeight = hide ? (recyclerView.getHeight() * 2) : 0;
			recyclerView.animate().translationY(playlistHeight).setStartDelay(50L).setDuration(ANIMATION_DURATION).start();
			if (hide) {
				// The delay equals the animation duration, so the view disappears only after the
				// slide finishes.
				new Handler(Looper.getMainLooper()).postDelayed(() -> recyclerView.setVisibility(View.GONE), ANIMATION_DURATION);
			} else {
				recyclerView.setVisibility(View.VISIBLE);
			}

		}
		// This runs even when recyclerView is null, in which case isPlaylistHidden is unchanged
		// and the play flag keeps its previous meaning.
		if (player != null) player.setPlayWhenReady(isPlaylistHidden);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh activity starts playing with no resume point, so the first prepare resets the
		// position.
		playWhenReady = true;
		clearResumePosition();
		// Keeps the screen awake for the whole lifetime of the activity window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_octipulse_player);
		initializeViews();
	}

	@Override
	protected void onDestroy() {
		// Release the ImaAdsLoader.
		if (imaAdsLoader != null) {
			// Releases only the loader last stored in the field, since buildMediaSource and
			// playWithSubtitles replace it on each ad-wrapped source.
			imaAdsLoader.release();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Above API 23 the player is built in onStart. At or below it, onResume does this.
		if (Util.SDK_INT > Build.VERSION_CODES.M) {
			initializePlayer();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		hideSystemUi();
		// Also rebuilds when onStart did not create a player or the player was released since.
		if ((Util.SDK_INT <= Build.VERSION_CODES.M || player == null)) {
			initializePlayer();
		}
		// The receiver is not exported, so only broadcasts sent from this app reach it. It stays
		// registered only between onResume and onPause, which unregisters it.
		ContextCompat.registerReceiver(this, PlayItemReceiver, new IntentFilter("com.obvelin.PLAY_ITEM"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The player is released here and again in onStop. The second call does nothing because
		// releasePlayer checks for null.
		releasePlayer();
		if (playerManager != null) {
			playerManager.release();
		}
		unregisterReceiver(PlayItemReceiver);
	}

	@Override
	public void onBackPressed() {
		// The first press shows a toast and the second press exits. Every press posts a reset
		// after 2000 ms, so presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only
		// show the toast twice.
		if (++backCounter > 1) {
			leaving = true;
			super.onBackPressed();
		} else {
			showToast(R.string.click_back_to_exit);
		}
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			backCounter = 0;
		}, 2000);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the full-screen and secure flags whenever the window regains focus, for
		// example after a dialog closes.
		if (hasFocus) {
			fullScreen();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		releasePlayer();
	}

	/**
	 * Does nothing without media or a stream URL. Subtitles are fetched asynchronously and
	 * playback starts at once without waiting for them. The closed-captions button becomes visible
	 * only if the fetch returns entries.
	 */
	private void playVideo() {
		if (media == null) return;
		vastAd = media.getVastAd();
		if (Utils.exists(media.Stream)) {
			title.setText(media.Caption);
			if (Utils.exists(media.Subtitles)) {
				// The cache key is "video" plus the post id, and LoadMode.ONLY_WEB requests the
				// data from the network.
				ApiHelper.LoadData(media.Subtitles, "video" + media.postID, new RequestListener<Subtitles>() {
					@Override
					public void onDataReady(List<Subtitles> data, boolean isSourceCache) {
						if (Utils.exists(data)) {
							subtitles.clear();
							subtitles.addAll(data);
							findViewById(R.id.exo_closed_captions).setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onDataReady(Subtitles data) {
					}
					@Override
					public void setProgressVisibility(int visibility) {
						progressBar.setVisibility(visibility);
					}
					@Override
					public void onNoNewData() {
					}
					@Override
					public void onResultEmpty() {
					}
					@Override
					public void getData(String url) {
					}
				}, LoadMode.ONLY_WEB, new TypeToken<List<Subtitles>>() {}.getType());
			} else {
				// Hides the closed-captions button for media without a subtitles URL.
				findViewById(R.id.exo_closed_captions).setVisibility(View.GONE);
			}
			playVideo(media.Stream, vastAd);
		}
	}

	/**
	 * Requires a non-null player. A non-seekable window (live) stores TIME_UNSET, so a later seek
	 * goes to the default position rather than a stale offset.
	 */
	private void updateResumePosition() {
		resumeWindow = player.getCurrentWindowIndex();
		resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
				: C.TIME_UNSET;
	}

	/**
	 * INDEX_UNSET in resumeWindow is the "no resume point" marker checked before each prepare.
	 */
	private void clearResumePosition() {
		resumeWindow = C.INDEX_UNSET;
		resumePosition = C.TIME_UNSET;
	}

	/**
	 * With no player, calls initializePlayer, which reaches initializeMedia and playVideo again.
	 * After five such attempts in a row the activity finishes. The counter resets as soon as a
	 * player exists.
	 */
	private void playVideo(String media, String vastAd) {
		if (player == null) {
			if (playerReInitializeAttempts++ < 5) {
				initializePlayer();
			} else finish();
		} else {
			playerReInitializeAttempts = 0;
			MediaSource mediaSource = buildMediaSource(Uri.parse(media), vastAd);
			// The seek to the resume point is skipped when a VAST URL is present. prepare then
			// resets the position only when no resume point exists.
			boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
			if (haveResumePosition) {
				if (!Utils.exists(vastAd)) player.seekTo(resumeWindow, resumePosition);
			}
			player.prepare(mediaSource, !haveResumePosition, false);
		}
	}

	/**
	 * Maps IMA error codes to analytics codes: INTERNAL_ERROR gives 0, INVALID_ARGUMENTS 1,
	 * ADS_REQUEST_NETWORK_ERROR 2, any other code 4. The ad-loaded callbacks report -1.
	 */
	private int errorParser(AdError.AdErrorCode code) {
		switch (code) {
			case INTERNAL_ERROR:
				return 0;
			case INVALID_ARGUMENTS:
				return 1;
			case ADS_REQUEST_NETWORK_ERROR:
				return 2;
		}
		return 4;
	}

	/**
	 * Sends the app name as the HTTP user agent. With a VAST URL, a new ImaAdsLoader is created
	 * and stored, and the HLS source is wrapped so ads render in the player view overlay. Ad
	 * errors and loads are reported to analytics.
	 */
	private MediaSource buildMediaSource(Uri uri, final String vastAd) {
		DefaultHttpDataSource.Factory mediaDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(getResources().getString(R.string.app_name));
		HlsMediaSource videoSource = new HlsMediaSource.Factory(mediaDataSourceFactory)
				.createMediaSource(MediaItem.fromUri(uri));
		if (Utils.exists(vastAd)) {
			imaAdsLoader = new ImaAdsLoader(this, Uri.parse(vastAd));
			imaAdsLoader.getAdsLoader().addAdErrorListener(
					new AdErrorEvent.AdErrorListener() {
						@Override
						public void onAdError(AdErrorEvent adErrorEvent) {
							AnalyticsHelper.TrackAds(vastAd, "VAST", errorParser(adErrorEvent.getError().getErrorCode()));
							Log.e("VAST fail: ", adErrorEvent.getError().getMessage() + " " + vastAd);
						}
					});
			imaAdsLoader.getAdsLoader().addAdsLoadedListener(
					new AdsLoader.AdsLoadedListener() {
						@Override
						public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
							AnalyticsHelper.TrackAds(vastAd, "VAST", -1);
							Log.e("VAST success: ", vastAd);
						}
					});
			return new ImaAdsMediaSource(
					videoSource, mediaDataSourceFactory, imaAdsLoader, playerView.getOverlayFrameLayout());
		}
		return videoSource;
	}

	/**
	 * The playlist, settings and toggle views live inside the PlayerView layout, so they are
	 * looked up through playerView rather than the activity.
	 */
	private void initializeViews() {
		progressBar = findViewById(R.id.progress_bar);
		title = findViewById(R.id.title);
		playerView = findViewById(R.id.video_view);
		recyclerView = playerView.findViewById(R.id.recycler);
		playerSettingsView = playerView.findViewById(R.id.player_settings);
		togglePlaylist = playerView.findViewById(R.id.toggle_playlist);
		playToggleContainer = playerView.findViewById(R.id.play_toggle_container);
		// Routes the on-screen back button through onBackPressed, so the double-press rule applies
		// to it too.
		findViewById(R.id.back_button).setOnClickListener(view -> {
			onBackPressed();
		});
	}

	/**
	 * Returns without a mapped track info, which exists only after the player has prepared a
	 * source. The dialog is titled video quality and given renderer index 0.
	 */
	public void showTrackSelection(View view) {
		if (trackSelector.getCurrentMappedTrackInfo() == null || view == null) return;
		trackSelectionHelper.showSelectionDialog(this, getResources().getString(R.string.video_quality),
				trackSelector.getCurrentMappedTrackInfo(), 0);
	}

	/**
	 * Builds a new player only when none exists, but always calls initializeMedia, so every call
	 * re-reads the intent and restarts the current media.
	 */
	private void initializePlayer() {
		if (player == null) {
			AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
			trackSelector = new DefaultTrackSelector(this, adaptiveTrackSelectionFactory);
			trackSelectionHelper = new TrackSelectionHelper(trackSelector, adaptiveTrackSelectionFactory);
			DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(this);
			player = new ExoPlayer.Builder(this, rendererFactory).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
			player.addListener(this);
			playerView.setPlayer(player);
			playerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					playerView.showController();
				}
			});
			player.setPlayWhenReady(playWhenReady);
			// Seeks to the window and position saved by releasePlayer, or to 0 and 0 on first
			// start.
			player.seekTo(currentWindow, playbackPosition);
			// On first start the playlist is still marked visible, so this hides it and sets the
			// player to play. Later calls return early in hidePlaylist once it is hidden.
			new Handler(Looper.getMainLooper()).postDelayed(() -> hidePlaylist(true), ANIMATION_DURATION);
		}
		initializeMedia();
	}

	private void initializeMedia() {
		playType = getIntent().getIntExtra("octipulse_play_type", PLAYLIST);
		loadMore = getIntent().getStringExtra("loadMore");
		switch (playType) {
			case SINGLE:
				// SINGLE mode has no playlist, so its toggle is hidden.
				if (togglePlaylist != null) togglePlaylist.setVisibility(View.GONE);
				Bundle singleBundle = getIntent().getExtras();
				// A missing bundle or "media" extra leaves media null, and nothing plays.
				media = singleBundle == null ? null : (Media) singleBundle.getSerializable("media");
				if (media != null && Utils.exists(media.Stream)) playVideo();
				break;
			case PLAYLIST:
				// The PLAY_ITEM receiver writes the current index back into this extra, so a
				// rebuild after pause restarts the item last chosen.
				PlaylistAdapter.CURRENT_PLAYLIST_ITEM = getIntent().getIntExtra("index", 0);
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					// Replaces any earlier posts with the filtered list from the intent.
					addPostsWithMedia((List<Post>) bundle.getSerializable("posts"), true);
					if (Utils.exists(posts)) {
						setupPlaylist();
						media = posts.get(PlaylistAdapter.CURRENT_PLAYLIST_ITEM).getMainMedia();
						playVideo();
					}
				}
				// With no usable posts but a loadMore path, fetches the playlist through listener
				// using an empty post id.
				if (!Utils.exists(posts) && Utils.exists(loadMore)) {
					listener.getData("");
				}
				break;
			case SERIES:
			case PEERS:
				// SERIES and PEERS both fetch by the "postid" extra; listener.getData picks the
				// endpoint.
				listener.getData(getIntent().getStringExtra("postid"));
				break;
		}
	}

	/**
	 * Keeps only posts that have a main media. For example, 5 incoming posts of which 2 lack media
	 * add 3. clearOld empties the list first, even when the incoming list is null or empty.
	 */
	private void addPostsWithMedia(List<Post> posts, boolean clearOld) {
		if (clearOld && Utils.exists(this.posts)) this.posts.clear();
		if (Utils.exists(posts)) {
			for (Post post : posts) if (post.getMainMedia() != null) this.posts.add(post);
		}
	}

	/**
	 * Builds new dialog content on each call, replacing defaultView and subtitleViews.
	 */
	public void showSubtitlesSelector(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		subtitlesDialog = builder.setTitle(getResources().getString(R.string.closed_captions))
				.setView(buildSubtitlesView(builder.getContext()))
				.create();
		subtitlesDialog.show();
	}

	/**
	 * The "none" row comes first, then a divider, then one row per subtitle tagged with its
	 * Integer index. With no subtitles, the first row shows the default-none text instead.
	 */
	private View buildSubtitlesView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.track_selection_dialog, null);
		ViewGroup root = dialogView.findViewById(R.id.root);
		TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
				new int[]{android.R.attr.selectableItemBackground});
		// Resolves the theme's selectable-item background so the rows show focus and press states.
		int selectableItemBackgroundResourceId = attributeArray.getResourceId(0, 0);
		// The TypedArray is recycled right after its one value is read.
		attributeArray.recycle();
		defaultView = (CheckedTextView) inflater.inflate(
				android.R.layout.simple_list_item_single_choice, root, false);
		defaultView.setBackgroundResource(selectableItemBackgroundResourceId);
		defaultView.setText(R.string.subtitles_none);
		defaultView.setFocusable(true);
		defaultView.setOnClickListener(this);
		root.addView(defaultView);
		boolean disableShown = false;
		subtitleViews = new CheckedTextView[subtitles.size()];
		for (int i = 0; i < subtitles.size(); i++) {
			if (i==0) root.addView(inflater.inflate(R.layout.list_divider, root, false));
			CheckedTextView trackView = (CheckedTextView) inflater.inflate(
					android.R.layout.simple_list_item_single_choice, root, false);
			trackView.setBackgroundResource(selectableItemBackgroundResourceId);
			trackView.setText(subtitles.get(i).language);
			trackView.setFocusable(true);
			trackView.setTag(Integer.valueOf(i));
			trackView.setOnClickListener(this);
			subtitleViews[i] = trackView;
			root.addView(trackView);
			disableShown = true;
		}
		if (!disableShown) {
			defaultView.setText(R.string.selection_default_none);
		}
		updateSubtitleViews();
		return dialogView;
	}

	private void updateSubtitleViews() {
		defaultView.setChecked(selectedSubtitles == -1);
		// Tags are Integer indexes compared with the boxed selectedSubtitles, so index 2 checks
		// only the third row, and -1 checks only the default row.
		for (CheckedTextView view : subtitleViews) view.setChecked(view.getTag().equals(selectedSubtitles));
	}

	/**
	 * Ignores an out-of-range order. Saves the current position, then rebuilds the source as HLS
	 * video merged with the chosen VTT track, flagged default and labelled with its language,
	 * optionally ad-wrapped. Unlike playVideo, the seek to the resume point is done even when a
	 * VAST URL exists.
	 */
	private void playWithSubtitles(int order) {
		if (order >= subtitles.size()) return;
		selectedSubtitles = order;
		Uri videoUri = Uri.parse(media.Stream);
		updateResumePosition();
		DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("ua");
		MediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory)
				.createMediaSource(MediaItem.fromUri(videoUri));
		MediaItem.SubtitleConfiguration textFormat = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitles.get(order).url)).setMimeType(MimeTypes.TEXT_VTT)
				.setSelectionFlags(C.SELECTION_FLAG_DEFAULT).setLanguage(subtitles.get(order).language).build();
		MediaSource textMediaSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
				.createMediaSource(textFormat, C.TIME_UNSET);
		MediaSource mediaSource = new MergingMediaSource(videoSource, textMediaSource);
		if (Utils.exists(vastAd)) {
			imaAdsLoader = new ImaAdsLoader(this, Uri.parse(vastAd));
			mediaSource = new ImaAdsMediaSource(
					mediaSource, dataSourceFactory, imaAdsLoader, playerView.getOverlayFrameLayout());

			imaAdsLoader.getAdsLoader().addAdErrorListener(
					new AdErrorEvent.AdErrorListener() {
						@Override
						public void onAdError(AdErrorEvent adErrorEvent) {
							AnalyticsHelper.TrackAds(vastAd, "VAST", errorParser(adErrorEvent.getError().getErrorCode()));
						}
					});
			imaAdsLoader.getAdsLoader().addAdsLoadedListener(
					new AdsLoader.AdsLoadedListener() {
						@Override
						public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
							AnalyticsHelper.TrackAds(vastAd, "VAST", -1);
						}
					});
		}
		boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
		if (haveResumePosition) {
			player.seekTo(resumeWindow, resumePosition);
		}
		player.prepare(mediaSource, !haveResumePosition, false);
	}

	/**
	 * Only subtitle dialog rows use this listener. The default row disables renderer 2 and clears
	 * selection overrides. Any other row enables renderer 2 and rebuilds the source with that
	 * row's tagged index.
	 */
	@Override
	public void onClick(View view) {
		if (view == defaultView) {
			selectedSubtitles = -1;
			trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, true).clearSelectionOverrides());
		} else {
			trackSelector.setParameters(trackSelector.buildUponParameters().setRendererDisabled(2, false));
			playWithSubtitles((Integer) view.getTag());
		}
		updateSubtitleViews();
		// Dismissal is posted 100 ms later, after the check marks have been updated.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if(subtitlesDialog != null) subtitlesDialog.dismiss();
		}, 100L);
	}

	/**
	 * Saves window, position, play flag and resume point before releasing. All player fields are
	 * nulled so initializePlayer builds everything afresh.
	 */
	private void releasePlayer() {
		if (player != null) {
			playbackPosition = player.getCurrentPosition();
			currentWindow = player.getCurrentWindowIndex();
			playWhenReady = player.getPlayWhenReady();
			updateResumePosition();
			player.release();
			player = null;
			trackSelector = null;
			trackSelectionHelper = null;
		}
	}

	/**
	 * FLAG_SECURE keeps the window out of screenshots and non-secure displays. The immersive flag
	 * is added only above KitKat.
	 */
	private void fullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE : 0));
	}

	/**
	 * Sticky immersive mode lets swiped-in system bars hide again on their own.
	 */
	private void hideSystemUi() {
		playerView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	private void showToast(int messageId) {
		showToast(getString(messageId));
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onTimelineChanged(Timeline timeline, int reason) {
	}

	/**
	 * Warns with a toast when the video tracks exist but no renderer supports them.
	 */
	@Override
	public void onTracksChanged(Tracks tracks) {
		if (tracks != lastSeenTracks) {
			MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
			if (mappedTrackInfo != null) {
				if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
						== MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
					showToast(R.string.error_unsupported_video);
				}
			}
			lastSeenTracks = tracks;
		}
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
	}

	/**
	 * Ignored until a playlist adapter exists, so SINGLE mode gets no progress updates or
	 * auto-advance. At the end of an item, the static index is advanced before the adapter plays
	 * it.
	 */
	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		if (adapter == null) return;
		switch (playbackState) {
			case Player.STATE_READY:
				listener.setProgressVisibility(View.GONE);
				break;
			case Player.STATE_BUFFERING:
				listener.setProgressVisibility(View.VISIBLE);
				break;
			case Player.STATE_ENDED:
				adapter.playItem(++PlaylistAdapter.CURRENT_PLAYLIST_ITEM, OctividPlayer.this);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters parameters) {

	}

	@Override
	public void onRepeatModeChanged(int repeatMode) {
	}

	@Override
	public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
	}

	/**
	 * When playback falls behind a live window, the resume point is cleared and initializePlayer
	 * reruns initializeMedia, so the stream restarts at its default live position. Any other error
	 * only stores the resume point.
	 */
	@Override
	public void onPlayerError(PlaybackException e) {
		if (e instanceof ExoPlaybackException && isBehindLiveWindow((ExoPlaybackException) e)) {
			clearResumePosition();
			initializePlayer();
		} else {
			updateResumePosition();
		}
	}

	@Override
	public void onPositionDiscontinuity(int reason) {

	}

	/**
	 * Only the first widget, at index 0, clears the old list, and later widgets append. For
	 * example, widgets A with 3 posts and B with 2 give A's posts then B's. If the chosen media
	 * has a playable link and is not a stream, the posts go to MediaHelper and the activity
	 * finishes. Exceptions in this block are caught and dropped.
	 */
	@Override
	public void onDataReady(List<Widget> data, boolean isSourceCache) {
		if (!Utils.exists(data)) return;
		try {
			for (int i = 0; i < data.size(); i++) {
				if (Utils.exists(data.get(i).Posts)) {
					addPostsWithMedia(data.get(i).Posts, i == 0);
				}
			}
			if (Utils.exists(posts)) {
				setupPlaylist();
				media = adapter.DATASET.get(PlaylistAdapter.CURRENT_PLAYLIST_ITEM);
				if (Utils.exists(media.getPlayableLink()) && media.getMediaType() != MediaType.Stream) {
					MediaHelper.startYouTubePlaylist(posts, 0, loadMore);
					finish();
				}
				playVideo();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDataReady(Widget data) {

	}

	/**
	 * The play toggle is hidden while the progress bar shows, and shown otherwise.
	 */
	@Override
	public void setProgressVisibility(int visibility) {
		this.progressBar.setVisibility(visibility);
		playToggleContainer.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * Finishes after one second only when no posts are loaded at all.
	 */
	@Override
	public void onResultEmpty() {
		setProgressVisibility(View.GONE);
		if (!Utils.exists(posts)) {
			Utils.ShowSheetDialog(this, R.string.no_post_found, R.string.fa_circle_thin, false, null,
					R.string.fa_ban, R.string.fa_ban);
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				finish();
			}, 1000);
		}
	}

	/**
	 * Requests pass until requestCount reaches 3. The fourth call shows a retry sheet whose action
	 * resets the count and calls again. SERIES loads post relations, and every other mode loads
	 * post details.
	 */
	@Override
	public void getData(String postId) {
		if (requestCount++ > 2) {
			Utils.ShowSheetDialog(this, R.string.failed_to_connect, R.string.fa_plug, true, view -> {
				requestCount = 0;
				getData(postId);
			}, R.string.retry, R.string.fa_refresh);
			return;
		}
		if (playType == SERIES)
			ApiHelper.LoadData(ApiHelper.getPostRelations(postId), "post" + postId, this, LoadMode.ONLY_WEB, new TypeToken<List<Widget>>() {
			}.getType());
		else
			ApiHelper.LoadData(ApiHelper.getPostDetails(postId), "post" + postId, this, LoadMode.ONLY_WEB, new TypeToken<List<Widget>>() {
			}.getType());
	}

	/**
	 * Shows the no-media sheet, then closes the player one second later.
	 */
	@Override
	public void onNoNewData() {
		Utils.ShowSheetDialog(this, R.string.no_media_found, R.string.fa_file_movie_o, false, null,
				R.string.fa_ban, R.string.fa_ban);
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			finish();
		}, 1000);
	}

	/**
	 * Page-based listener used by initializeMedia for PLAYLIST, SERIES and PEERS fetches. It
	 * shares posts, requestCount and the views with the activity.
	 */
	RequestListener<Page> listener = new RequestListener<Page>() {
		@Override
		public void onDataReady(List<Page> data, boolean isSourceCache) {
			// Only the first page of the result is used.
			if (Utils.exists(data)) onDataReady(data.get(0));
		}

		@Override
		public void onDataReady(Page data) {
			if (data == null || !Utils.exists(data.widgets)) return;
			// A page with widgets resets the shared request counter, so later failures get three
			// fresh attempts.
			requestCount = 0;
			try {
				for (int i = 0; i < data.widgets.size(); i++) {
					if (Utils.exists(data.widgets.get(i).Posts)) {
						addPostsWithMedia(data.widgets.get(i).Posts, i == 0);
					}
				}
				if (Utils.exists(posts)) {
					setupPlaylist();
					media = adapter.DATASET.get(PlaylistAdapter.CURRENT_PLAYLIST_ITEM);
					if (Utils.exists(media.getPlayableLink()) && media.getMediaType() != MediaType.Stream) {
						MediaHelper.startYouTubePlaylist(posts, 0, loadMore);
						finish();
					}
					playVideo();
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void setProgressVisibility(int visibility) {
			progressBar.setVisibility(visibility);
			playToggleContainer.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		}

		@Override
		public void onNoNewData() {
			Utils.ShowSheetDialog(OctividPlayer.this, R.string.no_media_found, R.string.fa_file_movie_o, false, null,
					R.string.fa_ban, R.string.fa_ban);
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				finish();
			}, 1000);
		}

		@Override
		public void onResultEmpty() {
			setProgressVisibility(View.GONE);
			if (!Utils.exists(posts)) {
				Utils.ShowSheetDialog(OctividPlayer.this, R.string.no_post_found, R.string.fa_circle_thin, false, null,
						R.string.fa_ban, R.string.fa_ban);
				new Handler(Looper.getMainLooper()).postDelayed(() -> {
					finish();
				}, 1000);
			}
		}

		// PLAYLIST fetches the loadMore path, SERIES the post relations, and any other mode the
		// post details. The cache key is "post" plus the id, which is just "post" for the empty id
		// used in PLAYLIST mode.
		@Override
		public void getData(String postId) {
			if (requestCount++ > 2) {
				Utils.ShowSheetDialog(OctividPlayer.this, R.string.failed_to_connect, R.string.fa_plug, true, view -> {
					requestCount = 0;
					getData(postId);
				}, R.string.retry, R.string.fa_refresh);
			} else if (playType == PLAYLIST)
				ApiHelper.LoadData(ApiHelper.getAPIUrl(loadMore), "post" + postId, this, LoadMode.ONLY_WEB, Page.class);
			else if (playType == SERIES)
				ApiHelper.LoadData(ApiHelper.getPostRelations(postId), "post" + postId, this, LoadMode.ONLY_WEB, Page.class);
			else
				ApiHelper.LoadData(ApiHelper.getPostDetails(postId), "post" + postId, this, LoadMode.ONLY_WEB, Page.class);
		}
	};

	/**
	 * Handles com.obvelin.PLAY_ITEM with a "media" extra. Subtitles and the resume point are reset
	 * so the new item starts fresh, and the current index goes into the intent so a later rebuild
	 * replays it. After refreshing and scrolling the list, the playlist hides after 500 ms (300 +
	 * 200).
	 */
	private BroadcastReceiver PlayItemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			playWhenReady = true;
			subtitles = new ArrayList<>();
			clearResumePosition();
			media = (Media) intent.getSerializableExtra("media");
			getIntent().putExtra("index", PlaylistAdapter.CURRENT_PLAYLIST_ITEM);
			playVideo();
			adapter.notifyDataSetChanged();
			recyclerView.smoothScrollToPosition(PlaylistAdapter.CURRENT_PLAYLIST_ITEM);
			new Handler(Looper.getMainLooper()).postDelayed(() -> hidePlaylist(true), ANIMATION_DURATION + 200L);
		}
	};

}
