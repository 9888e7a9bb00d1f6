/*
 * Loads onboarding data: it subscribes to the menu use case, and on the first non-loading result
 * it stores the topics and media server, passes the topics to the topics view model, then starts
 * paging authors. Authors collect in a plain list while isLoading, a Compose state, stays true
 * until paging stops.
 */
package com.quavabex.presentation.viewmodels

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.core.util.Resource
import com.quavabex.domain.model.configs.Topic
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.navigation.Screen
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class OnBoardingViewModel(
    val authorsViewModel: FavoritePostsViewModel,
    val topicsViewModel: FavoriteTopicsViewModel,
) : ViewModel() {

    var canPassTopicsStep  by mutableStateOf(false)

    var destinations = listOf(
        Screen.HomeScreen.route,
        Screen.TopicsScreen.route,
        Screen.AuthorsScreen.route,
        Screen.OtherScreen.route,
        Screen.EndScreen.route,
    )

    var mediaServer = ""

    var topics: List<Topic> = mutableListOf()
    /**
     * A plain list, not Compose state, so additions alone do not trigger recomposition.
     */
    var authors = mutableListOf<Post>()

    var loadMoreAuthors by mutableStateOf("")

    var isLoading by mutableStateOf(false)

    init {
        OctipulseApp.module.menuUseCase.invoke(onlyCached = false).onEach {
            // Any non-loading result, including an error, lands in the else branch; with null
            // data, topics and mediaServer fall back to empty, and author loading still starts.
            if (it is Resource.Loading) isLoading = true
            else {
                topics = (it.data?.topics ?: listOf()).toMutableList()
                mediaServer = it.data?.mediaServer ?: ""
                topicsViewModel.initialize(topics)
                getAuthors()
            }
        }.launchIn(viewModelScope)
    }

    // Loads authors page by page, following the load-more link, up to 10 pages
    private fun getAuthors(page: Int = 0, link: String = "") {
        // Page 0 always runs. If page 3 returns no load-more link, the call for page 4 has an
        // empty link, so it stops here and clears isLoading.
        if(page == 10 || (page > 0 && link.isEmpty())){
            isLoading = false
            return
        }
        val path = if (page == 0) "/posts/mb-authors" else link
        OctipulseApp.module.pageUseCase.invoke(path, getCached = false).onEach {
            when (it) {
                is Resource.Loading -> isLoading = true
                else -> {

                    val list = it.data?.widgets?.firstOrNull()?.posts
                    // the cached and then the fresh configs each start a load: an author is listed once
                    if(!list.isNullOrEmpty()) authors.addAll(list.filter { post -> authors.none { it.id == post.id } })
                    val loadLink = it.data?.widgets?.firstOrNull()?.loadMoreLink.orEmpty()
                    // An error result has no widgets, so the link is empty and the next call ends
                    // the chain.
                    getAuthors(page + 1, loadLink)
                }
            }
        }.launchIn(viewModelScope)
    }


    /**
     * Pairs a string resource and a drawable resource for one slide of the other-features step.
     */
    data class OtherScreen(@StringRes val titleId: Int, @DrawableRes val imageId: Int)
    val screensList = listOf(
        OtherScreen(R.string.other_features_1, R.drawable.screen_1),
        OtherScreen(R.string.other_features_2, R.drawable.screen_2),
        OtherScreen(R.string.other_features_3, R.drawable.screen_3),
        OtherScreen(R.string.other_features_4, R.drawable.screen_4),
        OtherScreen(R.string.other_features_5, R.drawable.screen_5)
    )
}
