/*
 * Adds a widget's first post to a lazy list as one item drawn by ContentWebView. It reads the font
 * size from the view model and passes the dark-mode flag and navigation controller straight
 * through.
 */
package com.quavabex.presentation.ui.items.post

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import com.quavabex.domain.model.page.Widget
import com.quavabex.presentation.ui.items.post.parts.ContentWebView
import com.quavabex.presentation.viewmodels.MainScreenViewModel

fun LazyListScope.ContactUsItem(
    context: Context,
    widget: Widget,
    isDarkMode: Boolean,
    mainViewModel: MainScreenViewModel,
    navController: NavHostController,
) {
    // With no posts, no item is added at all, so this widget takes no space in the list and the
    // index below cannot fail.
    if (widget.posts.isNotEmpty()) {

        // The font size is read once, when the list content is built, rather than inside the item.
        val fontSize = mainViewModel.detailsFontSize
        // Only the first post is shown, and any further posts are ignored.
        val post = widget.posts[0]

        item {
            // Main Column ------------------------------------
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Content
                ContentWebView(
                    textSize = fontSize,
                    post = post,
                    context = context,
                    isRtl = true,
                    blackBody = isDarkMode,
                    controller = navController
                )

            }

        }

    } // if
} // .ContactUsItem
