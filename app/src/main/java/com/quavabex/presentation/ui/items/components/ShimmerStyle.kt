/*
 * Names the shimmer layout variants, covering list, grid and reel forms, plus an UNKNOWN value.
 */
package com.quavabex.presentation.ui.items.components

enum class ShimmerStyle {
    LISTS,
    DETAILS,
    COMBO,
    TINY_LIST,
    GRID,
    GRID3,
    REEL,
    BIG_LIST,
    UNKNOWN
}
