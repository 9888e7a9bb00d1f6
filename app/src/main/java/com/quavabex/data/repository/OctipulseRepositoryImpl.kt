/*
 * Serves configs, pages, deeplinks, search results, favorites and notifications by combining the
 * remote API with the local DAO, and passes the user id given at construction to every remote
 * call. The flow-based reads emit Loading first, then Success or Error values whose ErrorType
 * comes from HTTP codes or network failures. Configs and cached pages are written to the DAO and
 * read back, so the emitted data comes from storage. Favorite and notification writes re-read the
 * stored list after the change, with a null DAO result becoming an empty list; clearing
 * notifications just returns an empty list.
 */
package com.quavabex.data.repository

import com.quavabex.core.util.ErrorType
import com.quavabex.core.util.Resource
import com.quavabex.core.util.parseErrorType
import com.quavabex.data.local.OctipulseDao
import com.quavabex.data.local.entity.FavoritePost
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.data.remote.OctipulseApi
import com.quavabex.data.remote.dto.DeeplinkBody
import com.quavabex.data.remote.dto.SearchParameters
import com.quavabex.domain.model.configs.Configs
import com.quavabex.domain.model.page.Page
import com.quavabex.domain.model.search.SearchResult
import com.quavabex.domain.repository.OctipulseRepository
import com.quavabex.utility.generateQueryMap
import com.quavabex.utility.getSubDirectory
import com.quavabex.utility.hasQuery
import com.quavabex.utility.removePosts
import com.quavabex.utility.removeSubDirectory
import com.quavabex.utility.startsWithPosts
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.HttpException

/**
 * api, dao and userId are internal rather than private, so other code in the same module can reach
 * them.
 */
class OctipulseRepositoryImpl(
    internal val api: OctipulseApi,
    internal val dao: OctipulseDao,
    internal val userId: String
) : OctipulseRepository {

    /**
     * A collector can see up to three results: the cached configs, an Error if the refresh fails,
     * and the configs read back afterwards. A failed refresh therefore still ends in Success when
     * a cached row exists. Exceptions other than HttpException and IOException are not caught and
     * end the flow.
     */
    override fun getConfigs(onlyCached: Boolean): Flow<Resource<Configs>> = flow {
        emit(Resource.Loading())
        val cached = dao.getConfigs()
        if (!cached.isNullOrEmpty()) {
            emit(Resource.Success(cached[0].configs))
        }
        // With onlyCached the flow stops after the cache read, so an empty cache yields only
        // Loading.
        if (onlyCached) return@flow

        try {
            val configsDto = api.getConfigs(userId = userId)
            val domain = configsDto.toConfigs()
            // Clearing before the insert leaves the freshly fetched configs as the first row read
            // back below.
            dao.clearConfigs()
            dao.insertConfigs(domain.toConfigsEntity())
        } catch (e: HttpException) {
            emit(Resource.Error(e.code().parseErrorType()))
        } catch (e: IOException) {
            emit(Resource.Error(ErrorType.NETWORK_ERROR))
        }
        // This runs after both a successful refresh and a caught error, so the last emission
        // reflects whatever the table holds.
        val updated = dao.getConfigs()
        if (!updated.isNullOrEmpty()) {
            emit(Resource.Success(updated[0].configs))
        } else {
            emit(Resource.Error(ErrorType.UNKNOWN))
        }
    }

    /**
     * When getCached is false, the network page is emitted directly and nothing is stored. When it
     * is true, the page is stored first and the emitted page is read back from the DAO, and any
     * failure hands the previously cached page back inside the Error.
     */
    override fun getPageByURL(
        url: String,
        getCached: Boolean
    ): Flow<Resource<Page>> = flow {


        emit(Resource.Loading())

        var cachedPage: Page? = null

        if (getCached) {

            // The lookup key is url with every '?' removed.
            val cachedPageEntity = dao.getPage(url.replace("?", ""))

            if (!cachedPageEntity.isNullOrEmpty()) {
                cachedPage = cachedPageEntity[0].page
            }
        }

        try {

            // There are three request shapes. A url passing hasQuery is split into a subdirectory
            // and a query map built with the user id. One passing startsWithPosts is trimmed by
            // removePosts and sent as a query map only. Any other url is sent as is, with the
            // fixed "mobile" and "android" arguments and the user id.
            val remotePage = (if (url.hasQuery()) {
                val parameters = url.removeSubDirectory()
                val subDirectory = url.getSubDirectory()
                val queries = parameters.generateQueryMap(userId)
                api.getPageByURL(subDirectory, queries)
            } else
                if (url.startsWithPosts()) {
                    url.removePosts()
                        .let { parameters ->
                            val queries = parameters.generateQueryMap(userId)
                            api.getPageByURL(queries)
                        }
                } else {
                    api.getPageByURL(url, "mobile", "android", userId)
                }).toPage()

            if (!getCached) {
                emit(Resource.Success(remotePage))
                return@flow
            } else {
                dao.insertPage(remotePage.toPageEntity(url))
            }

        } catch (e: HttpException) {
            // cachedPage is null unless getCached was true and the cache had an entry, so on
            // failure callers receive stale data only in that case.
            emit(
                Resource.Error(
                    e.code().parseErrorType(),
                    data = cachedPage
                )
            )
            return@flow

        } catch (e: IOException) {
            emit(
                Resource.Error(
                    ErrorType.NETWORK_ERROR,
                    data = cachedPage
                )
            )
            return@flow
        } catch (e: Exception) {
            emit(
                Resource.Error(
                    ErrorType.UNKNOWN,
                    data = cachedPage
                )
            )
            return@flow
        }

        // Serve the page from the cache after it has been stored
        val cachedPageAfterCache = dao.getPage(url)

        // The read-back uses url unchanged; if nothing is found, the flow ends with an UNKNOWN
        // error.
        if (!cachedPageAfterCache.isNullOrEmpty()) {
            emit(Resource.Success(cachedPageAfterCache[0].page))
        } else {
            emit(Resource.Error(ErrorType.UNKNOWN))
        }
    }

    /**
     * Posts the deeplink wrapped in a DeeplinkBody and emits the converted page without touching
     * the cache; any exception becomes an Error.
     */
    override fun getPageByDeeplink(deeplink: String): Flow<Resource<Page>> = flow {
        emit(Resource.Loading())
        try {
            val pageDto = api.deeplink(userId = userId, body = DeeplinkBody(deeplink))
            val domain = pageDto.toPage()
            emit(Resource.Success(domain))
        } catch (e: HttpException) {
            emit(Resource.Error(e.code().parseErrorType()))
        } catch (e: IOException) {
            emit(Resource.Error(ErrorType.NETWORK_ERROR))
        } catch (e: Exception) {
            emit(Resource.Error(ErrorType.UNKNOWN))
        }
    }

    /**
     * Only HttpException and IOException are turned into Error values here. start goes to the API
     * as is and query is wrapped in SearchParameters.
     */
    override fun search(start: Int, query: String, types: String): Flow<Resource<SearchResult>> =
        flow {
            emit(Resource.Loading())
            try {
                val searchResultDto =
                    api.search(start, userId = userId, parameters = SearchParameters(query))
                val domain = searchResultDto.toSearchResult()
                emit(Resource.Success(domain))
            } catch (e: HttpException) {
                emit(Resource.Error(e.code().parseErrorType()))
            } catch (e: IOException) {
                emit(Resource.Error(ErrorType.NETWORK_ERROR))
            }
        }

    // -------------------------------------------------------------------------
    // Favorites
    // -------------------------------------------------------------------------

    override suspend fun insertFavoritePost(post: FavoritePost): List<FavoritePost> {
        // Returns the favorites as the DAO holds them after the change, or an empty list when the
        // DAO yields null.
        dao.insertFavoritePost(post)
        return dao.getFavoritePosts() ?: emptyList()
    }

    override suspend fun deleteFavoritePost(id: Int): List<FavoritePost> {
        dao.removeFavoritePost(id)
        return dao.getFavoritePosts() ?: emptyList()
    }

    override suspend fun getFavoritePosts(): List<FavoritePost> =
        dao.getFavoritePosts() ?: emptyList()

    override suspend fun insertFavoriteTopic(topic: FavoriteTopic): List<FavoriteTopic> {
        // Any exception from the insert is swallowed, so the caller still receives the current
        // list.
        try {
            dao.insertFavoriteTopic(topic)
        } catch (e: Exception) {
            // ignored
        }
        return dao.getFavoriteTopics() ?: emptyList()
    }

    override suspend fun deleteFavoriteTopic(id: Int): List<FavoriteTopic> {
        dao.removeFavoriteTopic(id)
        return dao.getFavoriteTopics() ?: emptyList()
    }

    override suspend fun getFavoriteTopics(): List<FavoriteTopic> =
        dao.getFavoriteTopics() ?: emptyList()

    override suspend fun updateFavoriteTopics(topics: List<FavoriteTopic>): List<FavoriteTopic> {
        // Replaces all topics. After clearing, each topic is re-inserted with its position in
        // topics (0 for the first) as the second constructor argument, so the stored values follow
        // the order of the list passed in.
        dao.clearFavoriteTopic()
        topics.withIndex().forEach { (index, topic) ->
            dao.insertFavoriteTopic(
                FavoriteTopic(topic.id, index, topic.name, topic.code)
            )
        }
        return dao.getFavoriteTopics() ?: emptyList()
    }

    // -------------------------------------------------------------------------
    // Notifications
    // -------------------------------------------------------------------------

    override suspend fun insertNotification(notification: NotificationEntity): List<NotificationEntity> {
        dao.insertNotification(notification)
        return dao.getNotifications() ?: emptyList()
    }

    override suspend fun deleteNotification(notification: NotificationEntity): List<NotificationEntity> {
        // Only the postId of the given notification is used for the delete.
        dao.deleteNotification(notification.postId)
        return dao.getNotifications() ?: emptyList()
    }

    /**
     * Because the purge runs on every read, rows age out as time passes without any explicit
     * delete.
     */
    override suspend fun getNotifications(): List<NotificationEntity> {
        // notifications older than this cutoff are purged before reading
        val cutoffMillis = System.currentTimeMillis() - 1018080000
        dao.deleteOldNotifications(cutoffMillis)
        return dao.getNotifications() ?: emptyList()
    }

    override suspend fun clearNotifications(): List<NotificationEntity> {
        dao.clearNotifications()
        // The DAO is not queried again; an empty list is returned directly.
        return emptyList()
    }

    override suspend fun setNotificationRead(notification: NotificationEntity): List<NotificationEntity> {
        // Builds a copy with isRead set to true and writes it through the same insert used for new
        // notifications, then returns the re-read list.
        val read = NotificationEntity(
            postId = notification.postId,
            title = notification.title,
            body = notification.body,
            thumbnail = notification.thumbnail,
            timeStamp = notification.timeStamp,
            isRead = true
        )
        dao.insertNotification(read)
        return dao.getNotifications() ?: emptyList()
    }
}
