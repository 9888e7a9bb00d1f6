/*
 * Shows an author as a round avatar beside their name in a row of fixed height. Each part is left
 * out when its input is null or empty, so the row can render with nothing in it. The avatar is
 * loaded asynchronously with Coil from a URL that joins mediaServer and imagePath.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.quavabex.presentation.ui.theme.MediumPadding

@Composable
fun AuthorIcon(
    modifier: Modifier = Modifier,
    imagePath: String?,
    name: String,
    mediaServer: String,
    size: Dp = 35.dp,
    padding: Dp = MediumPadding
) {

    // The row is exactly size tall, with padding at both ends, so the avatar and the text fit
    // within that height.
    Row(
        modifier = modifier
            .height(size)
            .padding(start = padding, end = padding)
    ) {

            // isNullOrEmpty skips the image for both null and empty paths, so no request is made
            // without a path.
            if (!imagePath.isNullOrEmpty()) {
                // The URL is built as mediaServer, a slash, then imagePath, so a path that already
                // starts with a slash gives a doubled slash. A corner radius of size/2 makes a
                // circle, for example 17.5dp at the default 35dp. The end padding sits before the
                // clip, so the gap stays outside the circle.
                Image(
                    painter = rememberAsyncImagePainter("$mediaServer/$imagePath"),
                    contentDescription = name,
                    modifier = Modifier
                        .padding(end = padding)
                        .clip(RoundedCornerShape(size / 2))
                        .width(size)
                        .size(size),
                    contentScale = ContentScale.Crop,
                )

            }


        // The name is centered vertically against the row height set by size.
        if (name.isNotEmpty()) {
            Text(
                text = name,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }
    }
}
