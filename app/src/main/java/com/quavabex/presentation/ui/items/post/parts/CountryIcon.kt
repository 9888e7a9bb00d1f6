/*
 * Shows a remote country icon as a circular, cropped square image, built from the media server
 * plus the icon path, and draws nothing when the icon is null or empty.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

@Composable
fun CountryIcon(
    icon: String?,
    name: String,
    mediaServer: String,
    modifier: Modifier = Modifier,
    size: Dp = 35.dp,
) {
    icon?.let { nonNullIcon ->
        if (nonNullIcon.isNotEmpty()) {
            // The joined URL is loaded asynchronously by Coil, and name doubles as the
            // accessibility description.
            val iconUrl = "$mediaServer/$nonNullIcon"

            // A corner radius of half the side on a square makes a circle, so the default 35.dp
            // gives a radius of 17.5.dp.
            Image(
                painter = rememberAsyncImagePainter(iconUrl),
                contentDescription = name,

                modifier = modifier
                    .clip(RoundedCornerShape(size / 2))
                    .width(size)
                    .height(size),
                contentScale = ContentScale.Crop


            )

        }
    }


}
