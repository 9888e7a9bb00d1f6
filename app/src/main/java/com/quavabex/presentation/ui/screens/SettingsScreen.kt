/*
 * Renders a settings row with a label and a switch that turns the notification flag in the app
 * module's cache on or off. The switch starts from the cached value, and each toggle updates both
 * its local Compose state and the cache.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.presentation.navigation.DrawerItemTitle
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.services.FirebaseNotificationsService

@Composable
fun SettingsScreen(
    navController: NavHostController
) {
    // the switch for the preference that FirebaseNotificationsService reads before it notifies
    val cache = OctipulseApp.module.cache
    // The cache is read only on first composition, and a missing key counts as true. Cache changes
    // made elsewhere won't show while this screen stays composed.
    var enabled by remember {
        mutableStateOf(cache.getBoolean(FirebaseNotificationsService.NOTIFICATION_ENABLED, true))
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bigPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 3f and 1f weights split the row width, so the label gets three quarters and the
        // switch one quarter.
        DrawerItemTitle(
            stringResource(id = R.string.notification_label),
            modifier = Modifier.weight(3f)
        )
        // Setting local state makes the switch redraw at once. The cache write stores the choice
        // for later reads.
        Switch(
            checked = enabled,
            onCheckedChange = {
                enabled = it
                cache.setBoolean(FirebaseNotificationsService.NOTIFICATION_ENABLED, it)
            },
            modifier = Modifier.weight(1f)
        )
    }
}
