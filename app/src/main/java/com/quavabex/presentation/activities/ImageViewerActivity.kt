/*
 * A full-screen viewer that loads a remote image with Coil and lets the user pinch-zoom and pan
 * it. A fast vertical drag while the image is not zoomed closes the activity. Gesture callbacks
 * write to three remembered float states. The graphicsLayer reads those states, so each change
 * redraws the image with the new scale and offset.
 */
package com.quavabex.presentation.activities

import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.view.WindowCompat
import coil.compose.rememberAsyncImagePainter
import com.quavabex.presentation.ui.theme.QuavabexTheme

class ImageViewerActivity : ComponentActivity() {
    /**
     * Turns off decor fitting so the content draws edge to edge. It then hides the system bars,
     * using the deprecated fullscreen flag below API 30 and the insets controller from API 30 on.
     */
    private fun hideSystemUI() {
        // For devices below Android 11 (API 30), set the FLAG_FULLSCREEN
        actionBar?.hide()
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT < 30) {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            // For Android 11 and above
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // Hidden bars come back for a moment on an edge swipe and then hide again.
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Called inside the composable content, so it runs again each time this content
            // recomposes.
            hideSystemUI()
            QuavabexTheme(darkTheme = true) {
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    val intentExtra = intent.extras
                    // With media_server "S" and url "p.jpg" this gives "S/p.jpg". A missing server
                    // gives "/p.jpg", and a missing url becomes the text "null" in the template.
                    val imageUrl =
                        "${intentExtra?.getString("media_server").orEmpty()}/${intent.getStringExtra("url")}"
                    // The transform starts as identity, with scale 1 and zero offset, and remember
                    // keeps it across recompositions.
                    val scale = remember { mutableFloatStateOf(1f) }
                    val offsetX = remember { mutableFloatStateOf(0f) }
                    val offsetY = remember { mutableFloatStateOf(0f) }
                    // Compared against the pan of a single gesture event in pixels, not the total
                    // drag distance.
                    val scrollVerticalLimit = 100f
                    val imageModifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                        .pointerInput(Unit) {
                            // Each event multiplies the scale by that event's zoom factor and adds
                            // its pan to both offsets.
                            detectTransformGestures(
                                onGesture = { _, pan, gestureZoom, _ ->
                                    scale.floatValue *= gestureZoom
                                    offsetX.floatValue += pan.x
                                    offsetY.floatValue += pan.y

                                    if (scale.floatValue <= 1f) {
                                        // For example, scale 1.0 with zoom 0.8 gives 0.8, which is
                                        // raised back to 1. A pan.y of 120 then exceeds 100 and
                                        // closes the viewer.
                                        scale.floatValue = 1f
                                        if (pan.y > scrollVerticalLimit || pan.y < scrollVerticalLimit * -1)
                                            finish()
                                        else {
                                            // With a pan.y of 30, the horizontal offset resets to
                                            // 0 and the vertical offset is replaced by 30, not
                                            // added to it.
                                            offsetX.floatValue = 0f
                                            offsetY.floatValue = pan.y
                                        }
                                    }
                                }
                            )
                        }
                        .graphicsLayer(
                            scaleX = scale.floatValue,
                            scaleY = scale.floatValue,
                            translationX = offsetX.floatValue,
                            translationY = offsetY.floatValue,
                        )
                    // The indicator is drawn first and the image over it, so the spinner shows
                    // until the painter draws. Both share the transformed modifier.
                    Box(contentAlignment = Alignment.Center, modifier = imageModifier) {
                        CircularProgressIndicator()
                        Image(
                            painter = rememberAsyncImagePainter(model = imageUrl),
                            contentDescription = "Remote Image",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }
    }

}
