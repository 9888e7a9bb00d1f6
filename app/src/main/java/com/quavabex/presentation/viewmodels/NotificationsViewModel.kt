/*
 * Keeps a Compose list of notifications in step with `GetNotificationsUseCase`. The use case
 * applies at most one change (add, mark read, delete or clear all) and returns the full list. Each
 * public method sends exactly one change through `invoke`, and `init` loads the list with no
 * change. Requests are chained with `join`, so they run in call order.
 */
package com.quavabex.presentation.viewmodels

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.domain.use_case.GetNotificationsUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NotificationsViewModel constructor(
    private val notificationsUseCase: GetNotificationsUseCase
) : ViewModel() {
    private var loadNotificationsJob: Job? = null
    /**
     * Its contents are replaced in full after every request, not edited item by item.
     */
    var notifications: SnapshotStateList<NotificationEntity> = mutableStateListOf<NotificationEntity>()

    init {
        invoke()
    }

    /**
     * All changes default to null, so a call with none of them only reloads the list.
     */
    private fun invoke(
        newNotification: NotificationEntity? = null,
        readNotification: NotificationEntity? = null,
        deleteNotification: NotificationEntity? = null,
        clearAllNotifications: Boolean? = null,
    ) {
        // each request carries a change to store: it waits for the one before instead of cancelling it
        val previous = loadNotificationsJob
        loadNotificationsJob = viewModelScope.launch {
            // For example, an add followed quickly by a delete: the delete job waits until the add
            // job finishes, so the final list reflects both.
            previous?.join()
            // The list is emptied before the use case runs, so observers see it empty until the
            // use case returns.
            notifications.clear()
            notifications.addAll(
                notificationsUseCase(
                    newNotification,
                    readNotification,
                    deleteNotification,
                    clearAllNotifications
                )
            )
        }
    }

    fun addNotification(message: NotificationEntity) {
        invoke(
            newNotification = message
        )
    }

    fun setNotificationRead(message: NotificationEntity) {
        invoke(
            readNotification = message
        )
    }

    fun deleteNotification(message: NotificationEntity) {
        invoke(
            deleteNotification = message
        )
    }

    fun clearNotification() {
        invoke(
            clearAllNotifications = true
        )
    }

}
