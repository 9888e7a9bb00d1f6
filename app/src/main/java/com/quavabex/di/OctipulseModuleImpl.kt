package com.quavabex.di

import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.quavabex.OctipulseApp
import com.quavabex.cache.SettingsCache
import com.quavabex.data.local.Converters
import com.quavabex.data.local.OctipulseDb
import com.quavabex.data.remote.OctipulseApi
import com.quavabex.data.repository.OctipulseRepositoryImpl
import com.quavabex.data.util.GsonParser
import com.quavabex.domain.repository.OctipulseRepository
import com.quavabex.domain.use_case.GetFavoritePostsUseCase
import com.quavabex.domain.use_case.GetFavoriteTopicsUseCase
import com.quavabex.domain.use_case.GetMenuUseCase
import com.quavabex.domain.use_case.GetNotificationsUseCase
import com.quavabex.domain.use_case.GetPageUseCase
import com.quavabex.domain.use_case.SearchUseCase
import com.quavabex.network.DomainSwitchInterceptor
import com.quavabex.presentation.viewmodels.LiveAudioViewModel
import com.quavabex.utility.AnalyticsHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each dependency is built by Kotlin lazy on first access, which by default is synchronized, so
 * concurrent first reads still create a single instance that is then reused for the module's
 * lifetime.
 */
class OctipulseModuleImpl(private val appContext: Context) : OctipulseModule {
    override val context: Context by lazy  { appContext }

    override val cache: SettingsCache by lazy {
        SettingsCache(appContext, OctipulseApi.BASE_URL)
    }

    override val repository: OctipulseRepository by lazy {
        // The user id is read from the cache once, when the repository is first built, and passed
        // as a constructor value.
        OctipulseRepositoryImpl(api, db.dao, cache.getUserId())
    }

    override val analytics: AnalyticsHelper by lazy {
        AnalyticsHelper(FirebaseAnalytics.getInstance(context))
    }

    override val liveAudioViewModel: LiveAudioViewModel by lazy {
        LiveAudioViewModel()
    }

    /**
     * Every use case wraps the same repository instance, so they share its API, DAO and user id.
     */
    override val menuUseCase: GetMenuUseCase by lazy {
        GetMenuUseCase(repository)
    }

    override val notifications: GetNotificationsUseCase by lazy {
        GetNotificationsUseCase(repository)
    }

    override val favoritePost: GetFavoritePostsUseCase by lazy {
        GetFavoritePostsUseCase(repository)
    }

    override val favoriteTopics: GetFavoriteTopicsUseCase by lazy {
        GetFavoriteTopicsUseCase(repository)
    }

    override val pageUseCase: GetPageUseCase by lazy {
        GetPageUseCase(repository)
    }

    override val searchUseCase: SearchUseCase by lazy {
        SearchUseCase(repository)
    }

    /**
     * Registered migrations run in order: a version 15 database gets the thumbnail column and then
     * the fromTopic column. Both columns are NOT NULL TEXT with default '', so rows that existed
     * before the upgrade receive empty strings rather than nulls.
     */
    override val db: OctipulseDb by lazy {
        Room.databaseBuilder(
            appContext,
            OctipulseDb::class.java,
            "octipulse_db"
        ).addTypeConverter(Converters(GsonParser(Gson())))
            .addMigrations(object : Migration(15, 16) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE 'NotificationEntity' ADD COLUMN 'thumbnail' TEXT NOT NULL DEFAULT '' ")
                }
            })
            .addMigrations(object : Migration(16, 17) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    database.execSQL("ALTER TABLE 'NotificationEntity' ADD COLUMN 'fromTopic' TEXT NOT NULL DEFAULT '' ")
                }
            }).build()
    }

    override val api: OctipulseApi by lazy {
        // The base URL comes from the cache reached through OctipulseApp.module, not from this
        // instance's cache property. The interceptor receives both the primary and the alternate
        // base URL plus the cache, and every request made through this client passes through it.
        Retrofit.Builder().baseUrl(OctipulseApp.module.cache.getAPIDomain())
            .addConverterFactory(GsonConverterFactory.create())
            .client(OkHttpClient.Builder().addInterceptor(
                DomainSwitchInterceptor(
                    OctipulseApi.BASE_URL, OctipulseApi.BASE_URL_ALT, cache
                )
            ).build()).build().create(OctipulseApi::class.java)
    }

    override val audioAttributes: AudioAttributes by lazy {
        // Movie content type with media usage, shared by the player below.
        AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .build()
    }

    override val exoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(appContext)
            .setAudioAttributes(
                audioAttributes, false
            ).setHandleAudioBecomingNoisy(true)
            .build()
    }
}
