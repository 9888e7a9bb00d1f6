/*
 * Stand-in for the scrollbar library com.github.nanihadesuka:LazyColumnScrollbar, which no registry
 * here serves. Only what the program calls: a thumb beside the list that follows its scroll
 * position and, dragged, scrolls the list.
 */
package my.nanihadesuka.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Only Start is offered, so the thumb always sits at the start edge, whereas the library's enum
 * also has End.
 */
enum class ScrollbarLayoutSide { Start }

/** Which part of the scrollbar takes a drag. */
enum class ScrollbarSelectionMode { Thumb }

/**
 * Here all six fields are required and selectionMode can only be Thumb, whereas the library's
 * ScrollbarSettings gives its fields defaults and its selection mode also offers Full and
 * Disabled.
 */
data class ScrollbarSettings(
    val selectionMode: ScrollbarSelectionMode,
    val thumbThickness: Dp,
    val side: ScrollbarLayoutSide,
    val scrollbarPadding: Dp,
    val thumbUnselectedColor: Color,
    val thumbSelectedColor: Color
)

@Composable
fun LazyColumnScrollbar(
    state: LazyListState,
    settings: ScrollbarSettings,
    content: @Composable () -> Unit
) {
    Box {
        content()
        // The thumb's length is simply the share of items on screen, with no lower bound, unlike
        // the library, whose thumbMinLength setting keeps the thumb from shrinking below a
        // minimum.
        val thumbSize by remember(state) { derivedStateOf { state.visibleFraction() } }
        if (thumbSize >= 1f) return@Box
        val scope = rememberCoroutineScope()
        var trackHeight by remember { mutableIntStateOf(0) }
        var selected by remember { mutableStateOf(false) }
        var dragFraction by remember { mutableFloatStateOf(0f) }
        val alignment = when (settings.side) {
            ScrollbarLayoutSide.Start -> Alignment.TopStart
        }
        Box(
            Modifier
                .matchParentSize()
                .onSizeChanged { trackHeight = it.height }
        ) {
            Box(
                Modifier
                    .align(alignment)
                    .offset {
                        val start = if (selected) dragFraction else state.startFraction()
                        IntOffset(0, (start.coerceAtMost(1f - thumbSize) * trackHeight).roundToInt())
                    }
                    .fillMaxHeight(thumbSize)
                    .draggable(
                        state = rememberDraggableState { delta ->
                            if (trackHeight > 0) {
                                dragFraction = (dragFraction + delta / trackHeight).coerceIn(0f, 1f - thumbSize)
                                scope.launch { state.scrollToFraction(dragFraction) }
                            }
                        },
                        orientation = Orientation.Vertical,
                        enabled = settings.selectionMode == ScrollbarSelectionMode.Thumb,
                        onDragStarted = {
                            dragFraction = state.startFraction()
                            selected = true
                        },
                        onDragStopped = { selected = false }
                    )
                    .padding(horizontal = settings.scrollbarPadding)
                    .width(settings.thumbThickness)
                    .background(
                        if (selected) settings.thumbSelectedColor else settings.thumbUnselectedColor,
                        RoundedCornerShape(percent = 50)
                    )
            )
        }
    }
}

/** The share of the list's items that is on screen. */
private fun LazyListState.visibleFraction(): Float {
    val info = layoutInfo
    if (info.totalItemsCount == 0) return 1f
    return (info.visibleItemsInfo.size.toFloat() / info.totalItemsCount).coerceAtMost(1f)
}

/** How far down the list its top is, as a share of all its items. */
private fun LazyListState.startFraction(): Float {
    val info = layoutInfo
    val first = info.visibleItemsInfo.firstOrNull() ?: return 0f
    val hidden = (-first.offset).toFloat() / first.size.coerceAtLeast(1)
    return (first.index + hidden.coerceIn(0f, 1f)) / info.totalItemsCount
}

private suspend fun LazyListState.scrollToFraction(fraction: Float) {
    val info = layoutInfo
    val position = fraction * info.totalItemsCount
    val index = position.toInt().coerceAtMost(info.totalItemsCount - 1)
    val size = info.visibleItemsInfo.firstOrNull()?.size ?: 0
    scrollToItem(index, ((position - index) * size).roundToInt())
}
