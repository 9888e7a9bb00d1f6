/*
 * Tests the engage features of the TV app, namely sign-in, favourites, rating, comments and
 * participation, by driving them through the UI under Robolectric. Before empties the cached user,
 * favourites and provider, starts TvBackend, and builds MainActivity on runSplash's intent,
 * waiting until the Sports row shows the target post. The helpers build on one another: header
 * opens the drawer, login taps a header button and builds the LoginActivity it starts, signIn
 * registers and then signs in through that form, and signedIn returns to the main screen. details
 * and comments open the post's social bar and its comments dialog. Two nested classes serve single
 * tests: a content provider that serves temp files, and a LoginActivity whose resources hide one
 * key.
 */
package com.obvelin.tv

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.content.res.Resources
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.obvelin.engage.activities.LoginActivity
import com.obvelin.engage.adapters.CommentsAdapter
import com.obvelin.engage.api.EngageAPI
import com.obvelin.engage.fragments.AddParticipationFragment
import com.obvelin.engage.fragments.CommentsFragment
import com.obvelin.engage.models.ParticipationMedia
import com.obvelin.engage.models.User
import com.obvelin.engage.models.UserFavorites
import com.obvelin.engage.widgets.FavoriteButton
import com.obvelin.engage.widgets.SocialBar
import com.obvelin.tv.activities.MainActivity
import com.obvelin.tv.activities.PostDetailsActivity
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.models.settings.AppSettings
import com.obvelin.tv.utils.Constants
import com.sackcentury.shinebuttonlib.ShineButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.TvBackend
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/**
 * Engage jobs (sign-in from the drawer's header, favourites, rating, comments, participation) as a user reaches them
 * from the launcher, against the engage stand-in that TvBackend's configs name.
 */
@RunWith(RobolectricTestRunner::class)
class EngageTvTest {
    /**
     * Started in Before and stopped in After, so each test gets its own backend.
     */
    private lateinit var backend: TvBackend
    /**
     * Kept as a controller so tests can pause and resume the main screen, which makes it show a
     * sign-in change.
     */
    private lateinit var main: ActivityController<MainActivity>
    /** The home page's Sports row holds it; its details carry a participation block. */
    private val title = "City club wins the cup final"

    @Before
    fun start() {
        CacheHelper.setBoolean(Constants.FIRST_RUN, false)
        backend = startProgram()
        val app = ApplicationProvider.getApplicationContext<MyApp>()
        // Reset each test, since aFailedCommentStaysEditable points it at a path under engageUrl.
        EngageAPI.API_BASE = ""
        startPicasso()
        // Empty strings for the user, favourites and provider, so each test starts with none of
        // them kept.
        listOf("user", "Favorite", "provider").forEach { CacheHelper.setString(it, "") }
        // a signed build: the comment and sign-in requests carry its signature
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c"))
        // setup drives the main screen through create, start and resume on the intent runSplash
        // gives.
        main = Robolectric.buildActivity(MainActivity::class.java, runSplash()).setup()
        // item() returns null until the target title is laid out, so later item() calls can rely
        // on it.
        idleUntil { item() }
    }

    @After
    fun stop() {
        backend.stop()
        forgetSettings()
    }

    /**
     * Joins every TextView's text under v with spaces, so callers can check for a substring.
     */
    private fun texts(v: View): String = viewsOf(v, TextView::class.java).joinToString(" ") { it.text }
    /**
     * The latest dialog's texts, or an empty string when there is none, so waits can poll until a
     * message appears.
     */
    private fun sheet(): String = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: ""
    private fun user(): User? = User.getCurrentUser()
    /**
     * Waits for a launch from the main screen and pops it, so each call uses up one intent.
     */
    private fun next(): Intent = idleUntil { shadowOf(main.get()).nextStartedActivity }

    /** The post's title in the main screen's Sports row. */
    private fun item(): TextView? = viewsOf(main.get().window.decorView, TextView::class.java).firstOrNull { it.id == R.id.title && it.text == title }

    /** The toolbar's drawer button opens the drawer, which holds the sign-in header. */
    private fun header(): View {
        val m = main.get()
        val toolbar = m.findViewById<Toolbar>(R.id.toolbar)!!
        val drawer = m.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // The drawer button is tapped only while the drawer is hidden, so a second header() call
        // does not toggle it shut.
        if (!drawer.isDrawerVisible(GravityCompat.START))
            (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // Robolectric draws no frames: the drawer slides on in computeScroll, as each drawn frame would have it
        idleUntil { drawer.computeScroll(); drawer.takeIf { it.isDrawerOpen(GravityCompat.START) } }
        // login_header is a fragment inside the drawer; its view is returned so callers can look
        // up its buttons.
        return m.supportFragmentManager.findFragmentById(R.id.login_header)!!.requireView()
    }

    private fun login(button: Int = R.id.sign_in): LoginActivity {
        // Any header button id can be passed: sign_in by default, or favorite_list, which also
        // opens LoginActivity.
        header().findViewById<View>(button)!!.performClick()
        val open = next()
        assertEquals(LoginActivity::class.java.name, open.component!!.className)
        return Robolectric.buildActivity(LoginActivity::class.java, open).setup().get()
    }

    /**
     * setText fires the field's watchers, so registerValidation sees the errors without a submit.
     */
    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    /** Registers (name, email, password) through the form, then signs in with the same email and [password]. */
    private fun signIn(password: String = "secret1"): LoginActivity {
        val a = login()
        // sign_up_text switches the form; this first tap turns it into the register form.
        a.findViewById<View>(R.id.sign_up_text)!!.performClick()
        // Idles 300 ms of main-looper time before typing into the switched form.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        a.type(R.id.user_name, "Lina Haddad"); a.type(R.id.user_email, "lina@mail.example")
        a.type(R.id.password, "secret1"); a.type(R.id.confirm_password, "secret1")
        a.findViewById<View>(R.id.action_button)!!.performClick()
        // The reply to the registration shows as a dialog; once its text appears, the reply has
        // arrived.
        idleUntil { sheet().takeIf { it.isNotEmpty() } }
        assertNull(user())  // registered (status 20), not yet signed in
        // The second tap switches back to sign-in. Only the password is retyped, so the registered
        // email is reused and a wrong password reaches the failure path.
        a.findViewById<View>(R.id.sign_up_text)!!.performClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        a.type(R.id.password, password)
        a.findViewById<View>(R.id.action_button)!!.performClick()
        // Returns without waiting, so each caller decides whether to wait for a user or for a
        // failure dialog.
        return a
    }

    /** Signs in, then goes back to the main screen. */
    private fun signedIn() {
        val a = signIn(); idleUntil { user() }
        // Finishing the login screen and pausing and resuming main makes the main screen show the
        // signed-in state.
        a.finish(); main.pause().resume()
    }

    @Test
    fun signInFromTheDrawerHeaderAndSignOut() {
        val h = header()
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.sign_in)!!.visibility)
        val a = signIn()
        val u = idleUntil { user() }
        assertEquals("Lina Haddad", u.DisplayName)
        // Both the session Key and the Id must be filled after sign-in.
        assertTrue(u.Key.isNotEmpty() && u.Id.isNotEmpty())
        // back on the main screen, the header shows the signed-in user
        main.pause().resume()
        // The header shows the loggedin string as the name and shows the user controls.
        assertEquals(a.getString(R.string.loggedin), h.findViewById<TextView>(R.id.name)!!.text.toString())
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.user_controls_group)!!.visibility)
        // sign out, confirmed
        idleUntil { a.findViewById<View>(R.id.sign_out)!!.takeIf { it.visibility == View.VISIBLE } }.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the confirmation queued, before the checks that the user is gone and the
        // login screen is finishing.
        ShadowLooper.idleMainLooper()
        assertNull(user())
        assertTrue(a.isFinishing)
    }

    @Test
    fun signInStatusBranches() {
        // wrong password: status 0, its message shows and no user is kept
        val a = signIn(password = "wrong")
        // The reset drops the registration dialog, so the wait below sees only the dialog from the
        // failed sign-in.
        ShadowDialog.reset()
        idleUntil { sheet().takeIf { it.isNotEmpty() } }
        assertNull(user())
        // Google: InitializeWebUser answers 10 and the key is kept
        val google = Intent().putExtra("id", "g-77").putExtra("id_token", "tok").putExtra("email", "sam@mail.example")
            .putExtra("name", "Sam Lee").putExtra("photo", "https://img.example/sam.png")
        // The result is handed straight to onActivityResult with request code 9001, as if it came
        // back from a sign-in screen.
        a.onActivityResult(9001, Activity.RESULT_OK, google)
        // The wait ends only once a user with a Key exists, that is, once the server's answer has
        // been applied.
        val u = idleUntil { user()?.takeIf { it.Key != null } }
        assertEquals("g-77", u.SocialID)
        // provider in CacheHelper records which sign-in was used.
        assertEquals("google.com", CacheHelper.getString("provider"))
        // a cancelled sign-in signs out
        a.onActivityResult(9001, Activity.RESULT_CANCELED, Intent())
        assertNull(user())
        // Facebook and Twitter hand their users on the same way
        val b = login()
        b.onActivityResult(0xFACE, Activity.RESULT_OK, Intent().putExtra("access_token", "fb").putExtra("user_id", "f-9")
            .putExtra("name", "Noor Ali").putExtra("email", "noor@mail.example"))
        assertEquals("facebook.com", idleUntil { user()?.takeIf { it.Key != null } }.let { CacheHelper.getString("provider") })
        // Signs out first, so the next wait can only be met by the next provider's user.
        b.SignOut(false)
        val c = login()
        // Request code 140. user_id is a Long here, while the other results pass string ids.
        c.onActivityResult(140, Activity.RESULT_OK, Intent().putExtra("token", "tw").putExtra("secret", "s").putExtra("user_id", 5L)
            .putExtra("name", "Ray Po").putExtra("screen_name", "raypo").putExtra("image", "https://img.example/r_normal.png"))
        assertEquals("Ray Po", idleUntil { user()?.takeIf { it.Key != null } }.DisplayName)
    }

    @Test
    fun registerValidation() {
        val a = login()
        a.findViewById<View>(R.id.sign_up_text)!!.performClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        a.type(R.id.user_email, "not-an-email")
        // The email error is set while typing, with no submit.
        assertEquals(a.getString(R.string.err_msg_email), a.findViewById<TextInputLayout>(R.id.layout_user_email)!!.error)
        a.type(R.id.user_email, "ok@mail.example"); a.type(R.id.password, "abc"); a.type(R.id.confirm_password, "abd")
        // Confirming abd against abc gives the mismatch error.
        assertEquals(a.getString(R.string.err_msg_confirm_password), a.findViewById<TextInputLayout>(R.id.confirm_password_text_input_layout)!!.error)
        // A one-character name followed by a blank name gives the name error, so a blank name
        // counts as missing.
        a.type(R.id.confirm_password, "abc"); a.type(R.id.user_name, "x"); a.type(R.id.user_name, " ")
        assertEquals(a.getString(R.string.err_msg_name), a.findViewById<TextInputLayout>(R.id.user_name_text_input_layout)!!.error)
        a.findViewById<View>(R.id.action_button)!!.performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // The progress view is still INVISIBLE after 500 ms, which the test reads as a submit
        // refused by validation.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.action_progress)!!.visibility)  // nothing was sent
    }

    @Test
    fun favouriteAnItemAndListTheFavourites() {
        signedIn()
        favouriteTheItem()
        // the drawer header's favourites open the signed-in screen, which lists Favorites/GetList
        val list = login(R.id.favorite_list).findViewById<RecyclerView>(R.id.recycler)!!
        // The favourites list has to hold exactly the one item favourited just before.
        idleUntil { list.adapter?.takeIf { it.itemCount == 1 } }
        // the post's social bar counts it, and its favourite removes it
        val bar = details()
        // The details show a count of 1 for the post, read back from the server.
        assertEquals("1", bar.findViewById<TextView>(R.id.favorites_count)!!.text.toString())
        bar.findViewById<View>(R.id.favorite_button)!!.performClick()
        // A second tap on the favourite button undoes the favourite, and the count drops to 0 at
        // once.
        assertEquals("0", bar.findViewById<TextView>(R.id.favorites_count)!!.text.toString())
    }

    /** Taps the item's favourite button, in the main screen's Sports row, until the server took it. */
    private fun favouriteTheItem(): FavoriteButton {
        // Picks the FavoriteButton whose post has the target title.
        val button = viewsOf(main.get().window.decorView, FavoriteButton::class.java).first { it.post?.Title == title }
        // The tap goes to the ShineButton inside the FavoriteButton, the view that takes the
        // click.
        val shine = viewsOf(button, ShineButton::class.java).first()
        shine.performClick()
        // The shine button is disabled while its request runs, so being enabled again marks the
        // server's answer.
        idleUntil { shine.takeIf { it.isEnabled } }
        return button
    }

    /** A tap on the item opens its details; their social bar once it has the post's numbers. */
    private fun details(): SocialBar {
        // A tap on the row item's title; the wait below skips any launch that is not
        // PostDetailsActivity.
        item()!!.performClick()
        val open = idleUntil { shadowOf(main.get()).nextStartedActivity?.takeIf { it.component?.className == PostDetailsActivity::class.java.name } }
        val d = Robolectric.buildActivity(PostDetailsActivity::class.java, open).setup().get()
        val bar = d.findViewById<SocialBar>(R.id.social_bar)!!
        // favorites_count stays empty until the post's numbers arrive, so non-empty text ends the
        // wait.
        idleUntil { bar.findViewById<TextView>(R.id.favorites_count)!!.takeIf { it.text.isNotEmpty() } }
        return bar
    }

    @Test
    fun rateAPost() {
        signedIn()
        val bar = details()
        bar.findViewById<View>(R.id.icon_rating)!!.performClick()
        val rating = bar.findViewById<RatingBar>(R.id.rating_bar)!!
        // Sets the rating in code and waits until the bar is enabled again, which the test takes
        // as the rating having been answered.
        rating.rating = 4f
        idleUntil { rating.takeIf { it.isEnabled } }
        // A second details screen reads the rating back from the server.
        val again = details()
        // Only the part before the decimal point is compared, so 4 and 4.0 both match.
        assertEquals("4", again.findViewById<TextView>(R.id.rating)!!.text.toString().substringBefore("."))
        assertEquals(4f, again.findViewById<RatingBar>(R.id.rating_bar)!!.rating)
    }

    /** The social bar's comment icon opens the post's comments. */
    private fun comments(bar: SocialBar): android.app.Dialog {
        bar.findViewById<View>(R.id.icon_comment)!!.performClick()
        // The bar's activity hosts the CommentsFragment; the last one is taken, since each call
        // opens another.
        val h = bar.activity
        // The fragment's dialog is null until it is created, so the wait returns as soon as it
        // exists.
        return idleUntil { h.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().lastOrNull()?.dialog }
    }

    @Test
    fun commentOnAPost() {
        signedIn()
        val d = comments(details())
        idleUntil { d.findViewById<View>(R.id.no_comments)!!.takeIf { it.visibility == View.VISIBLE } }  // none yet
        d.findViewById<EditText>(R.id.comment_text)!!.setText("Good news")
        d.findViewById<View>(R.id.submit_comment)!!.performClick()
        // The new comment shows in the open dialog's list.
        idleUntil { d.findViewById<RecyclerView>(R.id.comments_recycler)!!.adapter?.takeIf { it.itemCount == 1 } }
        // Reopening details and comments checks that the server kept the comment.
        val list = comments(details()).findViewById<RecyclerView>(R.id.comments_recycler)!!
        idleUntil { list.adapter?.takeIf { it.itemCount == 1 } }
    }

    @Test
    fun commentLimits() {
        // signedIn is not called first, so the first submit runs with no user.
        val bar = details()
        val d = comments(bar)
        // The reset leaves sheet() with only the message from this submit.
        ShadowDialog.reset()
        d.findViewById<EditText>(R.id.comment_text)!!.setText("Hello")
        d.findViewById<View>(R.id.submit_comment)!!.performClick()
        // The not-signed-in message is checked at once, with no wait.
        assertTrue(sheet().contains(bar.activity.getString(R.string.user_not_logged_in)))
        // signed in, an empty comment is not sent
        signedIn()
        val d2 = comments(details())
        d2.findViewById<View>(R.id.submit_comment)!!.performClick()
        // With no text, the submit stays enabled, which the test reads as nothing having been
        // sent.
        assertTrue(d2.findViewById<View>(R.id.submit_comment)!!.isEnabled)
    }

    /**
     * Registered under files.test in takePartWithAPhoto. A content URI's path is a temp file's
     * path, and every query returns one _data row holding that path.
     */
    class Files : ContentProvider() {
        override fun onCreate() = true
        /**
         * Paths ending in .mp4 report video/mp4; every other path reports image/png.
         */
        override fun getType(uri: Uri) = if (uri.path!!.endsWith(".mp4")) "video/mp4" else "image/png"
        /**
         * Projection, selection and sort are ignored.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(uri.path)) }
        /**
         * Inserts, deletes and updates change nothing.
         */
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Creates a temp file with the name as its suffix and sets its length to size bytes without
     * writing content, so a size limit can be hit to the byte.
     */
    private fun file(name: String, size: Long) = File.createTempFile("part", name).apply { deleteOnExit(); RandomAccessFile(this, "rw").use { it.setLength(size) } }

    @Test
    fun takePartWithAPhoto() {
        signedIn()
        Robolectric.setupContentProvider(Files::class.java, "files.test")
        // Grants storage read access so the form can read the picked file.
        shadowOf(ApplicationProvider.getApplicationContext<MyApp>()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val h = details().activity
        // the details' participation block shows the button that opens the form
        h.findViewById<View>(R.id.participate_button)!!.also { assertEquals(View.VISIBLE, it.visibility) }.performClick()
        // Waits until the participation fragment exists and its dialog has been created.
        val f = idleUntil { h.supportFragmentManager.fragments.filterIsInstance<AddParticipationFragment>().firstOrNull()?.takeIf { it.dialog != null } }
        val d = f.dialog!!
        // the chooser that "add" opens answers with a picture
        d.findViewById<View>(R.id.add_image)!!.performClick()
        // The temp file's path is appended to the files.test authority, so Files hands the same
        // path back as _data.
        val chosen = Intent().setData(Uri.parse("content://files.test" + file(".png", 50).path))
        // Answers the chooser's launch with RESULT_OK and the chosen URI, as the chooser would.
        shadowOf(h).receiveResult(shadowOf(h).nextStartedActivityForResult.intent, Activity.RESULT_OK, chosen)
        assertEquals("1 / 1", d.findViewById<TextView>(R.id.images_count)!!.text.toString())
        d.findViewById<EditText>(R.id.summary)!!.setText("My photo")
        d.findViewById<View>(R.id.submit)!!.performClick()
        // The save succeeded once the latest dialog shows the success_save text.
        idleUntil { sheet().takeIf { it.contains(h.getString(R.string.success_save)) } }
    }

    @Test
    fun uploadSizeAndExtensionLimits() {
        // A bare fragment, never attached, is enough to call validateMedia.
        val f = AddParticipationFragment()
        val c = AppSettings.getInstance().EngageConfigs  // the limits as the configs give them
        // A file one byte under MaxImageSize passes, and a file of exactly MaxImageSize fails, so
        // files must stay strictly below the limit.
        assertTrue(f.validateMedia(ParticipationMedia(null, file(".png", c.MaxImageSize - 1).path, "image/png")))
        assertFalse(f.validateMedia(ParticipationMedia(null, file(".png", c.MaxImageSize).path, "image/png")))
        // A gif is refused even at 10 bytes.
        assertFalse(f.validateMedia(ParticipationMedia(null, file(".gif", 10).path, "image/gif")))
        assertTrue(f.validateMedia(ParticipationMedia(null, file(".mp4", c.MaxVideoSize - 1).path, "video/mp4")))
        // A .png file declared as video/mp4 fails, so a file under the video limit still fails
        // when its declared type and its extension disagree.
        assertFalse(f.validateMedia(ParticipationMedia(null, file(".png", 10).path, "video/mp4")))
    }

    /** A build without Twitter keys: the string resources give no key. */
    class NoTwitterKeys : LoginActivity() {
        /**
         * Built lazily from the real resources' assets, metrics and configuration; only getString
         * for twitter_key is overridden, to return an empty string.
         */
        private val keyless by lazy { super.getResources().let { r -> object : Resources(r.assets, r.displayMetrics, r.configuration) {
            override fun getString(id: Int) = if (id == R.string.twitter_key) "" else super.getString(id)
        } } }
        /**
         * Every getResources call in the activity returns the wrapper, so the login screen reads
         * an empty twitter_key.
         */
        override fun getResources(): Resources = keyless
    }

    @Test
    fun googleUserWithoutPhotoCommentsWithSymbols() {
        // Built directly rather than through the header.
        val a = Robolectric.buildActivity(NoTwitterKeys::class.java).setup().get()
        // An empty key hides that login button.
        assertEquals(View.GONE, a.findViewById<View>(R.id.twitter_login_button)!!.visibility)
        // a Google account without a profile photo, whose name holds an ampersand
        a.onActivityResult(9001, Activity.RESULT_OK, Intent().putExtra("id", "g-8").putExtra("id_token", "tok")
            .putExtra("email", "tj@mail.example").putExtra("name", "Tom & Jerry"))
        idleUntil { user()?.takeIf { it.Key != null } }
        // Finishing the login screen and pausing and resuming main refresh the main screen before
        // details opens.
        a.finish(); main.pause().resume()
        val d = comments(details())
        d.findViewById<EditText>(R.id.comment_text)!!.setText("Q&A #1 + 2")
        d.findViewById<View>(R.id.submit_comment)!!.performClick()
        idleUntil { d.findViewById<RecyclerView>(R.id.comments_recycler)!!.adapter?.takeIf { it.itemCount == 1 } }
        // the server lists it back as it was written, under the full name
        val list = comments(details()).findViewById<RecyclerView>(R.id.comments_recycler)!!
        // Reads the adapter's comments list directly, so both fields can be compared.
        val c = idleUntil { (list.adapter as CommentsAdapter).comments.firstOrNull() }
        // The &, # and + in the content, and the & in the name, come back unchanged.
        assertEquals("Q&A #1 + 2" to "Tom & Jerry", c.Content to c.Fullname)
    }

    @Test
    fun aFailedCommentStaysEditable() {
        signedIn()
        User.getCurrentUser()!!.apply { Key = "expired" }.saveUser()  // a session that the server no longer knows
        val d = comments(details())
        val text = d.findViewById<EditText>(R.id.comment_text)!!
        val submit = d.findViewById<View>(R.id.submit_comment)!!
        text.setText("Good news")
        submit.performClick()
        idleUntil { submit.takeIf { it.isEnabled } }  // answered "false"
        // The text field is enabled again too, so the comment can be edited and sent again.
        assertTrue(text.isEnabled)
        EngageAPI.API_BASE = AppSettings.getInstance().engageUrl + "gone/"  // an answer that is no success
        submit.performClick()
        idleUntil { submit.takeIf { it.isEnabled } }
        assertTrue(text.isEnabled)
    }

    @Test
    fun favouritedElsewhereIsRemovedFromTheDetails() {
        signedIn()
        val button = favouriteTheItem()
        UserFavorites.getInstance().removeFavorite(button.post)  // as if favourited on another device: the server has it, this one not
        val bar = details()
        // The count of 1 comes from the server, even though the local favourites no longer hold
        // the post.
        assertEquals("1", bar.findViewById<TextView>(R.id.favorites_count)!!.text.toString())
        bar.findViewById<View>(R.id.favorite_button)!!.performClick()
        // The tap removes the favourite rather than adding it, so the bar follows the server's
        // state and not the local list.
        assertEquals("0", bar.findViewById<TextView>(R.id.favorites_count)!!.text.toString())
        // A fresh details screen also reads 0 from the server.
        assertEquals("0", details().findViewById<TextView>(R.id.favorites_count)!!.text.toString())
        bar.initialize(null, bar.activity)  // no post to ask the numbers of
    }
}
