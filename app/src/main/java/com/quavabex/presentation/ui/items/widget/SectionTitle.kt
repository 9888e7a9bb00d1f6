/*
 * Draws a section heading as a padded, rounded bar of fixed height holding the title, an optional
 * episodes icon and an optional forward arrow. When a more link is present, the whole bar (given a
 * controller) and the arrow both call the same onMoreLinkClick handler with the caller's tracking
 * info. An empty title draws nothing at all.
 */
package com.quavabex.presentation.ui.items.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.quavabex.R
import com.quavabex.presentation.ui.theme.Typography
import com.quavabex.presentation.ui.theme.itemCardCorners_small
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.onMoreLinkClick
import com.quavabex.utility.AnalyticsHelper

@Composable
fun SectionTitle(
    modifier: Modifier = Modifier,
    title: String,
    moreLink: String,
    controller: NavHostController? = null,
    clickTrackInfo: AnalyticsHelper.ClickTrackInfo
) {
    // An empty title hides the heading entirely, more link included, so callers can pass untitled
    // widgets without checking first.
    if (title.isNotEmpty()) {
        // Padding comes before clip and height, so the rounded 58dp area sits inside the outer
        // padding. Clip comes before the clickable added below, so the click feedback stays within
        // the rounded shape.
        val baseModifier = modifier
            .fillMaxWidth().padding(mediumPadding)
            .clip(shape = RoundedCornerShape(itemCardCorners_small)).height(58.dp)
        // The whole title opens the more link only when there is one and navigation is available
        Column(
            modifier = if (moreLink.isNotEmpty() && controller != null) {
                // onMoreLinkClick returns a function, and the trailing () runs it on each click.
                // The controller is smart-cast to non-null here by the check above.
                baseModifier.clickable { onMoreLinkClick(controller, moreLink, clickTrackInfo)() }
            } else {
                baseModifier
            }
        ) {
            Row(
                modifier = Modifier.padding(mediumPadding)
            ) {
                // The episodes icon shows whenever the localized episodes label appears anywhere
                // in the title, not only on an exact match. The check therefore follows the
                // current locale's string.
                if (title.contains(stringResource(id = R.string.episodes_label))) {
                    Icon(
                        modifier = Modifier.align(Alignment.CenterVertically)
                            .size(25.dp),
                        painter = painterResource(id = R.drawable.ic_episodes),
                        contentDescription = stringResource(id = R.string.more_label),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
                // softWrap lets a long title continue onto further lines instead of being cut at
                // one line.
                Text(
                    modifier = Modifier.align(Alignment.CenterVertically)
                        .padding(start = mediumPadding),
                    text = title,
                    softWrap = true,
                    style = Typography.titleMedium,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // The arrow shows whenever a more link exists, even without a controller. In that
                // case the safe call makes its click do nothing.
                if (moreLink.isNotEmpty()) {
                    IconButton(
                        modifier = Modifier.align(Alignment.CenterVertically),
                        onClick = { controller?.let { onMoreLinkClick(it, moreLink, clickTrackInfo)() } }
                    ) {
                        Icon(
                            imageVector = Icons.Default.ArrowForward,
                            contentDescription = stringResource(id = R.string.more_label),
                            tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
                }
            }
        }
    }
}
