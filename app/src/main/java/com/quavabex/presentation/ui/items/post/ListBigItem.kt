/*
 * Renders a post as a fixed-width card of 380dp, stacking an image with an optional play button, a
 * tag and date row, the title, an optional summary and optional action buttons. Each optional part
 * is toggled by a ViewOptions flag, and the summary also needs a non-empty post summary. Window
 * info from rememberWindowInfo decides the card height and how many summary lines are shown. Taps
 * on the card, on the media and on the action buttons go to separate handlers or the favorites
 * view model.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.ItemActionButtons
import com.quavabex.presentation.ui.items.post.parts.PlayButton
import com.quavabex.presentation.ui.items.post.parts.PostTag
import com.quavabex.presentation.ui.theme.getBigPadding
import com.quavabex.presentation.ui.theme.getItemCardCorners_medium
import com.quavabex.presentation.ui.theme.getMediumPadding
import com.quavabex.presentation.ui.utils.rememberWindowInfo
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.utility.AnalyticsHelper

@Composable
fun ListBigItem(
    post: Post,
    viewOptions: ViewOptions,
    mediaServer: String,
    onClick: () -> Unit,
    onMediaClick: () -> Unit,
    modifier: Modifier = Modifier,

    favoritesViewModel: FavoritePostsViewModel,
    shareTrackInfo: AnalyticsHelper.ClickTrackInfo,
) {
    // Read once per composition; isBigScreen() and isBigFont are used both for the card height and
    // for the summary's visibility and line limit.
    val info = rememberWindowInfo()

    // Shared by the height rule on the card and the summary block below, so both agree on whether
    // a summary exists.
    val hasSummary = viewOptions.hideDescription.not() && post.summary.isNotEmpty()

    // Padding comes before clip, so the margin stays outside the rounded surface, and clickable
    // comes after clip, so the tap area follows the rounded shape. A height is fixed only for a
    // summary on a big screen: 520dp with big font, otherwise 480dp. On other screens the card
    // wraps its content. With a fixed height, SpaceBetween spreads the spare space between the
    // children, which pushes the buttons to the bottom.
    Column(
        modifier = modifier
            .padding(getMediumPadding())
            .clip(RoundedCornerShape(getItemCardCorners_medium()))
            .background(MaterialTheme.colorScheme.surface)

            .width(380.dp)
            .clickable { onClick() }
            .then(if (hasSummary && info.isBigScreen()) Modifier.height(if (info.isBigFont) 520.dp else 480.dp)                           else Modifier),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,

    ) {

        //  Image + Play Button
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Box stacks its children, so the play button is drawn on top of the image.
                Box(
                    contentAlignment = Alignment.TopStart,
                ) {

                // CustomImage is given the height 250 and the media server used to load the post's
                // image.
                CustomImage(
                    modifier = Modifier,
                    post = post,
                    height = 250,
                    mediaServer = mediaServer,
                )
                    //  Play Button
                    if (viewOptions.hidePlayButton.not()) {
                        // BottomCenter with 7dp bottom padding places the button over the lower
                        // edge of the image.
                        PlayButton(
                            post = post,
                            Modifier
                                .align(Alignment.BottomCenter)
                                .padding(bottom = 7.dp),
                            mediaServer = mediaServer,
                            onMediaClick = onMediaClick,
                        )
                    }
                }

            }

        // Term , Date
        Row(
            modifier = Modifier.padding(
                start = getMediumPadding(),
                top = getMediumPadding(),
            ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ){

            //Term:: if not hide term , and post tag is not empty
            if (viewOptions.hideTerm.not()  &&  post.tag.isNotEmpty()) {
                // Zero padding leaves the spacing to the Row's start padding.
                PostTag(modifier = Modifier.padding(0.dp), tag  = post.tag)
            }

            //Date
            if (viewOptions.hideDate.not() ){
                Text(
                    text = post.displayDate,
                    modifier = Modifier
                        .padding(start = getMediumPadding()),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }

        }

        // Title
            Text(
                text = post.shortTitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = getMediumPadding(),
                        top = getMediumPadding(),
                        end = getMediumPadding(),
                        bottom = getBigPadding(),
                    ),
                color = MaterialTheme.colorScheme.onSurface,
                softWrap = true,
                style = MaterialTheme.typography.titleMedium,
            )
            //    Short Description
            if (hasSummary && !info.isBigFont) {
                // This block is skipped with big font even on a big screen, where the card still
                // gets the 520dp height. Examples: big screen with normal font shows up to 4
                // lines, a smaller screen shows 3, and longer text ends in an ellipsis.
                Text(
                    text = post.summary,
                    modifier = Modifier
                        .alpha(0.8f)
                        .fillMaxWidth()
                        .padding(
                            start = getMediumPadding(),
                            end = getMediumPadding(),
                            bottom = getMediumPadding(),
                        ),
                    color = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = true,
                    maxLines = if (info.isBigScreen()) 4 else 3,
                    style =  MaterialTheme.typography.bodyMedium,
                )
            }


        //Buttons
        if (viewOptions.hideButtons.not()) {
            // fillMaxWidth gives the Box the card's full width, so CenterEnd can push the buttons
            // to the right edge.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {

                // The favorites view model and share tracking info are passed through unchanged;
                // this card does not read them itself.
                ItemActionButtons(
                    Modifier.align(Alignment.CenterEnd),
                    post = post,
                    favoritesViewModel =  favoritesViewModel,
                    shareTrackInfo = shareTrackInfo,
                )

            }
        }


    }
}
