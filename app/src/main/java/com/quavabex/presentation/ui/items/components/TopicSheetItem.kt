/*
 * Two composables draw a favorite-topic entry, one as a rounded pill that manages its own favorite
 * toggle and one as a sheet row driven entirely by its caller. The pill asks the view model
 * whether the topic is a favorite and keeps a local copy of that answer. Its click calls the view
 * model's add or remove method and then flips the copy, so the colors follow the copy. The sheet
 * row holds no state: the caller supplies the favorite flag and the click action, and the flag
 * only picks the icon.
 */
package com.quavabex.presentation.ui.items.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavabex.R
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel

/**
 * The remember keys include the view model's current answer, so when a recomposition sees a
 * different answer the local flag is recreated from it. Between such changes, the local flip alone
 * drives the colors.
 */
@Composable
fun TopicPillItem(
    topic: FavoriteTopic,
    modifier: Modifier = Modifier,
    viewModel: FavoriteTopicsViewModel,
) {
    // Local copy of the favorite flag, toggled together with the view model on click
    var isFavorite by remember(topic, viewModel.isFavorite(topic)) { mutableStateOf(viewModel.isFavorite(topic)) }
    // The same shape is used for the border and the clip, so the outline and the filled area share
    // one rounded outline.
    val shape = RoundedCornerShape(itemCardCorners_medium)
    // Favorites use the primary container color and the others use the surface variant color, so
    // the background shows the state.
    val backgroundColor = if(isFavorite) MaterialTheme.colorScheme.primaryContainer
    else MaterialTheme.colorScheme.surfaceVariant
    // The text color is picked from the same flag, so it stays the matching "on" color for
    // whichever background was chosen.
    val textColor = if(isFavorite) MaterialTheme.colorScheme.onPrimaryContainer
    else MaterialTheme.colorScheme.onSurfaceVariant
    // The click picks remove or add from the flag as it stood before the click, then inverts it.
    // The clip comes before the background, so the fill follows the rounded corners.
    Row(
        modifier = modifier
            .clickable(onClick = {
                if (isFavorite) viewModel.removeFavoriteTopic(topic)
                else viewModel.addFavoriteTopic(topic)
                isFavorite = !isFavorite
            })
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outline,
                shape = shape
            )
            .clip(shape)
            .background(backgroundColor),
        horizontalArrangement = Arrangement.Center
    ) {
        // The horizontal padding is twice the vertical padding, so the pill is wider than it is
        // tall around the name.
        Text(
            text = topic.name,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(
                    horizontal = mediumPadding * 2,
                    vertical = mediumPadding
                ),
            color = textColor,
            fontSize = 16.sp,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
/**
 * Stateless row: the favorite flag and the click handling both come from the caller.
 */
@Composable
fun TopicSheetItem(
    topic: FavoriteTopic,
    width: Dp,
    isFavorite: Boolean,
    modifier: Modifier = Modifier,
    onClick : () -> Unit
) {
    // Start arrangement keeps the name on the left and the icon button after it.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start
    ) {
        // The padding is applied before the width fraction, so the text takes 90% of what is left
        // after the horizontal padding on both sides.
        Text(
            text = topic.name,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(
                    horizontal = mediumPadding
                ).fillMaxWidth(.9f),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyLarge
        )
        // Only this button reacts to clicks in the row; the text is not clickable.
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .width(width).fillMaxWidth(.1f)
        ) {
            // The flag chooses the remove or add drawable. An unspecified tint draws the drawable
            // in its own colors.
            Icon(
                painter = painterResource(
                    if (isFavorite) R.drawable.ic_topic_remove
                    else R.drawable.ic_topic_add
                ),
                contentDescription = stringResource(R.string.favorite_remove_label),
                tint = Color.Unspecified
            )
        }
    }
}
