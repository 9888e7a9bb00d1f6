/*
 * Holds the main screen's Compose-observable UI state: menu selection, configuration, title,
 * colours, the current post, font size and dark-mode flags. Font size and forced dark mode are
 * read from the app cache at construction, and their update methods write each new value back. The
 * sub-menu list is derived from `configs` whenever the main selection changes, so `addConfigs`
 * should run before `changeMainMenuSelection`. Live stream addresses are read from `configs` on
 * first request and then kept. Notifications reach the screen as one-shot events on `eventFlow`.
 */
package com.quavabex.presentation.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavabex.OctipulseApp
import com.quavabex.domain.model.configs.Configs
import com.quavabex.domain.model.configs.NavigationMenuItem
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.UIEvent
import com.quavabex.presentation.ui.screens.menu.ActionbarType

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class MainScreenViewModel : ViewModel() {

    /**
     * A plain MutableState rather than a delegated property, so callers read and write `.value`.
     */
    val showBars: MutableState<Boolean> = mutableStateOf(true)
    var liveAudioViewModel: LiveAudioViewModel = OctipulseApp.module.liveAudioViewModel
    /**
     * Reading this before something assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var favoritesViewModel: FavoritePostsViewModel

    var actionbarType: ActionbarType by mutableStateOf(ActionbarType.LIVE)

    var subMenu: List<NavigationMenuItem> by mutableStateOf(listOf<NavigationMenuItem>())
        private set

    var selectedMainMenu: Int by mutableIntStateOf(0)
        private set

    var selectedSubMenu: Int by mutableIntStateOf(0)
        private set

    var pageBackgroundColor by mutableStateOf<Color?>(null)

    var post: Post by mutableStateOf(Post.emptyPost)

    var detailsFontSize by mutableIntStateOf(OctipulseApp.module.cache.getDetailsFontSize())

    var title: String by mutableStateOf("")
        private set

    var isDarkModePage by mutableStateOf(false)

    var isForceDarkMode by mutableStateOf(OctipulseApp.module.cache.isForceDarkMode())
        private set

    /**
     * Placeholder with every list empty until `addConfigs` replaces it.
     */
    var configs: Configs by mutableStateOf(
        Configs(
            listOf(),
            listOf(),
            listOf(),
            listOf(),
            ""
        )
    )
        private set

    /**
     * No replay and no buffer: `emit` suspends until current collectors take the event, and an
     * event emitted while nothing collects is dropped.
     */
    private val _eventFlow = MutableSharedFlow<UIEvent>()
    val eventFlow = _eventFlow.asSharedFlow()

    /**
     * "nil" marks a stream not yet resolved from `configs`.
     */
    private var liveAudio = "nil"
    private var liveVideo = "nil"

    fun addConfigs(newConfigs: Configs) {
        configs = newConfigs
    }

    fun addTitle(newTitle: String) {
        // Titles with the "mb-" prefix are blanked, so "mb-home" becomes "" while "Home" is kept.
        title =
            if (newTitle.startsWith("mb-")) "" else newTitle
    }

    fun changeMainMenuSelection(index: Int) {
        selectedMainMenu = index
        // A negative index clears the sub-menu, and a null `subMenus` also gives an empty list. An
        // index past the end of `mainMenu` throws. `selectedSubMenu` is not reset here.
        subMenu = if (selectedMainMenu < 0) listOf()
        else
            configs.mainMenu[selectedMainMenu].subMenus
                ?: listOf()
    }

    fun changeSubMenuSelection(index: Int) {
        selectedSubMenu = index
    }

    fun forceDarkMode(enabled: Boolean) {
        isForceDarkMode = enabled
        // State is set first so the UI reacts at once, then the choice is persisted.
        OctipulseApp.module.cache.setForceDarkMode(enabled)
    }

    fun getLiveAudio(): String {
        // Once a non-blank value is stored, later `addConfigs` calls no longer change it. While
        // the config value is blank, each call reads it again.
        if (liveAudio == "nil" || liveAudio.isBlank()) liveAudio = configs.audioLiveStream
        return liveAudio
    }

    fun getLiveVideo(): String {
        if (liveVideo == "nil" || liveVideo.isBlank()) liveVideo = configs.videoLiveStream
        return liveVideo
    }

    fun updateScrollState(visible: Boolean) {
        showBars.value = visible
    }

    fun updateDetailsFontSize(fontSize: Int) {
        detailsFontSize = fontSize
        OctipulseApp.module.cache.setDetailsFontSize(fontSize)
    }

    // Hands a received or tapped notification to the screen, which opens its post
    fun emitNotificationPostId(
        id: Int,
        postTitle: String,
        postSummary: String
    ) {
        // `emit` can suspend, so it runs in `viewModelScope` and this method returns at once.
        viewModelScope.launch {
            _eventFlow.emit(UIEvent.NotificationReceived(id, postTitle, postSummary))
        }
    }

}
