/*
 * Composables that load a remote image from a media server base joined to a relative path, and
 * draw nothing when the path is empty. The Post overload takes the thumbnail and short title and
 * passes them to the string overload. That overload stacks a shimmer placeholder under the image
 * in one Box, so the placeholder shows until the image paints over it. The free and circular
 * variants build the URL the same way, one with a spinner and fixed sizes, the other clipped to a
 * circle.
 */
package com.quavabex.presentation.ui.items.post.parts

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.components.ShimmerImage
import com.quavabex.presentation.ui.theme.itemCardCorners_medium

@Composable
fun CustomImage(
    modifier: Modifier,
    post: Post,
    height: Int = 400,
    aspectRatio: Float = 1.7f,
    mediaServer: String,
    cornerRadius: Dp =  itemCardCorners_medium
){
    val src = post.thumbnail
    val title = post.shortTitle

    CustomImage(modifier, src, title, height, aspectRatio, mediaServer, cornerRadius)

}

@Composable
fun CustomImage(
    modifier: Modifier,
    url: String,
    description: String,
    height: Int = 400,
    aspectRatio: Float = 1.7f,
    mediaServer: String,
    cornerRadius: Dp = itemCardCorners_medium
){

    Box(modifier = modifier) {

        // An empty url skips both the placeholder and the image, leaving only the empty Box sized
        // by the caller's modifier.
        if (url.isNotEmpty()) {

            // Appends the height parameter, keeping any query string the url already has
            val imageUrl: String = mediaServer + "/" + url + if (url.contains("?")) "&height=$height" else "?height=$height"

            // The Image is declared after this in the same Box, so it sits on top and covers the
            // shimmer once loaded. Both use the same aspectRatio and cornerRadius, so their
            // outlines match.
            ShimmerImage(aspectRatio = aspectRatio, cornerRadius = cornerRadius)

            Image(
                painter = rememberAsyncImagePainter(imageUrl),
                contentDescription = description,
                modifier = Modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .aspectRatio(aspectRatio),
                contentScale = ContentScale.Crop
            )
        }
    }

}

@Composable
fun CustomFreeImage(
        url: String,
        description: String,
        mediaServer: String,
        cornerRadius: Dp = itemCardCorners_medium
){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(400.dp),
        contentAlignment = Alignment.Center
    ) {

        if (url.isNotEmpty()) {

            // Unlike the other variants, no height query is added here, so the server receives the
            // bare path.
            val imageUrl: String = mediaServer + "/" + url

            // The Box's contentAlignment centres this spinner, and the 200.dp Image centred over
            // it hides it once painted inside the 400.dp Box.
            CircularProgressIndicator();

            Image(
                painter = rememberAsyncImagePainter(imageUrl),
                contentDescription = description,
                    modifier = Modifier
                        .clip(RoundedCornerShape(cornerRadius))
                        .fillMaxWidth()
                        .height(200.dp),
                    contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
fun CustomCircularImage(
    modifier: Modifier,
    url: String,
    description: String,
    height: Int = 400,
    aspectRatio: Float = 1.7f,
    mediaServer: String
){
    if (url.isNotEmpty()) {

        // For example, height 400 and url "a.jpg?x=1" give mediaServer + "/a.jpg?x=1&height=400",
        // while "a.jpg" gets "?height=400".
        val imageUrl: String = mediaServer + "/" + url + if (url.contains("?")) "&height=$height" else "?height=$height"

        Image(
            painter = rememberAsyncImagePainter(imageUrl),
            contentDescription = description,
            modifier = modifier
                .clip(CircleShape)
                .aspectRatio(aspectRatio),
            contentScale = ContentScale.Crop
        )
    }
}
