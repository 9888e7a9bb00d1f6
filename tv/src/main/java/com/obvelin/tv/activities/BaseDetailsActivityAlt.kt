/*
 * Shows a post's details screen. It takes the post, or a fallback built from its title and id
 * extras, from the intent and hands it to PostDetailsViewModel. It then observes the view model's
 * post and widgets LiveData. A loaded post fills the metas list and the tags row. Each widget is
 * rendered into templateWrapper as a WidgetViewOld. A post with no public id shows a toast and
 * closes the screen.
 */
package com.obvelin.tv.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvelin.tv.MyApp
import com.obvelin.tv.R
import com.obvelin.tv.adapters.MetaAdapter
import com.obvelin.tv.adapters.TermsAdapter
import com.obvelin.tv.anlytics.FirebaseHelper
import com.obvelin.tv.databinding.ActivityPostDetailsAltBinding
import com.obvelin.tv.models.post.Post
import com.obvelin.tv.models.widget.Widget
import com.obvelin.tv.ui.viewmodels.PostDetailsViewModel
import com.obvelin.tv.utils.Utils
import com.obvelin.tv.widgets.WidgetViewOld

class BaseDetailsActivityAlt : AppCompatActivity() {
    private var post: Post? = null
    private lateinit var binding : ActivityPostDetailsAltBinding
    private var referral: String? = ""
    private lateinit var firebaseHelper: FirebaseHelper
    private var navPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.setLightStatusBar(this.window.decorView, this)
        firebaseHelper = FirebaseHelper(this)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post_details_alt)

        navPath = intent.getStringExtra("nav_path")
        referral = intent.getStringExtra("referral")

        // A serialized post extra wins; otherwise a bare Post is built from the post_title and
        // postid extras, each defaulting to "" when absent.
        if (intent.hasExtra("post"))
            post = intent.getSerializableExtra("post") as Post?
        if (post == null) {
            post = Post()
            post!!.Title = if (intent.hasExtra("post_title")) intent.getStringExtra("post_title") else ""
            post!!.PublicId = if (intent.hasExtra("postid")) intent.getStringExtra("postid") else ""
        }

        // finish() does not stop onCreate, so the view model setup sits in the else branch to skip
        // it for a post without an id.
        if (!Utils.exists(post!!.PublicId)) {
            Toast.makeText(this, R.string.no_post_found, Toast.LENGTH_LONG).show()
            finish()
        } else {
            binding.postDetailsVM = PostDetailsViewModel(this, firebaseHelper)
            binding.postDetailsVM?.setPost(post!!, referral)

            // The loaded post replaces the field before loadMetas and loadTags run, because both
            // read post!! rather than the observed value.
            binding.postDetailsVM?.post?.observe(this) { loadedPost ->
                if (loadedPost != null) {
                    post = loadedPost

                    loadMetas()

                    loadTags()
                }
            }

            binding.postDetailsVM?.widgets?.observe(this) { widgetList ->
                if (Utils.exists(widgetList)) {
                    widgetList.forEach { widget: Widget ->
                        val widgetView = WidgetViewOld(this)
                        // Navigation path is the screen's nav_path extra plus the post title, e.g.
                        // "home" and "News" give "home/News".
                        widget.nav =  "$navPath/${post!!.Title}"
                        // Data binding is allowed only when Utils.exists finds no widget title.
                        widgetView.downloadAndLoad(widget, canBindData = !Utils.exists(widget.title))
                        widgetView.setBackgroundColor(resources.getColor(android.R.color.transparent))

                        if(widgetView.parent == null)
                            binding.templateWrapper.addView(widgetView)
                    }
                }
            }
        }
    }

    /**
     * Takes a View so it fits a click handler signature, and only finishes the activity.
     */
    fun closeForm(v: View) {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, so MyApp.ACTIVITY points back here after returning from
        // another activity.
        MyApp.ACTIVITY = this

    }

    /**
     * Builds a vertical metas list when the post has Metas. It hides meta_card instead when the
     * adapter reports zero items. If Metas is absent, nothing is changed.
     */
    private fun loadMetas() {
        if (Utils.exists(post!!.Metas)) {
            val metaAdapter = MetaAdapter(post!!.metas)


            if (metaAdapter.itemCount == 0)
                findViewById<View>(R.id.meta_card).visibility = View.GONE
            else {
                val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
                binding.metaRecycler.layoutManager = layoutManager
                binding.metaRecycler.adapter = metaAdapter
                // Lets the list scroll with its parent layout instead of scrolling on its own.
                binding.metaRecycler.isNestedScrollingEnabled = false
            }
        }
    }

    /**
     * Fills the horizontal tags row only when the post has tags, passing the post type code to
     * TermsAdapter alongside them.
     */
    private fun loadTags() {
        if (Utils.exists(post!!.tags)) {
            // Horizontal layout manager for the tags row
            val horizontalLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            binding.termsRecycler.layoutManager = horizontalLayoutManager

            val adapter = TermsAdapter(post!!.tags, post!!.PostType.Code)
            binding.termsRecycler.adapter = adapter
        }
    }


}//eof class
