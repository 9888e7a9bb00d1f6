/*
 * An icon button that picks its icon from type and, when tapped, opens url with openExternalLink
 * using the given context.
 */
package com.quavabex.presentation.ui.items.post.parts

import android.content.Context

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quavabex.R
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.utils.openExternalLink

@Composable
fun SocialButton(
    context: Context,
    url: String,
    type: String,
    size: Dp = 20.dp
) {
    // Matching is exact and case-sensitive, so "Twitter" or any other unlisted value falls through
    // to ic_sections.
    val drawable = when (type) {
        "twitter" -> R.drawable.ic_twitter
        "instagram" -> R.drawable.ic_instagram
        "facebook" -> R.drawable.ic_facebook

        else -> R.drawable.ic_sections
    }
    // Padding comes before width and height, so the icon area is size square (20.dp by default)
    // with mediumPadding around it.
    IconButton(
        modifier = Modifier
            .padding(mediumPadding)
            .width(size)
            .height(size),
        onClick = {
            openExternalLink(context, url)

        },
    ) {
        // Color.Unspecified keeps the drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(id = drawable),
            contentDescription = stringResource(id = R.string.play_video),
            tint = Color.Unspecified
        )
    }
}
