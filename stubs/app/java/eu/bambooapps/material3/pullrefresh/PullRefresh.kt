/*
 * Stand-in for the pull-to-refresh library eu.bambooapps:compose-material3-pullrefresh, which no
 * registry here serves. Only what the program calls; material3's own pull-to-refresh does the work.
 */
package eu.bambooapps.material3.pullrefresh

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier

/** The pull's progress, whether the list is refreshing, and what a pull past the threshold runs. */
class PullRefreshState internal constructor(
    internal val pull: PullToRefreshState,
    private val refreshingState: State<Boolean>,
    private val onRefreshState: State<() -> Unit>
) {
    internal val refreshing: Boolean get() = refreshingState.value

    internal fun refresh() = onRefreshState.value()
}

@Composable
fun rememberPullRefreshState(refreshing: Boolean, onRefresh: () -> Unit): PullRefreshState {
    val pull = rememberPullToRefreshState()
    val refreshingState = rememberUpdatedState(refreshing)
    val onRefreshState = rememberUpdatedState(onRefresh)
    return remember(pull) { PullRefreshState(pull, refreshingState, onRefreshState) }
}

/** Follows the nested scroll of the content: a pull down past the threshold at its top refreshes. */
@OptIn(ExperimentalMaterial3Api::class)
fun Modifier.pullRefresh(state: PullRefreshState): Modifier =
    pullToRefresh(isRefreshing = state.refreshing, state = state.pull, onRefresh = state::refresh)

/** The spinner that comes down with the pull, and turns while [refreshing]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PullRefreshIndicator(refreshing: Boolean, state: PullRefreshState, modifier: Modifier = Modifier) {
    PullToRefreshDefaults.Indicator(state = state.pull, isRefreshing = refreshing, modifier = modifier)
}
