/*
 * Holds the shared string keys and fixed URL parts used across the app: intent extras, preference
 * keys, JSON field names, thumbnail query strings and embed-player prefixes. Most members are
 * final. API_BASE and the two slider transformers are plain mutable statics, so every reader sees
 * the last value stored. Several constants share one value (CONFIGS and APP_SETTINGS are both
 * "configs"), and any such pair names the same preference or extra slot, so renaming one without
 * the other splits that slot.
 */
package com.obvelin.tv.utils;

import com.daimajia.slider.library.SliderLayout;

public class Constants {

	/**
	 * Mutable and shared by every user of the class.
	 */
	public static String API_BASE = "";

	public static final String KEY_API_BASE = "api_base";
	/**
	 * Same value as APP_SETTINGS. FirebaseMessagingService clears the config cache through this
	 * name, after replacing '/' with '_'.
	 */
	public static final String CONFIGS = "configs";
	public static final String TITLE = "title";
	public static final String IMAGE = "image";
	public static final String IMAGE_COUNT = "image_count";
	public static final String IMAGE_TRANSITION_NAME = "img";
	public static final String POSTS = "posts";
	public static final String SCREEN_NAME = "screenName";
	public static final String LOAD_DEFAULT_ITEM = "loadDefaultItem";

	public static final String CONFIGS_KEY = "configs_key";
	public static final String LOAD_MORE = "loadMore";

	public static final String FILE = "file";
	public static final String USER = "user";
	public static final String VIDEO = "video";
	public static final String VIDEO_COUNT = "video_count";
	public static final String MEDIA_TYPE = "media_type";

	public static final String ACTION_TYPE = "action_type";
	public static final String ACTION_PLAY_ITEM = "com.obvelin.PLAY_ITEM";

	/**
	 * Query strings appended to image URLs: 100 px wide for small thumbnails, 603 by 348 for the
	 * standard crop, both at quality 90.
	 */
	public static final String SMALL_THUMBNAIL_CROP = "quality=90&width=100";
	public static final String THUMBNAIL_CROP = "quality=90&width=603&height=348";
	/**
	 * Begins with '?', so it must follow an embed URL that has no query of its own; it turns on
	 * autoplay and trims the player's extras.
	 */
	public static final String YOUTUBE_AUTOPLAY = "?autoplay=1&rel=0&modestbranding=1&showinfo=0&color=white";
	/**
	 * Prefix and suffix wrap a track id into an embed-player URL. The suffix separates its
	 * parameters with &amp;, which becomes & only when read inside HTML markup.
	 */
	public static final String SOUNDCLOUD_PREFIX = "https://w.soundcloud.com/player/?url=https%3A//api.soundcloud.com/tracks/";
	public static final String SOUNDCLOUD_SUFFIX = "&amp;auto_play=false&amp;hide_related=false&amp;show_comments=true&amp;show_user=true&amp;show_reposts=false&amp;visual=true";
	public static final String DAILYMOTION_EMBED = "http://www.dailymotion.com/embed/video/";
	public static final String YOUTUBE_EMBED = "https://www.youtube.com/embed/";

	public static final String FIRST_LAUNCH_DATE = "first_launch_date";
	/**
	 * FirebaseMessagingService reads this preference with a default of true and writes it in
	 * EnablePush.
	 */
	public static final String PREF_NOTIFICATION = "pushNotificationSettings";

	public static final String DFP = "dfp";
	public static final String ADS = "widget_ads";

	public static final String REFERRAL = "referral";
	public static final String REFERRAL_URL = "referralurl";
	public static final String NAVIGATION_PATH = "nav_path";

	public static final String PROVIDER = "provider";
	public static final String IS_CHILD = "is_child";
	public static final String USER_RATED = "user_rated";
	public static final String LAUNCH_COUNT = "launch_count";
	public static final String DISABLE_RATE = "disable_rate";

	public static final String LOAD_INITIAL_WIDGETS = "load_initial_widgets";

	public static final String POST_TITLE = "post_title";
	public static final String FAVORITES = "Favorite";
	// Constants for baseFragement
	public static final String BASE_FRAGMENT = "baseFragment";
	// The publicid key
	public static final String PUBLIC_ID = "publicid";
	/**
	 * Marks an intent that was started from a notification.
	 */
	public static final String IS_NOTIFICATION = "isnotification";
	/**
	 * Intent extra that carries the post id into PostDetailsActivity when a notification is
	 * tapped.
	 */
	public static final String POST_ID = "postid";
	public static final String DEEP_LINK = "deep_link";
	public static final String PRIVACY_POLICY_ACCEPTED = "privacy_accepted";
	public static final String APP_SETTINGS = "configs";
	public static final String STREAM = "stream";
	public static final String LIVE = "live";
	public static final String MEDIA = "media";
	public static final String AUDIO = "audio";
	public static final String POST = "post";
	public static final String SOCIAL = "social";
	public static final String GOOGLE = "google.com";
	public static final String FACEBOOK = "facebook.com";
	public static final String IS_FROM_MAIN = "IS_FROM_MAIN";
	public static final String EXIT_ON_BACK = "exit_on_back";
	public static final String ENABLE_ZOOM = "enableZoom";
	public static final String SHOW_ACTIONBAR = "showActionbar";
	/**
	 * Extra key; the "-1" notification stores "settings" under it, the same text as SETTINGS.
	 */
	public static final String URL = "url";
	public static final String FULL_MENU_URL = "m-full";
	public static final String IS_PORTRAIT = "isPortrait";
	public static final String INDEX = "index";
	public static final String SUBPOSTS = "subposts";
	public static final String AUDIO_PLAYLIST = "audio_playlist";
	public static final String AUDIO_STREAM_URL = "audio_stream";
	public static final String TWITTER = "twitter.com";
	public static final String AUDIO_PLAYLIST_INDEX = "audio_playlist_index";
	public static final String SEARCH_URL = "search";
	public static final String SETTINGS = "settings";
	public static final String SUBMENU = "submenu";
	public static final String SWIPABLE = "swipable";
	public static final String SEARCH_QUERY = "q";
	public static final String WIDGETS = "widgets";
	public static final String PAGE = "page";
	public static final String PUSH_NOTIFICATION_TOPICS = "topics";
	public static final String INITIAL_STYLE = "initial_style";
	public static final String CURRENT_POSITION = "player_position";
	public static final String PLAYLIST_INDEX = "player_index";
	public static final String PLAY_TYPE = "octipulse_play_type";
	public static final String FIRST_RUN = "octipulse_first_run";
	/**
	 * Static fields with no initializer start as null, so readers must handle the unset case.
	 */
	public static SliderLayout.Transformer POST_GALLERY_ANIMATION;
	public static SliderLayout.Transformer MEDIA_GALLERY_ANIMATION;
}
