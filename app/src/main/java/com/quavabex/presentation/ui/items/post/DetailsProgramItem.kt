/*
 * Lays out a program's details as a rounded surface card over the theme background, with the
 * content web view below the card. The show or hide choices come from the fixed
 * ViewOptions.programDetails rather than from the post, and the summary and content share the view
 * model's detailsFontSize. The item owns the view model's pageBackgroundColor while it is
 * composed: it sets the colour on composition and clears it on disposal.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.quavabex.R
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.ContentWebView
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.PostTag
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.typography
import com.quavabex.presentation.ui.utils.adaptiveWidth
import com.quavabex.presentation.viewmodels.MainScreenViewModel

// The details of a program: its image, term, date, title, summary, episodes count and content.
// Subscribing to the program is done from the action bar (ActionbarType.TIME_NOTIFICATION).
@Composable
fun DetailsProgramItem(
    post: Post,
    mainViewModel: MainScreenViewModel,
    mediaServer: String,
) {
    // Because the options are a fixed set, every program page hides or shows the same parts; only
    // an empty tag or summary changes what appears.
    val options = ViewOptions.programDetails
    val fontSize = mainViewModel.detailsFontSize

    // This is set during composition, so each recomposition writes the colour again; the matching
    // reset to null is in the DisposableEffect below.
    mainViewModel.pageBackgroundColor = MaterialTheme.colorScheme.background

    Column(
        modifier = Modifier
            .adaptiveWidth()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes before clip and background, so the spacing stays outside the card and the
        // surface colour is drawn inside the rounded corners.
        Column(
            modifier = Modifier
                .padding(horizontal = bigPadding, vertical = mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_medium))
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CustomImage(Modifier, post = post, height = 250, mediaServer = mediaServer)

            Row(
                modifier = Modifier.padding(start = bigPadding, top = bigPadding, end = bigPadding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The tag needs both the term to be shown and a non-empty tag, while the date
                // needs only the date flag.
                if (!options.hideTerm && post.tag.isNotEmpty()) {
                    PostTag(modifier = Modifier.padding(end = mediumPadding), tag = post.tag)
                }
                if (!options.hideDate) {
                    Text(
                        text = post.displayDate,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }

            Text(
                text = post.title,
                modifier = Modifier.padding(horizontal = bigPadding, vertical = mediumPadding),
                color = MaterialTheme.colorScheme.onSurface,
                style = typography.titleLarge
            )

            if (!options.hideDescription && post.summary.isNotEmpty()) {
                Text(
                    text = post.summary,
                    modifier = Modifier
                        .padding(start = bigPadding, end = bigPadding, bottom = mediumPadding)
                        .fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = fontSize.sp,
                    style = typography.bodyMedium
                )
            }

            // The episode line picks its label by number. 1 shows the episode label alone, 2 shows
            // "2" with the two-form label, and 3 to 10 use the plural label, as in 7 plus that
            // label. 11 or more go back to the count with the singular label, and 0 shows no line.
            if (post.relativesCount > 0) {
                Text(
                    text = when (post.relativesCount) {
                        1 -> stringResource(R.string.episode_label)
                        2 -> "${post.relativesCount} ${stringResource(R.string.episodes_two_label)}"
                        in 3..10 -> "${post.relativesCount} ${stringResource(R.string.episodes_plural_label)}"
                        else -> "${post.relativesCount} ${stringResource(R.string.episode_label)}"
                    },
                    modifier = Modifier.padding(start = bigPadding, end = bigPadding, bottom = bigPadding),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

        // The content goes into a ContentWebView at the same font size as the summary, with isRtl
        // set to true and a null controller.
        if (!options.hideContent) {
            ContentWebView(
                textSize = fontSize,
                post = post,
                context = LocalContext.current,
                isRtl = true,
                controller = null
            )
        }
    }

    // A null key means the effect starts once when the item enters the composition. onDispose then
    // clears the colour, as DetailsItemBackgroundReset does, so the colour does not outlast the
    // item.
    DisposableEffect(null) {
        onDispose {
            mainViewModel.pageBackgroundColor = null
        }
    }
}
