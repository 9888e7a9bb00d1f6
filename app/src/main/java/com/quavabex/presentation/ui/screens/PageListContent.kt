/*
 * Builds the body placed in the page's ConstraintLayout: a LazyColumn attached to the main
 * reference and wired to pull-to-refresh and the shared list state. The function itself is not
 * composable; it returns a lambda. Every composition of that lambda builds a fresh PageListItems
 * from the captured arguments, so the list content follows the values given to the latest call.
 * The same lazyListState drives the column and is also handed to the items builder, which may pass
 * it on to a single list widget.
 */
package com.quavabex.presentation.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation.NavHostController

import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.states.PageState
import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.PageViewModel
import com.quavabex.presentation.viewmodels.SubMenusViewModel

import eu.bambooapps.material3.pullrefresh.PullRefreshState
import eu.bambooapps.material3.pullrefresh.pullRefresh

// Page list constrained to the main reference inside the constraint layout.
internal fun PageListContent(
    constraintLayoutScope: ConstraintLayoutScope,
    refreshingState: PullRefreshState,
    main: ConstrainedLayoutReference,
    lazyListState: LazyListState,
    subMenusViewModel: SubMenusViewModel?,
    favoriteTopicsViewModel: FavoriteTopicsViewModel?,
    pageState: PageState,
    mainViewModel: MainScreenViewModel,
    loadingStyle: ShimmerStyle,
    pageViewModel: PageViewModel,
    onRefresh: () -> Unit,
    context: Context,
    isDarkMode: Boolean,
    navController: NavHostController,
    postState: MutableState<Post>,
    titleResIdState: MutableIntState
): @Composable () -> Unit = {
    LazyColumn(
        modifier = with(constraintLayoutScope) {
            // constrainAs needs the ConstraintLayoutScope receiver, hence the with block.
            // pullRefresh comes before constrainAs, so drags over the list feed refreshingState.
            // PageListConstraints then pins the list to the parent's top and bottom and stretches
            // it across the full width.
            Modifier
                .fillMaxWidth()
                .pullRefresh(refreshingState)
                .constrainAs(main, PageListConstraints)
        },
        state = lazyListState,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = PageListItems(
            subMenusViewModel,
            favoriteTopicsViewModel,
            pageState,
            mainViewModel,
            loadingStyle,
            pageViewModel,
            onRefresh,
            context,
            isDarkMode,
            navController,
            postState,
            titleResIdState,
            lazyListState
        )
    )
}
