/*
 * An OkHttp interceptor that retries a failed request once against the alternate base URL. If that
 * retry succeeds, it stores the alternate domain in the settings cache.
 */
package com.quavabex.network

import com.quavabex.cache.SettingsCache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class DomainSwitchInterceptor(
    private val mainBaseUrl: String,
    private val altBaseUrl: String,
    private val cache: SettingsCache
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            chain.proceed(request)
        } catch (e: Exception) {
            // Retry the request against the alternate domain
            val url = request.url
            // If the URL doesn't contain mainBaseUrl, replace changes nothing, so the same URL is
            // tried again. If the rewritten text fails to parse, the original URL is used.
            // Exceptions from the retry reach the caller.
            val newUrl = url.toString().replace(mainBaseUrl, altBaseUrl).toHttpUrlOrNull()

            val response = chain.proceed(request.newBuilder().url(newUrl ?: url).build())

            if (response.isSuccessful) {
                cache.setAPIDomain(altBaseUrl)
            }

            response
        }
    }
}
