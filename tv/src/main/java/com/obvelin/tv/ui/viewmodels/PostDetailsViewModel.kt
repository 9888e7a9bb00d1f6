/*
 * Backs the post details screen. setPost stores a Post and calls loadDetails, which fetches a Page
 * for the post's PublicId and hands it to fetchDetailsPost. fetchDetailsPost picks the details
 * post and collects the remaining widgets into widgets, noting any playlist position. The response
 * callback then replaces post, updates hasGallery, moves status to SUCCESS, EMPTY or FAILED, and
 * notifies the bindable properties. The getters for contentHTML and thumbnail fill and reuse the
 * cached content and cover fields, and click handlers such as playNow and fullScreenCover read
 * that cached state.
 */
package com.obvelin.tv.ui.viewmodels

import android.content.Context
import android.view.View

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.lifecycle.MutableLiveData

import com.obvelin.o.data.api.ApiClient
import com.obvelin.tv.BR
import com.obvelin.tv.R
import com.obvelin.tv.adapters.PostsAdapter
import com.obvelin.tv.anlytics.ButtonDestinationType
import com.obvelin.tv.anlytics.ButtonSection
import com.obvelin.tv.anlytics.ButtonSubSection
import com.obvelin.tv.anlytics.Classification
import com.obvelin.tv.anlytics.FirebaseHelper
import com.obvelin.tv.enums.Status
import com.obvelin.tv.helpers.MediaHelper
import com.obvelin.tv.models.post.Media
import com.obvelin.tv.models.post.Post
import com.obvelin.tv.models.widget.Page
import com.obvelin.tv.models.widget.Widget
import com.obvelin.tv.utils.PostUtil
import com.obvelin.tv.utils.Utils
import com.obvelin.tv.widgets.sharing.ShareDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PostDetailsViewModel(val context:Context, val firebaseHelper: FirebaseHelper):BaseObservable(){


    /**
     * Changes to this field reach the layout only through the explicit
     * notifyPropertyChanged(BR.status) calls in loadDetails.
     */
    @Bindable
    var status = Status.IDLE
    var post = MutableLiveData<Post>()
    /**
     * Caches the formatted HTML between reads of contentHTML.
     */
    var content = ""
    @get:Bindable
    val contentHTML:String
    get() {
        // Requires post to be set. Content is formatted once and then reused, but a post with
        // SubPosts is reformatted on every read.
        if (!Utils.exists(content) && Utils.exists(post.value!!.Content)){
            content = PostUtil.formatContent(post.value, context.resources.getInteger(R.integer.details_font_size))
        }else if(Utils.exists(post.value!!.SubPosts)){
            content = PostUtil.formatContent(post.value, context.resources.getInteger(R.integer.details_font_size))
        }
        return content
    }

    /**
     * Cover media is cached here by the thumbnail getter.
     */
    var cover : Media? = null

    @get:Bindable
    val thumbnail: String
    get() {
        // A missing cover, or a cached one whose thumbnail fails Utils.exists, is looked up again
        // on each read. getCoverMedia falls back to an empty Media, so only a null thumbnail on
        // that media leads to "".
        if (cover == null){
            cover = getCoverMedia()
        }else if (!Utils.exists(cover!!.thumbnail)) {
            cover = getCoverMedia()
        }
        if (cover != null && cover!!.thumbnail != null) {
            return cover!!.thumbnail
        }
        return ""
    }

    @Bindable
    var mainMedia: Media? = null

    @Bindable
    var hasGallery = false

    var widgets = MutableLiveData<ArrayList<Widget>>()
    /**
     * Position in widgets of the widget whose action is "playlist", or -1 when no playlist has
     * been found.
     */
    var playlistIndex = -1

    /**
     * Takes the post's mainMedia only while the field is still null, so a value set earlier is
     * never replaced.
     */
    private fun fetchMainMedia(): Media? {
        if (mainMedia == null && post.value != null && post.value!!.mainMedia != null)
            mainMedia = post.value!!.mainMedia
        return mainMedia
    }

    fun setPost(post: Post, ref: String?){
        this.post.value = post
        loadDetails(ref = ref)
    }

    @get:Bindable
    val date: String
        get() = post.value?.fullDate ?: ""

    @get:Bindable
    val adapter: PostsAdapter?
        get() = null

    var postTracked:Boolean = false

    fun fullScreenCover() {
        firebaseHelper.trackButtonClick(
            "image",
            content = PostUtil.getTitle(post.value!!),
            screen = Classification.details_page,
            section = ButtonSection.body,
            subsection = ButtonSubSection.media,
            destinationType = ButtonDestinationType.image, refer = -1
        )
        // An image main media shows its own thumbnail. Otherwise the cover thumbnail from the
        // property above is used.
        var url=""
        if (mainMedia != null) {
            if (mainMedia!!.isImage) {
                url = mainMedia!!.thumbnail
            } else {
                url = thumbnail
            }
        }else{
            url = thumbnail
        }
        MediaHelper.startImageViewer(url, post.value?.Title, post.value?.sharableLink)
    }

    /**
     * Walks the page widgets in order. A "details" style widget with posts supplies its first
     * post, and a later one overrides an earlier one. Every other widget with posts or terms goes
     * into the list. For example, widgets [details, related, playlist] give the list [related,
     * playlist] and playlistIndex 1. A null or widget-less page returns null and leaves widgets
     * untouched.
     */
    fun fetchDetailsPost(page: Page?): Post? {
        var detailsPost: Post? = null
        if (page != null && Utils.exists(page.widgets)) {
            val list = ArrayList<Widget>()
            for (i in 0 until page.widgets.size) {
                val widget = page.widgets[i]
                if (widget.Style.equals("details", ignoreCase = true) && Utils.exists(widget.Posts) ) {
                    detailsPost = widget.Posts[0]
                } else {
                    if (widget.ViewOptions != null && Utils.exists(widget.ViewOptions.action) && widget.ViewOptions.action.equals("playlist", ignoreCase = false) && Utils.exists(widget.Posts)) {
                        // list.size is taken before the add below, and the add always happens
                        // because Posts exists, so the index points at this widget.
                        playlistIndex = list.size
                    }
                    if (Utils.exists(widget.Posts) || Utils.exists(widget.Terms)) {
                        list.add(widget)
                    }
                }
            }
            widgets.value = list
        }
        return detailsPost
    }

    fun loadDetails(ref:String?) {
        // Without a PublicId nothing is requested and status stays as it was.
        val postId = if (post.value != null && Utils.exists(post.value!!.PublicId)) post.value!!.PublicId else ""
        val apiClient = ApiClient(context)
        if (Utils.exists(postId)) {
            status = Status.PROCESSING
            notifyPropertyChanged(BR.status)
            apiClient.getPostDetails(postId!!).enqueue(object : Callback<Page?> {
                override fun onResponse(call: Call<Page?>, response: Response<Page?>) {

                    // A response without a body, such as an HTTP error, gives null here and ends
                    // as EMPTY.
                    val detailsPost = fetchDetailsPost(response.body())
                    if (detailsPost != null) {
                        post.value = detailsPost
                        status = Status.SUCCESS
                        notifyPropertyChanged(BR.status)

                        // Evaluated here so the formatted content is cached before the binding refresh
                        contentHTML
                        notifyPropertyChanged(BR.contentHTML)
                        hasGallery = Utils.exists(detailsPost.gallery)
                        notifyPropertyChanged(BR.hasGallery)
                        notifyPropertyChanged(BR.thumbnail)
                        notifyPropertyChanged(BR.date)
                        // The page's JsonLD is completed with the term, post type, referrer and
                        // screen name, and its fields then feed trackScreen.
                        response.body()!!.JsonLD.update(if (detailsPost.mainTerm != null) detailsPost.mainTerm.toString() else "", detailsPost.postTypeName, ref, Classification.details_page.name)
                        firebaseHelper.trackScreen(response.body()!!.JsonLD.title,response.body()!!.JsonLD.screenClass,response.body()!!.JsonLD.navigation,response.body()!!.JsonLD.section,response.body()!!.JsonLD.category,response.body()!!.JsonLD.previousPage,response.body()!!.JsonLD.url)
                    } else {
                        status = Status.EMPTY
                        notifyPropertyChanged(BR.status)
                    }
                }
                override fun onFailure(call: Call<Page?>, t: Throwable) {
                    // Only transport failures end here. HTTP errors arrive in onResponse.
                    status = Status.FAILED
                    notifyPropertyChanged(BR.status)
                }
            })
        }
    }

    fun share(view: View) {
        if (post.value != null)
            ShareDialog(post.value, view.context).show()
    }

    fun startMainTerm(view: View) {
        // Requires post and its mainTerm to be set, and starts whatever intent the term supplies.
        post.value!!.mainTerm.termClickIntent.let { view.context.startActivity(it)}
    }

    fun playNow(v: View) {
        // With no playlist, plays the post's main media. With a playlist, the posts of that widget
        // play from index 0, with its load-more link for further items.
        if (playlistIndex < 0 && fetchMainMedia() != null)
            MediaHelper.startMedia(mainMedia)
        else if (playlistIndex >= 0 && Utils.exists(widgets.value))
            MediaHelper.startPlaylist(widgets.value!![playlistIndex].Posts , 0, widgets.value!![playlistIndex].LoadMoreLink)
    }

    /**
     * Returns the first media whose Placement is "cover" in any letter case. Otherwise it returns
     * the last media with any placement, or an empty Media. For example, [A "main", B none, C
     * "gallery"] returns C, while [A "main", B "Cover"] returns B.
     */
    fun getCoverMedia(): Media? {
        var media = Media()
        if (Utils.exists(post.value!!.Medias)) {
            for (candidate in post.value!!.Medias) {
                if (Utils.exists(candidate.Placement)) {
                    media = candidate
                    if (candidate.Placement.equals("cover", ignoreCase = true)) return candidate
                }
            }
        }
        return media
    }

}
