/*
 * Draws an extended floating button with the live audio icon and label, but only while the live
 * audio view model reports isPlayingLiveAudio. Tapping it stops NotificationService with the
 * current context.
 */
package com.quavabex.presentation.ui.items.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.services.NotificationService

/**
 * Shows while the live audio plays; a tap stops it.
 */
@Composable
fun LiveAudioPill(mainViewModel: MainScreenViewModel) {
    // Returning early draws nothing. Because the check runs on every composition, the pill is
    // shown or left out again each time this composes.
    if (!mainViewModel.liveAudioViewModel.isPlayingLiveAudio) return
    val context = LocalContext.current
    ExtendedFloatingActionButton(
        onClick = { NotificationService.stopService(context) },
        icon = {
            Image(
                painter = painterResource(R.drawable.ic_live_audio_on),
                contentDescription = null,
                modifier = Modifier.size(32.dp)
            )
        },
        text = { Text(text = stringResource(R.string.live_audio)) }
    )
}
