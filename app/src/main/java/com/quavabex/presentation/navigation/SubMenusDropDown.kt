/*
 * Renders a collapsible topic picker: a clickable row showing the current topic title and a down
 * arrow, above a Material3 dropdown that lists an all-topics entry followed by one entry per
 * element of subMenusViewModel.subMenus. Two remembered states drive it: expanded shows or hides
 * the menu, and selectedIndex holds the choice, with -1 meaning all topics. Picking an entry
 * stores its index, closes the menu and passes the same index to navigateToTopic. With no
 * sub-menus, clicking the row asks the view model to open the topics selector instead of
 * expanding. Clicks are reported through AnalyticsHelper, tagged with screenName.
 */
package com.quavabex.presentation.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.viewmodels.SubMenusViewModel
import com.quavabex.utility.AnalyticsHelper

@Composable
fun SubMenusDropDown(screenName: String, subMenusViewModel: SubMenusViewModel) {
    // Only the row click sets this to true, and only when subMenus is non-empty; onDismissRequest
    // and every item click set it back to false.
    var expanded by remember { mutableStateOf(false) }
    // -1 selects all topics and 0 until subMenus.size selects a sub-menu. The value is held by
    // remember rather than read from the view model, so it starts at all topics whenever this
    // composable enters composition.
    var selectedIndex by remember { mutableIntStateOf(-1) }


    Box(
        modifier = Modifier
            .padding(mediumPadding)
            .clip(RoundedCornerShape(itemCardCorners_medium))
            .background(MaterialTheme.colorScheme.surface)
    ) {

        // The content shown when collapsed

        Row(
            modifier = Modifier
                .clickable {

                    // An empty list leaves nothing to pick, so the click goes to the view model's
                    // topics selector and expanded stays false.
                    if (subMenusViewModel.subMenus.isEmpty()) {
                        subMenusViewModel.openTopicsSelectorMenu()
                    } else
                        expanded = true
                    // Sent on every row click, whichever branch ran above.
                    AnalyticsHelper.trackClick(
                        AnalyticsHelper.ClickTrackInfo.topicsDropDownInfo(
                            screenName
                        )
                    )                },

            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The range check keeps a stale index from throwing if subMenus shrinks after a pick;
            // for example, selectedIndex 3 with a list of size 2 shows the all-topics label, as
            // does -1.
            val title =
                if (selectedIndex < subMenusViewModel.subMenus.size && selectedIndex >= 0)
                    subMenusViewModel.subMenus[selectedIndex].title
                else
                    stringResource(R.string.all_topics_label)


                DropDownItemTitle(
                    title = title, highlighted = true,
                    modifier = Modifier.padding(mediumPadding).align(Alignment.CenterVertically)
                )
            // The arrow's content description reuses the all-topics label.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_down),
                contentDescription = stringResource(R.string.all_topics_label),
                modifier = Modifier.align(Alignment.CenterVertically),
                tint = MaterialTheme.colorScheme.onSurface
            )

        }


        // The DropdownMenu that appears when the row is clicked

        Box( modifier = Modifier) {


            // Visibility follows expanded; a dismiss such as tapping outside only closes the menu
            // and leaves selectedIndex unchanged.
            DropdownMenu(

                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainer),

                ) {
                // DropdownMenuItem components
                DropdownMenuItem(
                // Display "All Topics" option
                text = {
                    DropDownItemTitle(
                        stringResource(R.string.all_topics_label),
                        highlighted = selectedIndex == -1
                    )
                },
                onClick = {
                    selectedIndex = -1
                    expanded = false
                    subMenusViewModel.navigateToTopic(-1)
                },
                modifier = Modifier.height(36.dp),
                trailingIcon = { },
            )// Display "All Topics" option


            if (subMenusViewModel.subMenus.isNotEmpty()) {
                // Each item's index is its position in subMenus, so tapping the third item stores
                // 2, sends 2 to navigateToTopic and analytics, and highlights that item on the
                // next recomposition.
                subMenusViewModel.subMenus.forEachIndexed { index, menu ->
                    DropdownMenuItem(
                        text = {
                            DropDownItemTitle(
                                title = menu.title,
                                highlighted = selectedIndex == index
                            )
                        },
                        onClick = {
                            selectedIndex = index
                            expanded = false
                            subMenusViewModel.navigateToTopic(index)
                            AnalyticsHelper.trackClick(
                                AnalyticsHelper.ClickTrackInfo.topicsDropDownClickInfo(
                                    screenName,
                                    index,
                                    menu.title
                                )
                            )
                        },
                        modifier = Modifier.height(36.dp),

                    )

                }
            }
        }
    }
    }
}
