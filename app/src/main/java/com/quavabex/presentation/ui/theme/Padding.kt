package com.quavabex.presentation.ui.theme

// The padding values as getters, the way the items spell them (kept apart from the Theme.kt names, whose getters share these JVM names)
fun getSmallPadding() = smallPadding
fun getMediumPadding() = mediumPadding
fun getBigPadding() = bigPadding
fun getItemCardCorners_medium() = itemCardCorners_medium
