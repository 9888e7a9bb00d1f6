/*
 * Exercises the app's players under Robolectric against a TvBackend started before each test:
 * OctividPlayer with its HLS sources, subtitle picks and playlist moves, YouTubeActivity driven
 * through its JavaScript bridge, and the AudioService with shadowed MediaPlayers. It also covers
 * the audio button fragment, ApiClient and DownloadFilesService. Helpers read posts from the
 * backend's JSON pages and reach into OctividPlayer and ExoPlayer by reflection to see which
 * stream and sources were handed over. Waits go through idleUntil, whose block returns null until
 * the awaited state appears. PlaylistAdapter.CURRENT_PLAYLIST_ITEM is static, so start() resets it
 * before each test.
 */
package com.obvelin.tv

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.MimeTypes
import com.google.gson.Gson
import com.obvelin.o.services.audio.AudioService
import com.obvelin.o.services.audio.AudioServiceViewModel
import com.obvelin.o.services.audio.getAudioServiceIntent
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.OctividPlayer
import com.obvelin.tv.activities.YouTubeActivity
import com.obvelin.tv.adapters.PlaylistAdapter
import com.obvelin.tv.adapters.YouTubePlaylistAdapter
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.models.post.Media
import com.obvelin.tv.models.post.Post
import com.obvelin.tv.models.post.YouTubeItem
import com.obvelin.tv.models.widget.Page
import com.obvelin.tv.utils.Constants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.TvBackend
import java.net.URL
import java.util.concurrent.TimeUnit

/** The players: OctividPlayer (HLS, subtitles, playlist), YouTubeActivity, the audio service and its buttons. */
@RunWith(RobolectricTestRunner::class)
class PlayersTvTest {
    /**
     * A getter rather than a stored value, so each use fetches the current application context
     * typed as MyApp.
     */
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()
    /**
     * Set in start() and stopped in stop(), so each test gets its own running backend.
     */
    private lateinit var backend: TvBackend

    @Before
    fun start() {
        // Cleared before startProgram so the program starts as one that has already run once.
        CacheHelper.setBoolean(Constants.FIRST_RUN, false)
        backend = startProgram()
        // The index is shared static state, and a value left by an earlier test would change which
        // item the playlist tests start from.
        PlaylistAdapter.CURRENT_PLAYLIST_ITEM = 0
    }

    @After
    fun stop() = backend.stop()


    /**
     * Parses the posts/{id} page, treats a widget whose Posts is null as empty, and takes the
     * first post whose PublicId matches; an id absent from every widget throws
     * NoSuchElementException.
     */
    private fun post(id: String): Post = Gson().fromJson(URL(backend.baseUrl() + "posts/$id").readText(), Page::class.java)
        .widgets.flatMap { it.Posts ?: emptyList() }.first { it.PublicId == id }

    /**
     * A plain started Activity that serves only as the Context for the intent factories.
     */
    private fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Reads OctividPlayer's private "player" field; renaming that field breaks every test that
     * uses exo, playing or sources.
     */
    private fun exo(player: OctividPlayer) =
        OctividPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.get(player) as ExoPlayer

    /**
     * getDeclaredFields lists only fields declared on the class itself, so the loop climbs
     * superclasses until it finds the name; reaching past Object throws NoSuchFieldException.
     */
    private fun field(o: Any, name: String): Any {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            c.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(o) }
            c = c.superclass
        }
        throw NoSuchFieldException(name)
    }

    /** The media sources that the program handed to the player (read from ExoPlayer 2.19.1's insides). */
    private fun sources(player: OctividPlayer): List<MediaSource> {
        // Only the first holder is read, so the result describes the first media item in the
        // player's list.
        val holders = field(field(field(exo(player), "internalPlayer"), "mediaSourceList"), "mediaSourceHolders") as List<*>
        // The holder's source wraps the real one, hence the two steps of unwrapping.
        val source = field(field(holders[0]!!, "mediaSource"), "mediaSource") as MediaSource
        // A merged source is opened into its children, so HLS merged with one VTT track gives
        // [hls, text]; any other source gives a one-element list.
        return if (source is MergingMediaSource) (field(source, "mediaSources") as Array<*>).map { it as MediaSource } else listOf(source)
    }

    /**
     * Null while no media item is set, which lets idleUntil use it as its wait condition.
     */
    private fun playing(player: OctividPlayer) = exo(player).currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun videoPlaylistPlaysTheHlsStreamWithSubtitlesAndMovesOn() {
        val posts = listOf(post("1006"), post("1008"))
        // Starts at index 0 with no load-more link.
        val intent = OctividPlayer.createPlaylistIntent(host(), posts, 0, null)
        val player = Robolectric.buildActivity(OctividPlayer::class.java, intent).setup().get()
        assertEquals(posts[0].mainMedia.Stream, playing(player))
        // the subtitles that the stand-in lists for the video
        val captions = player.findViewById<View>(R.id.exo_closed_captions)!!
        // The selector is opened only once the captions button has become visible.
        idleUntil { captions.takeIf { it.visibility == View.VISIBLE } }
        player.showSubtitlesSelector(captions)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the row titled English from the dialog's checked rows.
        viewsOf(dialog.window!!.decorView, CheckedTextView::class.java).first { it.text == "English" }.performClick()
        // the HLS stream and the VTT track are merged: the player sees the text track in English
        // the player gets the HLS stream merged with the English VTT track
        val (video, text) = idleUntil { sources(player).takeIf { it.size == 2 } }
        assertTrue(video is HlsMediaSource)
        assertEquals(posts[0].mainMedia.Stream, video.mediaItem.localConfiguration!!.uri.toString())
        val track = text.mediaItem.localConfiguration!!.subtitleConfigurations[0]
        // The expected URL is the backend base plus the subtitle path for post 1006.
        assertEquals(backend.baseUrl() + "subtitles/1006/en.vtt", track.uri.toString())
        assertEquals(MimeTypes.TEXT_VTT, track.mimeType)
        // at the end of the first video the playlist plays the next one
        player.onPlayerStateChanged(true, Player.STATE_ENDED)
        idleUntil { playing(player).takeIf { it == posts[1].mainMedia.Stream } }
        // The shared index moved from 0 to 1 along with the stream.
        assertEquals(1, PlaylistAdapter.CURRENT_PLAYLIST_ITEM)
    }

    @Test
    fun aTapOnAVideoInTheVideosGridPlaysIt() {
        runSplash()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("loadDefaultItem", false).putExtra("url", "videos").putExtra("screenName", "Videos")).setup().get()
        // Waits for the grid to show the post's title, then taps that text view.
        idleUntil { viewsOf(main.window.decorView, TextView::class.java).firstOrNull { it.text == "Evening bulletin" } }.performClick()
        // the grid hands its posts and its load-more link to the player; once a request for that link would have been
        // answered (the stand-in answers within milliseconds), the tapped video still plays and the player stays
        val open = idleUntil { shadowOf(app).nextStartedActivity }
        val player = Robolectric.buildActivity(OctividPlayer::class.java, open).setup().get()
        // Twenty rounds of 100 ms looper time plus 20 ms real sleep give about two seconds on the
        // main looper and 400 ms of wall time for a reply from another thread to arrive and be
        // handled.
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        assertEquals(post("1006").mainMedia.Stream, playing(player))
        // The player must still be open after any reply to the load-more request has been handled.
        assertFalse(player.isFinishing)
    }

    @Test
    fun playTypesTakeTheirMediaFromTheirSource() {
        val live = post("1015").mainMedia
        val single = Robolectric.buildActivity(OctividPlayer::class.java, OctividPlayer.createSingleMediaIntent(host(), live)).setup().get()
        assertEquals(live.Stream, playing(single))
        // A single-media player hides its playlist toggle.
        assertEquals(View.GONE, single.findViewById<View>(R.id.toggle_playlist)!!.visibility)
        // peers: the post's details page; series: its episodes (down relatives)
        for ((type, expected) in listOf(OctividPlayer.PEERS to "1008", 3 to "1008")) {
            val intent = Intent(app, OctividPlayer::class.java).putExtra("octipulse_play_type", type)
                .putExtra("postid", if (type == OctividPlayer.PEERS) "1008" else "1006")
            val player = Robolectric.buildActivity(OctividPlayer::class.java, intent).setup().get()
            // Waits until any media item is set before comparing.
            idleUntil { playing(player) }
            assertEquals(post(expected).mainMedia.Stream, playing(player))
        }
    }

    @Test
    fun playlistStaysWithinItsEnds() {
        val activity = host()
        val adapter = PlaylistAdapter(listOf(post("1006"), post("1008")), activity)
        // A lambda, so each call reads the broadcasts sent so far, and counts grow across calls.
        val sent = { shadowOf(app).broadcastIntents.filter { it.action == "com.obvelin.PLAY_ITEM" } }
        // A negative index leaves the current item at 0.
        adapter.playItem(-1, activity)
        assertEquals(0, PlaylistAdapter.CURRENT_PLAYLIST_ITEM)
        adapter.playItem(1, activity)
        // An identity check: the broadcast's extra must be the dataset's own object.
        assertSame(adapter.DATASET[1], sent().last().getSerializableExtra("media"))
        // Index 2 is past the end of a two-item list: the current item stays 1 and no second
        // broadcast is sent.
        adapter.playItem(2, activity)
        assertEquals(1, PlaylistAdapter.CURRENT_PLAYLIST_ITEM)
        assertEquals(1, sent().size)
    }

    @Test
    fun youTubePlaylistPlaysTheNextItem() {
        // Joins items made from post 1007 with items made from a Media built from a video id.
        val items = YouTubeItem.generateYouTubeItems(listOf(post("1007"))) + YouTubeItem.generateYouTubeItems(Media("M7lc1UVf-VE"))
        val activity = Robolectric.buildActivity(YouTubeActivity::class.java,
            YouTubeActivity.createVideosIntent(host(), items, 0, null)).setup().get()
        val bridge = youTubeBridge(activity)
        // Sending ready through the bridge acts as the web player reporting that it loaded.
        bridge.sendReady()
        val title = activity.findViewById<TextView>(R.id.video_title)!!
        // The title view shows the first item's title once the ready player has taken it.
        idleUntil { title.text.toString().takeIf { it == items[0].title } }
        // An ENDED state from the bridge makes the playlist move to its next item.
        bridge.sendStateChange("ENDED")
        idleUntil { YouTubePlaylistAdapter.CURRENT_PLAYLIST_ITEM.takeIf { it == 1 } }
        assertEquals("", title.text.toString())
    }

    // the system reports the network to the player view, which then loads its web player
    private fun youTubeBridge(activity: YouTubeActivity): YouTubePlayerBridge {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every network callback registered with the shadow connectivity manager is told that the
        // active network is available.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // Runs the work those callbacks posted to the main looper before the web view is searched.
        ShadowLooper.idleMainLooper()
        // Returns the first WebView inside youtube_view that has the YouTubePlayerBridge
        // interface, so tests can call it as the web page would.
        return viewsOf(activity.findViewById<View>(R.id.youtube_view)!!, WebView::class.java)
            .firstNotNullOf { shadowOf(it).getJavascriptInterface("YouTubePlayerBridge") } as YouTubePlayerBridge
    }

    /**
     * Registers the URL with ShadowMediaPlayer as 60000 ms long with no preparation delay, so a
     * player preparing it completes.
     */
    private fun serve(url: String) =
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60000, 0))

    /**
     * create() then startCommand(0, 1) runs onCreate and then onStartCommand with the intent.
     */
    private fun runService(intent: Intent) =
        Robolectric.buildService(AudioService::class.java, intent).create().startCommand(0, 1).get()

    @Test
    fun liveAudioButtonPlaysTheStreamThatTheSplashStored() {
        val next = runSplash()
        val stream = CacheHelper.getString("audio_stream")
        // The splash stored the live audio URL under audio_stream in the cache.
        assertEquals(backend.baseUrl() + "media/audio/1016.mp3", stream)
        serve(stream)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val play = main.findViewById<ImageView>(R.id.play)!!
        play.performClick()
        // the click's analytics event may start Firebase's measurement service first (the first event in this process)
        val service = runService(generateSequence { shadowOf(app).nextStartedService }.first { it.component!!.className == AudioService::class.java.name })
        // Waits until the audio button shows the live audio label.
        idleUntil { shownTexts(main.findViewById<View>(R.id.audio_button)!!).takeIf { app.getString(R.string.live_audio) in it } }
        // createdFromResId names the resource the shown drawable was built from: the pause icon
        // while playing.
        assertEquals(R.drawable.ic_live_audio_pause, shadowOf(play.drawable).createdFromResId)
        play.performClick()
        // The second click stops the service, which then stops itself.
        idleUntil { shadowOf(service).isStoppedBySelf.takeIf { it } }
        assertEquals(View.GONE, main.findViewById<View>(R.id.audio_button)!!.visibility)
        assertEquals(R.drawable.ic_live_audio_start, shadowOf(play.drawable).createdFromResId)
    }

    @Test
    fun audioServicePlaysAndStops() {
        // MyApp.ACTIVITY is static, and the view model is taken from that activity so the test and
        // the service share one instance.
        MyApp.ACTIVITY = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val vm = ViewModelProvider(MyApp.ACTIVITY).get(AudioServiceViewModel::class.java)
        val podcasts = arrayListOf(post("1009").mainMedia, post("1010").mainMedia)
        // Both podcast URLs are registered so their players can prepare.
        podcasts.forEach { serve(it.mediaUrl) }
        // a playlist index past its end plays the first item
        val service = runService(app.getAudioServiceIntent(podcasts, 5))
        idleUntil { vm.isPlaying.value!!.takeIf { it } }
        assertEquals(podcasts[0].mediaUrl, vm.currentMedia.value!!.mediaUrl)
        // while it runs, another audio post reaches it with its media
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(app, AudioService::class.java) }))
        vm.startAudioFile(podcasts[1], app)
        idleUntil { vm.currentMedia.value?.mediaUrl?.takeIf { it == podcasts[1].mediaUrl } }
        assertFalse(shadowOf(service).isStoppedBySelf)
        // a play request without media stops it
        app.sendBroadcast(Intent("action.PLAY"))
        idleUntil { shadowOf(service).isStoppedBySelf.takeIf { it } }
        assertFalse(vm.isPlaying.value!!)
        // isProcessing must hold false, not be null.
        assertTrue(vm.isProcessing.value == false)
    }

    // the audio service's players and wifi lock, the audio button's observer, ApiClient's links, DownloadFilesService

    @Test
    fun audioServiceReleasesEachPlayerAndLockAndLoadsAFailedStreamAgain() {
        MyApp.ACTIVITY = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val vm = ViewModelProvider(MyApp.ACTIVITY).get(AudioServiceViewModel::class.java)
        // as on a device, a call on a released player throws
        val players = mutableListOf<android.media.MediaPlayer>()
        // The listener records each MediaPlayer in creation order, so players[0], players[1] and
        // players[2] are the first item's, the second item's and the reload's players.
        ShadowMediaPlayer.setCreateListener { p, s -> s.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE; players += p }
        val podcasts = arrayListOf(post("1009").mainMedia, post("1010").mainMedia)
        // A preparation delay of -1 makes ShadowMediaPlayer never finish preparing, so the first
        // stream stays loading.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(podcasts[0].mediaUrl), ShadowMediaPlayer.MediaInfo(60000, -1))
        serve(podcasts[1].mediaUrl)
        val service = runService(app.getAudioServiceIntent(podcasts, 0))
        // The private wifiLock field is read so its hold state can be checked.
        val lock = field(service, "wifiLock") as android.net.wifi.WifiManager.WifiLock
        // the next item while the first is still loading: the first player and its lock are let go
        assertEquals(1, service.skipToNext())
        // State END means the first player was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[0]).state)
        assertFalse(lock.isHeld)
        idleUntil { vm.isPlaying.value!!.takeIf { it } }
        // a playback error: the service loads the stream again in a new player
        shadowOf(players[1]).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        // The error leads to a third player for the same stream.
        assertEquals(3, players.size)
        assertFalse(service.togglePlayPauseMedia()) // the released player is not asked while the new one loads
        // Waits until the reloaded player has started.
        idleUntil { shadowOf(players[2]).state.takeIf { it == ShadowMediaPlayer.State.STARTED } }
        // once stopped, play/pause finds no player
        app.sendBroadcast(Intent("action.STOP"))
        idleUntil { shadowOf(service).isStoppedBySelf.takeIf { it } }
        assertFalse(service.togglePlayPauseMedia())
    }

    @Test
    fun aRemovedAudioButtonNoLongerFollowsTheMedia() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val button = com.obvelin.tv.fragments.AudioButtonFragment()
        // commitNow runs the add and the removal at once, so the fragment is detached before the
        // media changes.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, button).commitNow()
        activity.supportFragmentManager.beginTransaction().remove(button).commitNow()
        // The media is set after removal; the test passes only if this runs without an exception
        // and the fragment stays detached.
        ViewModelProvider(activity).get(AudioServiceViewModel::class.java).currentMedia.value =
            Media().apply { Title = "Morning podcast"; thumbnail = backend.baseUrl() + "images/1009-cover.png" }
        assertFalse(button.isAdded)
    }

    @Test
    fun apiClientAsksForPagesAndConfigsUnderTheApiBase() {
        val api = com.obvelin.o.data.api.ApiClient(app)
        // execute() makes a synchronous request to the backend, and the page must have widgets.
        assertTrue(api.getPage("home")!!.execute().body()!!.widgets.isNotEmpty())
        // request() only builds the call, so this checks the URL without a network round trip.
        assertEquals(backend.baseUrl() + "v3/configs", api.getConfigs().request().url.toString())
    }

    @Test
    fun downloadServiceSavesTheFileByItsNameOffTheMainThreadAndReportsNoFailedOneAsDone() {
        // With a null handler, ResultReceiver runs onReceiveResult on the thread that sends, so
        // the queue records both the progress and the service's thread.
        val progress = java.util.concurrent.LinkedBlockingQueue<Pair<Int, Thread>>()
        val receiver = object : android.os.ResultReceiver(null) {
            override fun onReceiveResult(code: Int, data: android.os.Bundle) { progress += data.getInt("progress") to Thread.currentThread() }
        }
        val service = Robolectric.buildService(com.obvelin.tv.services.DownloadFilesService::class.java).create().get()
        // The download is started by passing the URL and receiver in the bind intent.
        fun download(url: String) = service.onBind(Intent().putExtra("url", url).putExtra("receiver", receiver))
        val url = backend.baseUrl() + "media/audio/1009.mp3"
        download(url)
        // Two reports of 100: one from the last chunk and one at the end.
        idleUntil { progress.count { it.first == 100 }.takeIf { it == 2 } } // the last chunk's and the end's
        // The file is saved under its URL's last segment in the external files dir and must match
        // the served bytes.
        assertTrue(java.io.File(app.getExternalFilesDir(null), "1009.mp3").readBytes().contentEquals(URL(url).readBytes()))
        // No progress report may come from the main thread.
        assertTrue(progress.none { it.second == android.os.Looper.getMainLooper().thread })
        progress.clear()
        download(backend.baseUrl() + "media/none")
        // A two-second poll that returns null shows the failed URL sent no report at all.
        assertEquals(null, progress.poll(2, TimeUnit.SECONDS))
    }

    // ---------------------------------------------------------------- subtitles, item switch, reloads, early YouTube pick

    @Test
    fun subtitlesAfterNoneShowAndAReturnKeepsThePickedItem() {
        val posts = listOf(post("1006"), post("1008"))
        // The controller is kept so the lifecycle can be driven later.
        val controller = Robolectric.buildActivity(OctividPlayer::class.java, OctividPlayer.createPlaylistIntent(host(), posts, 0, null)).setup()
        val player = controller.get()
        val captions = player.findViewById<View>(R.id.exo_closed_captions)!!
        idleUntil { captions.takeIf { it.visibility == View.VISIBLE } }
        // Opens the selector twice, picking None first and then English.
        for (choice in listOf(app.getString(R.string.subtitles_none), "English")) {
            player.showSubtitlesSelector(captions)
            viewsOf((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView, CheckedTextView::class.java).first { it.text == choice }.performClick()
        }
        // renderer 2 is the text renderer
        assertFalse((field(player, "trackSelector") as DefaultTrackSelector).parameters.getRendererDisabled(2))
        // the user picks the second video, leaves the app and comes back to it
        (field(player, "adapter") as PlaylistAdapter).playItem(1, player)
        idleUntil { playing(player).takeIf { it == posts[1].mainMedia.Stream } }
        // A pause-stop-start-resume round trip must keep the picked second item.
        controller.pause().stop().start().resume()
        assertEquals(posts[1].mainMedia.Stream, playing(player))
    }

    @Test
    fun aLoadMorePlaylistLoadsAgainOnEachReturn() {
        // An empty list with only a load-more link, so every item comes from that request.
        val controller = Robolectric.buildActivity(OctividPlayer::class.java,
            OctividPlayer.createPlaylistIntent(host(), emptyList(), 0, "posts?type=video")).setup()
        // Four returns, each waiting until something plays before leaving again.
        repeat(4) {
            idleUntil { playing(controller.get()) }
            controller.pause().stop().start().resume()
        }
        // After the returns the player plays post 1015's stream and shows no dialog.
        assertEquals(post("1015").mainMedia.Stream, idleUntil { playing(controller.get()) })
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun aYouTubeItemPickedBeforeThePlayerIsReadyPlaysOnce() {
        // Four identical items, so the index alone shows how far the playlist moved.
        val items = YouTubeItem.generateYouTubeItems(List(4) { post("1007") })
        val activity = Robolectric.buildActivity(YouTubeActivity::class.java, YouTubeActivity.createVideosIntent(host(), items, 0, null)).setup().get()
        // the playlist's pick (as YouTubePlaylistAdapter.playItem sends it), before the player is ready
        activity.sendBroadcast(Intent("com.obvelin.PLAY_ITEM").putExtra("index", 1))
        ShadowLooper.idleMainLooper()
        val bridge = youTubeBridge(activity)
        bridge.sendReady()
        ShadowLooper.idleMainLooper()
        bridge.sendStateChange("ENDED")
        // Waits until the index leaves 1 after the end of the picked video.
        idleUntil { YouTubePlaylistAdapter.CURRENT_PLAYLIST_ITEM.takeIf { it != 1 } }
        ShadowLooper.idleMainLooper()
        // Index 2 means the end moved one step on from the early pick, so the pick took effect
        // once.
        assertEquals(2, YouTubePlaylistAdapter.CURRENT_PLAYLIST_ITEM)
    }

    @Test
    fun aYouTubePlaylistLoadsMoreVideosAtItsEnd() {
        val activity = Robolectric.buildActivity(YouTubeActivity::class.java,
            YouTubeActivity.createVideosIntent(host(), YouTubeItem.generateYouTubeItems(listOf(post("1007"))), 0, "posts?type=video")).setup().get()
        // the list is laid out with its last item shown: the next page of videos loads
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
        // measure(0, 0) passes unspecified sizes, and a 1000 by 1000 layout binds rows down to the
        // last item.
        recycler.measure(0, 0); recycler.layout(0, 0, 1000, 1000)
        // The adapter grows past the single starting item once the next page has loaded.
        idleUntil { recycler.adapter!!.itemCount.takeIf { it > 1 } }
    }
}
