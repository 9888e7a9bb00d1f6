package com.quavabex.data.repository

import com.quavabex.core.util.ErrorType
import com.quavabex.core.util.Resource
import com.quavabex.core.util.parseErrorType
import com.quavabex.data.local.OctipulseDao
import com.quavabex.data.remote.OctipulseApi
import com.quavabex.domain.model.page.Page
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

class OctipulseRepositoryImpl(
    private val api: OctipulseApi,
    private val dao: OctipulseDao,
    private val userId: String
) {


    fun getPageByURL(
        url: String,
        getCached: Boolean
    ): Flow<Resource<Page>> = flow {


        emit(Resource.Loading())

        var cachedPage: Page? = null

        if (getCached) {

            val cachedPageEntity = dao.getPage(url.replace("?", ""))

            if (!cachedPageEntity.isNullOrEmpty()) {
                cachedPage = cachedPageEntity[0].page
            }
        }

        try {

            val remotePage = if (url.hasQuery()) {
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
                }.toPage()

            if (!getCached) {
                emit(Resource.Success(remotePage))
                return@flow
            } else {
                dao.insertPage(remotePage.toPageEntity(url))
            }

        } catch (e: HttpException) {
            emit(
                Resource.Error(
                    parseErrorType(e.code()),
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

        if (!cachedPageAfterCache.isNullOrEmpty()) {
            emit(Resource.Success(cachedPageAfterCache[0].page))
        } else {
            emit(Resource.Error(ErrorType.UNKNOWN))
        }
    }
}
