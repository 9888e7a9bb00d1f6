/*
 * Builds one Retrofit service over an OkHttp client with a 5 MB disk cache, and wraps its three
 * endpoints by adding the fixed API version or building a full page URL. Each request first passes
 * the offline interceptor, which, when there is no network, asks only for cached replies up to 30
 * days stale. Replies fetched from the network are then rewritten by the online interceptor so
 * they can be cached for 5 minutes.
 */
package com.obvelin.o.data.api

import android.content.Context
import com.obvelin.tv.models.settings.AppSettings
import com.obvelin.tv.models.widget.Page
import com.obvelin.tv.utils.Constants
import com.obvelin.tv.utils.NetworkUtils
import com.obvelin.tv.utils.Utils
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(val context: Context) {
    val BASE_URL = Constants.API_BASE
    val api_version = "v3"
    var apiInterface: ApiInterface

    /**
     * Registered as a network interceptor, so it sees only responses fetched from the server, and
     * its headers replace the server's cache rules.
     */
    var onlineInterceptor: Interceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        val maxAge = 5 * 60 // read from cache for 5 minute
        response.newBuilder()
                .header("Cache-Control", "public, max-age=$maxAge")
                .removeHeader("Pragma")
                .build()
    }


    var offlineInterceptor: Interceptor = Interceptor { chain ->
        var request = chain.request()

        // With no network, only-if-cached makes OkHttp answer from the cache or return a 504
        // instead of connecting.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            val maxStale = 60 * 60 * 24 * 30 // Offline cache available for 30 days
            request = request.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                    .removeHeader("Pragma")
                    .build()
        }
        chain.proceed(request)
    }

    init {
        val cacheSize = 5 * 1024 * 1024 // 5MB
        val cache = Cache(context.cacheDir, cacheSize.toLong())

        val httpClient = OkHttpClient.Builder()
                .addInterceptor(offlineInterceptor)
                .addNetworkInterceptor(onlineInterceptor)
                .cache(cache)
                .build()

        val retrofit = Retrofit.Builder().baseUrl(BASE_URL).client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        apiInterface = retrofit.create(ApiInterface::class.java)
    }

    fun getConfigs(): Call<AppSettings> {
        return apiInterface.getConfigs(api_version)
    }

    fun getPostDetails(id: String): Call<Page> {
        return apiInterface.getPostDetails(api_version, id)
    }

    fun getPage(url: String?): Call<Page>? {
        // When Utils.exists rejects the url, no call is built and null is returned.
        if (!Utils.exists(url)) return null

        var fullUrl = BASE_URL + url
        // "/home?tab=1" gets "&platform=mobile&target=android" appended, while "/home" gets
        // "?platform=mobile&target=android".
        val parStart = if (url!!.contains("?")) '&' else '?'

        fullUrl += "${parStart}platform=mobile&target=android"

        return apiInterface.getPage(fullUrl)
    }
}
