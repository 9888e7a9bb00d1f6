/*
 * Builds a post's detail screen in Compose from the first post of a widget. The header card shows
 * an optional video thumbnail, the title, the summary and a country, author and date row. Image
 * posts get their own clickable image block below that card, followed by the HTML content view, an
 * optional disclaimer and the keyword tags. The media server and font size come from the shared
 * view model, and the page background colour is written back into that model on every composition.
 * A disposable effect, registered once, hands the model to DetailsItemBackgroundReset for its
 * dispose handling.
 */
package com.quavabex.presentation.ui.items.post

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.ui.items.post.parts.AuthorIcon
import com.quavabex.presentation.ui.items.post.parts.ContentWebView
import com.quavabex.presentation.ui.items.post.parts.CountryIcon
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.PlayButton
import com.quavabex.presentation.ui.items.widget.TagsWidget
import com.quavabex.presentation.ui.theme.Typography
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.utils.adaptiveWidth
import com.quavabex.presentation.ui.utils.onImageViewerClick
import com.quavabex.presentation.ui.utils.onPlayVideoClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper

/**
 * Renders the detail layout for widget.posts[0], or emits nothing at all when the list is empty.
 * onPostMedia is passed to the content web view as blackBody, and navController is used for the
 * web view and the tag navigation.
 */
@Composable
fun DetailsItem(
    context: Context,
    widget: Widget,
    onPostMedia: Boolean,
    mainViewModel: MainScreenViewModel,
    navController: NavHostController
) {
    // With an empty post list, no background colour is written and no disposable effect is
    // registered, because everything below sits inside this branch.
    if (widget.posts.isNotEmpty()) {
        // Both values are read from the view model on each composition, so later changes show up
        // after the next recomposition.
        val mediaServer = mainViewModel.configs.mediaServer
        val detailsFontSize = mainViewModel.detailsFontSize
        // Only the first post is displayed. The full list is still passed to the video player
        // callback together with this post's id.
        val post = widget.posts[0]
        // A widget without its own view options falls back to ViewOptions.details, which decides
        // here only whether play buttons are hidden.
        val options = widget.viewOptions ?: ViewOptions.details
        // haveMedia and isImage() together pick one of two media placements. For example, a post
        // with mainMedia set and isImage() false gets a thumbnail with a play button inside the
        // header card. The same post with isImage() true gets the block below the card instead,
        // and a post with no mainMedia gets neither.
        val haveMedia = post.mainMedia != null

        // This assignment runs during composition, so it is repeated on every recomposition rather
        // than once.
        mainViewModel.pageBackgroundColor = MaterialTheme.colorScheme.background

        Column(
            modifier = Modifier
                .adaptiveWidth()
                .background(MaterialTheme.colorScheme.background),
        ) {
            // Details Header
            Column(
                modifier = Modifier
                    .padding(bigPadding, mediumPadding)
                    .clip(RoundedCornerShape(itemCardCorners_medium))
                    .background(MaterialTheme.colorScheme.surface),
            ) {
                // Media Image
                if (haveMedia && !post.isImage()) {
                    // The Box stacks the play button over the thumbnail so that Alignment.Center
                    // positions it in the middle of the image.
                    Box {
                        CustomImage(
                            Modifier,
                            post.thumbnail,
                            post.shortTitle,
                            250,
                            mediaServer = mediaServer,
                        )

                        // The play button is drawn unless the view options ask to hide it. Without
                        // the button, the video thumbnail in the header has no click handler.
                        if (!options.hidePlayButton) {
                            // The click opens video playback with the whole post list and this
                            // post's id, tagged as a widget "post_media" action with both position
                            // values set to 0.
                            PlayButton(
                                post = post,
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .height(80.dp)
                                    .width(80.dp)
                                    .padding(bottom = 7.dp),
                                mediaServer = mediaServer,
                                onMediaClick = {
                                    onPlayVideoClick(
                                        context,
                                        widget.posts,
                                        post.id,
                                        mediaServer,
                                        AnalyticsHelper.ClickTrackInfo(
                                            post.title,
                                            AnalyticsHelper.ClickContainer.widget,
                                            "",
                                            "post_media",
                                            0,
                                            0,
                                            AnalyticsHelper.ClickType.action,
                                            AnalyticsHelper.ButtonName.play,
                                            post.title,
                                        )
                                    )
                                })
                        }
                    }
                }

                // Title
                Text(
                    text = post.title,
                    modifier = Modifier.padding(mediumPadding),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = Typography.titleLarge,
                )

                // Summary
                Text(
                    text = post.summary,
                    modifier = Modifier
                        .padding(
                            start = mediumPadding,
                            end = mediumPadding,
                            bottom = mediumPadding,
                        )
                        .fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = Typography.bodyMedium,
                    fontSize = detailsFontSize.sp
                )

                // Info
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            mediumPadding,
                            mediumPadding,
                            mediumPadding,
                            mediumPadding,
                        ),
                ) {

                    // Country
                    CountryIcon(
                        icon = post.countryIcon,
                        name = post.country,
                        mediaServer = mediaServer,
                        modifier = Modifier.padding(end = mediumPadding)
                    )

                    // When the post has no author, the icon path is null and the name falls back
                    // to an empty string.
                    AuthorIcon(
                        imagePath = post.author?.icon,
                        name = post.author?.name ?: "",
                        modifier = Modifier.clickable {

                        },
                        mediaServer = mediaServer,
                    )

                    // The safe call makes a null author count as an empty name, so the thin
                    // vertical divider appears only when a real author name is shown before the
                    // date.
                    if (!post.author?.name.isNullOrEmpty()) {
                        Box(
                            modifier = Modifier
                                .width(1.dp)
                                .height(15.dp)
                                .background(MaterialTheme.colorScheme.onSurfaceVariant)
                                .align(Alignment.CenterVertically)
                        )
                    }

                    // Date
                    Text(
                        text = post.displayDate,
                        modifier = Modifier
                            .padding(start = mediumPadding)
                            .align(Alignment.CenterVertically),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // Media Image
            if (haveMedia && post.isImage()) {
                // The handler is built once in this branch and shared by the Box click and the
                // play button, so both open the image viewer with the same tracking info.
                val onImageClick = {
                    onImageViewerClick(
                        context,
                        post,
                        mediaServer,
                        AnalyticsHelper.ClickTrackInfo(
                            post.title,
                            AnalyticsHelper.ClickContainer.widget,
                            "",
                            "post_media",
                            0,
                            0,
                            AnalyticsHelper.ClickType.action,
                            AnalyticsHelper.ButtonName.play,
                            post.title,
                        )
                    )
                }
                // The whole padded image area is clickable, not just the play button. Its top
                // padding is smaller than the side and bottom padding because the header card sits
                // directly above it.
                Box(
                    modifier = Modifier
                        .padding(
                            bigPadding,
                            smallPadding,
                            bigPadding,
                            bigPadding,
                        )
                        .clickable { onImageClick() },
                ) {
                    // The same thumbnail and size argument are used as in the video branch; only
                    // the placement and the click target differ.
                    CustomImage(
                        Modifier,
                        post.thumbnail,
                        post.shortTitle,
                        250,
                        mediaServer = mediaServer,
                    )

                    // The play button over an image reuses onImageClick, so with the button hidden
                    // the image still opens the viewer through the Box click.
                    if (!options.hidePlayButton) {
                        PlayButton(
                            post = post,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .height(80.dp)
                                .width(80.dp)
                                .padding(bottom = 7.dp),
                            mediaServer = mediaServer,
                            onMediaClick = { onImageClick() })
                    }
                }
            }

            // Content
            ContentWebView(
                textSize = detailsFontSize,
                post = post,
                context = context,
                isRtl = true,
                blackBody = onPostMedia,
                controller = navController,
            )

            // disclaimer
            if (!post.disclaimer.isNullOrEmpty()) {
                // The disclaimer is drawn at 30% opacity between two full-width one-pixel rules,
                // and only when the post carries non-empty disclaimer text.
                Column(
                    modifier = Modifier
                        .padding(
                            bigPadding,
                            mediumPadding,
                            bigPadding,
                            bigPadding
                        )
                        .alpha(.3f)
                ) {
                    // This is the top rule; the matching bottom rule follows the text.
                    Spacer(
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.onSurfaceVariant)
                            .height(1.dp)
                            .fillMaxWidth()
                    )
                    // The earlier null-or-empty check means this text is always the post's own
                    // disclaimer.
                    Text(
                        text = post.disclaimer ?: "",
                        modifier = Modifier.padding(bigPadding),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The bottom rule closes the disclaimer block, mirroring the top rule.
                    Spacer(
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.onSurfaceVariant)
                            .height(1.dp)
                            .fillMaxWidth()
                    )
                }
            }

            // The post's keywords are used as the tag list.
            val tags = post.keywords
            // The tags receive the post title along with them, and their doubled bottom padding
            // leaves the largest gap at the end of the page.
            TagsWidget(
                post.title,
                tags,
                Modifier.padding(start = mediumPadding, bottom = bigPadding * 2),
                navController = navController
            )
        }

        // The key is a constant null, so recomposition never restarts this effect; it is disposed
        // only when this part leaves composition. The lambda's last expression must be a
        // DisposableEffectResult, so the value returned by DetailsItemBackgroundReset is what runs
        // at disposal.
        DisposableEffect(null) {
            DetailsItemBackgroundReset(mainViewModel)
        }
    }
}
