/*
 * Holds the search screen's reusable composable lambdas: one-line hint text, search and refresh
 * icons, a ShimmerList placeholder item and a bigPadding spacer item. Each is a single val, so
 * every call site passes the same lambda object as slot content.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.quavabex.R
import com.quavabex.presentation.ui.items.components.ShimmerList
import com.quavabex.presentation.ui.theme.bigPadding

object SearchScreenParts {
  internal val hintText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.search_title_hint),
        maxLines = 1, overflow = TextOverflow.Ellipsis)
  }

  internal val searchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Search, contentDescription =
        stringResource(R.string.search_title))
  }

  /**
   * SearchResultsContent uses this icon as the load-more button's content, which is why its
   * description is the more_label string.
   */
  internal val refreshIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Refresh, contentDescription =
        stringResource(R.string.more_label))
  }

  /**
   * This item lambda and the spacer below take a LazyItemScope receiver, so they can be handed
   * directly to item { } in a lazy list.
   */
  internal val loadingList: @Composable LazyItemScope.() -> Unit = {
    ShimmerList()
  }

  internal val spacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(bigPadding))
  }
}
