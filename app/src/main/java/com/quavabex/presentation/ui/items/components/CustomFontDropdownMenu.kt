/*
 * Wraps the material3 DropdownMenu, passing every argument through unchanged. It fixes only the
 * shape, rounded by itemCardCorners_small, and the light_grey container colour.
 */
package com.quavabex.presentation.ui.items.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.quavabex.presentation.ui.theme.itemCardCorners_small
import com.quavabex.presentation.ui.theme.light_grey

/**
 * The drop-down that holds the font size slider, in the slider's grey with rounded corners.
 */
@Composable
fun CustomFontDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Visibility is left to the caller: the menu shows while expanded is true, and
    // onDismissRequest has to set it false for the menu to close.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        shape = RoundedCornerShape(itemCardCorners_small),
        containerColor = light_grey,
        content = content
    )
}
