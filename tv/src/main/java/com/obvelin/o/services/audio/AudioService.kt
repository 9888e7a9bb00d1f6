/*
 * Runs audio playback from a media URL as a foreground service, for either a single Media or one
 * entry of a playlist. Play, refresh and stop requests arrive as intents, through onStartCommand
 * or a non-exported broadcast receiver, and playAudio dispatches them. A play request publishes
 * state to an AudioServiceViewModel, builds a MediaPlayer that prepares asynchronously, and posts
 * a notification. Playback only starts in onPrepared once audio focus is granted; after that the
 * view model receives the duration and a progress update every second. Bound clients use the
 * binder to pause, seek or skip, and stopService tears down the player, audio focus, Wi-Fi lock
 * and foreground state.
 */
package com.obvelin.o.services.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.Quavabex.R
import com.obvelin.tv.MyApp
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.models.post.Media
import com.obvelin.tv.utils.Utils

class AudioService : Service(),
    MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
    AudioManager.OnAudioFocusChangeListener {
    //region vars
    private val binder = AudioServiceBinder()
    /**
     * Player created by initializePlayer, which exists while preparing; mediaPlayer below is set
     * only in onPrepared, so togglePlayPauseMedia and seekTo do nothing until preparation
     * finishes.
     */
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Obtained from the store of MyApp.ACTIVITY and null until the first play or refresh request,
     * which is why every write through it is null-safe.
     */
    private var audioViewModel: AudioServiceViewModel? = null
    private var mediaPlayer: MediaPlayer? = null
    private var audioManager: AudioManager? = null
    private var media = Media()
    private var playlist = ArrayList<Media>()
    /**
     * Position in playlist used by the skip methods; a play intent can set it to a value outside
     * the list, and it is kept as given.
     */
    private var index = 0
    private var wifiLock: WifiManager.WifiLock? = null
    /**
     * One receiver instance is registered for three actions in onCreate, and it forwards the
     * intent unchanged to playAudio, the same entry point onStartCommand uses.
     */
    private val playAudioReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.also { this@AudioService.playAudio(it) }
        }
    }
    //endregion

    //region override funs
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.also { playAudio(it) }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        // Registered as not exported, so these actions are only received from broadcasts sent by
        // this app.
        ContextCompat.registerReceiver(this, playAudioReceiver, IntentFilter(ACTION_PLAY), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, playAudioReceiver, IntentFilter(ACTION_REFRESH), ContextCompat.RECEIVER_NOT_EXPORTED)
        ContextCompat.registerReceiver(this, playAudioReceiver, IntentFilter(ACTION_STOP), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        // A single unregister call removes the receiver from all three filters registered in
        // onCreate.
        unregisterReceiver(playAudioReceiver)
        stopService()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onPrepared(mediaPlayer: MediaPlayer) {
        // Focus is requested only once the stream is ready; if it is refused, the whole service is
        // torn down instead of starting playback.
        if (!requestAudioFocus()) {
            //Could not gain focus
            stopService()
            return
        }
        with(mediaPlayer) {
            // Publishing the prepared player here is what lets togglePlayPauseMedia, seekTo and
            // the focus callbacks act on it.
            this@AudioService.mediaPlayer = this
            start()
            audioViewModel?.startPlaying()
            audioViewModel?.isProcessing?.value = false
            // For live media neither the duration nor the progress loop is published.
            if (!media.isLive) {
                audioViewModel?.duration?.value = duration
                updateProgress(this)
            }
        }
    }

    /**
     * Pushes the current position to the view model, then reschedules itself on the main looper
     * every 1000 ms for as long as the view model reports isPlaying; once isPlaying turns false
     * the chain ends, and a later onPrepared starts a new one.
     */
    private fun updateProgress(mediaPlayer: MediaPlayer) {
        try {
            if (mediaPlayer.isPlaying) {
                audioViewModel?.progress?.value = mediaPlayer.currentPosition
            }
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                val isPlaying = audioViewModel?.isPlaying?.value!!
                if (isPlaying) {
                    updateProgress(mediaPlayer)
                }
            }, 1000L)
        } catch (_: Exception) {
        }
    }

    /**
     * Clears the processing flag, drops the Wi-Fi lock and builds a new player for the same media;
     * returning false tells MediaPlayer the error was not handled.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        audioViewModel?.isProcessing?.value = false
        wifiLock?.release()
        initializePlayer()
        return false
    }
    //endregion

    //region private funs
    @SuppressWarnings("deprecation")
    private fun initializePlayer() {
        // Does nothing when the current media has no URL, which leaves any previous player
        // untouched.
        if (Utils.exists(media.mediaUrl)) {
            showToast(R.string.live_starting)
            // An existing player is stopped and released before the new one replaces it, so the
            // old stream is closed before the next one opens.
            if (mMediaPlayer != null) {
                mMediaPlayer?.stop()
                mMediaPlayer?.release()
                mediaPlayer = null
            }
            mMediaPlayer = MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                setDataSource(media.mediaUrl)
                setOnPreparedListener(this@AudioService)
                setOnErrorListener(this@AudioService)
                // Asynchronous preparation keeps network buffering off the calling thread; the
                // flow continues in onPrepared or onError.
                prepareAsync()
            }
            // Any held lock is released before the reference is replaced, so the old lock is not
            // left acquired.
            wifiLock?.apply { if (isHeld) release() }
            // A high-performance Wi-Fi lock keeps the radio awake while streaming, even with the
            // screen off.
            wifiLock = (applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager)
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "audio_service")

            wifiLock?.acquire()
        }
    }

    /**
     * Central dispatcher for both intent sources, the start command and the broadcast receiver;
     * actions other than the three known ones are ignored.
     */
    fun playAudio(intent: Intent) {
        when (intent.action) {
            ACTION_PLAY -> {
                // resource
                if (intent.hasExtra(MEDIA))
                    // A single Media leaves playlist and index as they were from any earlier
                    // request.
                    media = intent.getSerializableExtra(MEDIA) as Media
                // playlist
                else if (intent.hasExtra(INDEX) && intent.hasExtra(PLAYLIST)) {
                    playlist = intent.getSerializableExtra(PLAYLIST) as ArrayList<Media>
                    index = intent.getIntExtra(INDEX, 0)
                    // An out-of-range index falls back to the first entry: with 3 items and index
                    // 5, playlist[0] plays while index stays 5.
                    media = playlist[if (index < playlist.size) index else 0]
                } else {
                    // A play request with neither a media nor a playlist plus an index shuts the
                    // service down.
                    stopService()
                    return
                }
                playMedia()
            }

            ACTION_REFRESH -> initializeViewModel()

            ACTION_STOP -> stopService()
        }
    }

    private fun playMedia() {
        // The view model lives in the activity's store, so the activity observes the same
        // instance; isProcessing stays true until onPrepared or onError clears it.
        audioViewModel =
            ViewModelProvider(MyApp.ACTIVITY as ViewModelStoreOwner)
                .get(AudioServiceViewModel::class.java)
                .also {
                    with(it) {
                        currentMedia.value = media
                        currentPlaylist.value = playlist
                        isLive.value = media.isLive
                        isProcessing.value = true
                    }
                }
        initializePlayer()
        // Posting the notification also promotes the service to the foreground, which lets it keep
        // running while the app is in the background.
        showNotification()
    }

    private fun showNotification() {
        createNotificationChannel()
        //Create a new Intent to show in Notification Tray (status bar)
        val intent = Intent(this, MainActivity::class.java)
        val flag =
            when {
                // FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT replaces the extras of an
                // existing matching PendingIntent.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else -> PendingIntent.FLAG_UPDATE_CURRENT
            }
        // Tapping the notification opens MainActivity. The stop action uses request code 1 so its
        // PendingIntent stays distinct, and it delivers ACTION_STOP through onStartCommand and
        // playAudio to stopService.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, flag)

        //Build the Notification
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentTitle(media.Title)
            .setContentIntent(pendingIntent)
            .addAction(
                R.drawable.ic_button_pause,
                resources.getString(R.string.stop),
                PendingIntent.getService(
                    applicationContext,
                    1,
                    Intent(this, AudioService::class.java).apply { action = ACTION_STOP },
                    flag
                )
            ).setPriority(NotificationCompat.PRIORITY_DEFAULT)

        //Start foreground service by displaying the Notification
        val notification = notificationBuilder.build()
        // The same id 4 is used for notify and startForeground, so both refer to one notification,
        // which is replaced on each play.
        NotificationManagerCompat.from(this).notify(4, notification)
        startForeground(4, notification)
    }

    private fun stopService() {
        try {
            // The stopping toast appears only if audio was actually playing, and it has to run
            // before stop() makes isPlaying false.
            mMediaPlayer?.apply { if (isPlaying) showToast(R.string.live_stopping) }
            removeAudioFocus()
            audioViewModel?.isProcessing?.value = false
            audioViewModel?.isPlaying?.value = false
            wifiLock?.release()
            mMediaPlayer?.apply {
                stop()
                release()
            }
            mMediaPlayer = null
            mediaPlayer = null
            // Passing true removes the notification along with the foreground state; stopSelf then
            // ends the service, which leads to onDestroy.
            stopForeground(true)
            stopSelf()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name =
                resources.getString(R.string.channel_name)
            val description =
                getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance)
            channel.description = description
            // Register the channel with the system;
            // you can't change the importance or other notification behaviors after this
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this on every play is allowed; for an existing id the system only updates
            // the name and description.
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showToast(res: Int) {
        Toast.makeText(this, res, Toast.LENGTH_LONG).show()

    }

    /**
     * Handles ACTION_REFRESH: it points the service at the view model held by whatever
     * MyApp.ACTIVITY currently refers to.
     */
    private fun initializeViewModel() {
        if (audioViewModel == null) {
            audioViewModel =
                ViewModelProvider(MyApp.ACTIVITY as ViewModelStoreOwner)
                    .get(AudioServiceViewModel::class.java)
                    .also {
                        with(it) {
                            currentMedia.value = media
                            currentPlaylist.value = playlist
                            isLive.value = media.isLive
                            isProcessing.value = true
                        }
                    }
        } else {
            // State is copied into a detached instance first because the lookup below overwrites
            // audioViewModel; the values are then written into the instance from the current
            // store, so playback state carries over to it.
            val copy = AudioServiceViewModel().also {
                it.currentMedia.value = audioViewModel?.currentMedia?.value
                it.currentPlaylist.value = audioViewModel?.currentPlaylist?.value
                it.isProcessing.value = audioViewModel?.isProcessing?.value
                it.isLive.value = audioViewModel?.isLive?.value
                it.isPlaying.value = audioViewModel?.isPlaying?.value
                it.duration.value = audioViewModel?.duration?.value
                it.progress.value = audioViewModel?.progress?.value
            }
            audioViewModel =
                ViewModelProvider(MyApp.ACTIVITY as ViewModelStoreOwner)
                    .get(AudioServiceViewModel::class.java)
                    .also {
                        it.currentMedia.value = copy.currentMedia.value
                        it.duration.value = copy.duration.value
                        it.currentPlaylist.value = copy.currentPlaylist.value
                        it.progress.value = copy.progress.value
                        it.isProcessing.value = copy.isProcessing.value
                        it.isLive.value = copy.isLive.value
                        it.isPlaying.value = copy.isPlaying.value
                    }
        }
    }
    //endregion

    private fun requestAudioFocus(): Boolean {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Requests permanent focus on the music stream through the older listener-based API, with
        // this service's onAudioFocusChange as the listener.
        val result = audioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Regaining focus with no prepared player builds a new one; otherwise playback
                // resumes and any ducked volume goes back to full.
                if (mediaPlayer == null) initializePlayer()
                else {
                    if (!mediaPlayer!!.isPlaying) mediaPlayer!!.start()
                    mediaPlayer!!.setVolume(1.0f, 1.0f)
                }
            }
            // Ducking lowers the volume to 10% instead of pausing while another app briefly needs
            // audio.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (mediaPlayer!!.isPlaying) mediaPlayer!!.setVolume(
                0.1f,
                0.1f
            )
            // A short loss pauses without releasing the player, so AUDIOFOCUS_GAIN can resume from
            // the same position.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->
                if (mediaPlayer != null) {
                    if (mediaPlayer!!.isPlaying) mediaPlayer!!.pause()
                }
            // Permanent loss tears everything down, so only a new play request restarts audio.
            AudioManager.AUDIOFOCUS_LOSS -> stopService()
        }
    }

    private fun removeAudioFocus(): Boolean {
        // Returns false if focus was never requested, because audioManager is still null then.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager?.abandonAudioFocus(this)
    }

    /**
     * Returns the state after toggling: true if now playing, false if paused or if no prepared
     * player exists.
     */
    fun togglePlayPauseMedia(): Boolean {
        mediaPlayer?.apply {
            if (isPlaying)
                mediaPlayer?.pause()
            else mediaPlayer?.start()
            return mediaPlayer!!.isPlaying
        }
        return false
    }

    fun seekTo(newProgress: Int) {
        mediaPlayer?.apply { seekTo(newProgress) }
    }

    /**
     * Advances only when a later entry exists, then restarts playback through playMedia; at the
     * last entry of a 3-item list (index 2) nothing changes and 2 is returned.
     */
    fun skipToNext(): Int {
        if (Utils.exists(playlist)) {
            if (index < playlist.size - 1) {
                index += 1
                media = playlist[index]
                playMedia()
            }
        }
        return index
    }

    /**
     * Mirrors skipToNext in the other direction; at index 0 the index stays put and 0 is returned.
     */
    fun skipToPrevious(): Int {
        if (Utils.exists(playlist)) {
            if (index > 0) {
                index -= 1
                media = playlist[index]
                playMedia()
            }
        }
        return index
    }


    //region inner class
    inner class AudioServiceBinder : Binder() {
        /**
         * Gives bound clients the service instance itself, so they can call its public control
         * methods directly.
         */
        val service: AudioService get() = this@AudioService
    }
    //endregion
}
