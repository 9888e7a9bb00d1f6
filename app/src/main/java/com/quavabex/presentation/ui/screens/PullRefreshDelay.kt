/*
 * Sets the given flag to true once 500 ms have passed; if the coroutine running it is cancelled
 * during the delay, the flag keeps its old value.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Shows the pull-to-refresh indicator after a short delay.
internal class PullRefreshDelay(
    private val pullToRefreshVisible: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        pullToRefreshVisible.value = true
    }
}
