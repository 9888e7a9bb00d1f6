package com.obvelin.tv

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.SplashScreenActivity
import com.obvelin.tv.fragments.PageFragment
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.models.settings.NavigationMenuItem
import com.obvelin.tv.utils.Constants
import com.obvelin.tv.utils.SoundEffect
import com.obvelin.tv.utils.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import standin.TvBackend

/** Ads in the pages, the click sound and the message sheets. */
@RunWith(RobolectricTestRunner::class)
class AdsSoundSheetsTest {
    private val app get() = ApplicationProvider.getApplicationContext<MyApp>()
    private lateinit var backend: TvBackend

    @Before
    fun start() {
        backend = TvBackend.start()
        CacheHelper.setString(Constants.KEY_API_BASE, backend.baseUrl())
        forgetSettings()
        app.onCreate()
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().let { s -> idleUntil { shadowOf(s).nextStartedActivity } }
    }

    @After
    fun stop() = backend.stop()


    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)
            .putExtra("loadDefaultItem", false).putExtra("url", "news").putExtra("screenName", "News")).setup().get()

    /** Opens the "about" page, which holds a banner and an interstitial; true when it asked for an interstitial. */
    private fun MainActivity.openAbout(): Boolean {
        InterstitialAd.lastCallback = null
        NavigateToMenuItem(NavigationMenuItem("About us", "about", 1, ""), false)
        ShadowLooper.idleMainLooper()
        val page = supportFragmentManager.findFragmentById(R.id.frame_layout) as PageFragment
        val widgets = page.view!!.findViewById<ViewGroup>(R.id.widgets_container)!!
        idleUntil { (0 until widgets.childCount).firstOrNull { widgets.getChildAt(it) is AdView } }
        return InterstitialAd.lastCallback != null
    }

    @Test
    fun pagesShowTheirBannerAndAskForAnInterstitialAtTheConfiguredFrequency() {
        val main = main()
        // InterstitialFrequency is 3 in the configs: one page load in three asks for an interstitial
        val asked = (1..6).map { main.openAbout() }
        val at = asked.indices.filter { asked[it] }
        assertEquals(2, at.size)
        assertEquals(3, at[1] - at[0])

        // an interstitial that did load shows when the page pauses
        while (!main.openAbout()) Unit
        var shown = false
        InterstitialAd.lastCallback!!.onAdLoaded(object : InterstitialAd() {
            override fun show(activity: Activity) { shown = true }
        })
        main.NavigateToMenuItem(NavigationMenuItem("News", "news", 1, ""), false)
        ShadowLooper.idleMainLooper()
        assertTrue(shown)
    }

    @Test
    fun noClickSoundWhenTheSettingIsOff() {
        var players = 0
        ShadowMediaPlayer.setCreateListener { _, _ -> players++ }
        assertTrue(!app.resources.getBoolean(R.bool.enable_sound_on_click))
        SoundEffect.playSound(main())
        assertEquals(0, players)
    }

    @Test
    fun messageSheetsShowTitleBodyAndButton() {
        val main = main()
        var clicked = false
        val sheet = Utils.ShowSheetDialog(main, R.string.privacy_policy_title, R.string.privacy_policy, R.string.fa_lock, true,
                { clicked = true }, R.string.confirm, R.string.fa_check)!!
        ShadowLooper.idleMainLooper()
        fun text(id: Int) = sheet.findViewById<TextView>(id)!!.text.toString()
        assertEquals(app.getString(R.string.privacy_policy_title), text(R.id.title))
        assertEquals(app.getString(R.string.privacy_policy), text(R.id.body))
        assertEquals(app.getString(R.string.confirm), text(R.id.button_text))
        sheet.findViewById<View>(R.id.gohome_layout)!!.performClick()
        assertTrue(clicked)
        assertTrue(!sheet.isShowing)
    }
}
