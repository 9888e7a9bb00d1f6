/*
 * Holds the dp constants for elevation, padding and corner radii, and builds the app's Material 3
 * Shapes set from three of those radii.
 */
package com.quavabex.presentation.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val itemCardElevation = 4.dp
val tinyItemCardElevation = 2.dp
val tinyPadding = 2.dp
val smallPadding = 4.dp
val mediumPadding = 8.dp
val bigPadding = 16.dp
val itemCardCorners_medium = 6.dp
val itemCardCorners_big = 34.dp
val itemCardCorners_none = 0.dp
val itemCardCorners_small = 4.dp
val itemCardCorners_tiny = 2.dp

/**
 * Maps small, medium and large to 4, 6 and 34 dp rounded corners; Material's default extraSmall
 * and extraLarge shapes stay unchanged.
 */
val Shapes = Shapes(
    small = RoundedCornerShape(itemCardCorners_small),
    medium = RoundedCornerShape(itemCardCorners_medium),
    large = RoundedCornerShape(itemCardCorners_big)
)
