/*
 * Declares the Retrofit GET endpoints whose bodies Gson turns into AppSettings or Page. getPage
 * takes a complete URL through @Url, while the others fill version and id into fixed paths.
 */
package com.obvelin.o.data.api

import com.obvelin.tv.models.settings.AppSettings
import com.obvelin.tv.models.widget.Page
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

interface ApiInterface {
    @GET("/{version}/configs")
    fun getConfigs(@Path("version") version: String): Call<AppSettings>

    @GET
    fun getPage(@Url url: String): Call<Page>

    @GET("/{version}/posts/{id}/mobile/android")
    fun getPostDetails(@Path("version") version: String, @Path("id") id: String): Call<Page>
}
