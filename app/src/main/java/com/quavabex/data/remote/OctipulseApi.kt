/*
 * Declares the Retrofit suspend calls to the content API: config assets, page fetches, search,
 * deeplink resolution and view tracking. Every call except the two map-only page fetches sends a
 * user_id query parameter. Search and deeplink default platform to mobile and target to android.
 */
package com.quavabex.data.remote

import com.quavabex.data.remote.dto.DeeplinkBody
import com.quavabex.data.remote.dto.SearchParameters
import com.quavabex.data.remote.dto.configs.ConfigsDto
import com.quavabex.data.remote.dto.page.PageDto
import com.quavabex.data.remote.dto.search.SearchResultDto
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface OctipulseApi {

    /**
     * To keep the withTopics default, callers must pass userId by name.
     */
    @GET("/assets")
    suspend fun getConfigs(
        @Query("withTopics") withTopics: String = "true",
        @Query(value = "user_id") userId: String
    ): ConfigsDto

    /**
     * With encoded = true, url is inserted as given, so slashes in it stay path separators instead
     * of being escaped.
     */
    @GET("{url}")
    suspend fun getPageByURL(
        @Path(value = "url", encoded = true) url: String,
        @Query("platform") platform: String,
        @Query("target") target: String,
        @Query("user_id") userId: String,
    ): PageDto

    /**
     * Keys and values in queryMap are sent unescaped, so callers must percent-encode them first.
     */
    @GET("{url}")
    suspend fun getPageByURL(
        @Path(value = "url", encoded = true) url: String,
        @QueryMap(encoded = true) queryMap: Map<String, String>
    ): PageDto

    @GET("/posts")
    suspend fun getPageByURL(
        @QueryMap(encoded = true) queryMap: Map<String, String>
    ): PageDto

    @POST("/Search")
    suspend fun search(
        @Query("start") start: Int = 1,
        @Query("platform") platform: String = "mobile",
        @Query("target") target: String = "android",
        @Query(value = "user_id") userId: String,
        @Body parameters: SearchParameters
    ): SearchResultDto

    @POST("/deeplink")
    suspend fun deeplink(
        @Query(value = "user_id") userId: String,
        @Query("platform") platform: String = "mobile",
        @Query("target") target: String = "android",
        @Body body: DeeplinkBody
    ): PageDto

    /**
     * This absolute URL replaces the base URL, so views are tracked on a separate host; the
     * default body is an empty string sent as JSON.
     */
    @POST("https://t.newsportal.example/TrackView/{public_id}")
    suspend fun trackViews(
        @Path("public_id") publicId: Int,
        @Query(value = "user_id") userId: String,
        @Body body: RequestBody = "".toRequestBody(
            "application/json; charset=utf-8".toMediaTypeOrNull()
        )
    ): Any?

    companion object {
        // Two hosts; relative paths above resolve against whichever one the Retrofit instance is
        // built with.
        const val BASE_URL = "https://public-api-ar.newsportal.example/"
        const val BASE_URL_ALT = "https://public-api-ar.newsportal-alt.example/"
    }
}
