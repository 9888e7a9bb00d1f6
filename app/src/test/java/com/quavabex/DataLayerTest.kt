/*
 * Tests the data layer end to end. Each test calls a use case or DAO through OctipulseApp.module,
 * which sends HTTP requests to a ComposeBackend started before the test. Each test then reads the
 * last Resource its flow emits. start() must run before any module call, because it points the
 * cached API domain at the new server's port. stop() closes the Room database and then the server.
 * Most tests check both the returned data and what Room holds afterwards. The last two tests build
 * their own OkHttp client or API proxy instead of the module's.
 */
package com.quavabex

import com.google.gson.Gson
import com.quavabex.cache.SettingsCache
import com.quavabex.core.util.Resource
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.data.remote.OctipulseApi
import com.quavabex.data.remote.dto.page.PageDto
import com.quavabex.data.repository.OctipulseRepositoryImpl
import com.quavabex.network.DomainSwitchInterceptor
import com.quavabex.network.domain.ProviderEnum
import com.quavabex.network.domain.toMedia
import com.quavabex.network.remote.PostDto
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ComposeBackend
import java.lang.reflect.Proxy
import java.net.ServerSocket

/** The data jobs, through OctipulseApp.module as the program joins it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var backend: ComposeBackend
    /**
     * This is a getter rather than a stored value, so each access reads OctipulseApp.module as it
     * is at that moment, not as it was when the test instance was built.
     */
    private val module get() = OctipulseApp.module

    @Before
    fun start() {
        backend = ComposeBackend.start()
        // The server picks a new port on each start, so the domain must be set again here, before
        // any use case builds a URL.
        module.cache.setAPIDomain(backend.baseUrl())
    }

    @After
    fun stop() {
        module.db.close()
        backend.stop()
    }

    /**
     * Collects the whole flow and keeps only its last emission, so any loading or cached Resource
     * sent earlier is skipped and the test sees the final Success or Error. An empty flow makes
     * last() throw NoSuchElementException.
     */
    private fun <T> last(flow: kotlinx.coroutines.flow.Flow<Resource<T>>): Resource<T> =
        runBlocking { flow.toList().last() }

    @Test
    fun configsLoadAndAreKeptInRoom() {
        val result = last(module.menuUseCase(false))
        assertTrue(result is Resource.Success)
        assertEquals("/posts/mb-news", result.data!!.mainMenu[0].url)
        // The live stream comes back as an absolute URL under the server's base URL, so the
        // expected value depends on the port chosen in start().
        assertEquals(backend.baseUrl() + "media/live.mp3", result.data!!.audioLiveStream)
        val cached = runBlocking { module.db.dao.getConfigs() }
        // The configs must also be stored: the Room row has to hold as many main-menu entries as
        // the returned configs.
        assertEquals(result.data!!.mainMenu.size, cached[0].configs.mainMenu.size)
    }

    @Test
    fun pageLoadsByUrlAndByPostsQuery() {
        val home = last(module.pageUseCase(url = "/posts/mb-news"))
        assertTrue(home is Resource.Success)
        assertEquals(listOf(1, 3, 8, 10), home.data!!.widgets[0].posts.map { it.id })
        // Loading the same URL once leaves exactly one stored page row for it.
        assertEquals(1, runBlocking { module.db.dao.getPage("/posts/mb-news") }.size)

        // With getCached = false and a query string, page 2 of the posts by author 104 must list
        // exactly these ids, in this order.
        val filtered = last(module.pageUseCase(url = "/posts?authors=104&page=2", getCached = false))
        assertEquals(listOf(9, 5, 12, 10, 14), filtered.data!!.widgets[0].posts.map { it.id })
    }

    @Test
    fun searchReturnsMatchesAndMovesOn() {
        val first = last(module.searchUseCase(start = 1, query = "ال"))
        val second = last(module.searchUseCase(start = 2, query = "ال"))
        assertTrue(first.data!!.nextURL.isNotEmpty())
        assertTrue(first.data!!.posts.all { it.title.contains("ال") || it.summary.contains("ال") })
        // Two consecutive pages of the same query must share no post id, and nextURL must point on
        // to more results.
        assertTrue(first.data!!.posts.map { it.id }.intersect(second.data!!.posts.map { it.id }.toSet()).isEmpty())
        // A longer query narrows the result to post 16 alone.
        assertEquals(listOf(16), last(module.searchUseCase(query = "الذكاء")).data!!.posts.map { it.id })
    }

    @Test
    fun deeplinkResolvesToItsPost() {
        val page = last(module.pageUseCase(deeplink = "https://www.newsportal.example/news/2024/05/09/central-bank-rates"))
        assertEquals(5, page.data!!.widgets[0].posts[0].id)
    }

    @Test
    fun favouritesTopicsAndNotificationsRoundTripThroughRoom() = runBlocking {
        // The post is fetched from the network, not the cache. The same favoritePost call inserts,
        // deletes or, with no arguments, lists, and it returns the list as it stands after the
        // change.
        val post = last(module.pageUseCase(url = "posts/7", getCached = false)).data!!.widgets[0].posts[0]
        assertEquals(listOf(7), module.favoritePost(insertPost = post.toFavoritePost()).map { it.id })
        assertEquals(post.title, module.favoritePost().single().toPost().title)
        assertTrue(module.favoritePost(deletePost = post.toFavoritePost()).isEmpty())

        module.favoriteTopics(insertTopic = FavoriteTopic(3, 1, "sports", "sports"))
        module.favoriteTopics(insertTopic = FavoriteTopic(2, 0, "economy", "economy"))
        // Topics inserted as 3 then 2 are listed as 2, 3. The delete call passes blank names, so
        // the match ignores the two text fields.
        assertEquals(listOf(2, 3), module.favoriteTopics().map { it.id })
        assertEquals(listOf(3), module.favoriteTopics(deleteTopic = FavoriteTopic(2, 0, "", "")).map { it.id })

        module.notifications(insertNotification = NotificationEntity(3, "new", "body"))
        // The later timestamp fixes the newest-first order, even if both inserts fall within the
        // same millisecond.
        module.notifications(insertNotification = NotificationEntity(4, "newest", "body", timeStamp = System.currentTimeMillis() + 1))
        // read: newest first
        assertEquals(listOf(4, 3), module.notifications().map { it.postId })
        // Marking one notification read returns the whole list. The delete below again passes
        // blank texts, so the match does not rely on them.
        val read = module.notifications(readNotification = NotificationEntity(3, "new", "body"))
        assertTrue(read.single { it.postId == 3 }.isRead)
        assertEquals(listOf(4), module.notifications(deleteNotification = NotificationEntity(3, "", "")).map { it.postId })
    }

    @Test
    fun domainSwitchRetriesOnTheSecondUrlAndKeepsIt() {
        // Binding port 0 and closing the socket at once leaves a local port with nothing
        // listening, so the first attempt on main is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val main = "http://127.0.0.1:$closedPort/"
        // This SettingsCache is the one the interceptor receives, so the switched domain can be
        // read back from it at the end.
        val cache = SettingsCache(module.context, main)
        val client = OkHttpClient.Builder()
            .addInterceptor(DomainSwitchInterceptor(main, backend.baseUrl(), cache)).build()
        // The request names the refused domain. The response's request URL shows that the
        // interceptor retried the same path and query on the backend's base URL.
        client.newCall(Request.Builder().url(main + "assets?withTopics=true&user_id=").build()).execute().use {
            assertEquals(200, it.code)
            assertEquals(backend.baseUrl() + "assets?withTopics=true&user_id=", it.request.url.toString())
        }
        // After a successful retry, the working domain is stored under API_DOMAIN_KEY.
        assertEquals(backend.baseUrl(), cache.getString(SettingsCache.API_DOMAIN_KEY))
    }

    @Test
    fun aDeeplinkAnswerThatDoesNotMapEndsInAnErrorAndAStreamIsClassedByItsMediaType() {
        // A dynamic proxy answers every OctipulseApi method with a PageDto parsed from an empty
        // JSON object, whichever method is called.
        val answersEmpty = Proxy.newProxyInstance(OctipulseApi::class.java.classLoader, arrayOf(OctipulseApi::class.java)) { _, _, _ ->
            Gson().fromJson("{}", PageDto::class.java) // a page without its sub-menus
        } as OctipulseApi
        val page = last(OctipulseRepositoryImpl(answersEmpty, module.db.dao, "").getPageByDeeplink("https://www.newsportal.example/"))
        // A deeplink answer that cannot be mapped must end in Resource.Error, not in a thrown
        // exception.
        assertTrue(page is Resource.Error)

        // Builds a MediaDto in which only the type and provider vary. The asserts show that a
        // video becomes a stream or a webview depending on its provider, while an image stays an
        // image.
        fun provider(type: String, provider: String) = toMedia(PostDto.MediaDto(type, "main", "", provider, "")).provider
        assertEquals(ProviderEnum.stream, provider("video", "mangopulse"))
        assertEquals(ProviderEnum.webview, provider("video", "youtube"))
        assertEquals(ProviderEnum.image, provider("image", "mangopulse"))
    }
}
