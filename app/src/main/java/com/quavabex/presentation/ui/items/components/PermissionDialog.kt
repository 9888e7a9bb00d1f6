/*
 * Shows a notification-permission prompt as a Compose alert dialog, gated by a check on the
 * app-wide cache reached through OctipulseApp.module. When the check passes, remembered local
 * state keeps the dialog open until the user accepts, snoozes or dismisses it. Accepting hands
 * POST_NOTIFICATIONS to the caller's ActivityResultLauncher, so the result callback and any
 * follow-up belong to whoever registered that launcher. Snoozing records a snooze in the same
 * cache the opening check reads, which links one showing of the dialog to the next.
 */
package com.quavabex.presentation.ui.items.components

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties

import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.presentation.ui.theme.BLACK
import com.quavabex.presentation.ui.theme.Light_ORANGEContainer
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.WHITE

@Composable
fun PermissionDialog(requestPermissionLauncher: ActivityResultLauncher<String>) {
    // The cache is read from the app-level module on each recomposition rather than passed in, and
    // the snooze button below reaches the same object by the same path.
    val cache = OctipulseApp.module.cache
    // When this returns false nothing is composed, and the remembered open flag below is never
    // created.
    if (cache.isNotificationSnoozeEnded()) {
        // Both weights come from app font resources; the three styles below differ only in size
        // and weight, and all center their text.
        val fontFamily = FontFamily(
                Font(R.font.normal, FontWeight.Normal),
                Font(R.font.bold, FontWeight.Bold)
        )
        val textStyleTitle = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
        )
        val textStyleMessage = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
        )
        val textStyleBtn = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center,
        )

        // Starts true, so the dialog is visible the first time this branch composes. Because it is
        // held by remember, it survives recomposition but goes back to true if the branch leaves
        // composition and later returns.
        var openDialog by remember { mutableStateOf(true) }

        if (openDialog) {
            // onDismissRequest only hides the dialog for this composition. Unlike the snooze
            // button, it records nothing in the cache, so a back press or an outside tap leaves
            // the opening check as it was.
            AlertDialog(
                    onDismissRequest = {
                        openDialog = false
                    },
                    confirmButton = {
                        Button(
                                onClick = {
                                    requestPermissionLauncher.launch(
                                            Manifest.permission.POST_NOTIFICATIONS
                                    )
                                    openDialog = false
                                },
                                colors = ButtonDefaults.buttonColors(
                                        containerColor = ORANGE
                                )
                        ) {
                            // The click on this orange button starts the system request before
                            // clearing the flag. It does not touch the cache, so what happens
                            // after a grant or denial is left to the launcher's callback.
                            Text(
                                    style = textStyleBtn,
                                    text = stringResource(R.string.accept),
                                    color = WHITE
                            )
                        }
                    },

                    dismissButton = {
                        Button(
                                onClick = {
                                    openDialog = false
                                    OctipulseApp.module.cache.setNotificationSnooze()
                                },
                                colors = ButtonDefaults.buttonColors(
                                        containerColor = Light_ORANGEContainer
                                )
                        ) {
                            // The click on this snooze button hides the dialog and then calls
                            // setNotificationSnooze. This is the only path in the dialog that
                            // writes state the opening check reads.
                            Text(
                                    style = textStyleBtn,
                                    text = stringResource(R.string.snooze),
                                    color = MaterialTheme.colorScheme.onSurface,
                            )
                        }
                    },
                    containerColor = WHITE,
                    titleContentColor = BLACK,
                    textContentColor = BLACK,
                    properties = DialogProperties(
                            usePlatformDefaultWidth = true
                    ),
                    title = {
                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                        ) {
                            // The title row places the text and icon side by side from the start
                            // edge, each centered vertically.
                            Text(
                                    text = stringResource(R.string.notification_label),
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                    style = textStyleTitle,
                            )
                            // The icon reuses the title string as its content description, so
                            // screen readers announce the same label twice in a row.
                            Icon(
                                    painter = painterResource(id = R.drawable.ic_notifications_settings),
                                    contentDescription = stringResource(R.string.notification_label),
                                    modifier = Modifier.align(Alignment.CenterVertically),
                                    tint = ORANGE
                            )
                        }
                    },
                    text = {
                        Text(
                                text = stringResource(R.string.you_will_miss_news),
                                style = textStyleMessage,
                                modifier = Modifier.fillMaxWidth()
                        )
                    },
            )
        }
    }
}
