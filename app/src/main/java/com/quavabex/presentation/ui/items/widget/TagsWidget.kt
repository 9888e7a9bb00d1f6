/*
 * Lays out a post's tags as TagItem chips in a wrapping flow with at most five chips per row. Each
 * chip receives the post title, its position and the navigation controller.
 */
package com.quavabex.presentation.ui.items.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import com.quavabex.presentation.ui.items.components.TagItem

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TagsWidget(
    postTitle: String,
    list: List<String>?,
    modifier: Modifier,
    navController: NavHostController
) {
    // A null or empty list composes nothing, so callers need no check of their own.
    if (list?.isNotEmpty() == true) {
        FlowRow(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = 5
        ) {
            // list is smart-cast to non-null after the check above. Each index is the tag's
            // position in the given list.
            list.forEachIndexed { index, item ->
                TagItem(postTitle, index, item, navController)
            }
        }
    }
}
