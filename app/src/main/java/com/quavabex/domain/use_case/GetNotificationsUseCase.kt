/*
 * Dispatches to exactly one notification repository operation, picked by the first non-null
 * argument in the order insert, read, delete, clear.
 */
package com.quavabex.domain.use_case

import com.quavabex.data.local.entity.NotificationEntity
import com.quavabex.domain.repository.OctipulseRepository

class GetNotificationsUseCase(
    private val repository: OctipulseRepository
) {
    suspend operator fun invoke(
        insertNotification: NotificationEntity? = null,
        readNotification: NotificationEntity? = null,
        deleteNotification: NotificationEntity? = null,
        clear: Boolean? = null,
    ): List<NotificationEntity> {
        // Any arguments after the first non-null one are ignored; for example, passing
        // insertNotification together with clear = true only inserts.
        return if (insertNotification != null) {
            repository.insertNotification(insertNotification)
        } else if (readNotification != null) {
            repository.setNotificationRead(readNotification)
        } else if (deleteNotification != null) {
            repository.deleteNotification(deleteNotification)
        } else if (clear == true){
            repository.clearNotifications()
        } else {
            repository.getNotifications()
        }
    }
}
