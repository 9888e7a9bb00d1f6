/*
 * Lays out composable children in rows that always span the full available width, filling each row
 * greedily by the children's minimum intrinsic widths and then stretching that row's children
 * equally to take up the leftover space. Measurement works through a queue of children, taking a
 * prefix for each row, measuring those children at fixed widths and recording the row height.
 * Placement then walks the rows top to bottom and positions children horizontally with a spacedBy
 * arrangement.
 */
package com.quavabex.presentation.ui.items.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * mainAxisSpacing is the gap between children within a row and crossAxisSpacing is the gap between
 * rows; both are rounded to whole pixels before measuring.
 */
@Composable
fun StaggeredFlowRow(
    modifier: Modifier = Modifier,
    mainAxisSpacing: Dp = 0.dp,
    crossAxisSpacing: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = { measurables, constraints ->
            val intrinsicWidths = measurables.map { measurable -> measurable.minIntrinsicWidth(constraints.maxHeight) }
            val maxWidth = constraints.maxWidth
            val mainAxisSpacingPx = mainAxisSpacing.roundToPx()
            val crossAxisSpacingPx = crossAxisSpacing.roundToPx()

            val remainingMeasurables = measurables.toMutableList()
            val remainingWidths = intrinsicWidths.toMutableList()

            // Track rows
            val rows = mutableListOf<List<Placeable>>()
            val rowHeights = mutableListOf<Int>()

            while (remainingMeasurables.isNotEmpty()) {
                // currentRowWidth counts each accepted item plus one trailing spacing, so the fit
                // test already includes the gap before the next item.
                var currentRowWidth = 0
                var itemsInRow = 0

                // First, determine number of items for this row based on minimum width;
                // an item wider than the row still gets a row of its own
                for (i in remainingWidths.indices) {
                    // The first item is always accepted, so every pass consumes at least one child
                    // and the loop ends. Example: with maxWidth 300, spacing 8 and widths 100, 80,
                    // 150, the width grows to 108 and then 196, and 150 is rejected because 346
                    // exceeds 300.
                    if (itemsInRow == 0 || currentRowWidth + remainingWidths[i] <= maxWidth) {
                        currentRowWidth += remainingWidths[i] + mainAxisSpacingPx
                        itemsInRow++
                    } else {
                        break
                    }
                }

                // Share the leftover row width evenly among the items
                val extraWidthPerItem =
                    (maxWidth - (currentRowWidth - mainAxisSpacingPx)) / if (itemsInRow == 0) 1 else itemsInRow

                // Measure each item at its widened, fixed width
                val processedPlaceables = remainingMeasurables.zip(remainingWidths).take(itemsInRow).map { (measurable, width) ->
                    val itemWidth = width + extraWidthPerItem
                    // Continuing the example, the extra is (300 - 188) / 2 = 56, so the items
                    // become 156 and 136 wide and, with the 8 gap, fill exactly 300. Integer
                    // division can leave a few pixels unfilled, and for a lone oversized item the
                    // extra is negative, which shrinks it to maxWidth.
                    measurable.measure(constraints.copy(minWidth = itemWidth, maxWidth = itemWidth))
                }

                rows.add(processedPlaceables)

                // Removing the same count from both lists keeps measurables and widths aligned by
                // index for the next row.
                repeat(itemsInRow) {
                    remainingMeasurables.removeFirst()
                    remainingWidths.removeFirst()
                }

                // Cross-axis spacing is added to every row height except the last, so the total
                // height has no trailing gap.
                val spacing = if (remainingMeasurables.isNotEmpty()) crossAxisSpacingPx else 0
                val rowHeight = if (processedPlaceables.isNotEmpty()) processedPlaceables.maxOf { it.height } else 105
                rowHeights.add(rowHeight + spacing)
            }

            val totalHeight = rowHeights.sum()
            layout(maxWidth, totalHeight) {
                var yPosition = 0

                rows.forEachIndexed { rowIndex, row ->
                    // Calculate positions for this row
                    val rowPositions = Arrangement.spacedBy(mainAxisSpacing).run {
                        val sizes = row.map { it.width }.toIntArray()
                        val positions = IntArray(sizes.size)
                        // arrange writes each child's x offset into positions, using maxWidth and
                        // the fixed gap between children.
                        this@Layout.arrange(maxWidth, sizes, positions)
                        positions.toList()
                    }

                    // Place the row items
                    row.forEachIndexed { index, placeable ->
                        val xPosition = rowPositions[index]
                        placeable.place(x = xPosition, y = yPosition)
                    }

                    // Advance by the stored height, which already includes the gap below this row.
                    yPosition += rowHeights[rowIndex]
                }
            }
        }
    )
}
