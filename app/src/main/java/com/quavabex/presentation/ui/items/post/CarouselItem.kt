/*
 * Renders one post as a tall card for a carousel. It shows an image on top, a white title over a
 * dark gradient with an orange accent bar, a country and date row under the image, an optional
 * summary and optional action buttons. Tapping anywhere on the card opens the post details and
 * passes click-tracking data built from the screen name, widget code and post index. The
 * ViewOptions flags decide whether the date, the summary and the buttons appear, and
 * ConstraintLayout references tie the pieces to the image and to each other.
 */
package com.quavabex.presentation.ui.items.post

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.parts.CountryIcon
import com.quavabex.presentation.ui.items.post.parts.CustomImage
import com.quavabex.presentation.ui.items.post.parts.ItemActionButtons
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.WHITE
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.light_grey
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.onPostDetailsClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper

@Composable
fun CarouselItem(
    modifier: Modifier = Modifier,
    post: Post,
    navController: NavHostController,
    viewOptions: ViewOptions,
    width: Dp, widgetCode: String, screenName: String, postIndex: Int,
    roundness: Dp = itemCardCorners_medium,
    mainViewModel: MainScreenViewModel,
    mediaServer: String
){
    // The clip comes before the background, so the surface colour follows the rounded corners. The
    // aspect ratio of 0.6666667 asks for a width of two thirds of the height.
    val baseModifier = modifier
        .clip(RoundedCornerShape(roundness))
        .then(Modifier
            .background(MaterialTheme.colorScheme.surface)
            .aspectRatio(0.6666667f))
        .height(width)
        .clickable {
            // The tracking info uses an empty third argument and ButtonName.title. The share
            // tracking further down passes post.title in that slot and ButtonName.share instead.
            onPostDetailsClick(
                navController, post.id
                , AnalyticsHelper.ClickTrackInfo(
                    screenName, AnalyticsHelper.ClickContainer.widget, "", widgetCode, 0, postIndex,
                    AnalyticsHelper.ClickType.post, AnalyticsHelper.ButtonName.title, post.title
                )
            )
        }
    ConstraintLayout(
        baseModifier
    ) {
        // All six references are created every time. summaryRef and actionsRef are only attached
        // when their conditional blocks run.
        val (image, titleRef, infoHolderRef, summaryRef, dividerRef, actionsRef) = createRefs()

        // The image gets the same corner radius as the clipped card, so its corners line up with
        // the card edge. It is pinned to the top and to both sides of the card.
        CustomImage(
            modifier = Modifier
                .constrainAs(image) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            post = post,
            height = 500,
            aspectRatio = 0.6666667f,
            mediaServer = mediaServer,
            cornerRadius = roundness,
        )
        // The info row hangs directly below the image's bottom edge, at the card's start.
        Row(modifier = Modifier
            .padding(mediumPadding)
            .constrainAs(infoHolderRef) {
                top.linkTo(image.bottom)
                start.linkTo(parent.start)
            }) {

            CountryIcon(icon = post.countryIcon, name = post.country, mediaServer = mediaServer, modifier = Modifier.padding(end = mediumPadding).align(Alignment.CenterVertically))
            // The vertical separator only appears when the date is shown and a country exists. For
            // example, a null country with a visible date gives the icon followed by the date,
            // with no line between them.
            if(!viewOptions.hideDate && !post.country.isNullOrEmpty()){
                Divider(Modifier
                    .align(Alignment.CenterVertically)
                    .padding(horizontal = mediumPadding)
                    .height(20.dp)
                    .width(1.dp),color = light_grey)
            }
            if(!viewOptions.hideDate){
                Text(color = light_grey,
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    style = MaterialTheme.typography.labelSmall,
                    text = post.displayDate)
            }
        }
        // The title is declared after the image, so it draws on top of it. The background sits
        // before the padding, so the gradient fills the padded area too. The 30 dp of top padding
        // gives the gradient room to fade in before the text.
        Text(
            modifier = Modifier
                .clip(RoundedCornerShape(roundness))
                .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color.Black)
                        )
                    )
                .constrainAs(titleRef, CarouselItemTitleConstraints(image))
                .fillMaxWidth()
                .padding(
                    start = bigPadding,
                    top = 30.dp,
                    end = bigPadding,
                    bottom = mediumPadding + bigPadding
                )
            ,
            text = post.shortTitle,
            style = MaterialTheme.typography.titleLarge,
            color = WHITE,
            softWrap = true
        )
        // The padding sits inside the 60 dp width, so the visible orange bar is 60 dp minus
        // bigPadding wide.
        Divider(modifier = Modifier
            .constrainAs(dividerRef, CarouselItemDividerConstraints(image))
            .width(60.dp)
            .padding(start = bigPadding, bottom = bigPadding),
            thickness = 4.dp,
            color = ORANGE
        )
        // The summary needs both the flag off and a non-empty text. Its constraints also receive
        // viewOptions and the info row, and the text is capped at three lines.
        if(!viewOptions.hideDescription && post.summary.isNotEmpty()){
            Text(modifier = Modifier
                .constrainAs(summaryRef, CarouselItemSummaryConstraints(titleRef, viewOptions, infoHolderRef, image))
                .fillMaxWidth()
                .padding(start = mediumPadding, end = mediumPadding, bottom = mediumPadding),
                text = post.summary,maxLines = 3, color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,softWrap = true)
        }
        // Favourite state comes from the favoritesViewModel held by the main screen view model.
        if(!viewOptions.hideButtons){
            ItemActionButtons(
                Modifier.constrainAs(actionsRef, CarouselItemActionsConstraints),
                post = post, favoritesViewModel = mainViewModel.favoritesViewModel,
                shareTrackInfo = AnalyticsHelper.ClickTrackInfo(
                    screenName, AnalyticsHelper.ClickContainer.widget, post.title, widgetCode, 0, postIndex,
                    AnalyticsHelper.ClickType.action, AnalyticsHelper.ButtonName.share, post.title ))
        }
    }
}
