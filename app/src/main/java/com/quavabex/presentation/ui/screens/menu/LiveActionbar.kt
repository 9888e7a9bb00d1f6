/*
 * Draws the live-stream buttons of an action bar from the state in MainScreenViewModel. Each
 * button is shown only when its live source from the view model is non-empty, so the bar holds
 * zero, one or two buttons. The audio button passes the selected page title to
 * toggleAudioLiveStream, and its icon follows the playing flag of liveAudioViewModel. The video
 * button starts the stream with the live video value, the media server from the view model's
 * configs, and an analytics record for the click.
 */
package com.quavabex.presentation.ui.screens.menu

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.presentation.ui.utils.onStartVideoLiveStream
import com.quavabex.presentation.ui.utils.toggleAudioLiveStream
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.Utility

@Composable
fun LiveActionbar(
    context: Context,
    mainViewModel: MainScreenViewModel
) {
    // The audio button exists only while getLiveAudio() returns a non-empty value, and this is
    // checked again on each recomposition.
    if (mainViewModel.getLiveAudio().isNotEmpty()) {
        // isPlayingLiveAudio is read during composition to pick the on or off drawable, so the
        // icon shows the playback state as of the last recomposition.
        IconButton(
            onClick = {
                toggleAudioLiveStream(
                    context,
                    Utility.getSelectedPageTitle(mainViewModel)
                )
            },
            content = {
                Image(
                    painter = painterResource(
                        if (mainViewModel.liveAudioViewModel.isPlayingLiveAudio) R.drawable.ic_live_audio_on
                        else R.drawable.ic_live_audio
                    ),
                    contentDescription = stringResource(R.string.live_audio),
                    modifier = Modifier.size(40.dp)
                )
            }
        )
    }
    // getLiveVideo() is read here for the check and again inside the click handler, so the stream
    // that starts uses the value current at tap time.
    if (mainViewModel.getLiveVideo().isNotEmpty()) {
        // The click record names the selected page as the screen, action_bar as the container and
        // live_video as the button, and sets the other fields to empty strings or -1.
        IconButton(
            onClick = {
                onStartVideoLiveStream(
                    context,
                    mainViewModel.getLiveVideo(),
                    mainViewModel.configs.mediaServer,
                    AnalyticsHelper.ClickTrackInfo(
                        screenName = Utility.getSelectedPageTitle(mainViewModel),
                        container = AnalyticsHelper.ClickContainer.action_bar,
                        subContainer = "",
                        widgetCode = "",
                        pageIndex = -1,
                        itemIndex = -1,
                        clickType = AnalyticsHelper.ClickType.action,
                        buttonName = AnalyticsHelper.ButtonName.live_video,
                        itemTitle = ""
                    )
                )
            },
            modifier = Modifier
                .size(70.dp)
                .height(40.dp)
                .padding(top = 11.dp),
            content = {
                Image(
                    painter = painterResource(R.drawable.ic_live_video),
                    contentDescription = "LiveVideo",
                    colorFilter = ColorFilter.tint(color = Color.Red)
                )
            }
        )
    }
}
