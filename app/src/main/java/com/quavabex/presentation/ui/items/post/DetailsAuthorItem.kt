/*
 * Adds one author header row to a lazy list, built from the first post of a widget: a circular
 * thumbnail with an optional follow button, then the post title, a two-line summary, an article
 * count label and social link buttons, and finally an indented divider. detailsAuthorItem takes
 * the view options and the post out of the widget and passes them to a private composable that
 * lays them out. The image width it receives sets both the thumbnail size and the divider's start
 * indent. The favorites view model is only passed through, and it is used only when the follow
 * button is shown.
 */
package com.quavabex.presentation.ui.items.post

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.FollowAuthorButton
import com.quavabex.presentation.ui.items.post.parts.SocialButton
import com.quavabex.presentation.ui.theme.QuavabexTheme
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.light_grey
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.ui.utils.adaptiveWidth
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.utility.AnalyticsHelper.ButtonName
import com.quavabex.utility.AnalyticsHelper.ClickContainer
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo
import com.quavabex.utility.AnalyticsHelper.ClickType

/**
 * Renders the theme with an empty body, so the preview shows none of the author item.
 */
@Preview
@Composable
fun AuthorPreview() {
    QuavabexTheme {
    }
}

/**
 * Precondition: widget.posts must not be empty, because index 0 is read directly and an empty list
 * throws while the list content is built. imageWidth is a size in dp and defaults to 90.
 */
fun LazyListScope.detailsAuthorItem(
    favoritesViewModel: FavoritePostsViewModel?,
    imageWidth: Int = 90,
    widget: Widget,
    mediaServer: String
) {
    val options= widget.viewOptions
    // Only the first post is shown; any other posts in the widget are ignored.
    var post = widget.posts[0]
    item {
        // LocalContext can only be read here because the item lambda is composable; the context is
        // later handed to each SocialButton.
        LazyItemScopeContent(
            context = LocalContext.current,
            width = imageWidth,
            post,
            mediaServer,
            options,
            favoritesViewModel
        )

    }
}

/**
 * width is the thumbnail side in dp and is also passed to CustomImage as its height. model may be
 * null, which only suppresses the follow button.
 */
@Composable
private fun LazyItemScopeContent(
    context: Context,
                                      width: Int,
                                      post: Post,
                              mediaServer: String,
   options: ViewOptions?, model: FavoritePostsViewModel? ) {
    Column(
        modifier = Modifier
            .adaptiveWidth()
            .padding(bigPadding),
        Arrangement.Top,
        Alignment.Start
    ) {
        Row(Modifier, Arrangement.Start, Alignment.Top) {
            // When the thumbnail is empty, the whole image box is skipped, follow button included.
            // The text column then starts at the row's edge, but the divider below still keeps its
            // width-based indent.
            if (post.thumbnail.isNotEmpty()) {
                Box(modifier = Modifier.align(Alignment.CenterVertically),
                    contentAlignment= Alignment.BottomStart) {
                    CustomImage(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(light_grey)
                            .height(width.dp)
                            .width(width = width.dp), post = post, height = width, 1f, mediaServer = mediaServer
                    )
                    // Shown only when options is non-null, hideButtons is exactly false and a
                    // model exists. Null options compare as null == false, which is false, so the
                    // button is hidden. The button shares the Box with the image and sits at its
                    // bottom start.
                    if(options?.hideButtons== false && model!=null)
                        FollowAuthorButton(
                            Modifier, post = post, favoritesViewModel = model, clickTrackInfo = ClickTrackInfo(
                                screenName = post.title,
                                container = ClickContainer.widget,
                                subContainer = "",
                                widgetCode = "post_media",
                                pageIndex = -1,
                                itemIndex = -1,
                                clickType = ClickType.action,
                                buttonName = ButtonName.follow,
                                itemTitle = post.title
                            )
                        )
                }


            }
            Column(
                Modifier
                    .padding(bottom = bigPadding)
                    .fillMaxWidth(1f),
                Arrangement.Top,
                Alignment.Start
            )
            {
                // The title is kept to one line and cut with an ellipsis.
                Text(
                    text = post.title,
                    modifier = Modifier.padding(
                        start = mediumPadding,
                        top = smallPadding, end = mediumPadding, bottom = mediumPadding
                    ),
                    maxLines = 1,
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleLarge
                )
                // The summary has a fixed width of 200dp, is capped at two lines and drawn at half
                // opacity; no overflow is set, so the extra text is clipped.
                Text(
                    text = post.summary, modifier = Modifier
                        .width(200.dp)
                        .alpha(0.5f)
                        .padding(start = mediumPadding, top = smallPadding),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium
                )
                Box(
                    Modifier
                        .padding(mediumPadding)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Counts 1 and 2 use their own strings. Counts 3 through 10 put the number
                    // before one label, and every other value, including 0, negatives and 11 or
                    // more, puts it before another. For example, 5 gives "5 " plus
                    // articles_alt_label, and 12 gives "12 " plus articles_label.
                    val txt = when (post.relativesCount) {
                        1 -> stringResource(id = R.string.single_article_label)
                        2 -> stringResource(id = R.string.two_articles_label)
                        in 3..10 -> "${post.relativesCount} ${
                            stringResource(id = R.string.articles_alt_label)
                        }"
                        else -> "${post.relativesCount} ${
                            stringResource(id = R.string.articles_label)
                        }"
                    }
                    Text(
                        text = txt,
                        modifier = Modifier
                            .alpha(0.5f)
                            .align(Alignment.CenterStart),
                        style = MaterialTheme.typography.labelSmall
                    )
                    // The count label and this row share one Box, anchored to its opposite
                    // vertical ends.
                    Row(Modifier.align(Alignment.CenterEnd), Arrangement.Start, Alignment.Top) {
                        // Each meta entry becomes one SocialButton, with the key as its type and
                        // the value as its URL, in the map's iteration order. Null metas leave the
                        // row empty.
                        post.metas?.let {
                            for(i in it){
                                SocialButton(context = context, url = i.value, type = i.key)
                            }

                        }

                    }
                }
            }
        }

        // The start padding is width plus bigPadding, so the divider begins past the thumbnail
        // column; with the default 90, that is 90dp plus bigPadding. The 0.95 fraction applies to
        // the width that is left after that padding.
        Divider(
            Modifier
                .padding(start = width.dp+ bigPadding)
                .fillMaxWidth(0.95f), thickness = 0.25.dp,
            color = light_grey
        )

    }
}
