/*
 * Draws grey, and in one case orange, placeholder skeletons for screens whose content is still
 * loading. Each public composable arranges rounded boxes into the shape of a detail page, a grid,
 * a list or a single image, and paints every box with shimmerLoadingAnimation. Most boxes chain
 * padding, then clip, then the shimmer, then size, so the padding stays outside the rounded shape
 * and the gradient is clipped to it. The modifier builds its transition inside composed, so each
 * box runs its own infinite animation.
 */
package com.quavabex.presentation.ui.items.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.quavabex.presentation.ui.theme.Light_grey
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.itemCardCorners_small
import com.quavabex.presentation.ui.theme.mediumPadding

/**
 * Fakes a detail page: a wide banner card at a 1.7 width-to-height ratio above three 30 dp text
 * bars whose widths shrink from 90% to 50%.
 */
@Composable
fun ShimmerDetails() {
    Column(
        modifier = Modifier.padding(mediumPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With fillMaxWidth followed by aspectRatio(1.7f), a 340 dp wide card comes out 200 dp
        // tall.
        Box(
            modifier = Modifier
                .padding(mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_medium))
                .shimmerLoadingAnimation()
                .fillMaxWidth()
                .aspectRatio(1.7f)
        )
        // Doubling the horizontal padding indents the text bars past the banner card's edges.
        Box(
            modifier = Modifier
                .padding(horizontal = 2 * mediumPadding, vertical = mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_small))
                .shimmerLoadingAnimation()
                .height(30.dp)
                .fillMaxWidth(.9f)
        )
        Box(
            modifier = Modifier
                .padding(horizontal = 2 * mediumPadding, vertical = mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_small))
                .shimmerLoadingAnimation()
                .height(30.dp)
                .fillMaxWidth(.9f)
        )
        Box(
            modifier = Modifier
                .padding(horizontal = 2 * mediumPadding, vertical = mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_small))
                .shimmerLoadingAnimation()
                .height(30.dp)
                .fillMaxWidth(.5f)
        )
    }
}

/**
 * Opting in is required because FlowRow is marked experimental.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ShimmerGrid(columns: Int = 2) {

    // With the default of 2 columns each cell gets half the row width; with 3 it gets a third, so
    // the six boxes wrap into two rows.
    val itemFraction = 1f / columns
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = columns,
    ) {
        // The count of six placeholders is fixed and does not depend on columns.
        repeat(6) {
            // fillMaxWidth comes before padding, so the padding is taken out of each cell's share
            // of the width, and the clipped square is smaller than the cell.
            Box(
                modifier = Modifier
                    .fillMaxWidth(itemFraction)
                    .padding(mediumPadding)
                    .clip(RoundedCornerShape(itemCardCorners_medium))
                    .shimmerLoadingAnimation()
                    .aspectRatio(1.0f)
            )
        }
    }
}

/**
 * Callers can pass their own size modifier, as ShimmerListItem does, while the padding, clipping
 * and shimmer are always added here.
 */
@Composable
fun ShimmerImage(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = itemCardCorners_medium,
    aspectRatio: Float = 1.1f,
    height: Dp = 120.dp
) {
    // aspectRatio comes before height in the chain, so the ratio sets the constraints that the
    // later height must fit inside.
    Box(
        modifier = modifier
            .padding(mediumPadding)
            .clip(RoundedCornerShape(cornerRadius))
            .aspectRatio(aspectRatio)
            .shimmerLoadingAnimation()
            .height(height)
    )
}

/**
 * Stacks three small list rows with a mediumPadding gap between them.
 */
@Composable
fun ShimmerList() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ShimmerListItem()
        Spacer(Modifier.height(mediumPadding))
        ShimmerListItem()
        Spacer(Modifier.height(mediumPadding))
        ShimmerListItem()
    }
}

/**
 * Stacks three large cards, each with two text bars, separated by mediumPadding.
 */
@Composable
fun ShimmerListBig() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ShimmerListBigItem()
        Spacer(Modifier.height(mediumPadding))
        ShimmerListBigItem()
        Spacer(Modifier.height(mediumPadding))
        ShimmerListBigItem()
    }
}

/**
 * Matches the top of ShimmerDetails but has only two text bars, at 90% and 50% width.
 */
@Composable
private fun ShimmerListBigItem() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Box(
            modifier = Modifier
                .padding(mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_medium))
                .shimmerLoadingAnimation()
                .fillMaxWidth()
                .aspectRatio(1.7f)
        )
        Box(
            modifier = Modifier
                .padding(horizontal = 2 * mediumPadding, vertical = mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_small))
                .shimmerLoadingAnimation()
                .height(30.dp)
                .fillMaxWidth(.9f)
        )
        Box(
            modifier = Modifier
                .padding(horizontal = 2 * mediumPadding, vertical = mediumPadding)
                .clip(RoundedCornerShape(itemCardCorners_small))
                .shimmerLoadingAnimation()
                .height(30.dp)
                .fillMaxWidth(.5f)
        )
    }
}

/**
 * Puts one large card first and two small rows after it, to mock a feed with a featured item.
 */
@Composable
fun ShimmerListCombo() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        ShimmerListBigItem()
        Spacer(Modifier.height(mediumPadding))
        ShimmerListItem()
        Spacer(Modifier.height(mediumPadding))
        ShimmerListItem()
    }
}

/**
 * Draws one thumbnail-plus-text row.
 */
@Composable
private fun ShimmerListItem() {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // fillMaxSize(0.3f) gives the thumbnail 30% of the row's available width and height, and
        // the image's own aspectRatio then constrains that box further.
        ShimmerImage(
            modifier = Modifier.fillMaxSize(0.3f),
            height = 40.dp
        )
        // A Row gives each child without a weight the width left over by the children before it,
        // so fillMaxWidth makes the text column fill the space beside the thumbnail.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(mediumPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .padding(mediumPadding)
                    .clip(RoundedCornerShape(itemCardCorners_small))
                    .shimmerLoadingAnimation()
                    .height(30.dp)
                    .fillMaxWidth(.9f)
            )
            Box(
                modifier = Modifier
                    .padding(mediumPadding)
                    .clip(RoundedCornerShape(itemCardCorners_small))
                    .shimmerLoadingAnimation()
                    .height(30.dp)
                    .fillMaxWidth(.5f)
            )
        }
    }
}

/**
 * Each of the three entries is a short header row followed by two text bars and a bigPadding gap.
 */
@Composable
fun ShimmerListTiny() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bigPadding),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        repeat(3) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Only this 50 dp tag box uses the orange palette; every other box in the file
                // uses the grey one.
                Box(
                    modifier = Modifier
                        .padding(mediumPadding)
                        .clip(RoundedCornerShape(itemCardCorners_small))
                        .shimmerLoadingAnimation(useOrange = true)
                        .height(30.dp)
                        .width(50.dp)
                )
                Box(
                    modifier = Modifier
                        .padding(mediumPadding)
                        .clip(RoundedCornerShape(itemCardCorners_small))
                        .shimmerLoadingAnimation()
                        .height(30.dp)
                        .width(80.dp)
                )
            }
            Box(
                modifier = Modifier
                    .padding(mediumPadding)
                    .clip(RoundedCornerShape(itemCardCorners_small))
                    .shimmerLoadingAnimation()
                    .height(30.dp)
                    .fillMaxWidth(.9f)
            )
            Box(
                modifier = Modifier
                    .padding(mediumPadding)
                    .clip(RoundedCornerShape(itemCardCorners_small))
                    .shimmerLoadingAnimation()
                    .height(30.dp)
                    .fillMaxWidth(.7f)
            )
            Spacer(Modifier.height(bigPadding))
        }
    }
}

/**
 * With its default arguments this composable is also a design-time preview: a full-width box 600
 * dp tall.
 */
@Composable
@Preview
fun ShimmerUnknown(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = itemCardCorners_medium
) {
    Box(
        modifier = modifier
            .padding(mediumPadding)
            .shimmerLoadingAnimation()
            .clip(RoundedCornerShape(cornerRadius))
            .height(600.dp)
            .fillMaxWidth()
    )
}

/**
 * composed is used because the body calls remember-based APIs, which a plain modifier chain cannot
 * call. widthOfShadowBrush and angleOfAxisY are in pixels and feed the gradient offsets below.
 */
fun Modifier.shimmerLoadingAnimation(
    widthOfShadowBrush: Int = 500,
    angleOfAxisY: Float = 270f,
    durationMillis: Int = 1000,
    useOrange: Boolean = false
): Modifier = composed {
    // The five stops are evenly spaced along the gradient, with alpha rising 0.1, 0.3, 0.4 and
    // falling back, so the band is brightest in its middle.
    val colors = if (useOrange) {
        listOf(
            ORANGE.copy(alpha = 0.1f),
            ORANGE.copy(alpha = 0.3f),
            ORANGE.copy(alpha = 0.4f),
            ORANGE.copy(alpha = 0.3f),
            ORANGE.copy(alpha = 0.1f),
        )
    } else {
        listOf(
            Light_grey.copy(alpha = 0.1f),
            Light_grey.copy(alpha = 0.3f),
            Light_grey.copy(alpha = 0.4f),
            Light_grey.copy(alpha = 0.3f),
            Light_grey.copy(alpha = 0.1f),
        )
    }

    // The gradient band is swept horizontally by animating its end offset.
    val transition = rememberInfiniteTransition(label = "")
    // With the defaults the value rises linearly from 0 to 500 + 1000 = 1500 over 1000 ms and then
    // jumps back to 0. At 750 ms it is 1125, so the band runs from x = 625 to x = 1125. The band
    // starts off to the left and has moved 1000 px past its starting point when it restarts.
    val translateAnimation by transition.animateFloat(
        initialValue = 0f,
        targetValue = (widthOfShadowBrush + durationMillis).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ), label = ""
    )
    // The gradient axis runs from (t − width, 0) down to (t, angleOfAxisY), which slants the band.
    // Brush.linearGradient clamps by default, so points outside the band take the 0.1-alpha edge
    // colour.
    background(
        brush = Brush.linearGradient(
            colors = colors,
            start = Offset(translateAnimation - widthOfShadowBrush, 0f),
            end = Offset(translateAnimation, angleOfAxisY)
        )
    )
}
