/*
 * Renders the notifications list as swipeable rows: swiping a row from end to start deletes its
 * notification, and tapping it opens the linked post, marking the notification read first.
 * Notification data comes from a NotificationsViewModel built on the app module's notifications
 * source. The shared MainScreenViewModel supplies the favorites model and media server config, and
 * receives the title and menu state. When there are no notifications, a no-results screen is shown
 * instead of the list.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.scale
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.di.viewModelFactory
import com.quavabex.presentation.ui.items.post.ListItem
import com.quavabex.presentation.ui.utils.onPostDetailsClick
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.NotificationsViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.CrashlyticsHelper
import com.quavabex.domain.model.page.ViewOptions

/**
 * The opt-in is needed because SwipeToDismissBox and rememberSwipeToDismissBoxState are
 * experimental Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(
    navController: NavHostController,
    mainViewModel: MainScreenViewModel
) {
    // The label is resolved here, during composition, because the click lambdas run outside
    // composition, where stringResource cannot be called; they reuse it as the analytics screen
    // name.
    val pageName = stringResource(R.string.notification_label)
    // These three calls sit directly in the composable body, so they run on every recomposition of
    // the screen, not only when it first appears.
    CrashlyticsHelper.setCustomKeys("NOTIFICATIONS_PAGE")
    // Passing -1 sets the main menu selection to an index that no real menu position uses.
    mainViewModel.changeMainMenuSelection(-1)
    mainViewModel.addTitle(stringResource(id = R.string.notification_label))
    // viewModel scopes the instance to the current ViewModelStoreOwner. The factory lambda runs
    // only when that store holds no NotificationsViewModel yet, and later recompositions get the
    // same instance.
    val notificationViewModel = viewModel<NotificationsViewModel>(factory = viewModelFactory {
        NotificationsViewModel(
            OctipulseApp.module.notifications,
        )
    })

    if (notificationViewModel.notifications.isEmpty()) {
        NoResultsScreen()
    } else {
        LazyColumn {
            // Keying by postId lets each row's remembered swipe state stay with its own
            // notification when items are removed. LazyColumn throws if two notifications share a
            // postId.
            itemsIndexed(notificationViewModel.notifications, key = { _, notification -> notification.postId }) { index, notification ->

                val dismissState = rememberSwipeToDismissBoxState()
                // Deletion is driven from composition by the swipe state's current value, not by a
                // confirm callback. It fires only after the row has fully settled in the
                // end-to-start position.
                if (dismissState.currentValue == SwipeToDismissBoxValue.EndToStart) {
                    notificationViewModel.deleteNotification(notification)
                }
                // Only the end-to-start swipe is enabled. The content draws read items on the
                // surface color at 0.6 alpha and unread ones on surfaceVariant at full opacity. A
                // tap marks an unread item read, then navigates with the row index and title as
                // click tracking info.
                SwipeToDismissBox(
                    state = dismissState,
                    enableDismissFromStartToEnd = false,
                    backgroundContent = {
                        val color = animateColorAsState(
                            targetValue = when (dismissState.targetValue) {
                                // targetValue switches to EndToStart as soon as the drag passes
                                // the dismiss threshold, before release. The background therefore
                                // fades from white to red while the user is still dragging.
                                SwipeToDismissBoxValue.Settled,
                                SwipeToDismissBoxValue.StartToEnd,
                                -> Color.White

                                else -> {
                                    // A red at 0.8 alpha lets a little of whatever lies behind the
                                    // row show through.
                                    Color.Red.copy(alpha = 0.8f)
                                }
                            }, label = ""
                        )
                        val scale = animateFloatAsState(
                            targetValue = if (dismissState.targetValue == SwipeToDismissBoxValue.EndToStart) 1.3f else 0.5f, label = ""
                        )
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .background(color.value)
                                .padding(end = 16.dp),
                            contentAlignment = Alignment.CenterEnd
                        ) {
                            // The icon animates from 0.5 scale at rest up to 1.3 once the swipe
                            // targets deletion. It is tinted white so it stays visible on both
                            // background colors.
                            Icon(
                                imageVector = Icons.Outlined.Delete,
                                contentDescription = "Delete",
                                tint = Color.White,
                                modifier = Modifier.scale(scale.value)
                            )
                        }
                    },
                    content = {

                        val post = notification.toPost()
                        val backgroundColor = if (notification.isRead)
                            MaterialTheme.colorScheme.surface
                        else
                            MaterialTheme.colorScheme.surfaceVariant

                        ListItem(
                            post = post,
                            modifier = Modifier
                                .background(backgroundColor)
                                .alpha(if (notification.isRead) 0.6f else 1f),
                            model = mainViewModel.favoritesViewModel,
                            viewOptions = ViewOptions.details,
                            mediaServer = mainViewModel.configs.mediaServer,
                            onClick = {
                                if (!notification.isRead)
                                    notificationViewModel.setNotificationRead(notification)

                                onPostDetailsClick(
                                    navController, postId = notification.postId,
                                    clickTrackInfo = AnalyticsHelper.ClickTrackInfo.notificationsPostClickInfo(
                                        screenName = pageName,
                                        itemIndex = index,
                                        itemTitle = notification.title
                                    )
                                )
                            },
                            onMediaClick = { /*nothing*/ },
                            shareTrackInfo = AnalyticsHelper.ClickTrackInfo.notificationsPostShareInfo(
                                pageName,
                                index,
                                ""
                            )
                        )
                    }
                )
            }
        }
    }
}
