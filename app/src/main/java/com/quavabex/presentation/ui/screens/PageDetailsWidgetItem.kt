/*
 * Draws the details widget as a lazy-list item, then points the shared screen chrome at it. The
 * action bar switches to save, share and font controls, and the post state takes the widget's
 * first post.
 */
package com.quavabex.presentation.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.items.post.DetailsItem
import com.quavabex.presentation.ui.screens.menu.ActionbarType
import com.quavabex.presentation.viewmodels.MainScreenViewModel

internal class PageDetailsWidgetItem(
    private val context: Context,
    private val widget: Widget,
    private val isDarkMode: Boolean,
    private val mainViewModel: MainScreenViewModel,
    private val navController: NavHostController,
    private val postState: MutableState<Post>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        DetailsItem(
            context,
            widget,
            isDarkMode,
            mainViewModel,
            navController,
        )
        // These writes run during composition, on every recomposition of this item.
        // widget.posts[0] relies on the page list having dropped widgets with no posts.
        mainViewModel.actionbarType = ActionbarType.SAVE_SHARE_FONT
        postState.value = widget.posts[0]
    }
}
