/*
 * Draws a text label as an orange rounded pill with white centred text; a caller's modifier
 * replaces the default spacing rather than adding to it.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.WHITE
import com.quavabex.presentation.ui.theme.itemCardCorners_tiny
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.ui.theme.tinyPadding

@Composable
fun PostTag(
    modifier: Modifier? = null,
    tag: String
) {
    // Without a modifier the tag gets mediumPadding above and after it; any non-null modifier
    // skips this, so such callers supply their own spacing.
    val modifier = modifier ?: Modifier
        .clip(RoundedCornerShape(itemCardCorners_tiny))
        .padding(
            start = 0.dp,
            top = mediumPadding,
            end = mediumPadding,
            bottom = 0.dp
        )
    // Clipping after the padding rounds the orange area; the default padding stays outside this
    // clip and is left uncoloured.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(itemCardCorners_tiny)),
        contentAlignment = Alignment.Center,
    ) {
        // Background comes before padding, so the padded margin around the text is orange too.
        Text(
            modifier = Modifier
                .background(ORANGE)
                .padding(horizontal = mediumPadding, vertical = tinyPadding),
            text = tag,
            color = WHITE,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}
