/*
 * Declares the Retrofit endpoints as suspend functions that return DTOs: configs, pages loaded by
 * path or query map, search and deeplink resolution. Most calls carry user_id, and where defaults
 * exist, platform and target default to mobile and android.
 */
package com.quavabex.network

import com.quavabex.network.remote.ConfigsDto
import com.quavabex.network.remote.DeeplinkBody
import com.quavabex.network.remote.PageDto
import com.quavabex.network.remote.SearchParameters
import com.quavabex.network.remote.SearchResultDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface OctipulseApi {

    @GET(Constants.CONFIGS_URL)
    suspend fun getConfigs(
        @Query("withTopics") withTopics: String = "true",
        @Query("user_id") userID: String
    ): ConfigsDto

    /**
     * An encoded path lets url hold slashes and already-escaped characters, so a full relative
     * page path is sent as it is.
     */
    @GET("{url}")
    suspend fun getPageByURL(
        @Path("url", encoded = true) url: String,
        @Query("platform") platform: String,
        @Query("target") target: String,
        @Query("user_id") userID: String
    ): PageDto

    /**
     * The same dynamic route, but with any query parameters. Since encoded is true, the caller
     * must encode the keys and values.
     */
    @GET("{url}")
    suspend fun getPageByURL(
        @Path("url", encoded = true) url: String,
        @QueryMap(encoded = true) queryMap: Map<String, String>
    ): PageDto

    /**
     * The query-map variant fixed to the posts route.
     */
    @GET(Constants.POSTS_URL)
    suspend fun getPageByURL(@QueryMap(encoded = true) queryMap: Map<String, String>): PageDto

    /**
     * The start value is sent as a query parameter, and the search criteria go in the POST body.
     */
    @POST(Constants.SEARCH_URL)
    suspend fun search(
        @Query("start") start: Int = 1,
        @Query("platform") platform: String = "mobile",
        @Query("target") target: String = "android",
        @Query("user_id") userID: String,
        @Body parameters: SearchParameters
    ): SearchResultDto

    @POST(Constants.DEEP_LINK_URL)
    suspend fun deeplink(
        @Query("user_id") userID: String,
        @Query("platform") platform: String = "mobile",
        @Query("target") target: String = "android",
        @Body body: DeeplinkBody
    ): PageDto
}
