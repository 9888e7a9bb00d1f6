/*
 * Wraps Compose AnimatedVisibility in small composables, each with a fixed enter and exit
 * transition. Callers pass a visibility flag and content. The two shared constants set the timing
 * and slide distance for the vertical slide animators. FadeInSlideUpAnimation keeps its own
 * visibility state and reveals its content after a short delay; the others follow the caller's
 * flag.
 */
package com.quavabex.presentation.ui.utils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Tween length in milliseconds used by SlideDownAnimator and SlideUpAnimator.
 */
const val durationMillis: Int = 400

/**
 * Used as a pixel distance in IntOffset, not as a time: integer math gives 400 * 3 / 4 = 300 px.
 */
const val offset = durationMillis * 3 / 4

@Composable
fun FadeInSlideEndAnimation(
    visible: Boolean = false,
    duration: Int = 500,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Enter and exit both use an x offset of -600 px, so content slides in from the left and
    // leaves the same way. fadeIn and fadeOut keep their default specs and ignore duration.
    AnimatedVisibility(
        visible,
        enter =
            fadeIn() +
                slideIn(
                    animationSpec = tween(durationMillis = duration, easing = EaseInOutCubic),
                    initialOffset = { IntOffset(-600, 0) }
                ),
        exit =
            slideOut(
                animationSpec = tween(durationMillis = duration, easing = EaseInOutCubic),
                targetOffset = { IntOffset(-600, 0) }
            ) + fadeOut(),
        content = content
    )
}

@Composable
fun FadeInSlideUpAnimation(content: @Composable AnimatedVisibilityScope.() -> Unit) {
    // Starting at false hides the content on the first frame, which gives AnimatedVisibility a
    // false-to-true change to animate.
    var visible by remember { mutableStateOf(false) }

    val scope: CoroutineScope = rememberCoroutineScope()
    // Show the content shortly after the first composition
    LaunchedEffect(true) {
        scope.launch {
            // After 200 ms the flag flips to true, and nothing here sets it back to false.
            delay(200)
            visible = true
        }
    }

    // Content rises from 1300 px below over 600 ms while fading in from 30% alpha.
    AnimatedVisibility(
        visible,
        enter =
            fadeIn(initialAlpha = 0.3f) +
                slideIn(
                    animationSpec = tween(durationMillis = 600),
                    initialOffset = { IntOffset(0, 1300) }
                ),
        exit = scaleOut(targetScale = 1.2f) + fadeOut(),
        content = content
    )
}

@Composable
fun ScaleUpAnimator(
    visible: Boolean,
    duration: Int = 0,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // duration is a multiplier, so 2 gives a 1000 ms tween. The default 0 gives a 0 ms tween. No
    // exit is passed, so AnimatedVisibility's default exit applies.
    AnimatedVisibility(
        visible,
        enter =
            scaleIn(
                animationSpec = tween(duration * 500),
                initialScale = 0.0f,
                transformOrigin = TransformOrigin.Center
            ),
        content = content
    )
}

@Composable
fun SlideDownAnimator(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Slides in from 300 px below and back out to it over 400 ms, and modifier is applied to the
    // AnimatedVisibility container.
    AnimatedVisibility(
        visible,
        modifier,
        enter =
            slideIn(animationSpec = tween(durationMillis), initialOffset = { IntOffset(0, offset) }),
        exit =
            slideOut(animationSpec = tween(durationMillis), targetOffset = { IntOffset(0, offset) }),
        content = content
    )
}

@Composable
fun SlideUpAnimator(visible: Boolean,
                    content: @Composable AnimatedVisibilityScope.() -> Unit ) {
    // Mirrors SlideDownAnimator with a negative y offset, so content enters from and leaves toward
    // 300 px above.
    AnimatedVisibility(
        visible,
        enter =
        slideIn(animationSpec = tween(durationMillis),
            initialOffset = { IntOffset(0, -offset) }),
        exit =
        slideOut(animationSpec = tween(durationMillis),
            targetOffset = { IntOffset(0, -offset) }),
        content = content
    )
}
