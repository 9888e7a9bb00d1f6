/*
 * Shows an action-bar button that opens a dropdown holding a slider for the details font size. A
 * click on the button flips a remembered open flag and logs an analytics click. The slider reads
 * and writes the size through MainScreenViewModel. The open flag is shared by the button, the
 * dropdown's dismiss handler and the slider, and any one of them can close the dropdown.
 */
package com.quavabex.presentation.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.quavabex.R
import com.quavabex.presentation.ui.items.components.CustomFontDropdownMenu
import com.quavabex.presentation.ui.theme.itemCardCorners_small
import com.quavabex.presentation.ui.theme.light_grey
import com.quavabex.presentation.ui.theme.smallPadding
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.utility.AnalyticsHelper

/**
 * The width parameter only sizes the button's image (32dp by default); mainViewModel supplies the
 * post title for analytics and the font size.
 */
@Composable
fun FontManageActionbar(
    width: Dp = 32.dp,
    mainViewModel: MainScreenViewModel
) {
    // remember keeps the flag across recompositions; without it every recomposition would reset it
    // to false and close the dropdown.
    var openSlider by remember {
        mutableStateOf(false)
    }

    ConstraintLayout(
        modifier = Modifier
    ) {
        // The click toggles the flag, so a second click closes the dropdown, and the analytics
        // event is sent on both opening and closing clicks.
        IconButton(
            onClick = {
                openSlider = openSlider.not()

                AnalyticsHelper.trackClick(
                    AnalyticsHelper.ClickTrackInfo(
                        mainViewModel.post.title,
                        AnalyticsHelper.ClickContainer.action_bar,
                        "",
                        "",
                        -1,
                        -1,
                        AnalyticsHelper.ClickType.action,
                        AnalyticsHelper.ButtonName.font_modify,
                        ""
                    )
                )
            },
            modifier = Modifier
                .padding(end = smallPadding)
        ) {
            Image(
                painter = painterResource(R.drawable.ic_action_font_manage),
                contentDescription = stringResource(id = R.string.font_manage),
                modifier = Modifier.size(width),
            )
        }

        // The dismiss handler sets the flag to false rather than toggling it, so tapping outside
        // the dropdown can never reopen it.
        CustomFontDropdownMenu(
            expanded = openSlider,
            onDismissRequest = { openSlider = false },
            modifier = Modifier
                .background(light_grey)
                .padding(0.dp)
                .sizeIn(0.dp, 0.dp),


            ) {
            // Clipping comes before the background so the grey fill follows the rounded corners;
            // in the reverse order the fill would be painted with square corners.
            val modifiers = Modifier
                .clip(RoundedCornerShape(itemCardCorners_small))
                .background(light_grey)


            Row(
                modifier = modifiers,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The tint is unspecified so the drawable keeps its own colours; this icon has no
                // click handler, so only the slider changes the size.
                Icon(
                    painter = painterResource(R.drawable.ic_font_smaller),
                    contentDescription = stringResource(id = R.string.font_smaller),
                    modifier = Modifier
                        .size(35.dp)
                        .padding(horizontal = smallPadding)
                        .align(Alignment.CenterVertically),
                    tint = Color.Unspecified
                )

                // Three steps over 16..26 give five snap points: 16, 18.5, 21, 23.5 and 26.
                // toInt() truncates them, so the stored sizes are 16, 18, 21, 23 and 26.
                // onValueChange fires repeatedly during a drag, and each call updates the view
                // model. onValueChangeFinished closes the dropdown after every drag or tap on the
                // track. size(130.dp) sets both width and height.
                Slider(
                    value = mainViewModel.detailsFontSize.toFloat(),
                    onValueChange = {
                        mainViewModel.updateDetailsFontSize(it.toInt())
                    },
                    steps = 3,
                    valueRange = 16f..26f,
                    modifier = Modifier
                        .size(130.dp)
                        .align(Alignment.CenterVertically),

                    colors = SliderDefaults.colors(
                        thumbColor = Color.Unspecified,
                        activeTrackColor = MaterialTheme.colorScheme.primary,
                        inactiveTrackColor = MaterialTheme.colorScheme.onSurface

                    ),
                    onValueChangeFinished = {
                        openSlider = false
                    }
                )

                // This icon mirrors the smaller-font icon: it keeps its own colours and has no
                // click handler.
                Icon(
                    painter = painterResource(R.drawable.ic_font_bigger),
                    contentDescription = stringResource(id = R.string.font_bigger),
                    modifier = Modifier
                        .size(35.dp)
                        .padding(horizontal = smallPadding)
                        .align(Alignment.CenterVertically),
                    tint = Color.Unspecified
                )
            }

        }

    }
}
