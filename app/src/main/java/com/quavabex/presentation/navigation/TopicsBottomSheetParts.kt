/*
 * Holds the fixed pieces of TopicsBottomSheet as composable lambdas. Besides the close icon, there
 * are the divider between the two topic sections and the bottom spacer, both typed with a
 * LazyItemScope receiver so they can be passed as item content.
 */
package com.quavabex.presentation.navigation

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quavabex.R
import com.quavabex.presentation.ui.theme.bigPadding

internal object TopicsBottomSheetParts {
  internal val closeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id =
            R.drawable.a),
        contentDescription = stringResource(R.string.close_favorite_sheet),
        )
  }

  internal val sectionDivider: @Composable LazyItemScope.() -> Unit = {
    Divider(modifier = Modifier
        .padding(vertical = bigPadding))
  }

  /**
   * The spacer is twice bigPadding tall, leaving room under the last topic.
   */
  internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier
        .height(bigPadding * 2))
  }
}
