/*
 * Declares the app-wide set of shared dependencies: context, settings cache, repository, use
 * cases, Room database, Retrofit API, analytics and a media player with its audio attributes.
 * OctipulseModuleImpl supplies every member, and the app reaches that instance through
 * OctipulseApp.module. The use cases, the repository and the data sources form layers, so code
 * that depends on this interface can ask for any layer without building it.
 */
package com.quavabex.di

import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.ExoPlayer
import com.quavabex.cache.SettingsCache
import com.quavabex.data.local.OctipulseDb
import com.quavabex.data.remote.OctipulseApi
import com.quavabex.domain.repository.OctipulseRepository
import com.quavabex.domain.use_case.GetFavoritePostsUseCase
import com.quavabex.domain.use_case.GetFavoriteTopicsUseCase
import com.quavabex.domain.use_case.GetMenuUseCase
import com.quavabex.domain.use_case.GetNotificationsUseCase
import com.quavabex.domain.use_case.GetPageUseCase
import com.quavabex.domain.use_case.SearchUseCase
import com.quavabex.presentation.viewmodels.LiveAudioViewModel
import com.quavabex.utility.AnalyticsHelper

interface OctipulseModule {
    val context: Context
    val cache: SettingsCache
    val repository: OctipulseRepository
    val analytics: AnalyticsHelper
    val menuUseCase: GetMenuUseCase
    val notifications: GetNotificationsUseCase
    val favoritePost: GetFavoritePostsUseCase
    val favoriteTopics: GetFavoriteTopicsUseCase
    val pageUseCase: GetPageUseCase
    val searchUseCase: SearchUseCase
    val db: OctipulseDb
    val api: OctipulseApi
    val audioAttributes: AudioAttributes
    val exoPlayer: ExoPlayer
    val liveAudioViewModel: LiveAudioViewModel
}
