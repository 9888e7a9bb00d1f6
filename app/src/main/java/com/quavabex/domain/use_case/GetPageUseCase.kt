/*
 * Chooses which page source to read. A non-empty url wins over deeplink, and getCached is
 * forwarded only on the url path.
 */
package com.quavabex.domain.use_case

import com.quavabex.core.util.Resource
import com.quavabex.domain.model.page.Page
import com.quavabex.domain.repository.OctipulseRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetPageUseCase(
    private val repository: OctipulseRepository
) {
    operator fun invoke(
        url: String = "",
        deeplink: String="",
        getCached: Boolean = true

    ): Flow<Resource<Page>> {
        return if (url.isNotEmpty()) {
            repository.getPageByURL(url,getCached)
        } else if (deeplink.isNotEmpty()) {
            repository.getPageByDeeplink(deeplink)
        } else {
            // When both strings are empty, the returned flow completes without emitting, so
            // collectors receive no Resource at all.
            flow { }
        }
    }
}
