package com.obvelin.tv

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.obvelin.engage.activities.LoginActivity
import com.obvelin.engage.api.EngageAPI
import com.obvelin.engage.fragments.AddParticipationFragment
import com.obvelin.engage.fragments.CommentsFragment
import com.obvelin.engage.fragments.LoginNavigationHeaderFragment
import com.obvelin.engage.models.ParticipationMedia
import com.obvelin.engage.models.User
import com.obvelin.engage.widgets.FavoriteButton
import com.obvelin.engage.widgets.SocialBar
import com.obvelin.tv.helpers.CacheHelper
import com.obvelin.tv.models.post.Post
import com.obvelin.tv.models.settings.AppSettings
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.TvBackend
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit

/** Engage jobs (sign-in, favourites, rating, comments, participation, login header) against the engage stand-in that TvBackend's configs name. */
@RunWith(RobolectricTestRunner::class)
class EngageTvTest {
    private lateinit var backend: TvBackend
    private val post: Post = Gson().fromJson(
        """{"PublicId":"501","Guid":"g-501","Title":"Harbour opens","ShortLink":"https://nws.example/501","Views":12}""", Post::class.java)

    @Before
    fun start() {
        // the program's own setting points it at TvBackend; the splash keeps its configs, which name the engage stand-in
        backend = startProgram(throughSplash = true)
        val app = ApplicationProvider.getApplicationContext<MyApp>()
        forgetSettings()
        EngageAPI.API_BASE = ""
        startPicasso()
        listOf("user", "Favorite", "provider").forEach { CacheHelper.setString(it, "") }
        // a signed build: the comment and sign-in requests carry its signature
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c"))
    }

    @After
    fun stop() {
        backend.stop()
        forgetSettings()
    }


    private fun texts(v: View): String = if (v is ViewGroup) (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
        else (v as? TextView)?.text?.toString() ?: ""

    private fun sheet(): String = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: ""
    private fun user(): User? = User.getCurrentUser()
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    /** Registers (name, email, password) through the form, then signs in with the same email and password. */
    private fun signIn(password: String = "secret1"): LoginActivity {
        val a = login()
        a.findViewById<View>(R.id.sign_up_text)!!.performClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        a.type(R.id.user_name, "Lina Haddad"); a.type(R.id.user_email, "lina@mail.example")
        a.type(R.id.password, "secret1"); a.type(R.id.confirm_password, "secret1")
        a.findViewById<View>(R.id.action_button)!!.performClick()
        idleUntil { sheet().takeIf { it.isNotEmpty() } }
        assertNull(user())  // registered (status 20), not yet signed in
        a.findViewById<View>(R.id.sign_up_text)!!.performClick()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        a.type(R.id.password, password)
        a.findViewById<View>(R.id.action_button)!!.performClick()
        return a
    }

    @Test
    fun registerSignInAndSignOut() {
        val a = signIn()
        val u = idleUntil { user() }
        assertEquals("Lina Haddad", u.DisplayName)
        assertTrue(u.Key.isNotEmpty() && u.Id.isNotEmpty())
        a.SignOut(false)
        assertNull(user())
        assertTrue(a.isFinishing)
    }

    @Test
    fun signInStatusBranches() {
        // wrong password: status 0, its message shows and no user is kept
        val a = signIn(password = "wrong")
        ShadowDialog.reset()
        idleUntil { sheet().takeIf { it.isNotEmpty() } }
        assertNull(user())
        // Google: InitializeWebUser answers 10 and the key is kept
        val google = Intent().putExtra("id", "g-77").putExtra("id_token", "tok").putExtra("email", "sam@mail.example")
            .putExtra("name", "Sam Lee").putExtra("photo", "https://img.example/sam.png")
        a.onActivityResult(9001, Activity.RESULT_OK, google)
        val u = idleUntil { user()?.takeIf { it.Key != null } }
        assertEquals("g-77", u.SocialID)
        assertEquals("google.com", CacheHelper.getString("provider"))
        // a cancelled sign-in signs out
        a.onActivityResult(9001, Activity.RESULT_CANCELED, Intent())
        assertNull(user())
        // Facebook and Twitter hand their users on the same way
        val b = login()
        b.onActivityResult(0xFACE, Activity.RESULT_OK, Intent().putExtra("access_token", "fb").putExtra("user_id", "f-9")
            .putExtra("name", "Noor Ali").putExtra("email", "noor@mail.example"))
        assertEquals("facebook.com", idleUntil { user()?.takeIf { it.Key != null } }.let { CacheHelper.getString("provider") })
        b.SignOut(false)
        val c = login()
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
        assertEquals(a.getString(R.string.err_msg_email), a.findViewById<TextInputLayout>(R.id.layout_user_email)!!.error)
        a.type(R.id.user_email, "ok@mail.example"); a.type(R.id.password, "abc"); a.type(R.id.confirm_password, "abd")
        assertEquals(a.getString(R.string.err_msg_confirm_password), a.findViewById<TextInputLayout>(R.id.confirm_password_text_input_layout)!!.error)
        a.type(R.id.confirm_password, "abc"); a.type(R.id.user_name, "x"); a.type(R.id.user_name, " ")
        assertEquals(a.getString(R.string.err_msg_name), a.findViewById<TextInputLayout>(R.id.user_name_text_input_layout)!!.error)
        a.findViewById<View>(R.id.action_button)!!.performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.action_progress)!!.visibility)  // nothing was sent
    }

    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .also { MyApp.ACTIVITY = it }

    private fun bar(h: AppCompatActivity) = SocialBar(h).also { h.setContentView(it); it.initialize(post, h) }

    @Test
    fun favouriteAPostAndListTheFavourites() {
        signIn(); idleUntil { user() }
        val h = host()
        val button = FavoriteButton(h).also { h.setContentView(it); it.initialize(post, h) }
        button.findViewById<View>(R.id.favorite_button)!!.performClick()
        // the social bar reads Posts/GetInfo: one favourite
        val b = bar(h)
        idleUntil { b.findViewById<TextView>(R.id.favorites_count)!!.text.toString().takeIf { it == "1" } }
        // the signed-in screen lists Favorites/GetList
        val list = login().findViewById<RecyclerView>(R.id.recycler)!!
        idleUntil { list.adapter?.takeIf { it.itemCount == 1 } }
        // the bar's favourite removes it, and the count follows
        b.findViewById<View>(R.id.favorite_button)!!.performClick()
        assertEquals("0", b.findViewById<TextView>(R.id.favorites_count)!!.text.toString())
        val again = bar(h)
        idleUntil { again.findViewById<TextView>(R.id.favorites_count)!!.text.toString().takeIf { it == "0" } }
    }

    @Test
    fun rateAPost() {
        signIn(); idleUntil { user() }
        val h = host()
        val b = bar(h)
        val rating = b.findViewById<android.widget.RatingBar>(R.id.rating_bar)!!
        idleUntil { b.findViewById<View>(R.id.progress_bar)!!.takeIf { it.visibility == View.GONE } }
        rating.rating = 4f
        val again = bar(h)
        idleUntil { again.findViewById<TextView>(R.id.rating)!!.text.toString().takeIf { it.startsWith("4") } }
        assertEquals(4f, again.findViewById<android.widget.RatingBar>(R.id.rating_bar)!!.rating)
    }

    private fun comments(h: AppCompatActivity): CommentsFragment {
        val b = bar(h)
        idleUntil { b.findViewById<View>(R.id.progress_bar)!!.takeIf { it.visibility == View.GONE } }
        b.findViewById<View>(R.id.icon_comment)!!.performClick()
        return idleUntil { h.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().lastOrNull()?.dialog }
            .let { h.supportFragmentManager.fragments.filterIsInstance<CommentsFragment>().last() }
    }

    @Test
    fun commentOnAPost() {
        signIn(); idleUntil { user() }
        val h = host()
        val d = comments(h).dialog!!
        idleUntil { d.findViewById<View>(R.id.no_comments)!!.takeIf { it.visibility == View.VISIBLE } }  // none yet
        d.findViewById<EditText>(R.id.comment_text)!!.setText("Good news")
        d.findViewById<View>(R.id.submit_comment)!!.performClick()
        idleUntil { d.findViewById<RecyclerView>(R.id.comments_recycler)!!.adapter?.takeIf { it.itemCount == 1 } }
        val h2 = host()
        val list = comments(h2).dialog!!.findViewById<RecyclerView>(R.id.comments_recycler)!!
        idleUntil { list.adapter?.takeIf { it.itemCount == 1 } }
    }

    @Test
    fun commentLimits() {
        val h = host()
        val d = comments(h).dialog!!
        ShadowDialog.reset()
        d.findViewById<EditText>(R.id.comment_text)!!.setText("Hello")
        d.findViewById<View>(R.id.submit_comment)!!.performClick()
        assertTrue(sheet().contains(h.getString(R.string.user_not_logged_in)))
        // signed in, an empty comment is not sent
        signIn(); idleUntil { user() }
        val h2 = host()
        val d2 = comments(h2).dialog!!
        d2.findViewById<View>(R.id.submit_comment)!!.performClick()
        assertTrue(d2.findViewById<View>(R.id.submit_comment)!!.isEnabled)
    }

    class Files : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = if (uri.path!!.endsWith(".mp4")) "video/mp4" else "image/png"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(uri.path)) }
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun file(name: String, size: Long) = File.createTempFile("part", name).apply { deleteOnExit(); RandomAccessFile(this, "rw").use { it.setLength(size) } }

    @Test
    fun uploadAParticipation() {
        signIn(); idleUntil { user() }
        Robolectric.setupContentProvider(Files::class.java, "files.test")
        shadowOf(ApplicationProvider.getApplicationContext<MyApp>()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val h = host()
        val f = AddParticipationFragment().apply { arguments = android.os.Bundle().apply { putInt("image_count", 1); putInt("video_count", 1); putString("postid", "501") } }
        f.show(h.supportFragmentManager, "p")
        idleUntil { f.dialog }
        for (p in listOf(file(".png", 50), file(".mp4", 500)))
            f.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files.test" + p.path)))
        val d = f.dialog!!
        assertEquals("1 / 1", d.findViewById<TextView>(R.id.images_count)!!.text.toString())
        d.findViewById<EditText>(R.id.summary)!!.setText("My photo")
        d.findViewById<View>(R.id.submit)!!.performClick()
        idleUntil { sheet().takeIf { it.contains(h.getString(R.string.success_save)) } }
    }

    @Test
    fun uploadSizeAndExtensionLimits() {
        val f = AddParticipationFragment()
        val c = AppSettings.getInstance().EngageConfigs  // the limits as the configs give them
        assertTrue(f.validateMedia(ParticipationMedia(null, file(".png", c.MaxImageSize - 1).path, "image/png")))
        assertFalse(f.validateMedia(ParticipationMedia(null, file(".png", c.MaxImageSize).path, "image/png")))
        assertFalse(f.validateMedia(ParticipationMedia(null, file(".gif", 10).path, "image/gif")))
        assertTrue(f.validateMedia(ParticipationMedia(null, file(".mp4", c.MaxVideoSize - 1).path, "video/mp4")))
        assertFalse(f.validateMedia(ParticipationMedia(null, file(".png", 10).path, "video/mp4")))
    }

    @Test
    fun loginHeaderShowsTheUserOrTheSignIn() {
        val h = host()
        val header = LoginNavigationHeaderFragment()
        h.supportFragmentManager.beginTransaction().add(android.R.id.content, header).commitNow()
        val v = header.requireView()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.sign_in)!!.visibility)
        v.findViewById<View>(R.id.sign_in)!!.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(h).nextStartedActivity.component!!.className)
        signIn(); idleUntil { user() }
        header.onResume()
        assertEquals(h.getString(R.string.loggedin), v.findViewById<TextView>(R.id.name)!!.text.toString())
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.user_controls_group)!!.visibility)
    }
}
