/*
 * Renders one compact post entry as a column: a header row with the post's tag, an optional
 * separator, its display date and a share button, then the title, then a thin divider. All text
 * comes straight from the `Post`, and `shareTrackInfo` is passed unchanged to `ItemShareButton`
 * together with the post. The `isHeadline` flag only decides whether the closing divider is drawn.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.quavabex.R
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.ItemShareButton
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.theme.typography
import com.quavabex.utility.AnalyticsHelper

/**
 * The default `isHeadline = false` means callers get the divider unless they opt out;
 * `shareTrackInfo` has no default and must always be supplied.
 */
@Composable
fun ListTinyItem(
    post: Post,
    modifier: Modifier=Modifier,
    isHeadline: Boolean = false,
    shareTrackInfo: AnalyticsHelper.ClickTrackInfo
){
    // The padding is chained after the caller's `modifier`, so anything the caller sets (for
    // example a click handler or background) covers the padded area too; the bottom gets only
    // `smallPadding` because the title below already adds `bigPadding` beneath itself.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
        modifier = modifier
            .padding(
                start = bigPadding,
                end = bigPadding,
                top = bigPadding,
                bottom = smallPadding
            )
            .fillMaxWidth()
    ){
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()

        ){
            Text(
                text = post.tag,
                modifier = Modifier.padding(end = mediumPadding),
                color = MaterialTheme.colorScheme.onSurface,
                style = typography.labelMedium
            )
            // The bar appears only when both sides have text: tag "Sports" with date "" shows just
            // "Sports", and an empty tag with date "2h" shows just "2h", so no lone "|" is left at
            // either end.
            if(post.displayDate.isNotEmpty() && post.tag.isNotEmpty()){
                Text(
                    text = "|",
                    modifier = Modifier.padding(end = mediumPadding),
                    color = colorResource(R.color.date),
                    style = typography.labelMedium
                )
            }
            Text(
                text = post.displayDate,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = typography.labelMedium
            )
            // This weighted spacer takes all width the texts leave over, which pushes the share
            // button to the right edge of the row.
            Spacer(modifier = Modifier.weight(1f, fill = true))
            ItemShareButton(Modifier, post = post, shareTrackInfo = shareTrackInfo)
        }
        Text(
            text = post.title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = mediumPadding, bottom = bigPadding),
            color = MaterialTheme.colorScheme.onBackground,
            softWrap = true,
            style = typography.labelMedium
        )
        // A headline entry skips the 1dp rule in `onSurface` colour that otherwise separates it
        // from the next entry.
        if(!isHeadline){
            Spacer(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.onSurface)
                    .height(1.dp)
                    .fillMaxWidth()
            )
        }
    }
}
