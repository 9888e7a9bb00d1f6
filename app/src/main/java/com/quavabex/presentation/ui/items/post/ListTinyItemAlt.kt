/*
 * Renders a highlighted variant of a compact post entry as a gradient card whose corners are
 * rounded except the bottom-start one. A header row joins the post's tag with a localized caption
 * and ends with a share button, and the title is shown below it. Unlike the plain compact entry,
 * this variant does not show the post's display date and never draws a divider. Both texts are
 * drawn in `WHITE` over the gradient.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.ItemShareButton
import com.quavabex.presentation.ui.theme.WHITE
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.gradientEnd
import com.quavabex.presentation.ui.theme.gradientStart
import com.quavabex.presentation.ui.theme.itemCardCorners_big
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.typography
import com.quavabex.utility.AnalyticsHelper

@Composable
fun ListTinyItemAlt(
    post: Post,
    modifier: Modifier=Modifier,
    shareTrackInfo: AnalyticsHelper.ClickTrackInfo
){
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(
                topEnd = itemCardCorners_big,
                topStart = itemCardCorners_big,
                bottomStart = 0.dp,
                bottomEnd = itemCardCorners_big
            ))
            .background(brush = Brush.verticalGradient(
                listOf(
                    gradientStart,
                    gradientEnd
                )
            ))
            .padding(bigPadding)
    ){
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = mediumPadding)
        ){
            Text(
                text = run {
                    // A non-empty tag gets a " | " suffix, so tag "News" yields "News | " followed
                    // by the caption. An empty tag adds nothing, leaving the caption alone with no
                    // leading bar.
                    val tag = if (post.tag.isNotEmpty()) {
                        post.tag + " | "
                    } else {
                        ""
                    }

                    // `stringResource` can be called here because `run` is inline and the lambda
                    // runs inside this composable, so the caption is re-read on locale change.
                    tag + stringResource(R.string.now_caption)
                },
                modifier = Modifier,
                color = WHITE,
                style = typography.bodyLarge
            )
            // The weighted spacer fills the space left in the row and keeps the share button
            // against the card's right edge.
            Spacer(modifier = Modifier.weight(1f, fill = true))
            ItemShareButton(Modifier, post = post, shareTrackInfo = shareTrackInfo)
        }
        // Only bottom padding is set here, and it is added on top of the column's own
        // `bigPadding`.
        Text(
            text = post.title,
            modifier = Modifier.padding(bottom = bigPadding),
            color = WHITE,
            style = typography.bodyLarge
        )
    }
}
