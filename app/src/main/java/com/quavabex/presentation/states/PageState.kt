/*
 * Pairs a nullable Page result with a flag showing whether loading is in progress.
 */
package com.quavabex.presentation.states

import com.quavabex.domain.model.page.Page

data class PageState(
    val result: Page? = null,
    val isLoading: Boolean = false
)
