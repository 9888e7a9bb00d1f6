/*
 * Shows a rounded header that names the chosen favorite topic, and a dropdown with an all-topics
 * entry, each favorite and an entry that opens the topic selector. The expanded flag and the
 * selected index are local remembered state. The index is seeded once from the view model. Each
 * pick goes back through navigateToTopic with the caller's baseUrl and authorIds. With no
 * favorites, a header tap skips the menu and opens the selector directly. Header taps, topic picks
 * and selector opens are reported to AnalyticsHelper, tagged with screenName.
 */
package com.quavabex.presentation.navigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.presentation.ui.theme.itemCardCorners_medium
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.utility.AnalyticsHelper
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo.Companion.sheetShowInfo
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo.Companion.topicsDropDownClickInfo
import com.quavabex.utility.AnalyticsHelper.ClickTrackInfo.Companion.topicsDropDownInfo

/**
 * screenName serves only as the analytics tag, while baseUrl and authorIds are handed unchanged to
 * navigateToTopic on every pick from the menu.
 */
@Composable
fun TopicsDropDown(
    screenName: String,
    favoritesViewModel: FavoriteTopicsViewModel,
    baseUrl: String,
    authorIds: String
) {
    // Starts collapsed; the header click opens it, and the dismiss callback or any item click
    // closes it again.
    var isDropDownMenuExpanded by remember { mutableStateOf(false) }
    val favoriteTopics = favoritesViewModel.favorites
    // remember has no key, so favoritesViewModel.currentIndex is read only on first composition
    // and later changes to it do not reach this value; from then on only menu clicks change it,
    // with -1 standing for the all-topics choice.
    var currentTopicIndex by remember { mutableIntStateOf(favoritesViewModel.currentIndex) }
    Box(
        modifier = Modifier
            .padding(mediumPadding)
            .clip(RoundedCornerShape(itemCardCorners_medium))
            .background(MaterialTheme.colorScheme.secondary)
    ) {
        Row(
            modifier = Modifier.clickable {
                // With no favorites the menu would hold only the all-topics and selector entries,
                // so the selector is opened straight away instead of expanding.
                if(favoriteTopics.isEmpty())
                    favoritesViewModel.openTopicsSelectorMenu()
                else
                    isDropDownMenuExpanded = true

                // Runs after either branch, so every header tap is tracked whether the menu opened
                // or the selector did.
                AnalyticsHelper.trackClick(
                    topicsDropDownInfo(
                        screenName = screenName
                    )
                )
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bounds check covers -1 and an index left past the end if the favorites list
            // shrank; for example, index 3 with two favorites shows the all-topics label instead
            // of throwing.
            DropDownItemTitle(
                title = if (currentTopicIndex < favoriteTopics.size && currentTopicIndex >= 0) {
                    favoriteTopics[currentTopicIndex].name
                } else
                    stringResource(R.string.all_topics_label),
                highlighted = true,
                modifier = Modifier
                    .padding(mediumPadding)
                    .align(Alignment.CenterVertically)

            )
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_down),
                contentDescription = stringResource(id = R.string.all_topics_label),
                modifier = Modifier.align(alignment = Alignment.CenterVertically),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
        Box {
            DropdownMenu(
                expanded = isDropDownMenuExpanded,
                onDismissRequest = { isDropDownMenuExpanded = false },
                modifier = Modifier.background(MaterialTheme.colorScheme.surface)
            ) {
                // Choosing all topics stores and sends -1, the same value the header title check
                // treats as out of range, so the header falls back to the all-topics label.
                DropdownMenuItem(
                    text = {
                        DropDownItemTitle(
                            title = stringResource(id = R.string.all_topics_label),
                            highlighted = currentTopicIndex == -1
                        )
                    },
                    onClick = {
                        currentTopicIndex = -1
                        isDropDownMenuExpanded = false
                        favoritesViewModel.navigateToTopic(
                            baseUrl = baseUrl,
                            authorIds = authorIds,
                            index = -1
                        )

                    }, modifier = Modifier.height(36.dp),
                    trailingIcon = {
                        Icon(
                            painterResource(id = R.drawable.ic_globe),
                            contentDescription = stringResource(id = R.string.all_topics_label)
                        )
                    }
                )
                if (favoriteTopics.isNotEmpty()) {
                    // Each row's index is its position in favoriteTopics; it is stored as
                    // currentTopicIndex and sent to navigateToTopic, so the highlight and the
                    // header title follow list order.
                    favoriteTopics.forEachIndexed { index, topic ->
                        DropdownMenuItem(
                            text = {
                                DropDownItemTitle(
                                    title = topic.name,
                                    highlighted = currentTopicIndex == index
                                )
                            },
                            onClick = {
                                currentTopicIndex = index
                                isDropDownMenuExpanded = false
                                favoritesViewModel.navigateToTopic(
                                    baseUrl = baseUrl,
                                    authorIds = authorIds,
                                    index = index
                                )

                                AnalyticsHelper.trackClick(
                                    topicsDropDownClickInfo(
                                        screenName = screenName,
                                        itemIndex = index,
                                        topicName = topic.name
                                    )
                                )

                            }, modifier = Modifier.height(36.dp)
                        )
                    }

                }

                // Shown last whether or not favorites exist, so topics can be added from the open
                // menu; it closes the menu after asking the view model to open the selector.
                DropdownMenuItem(
                    text = {

                        Image(
                            painterResource(id = R.drawable.new_topic_icon),
                            contentDescription = stringResource(id = R.string.select_topic_label),
                            modifier = Modifier.size(42.dp, 42.dp)
                        )

                    },
                    onClick = {
                        favoritesViewModel.openTopicsSelectorMenu()
                        isDropDownMenuExpanded = false

                        AnalyticsHelper.trackClick(
                            sheetShowInfo(
                                screenName = screenName
                            )
                        )

                    },
                    modifier = Modifier.height(36.dp)
                )
            }
        }

    }
}


/**
 * Renders [title] as the text of a dropdown item.
 * @param title the title to be rendered
 * @param highlighted if the item is selected or not
 * @param modifier the modifier to use; the text fills the available width when none is given
 */
@Composable
public fun DropDownItemTitle(
    title: String,
    highlighted : Boolean,
    modifier: Modifier? = null
) {
    // Colors are read from the theme during composition. onPrimary marks the selected entry and
    // matches the header icon tint, while onSurface is used for the rest. The header passes
    // highlighted = true, so its title always uses onPrimary.
    val titleStyle = MaterialTheme.typography.titleMedium
    val dropDownItemTitleSelected = MaterialTheme.colorScheme.onPrimary
    val dropDownItemTitle = MaterialTheme.colorScheme.onSurface

    Text(
        text = title,
        color = if(highlighted) dropDownItemTitleSelected else dropDownItemTitle,
        modifier = modifier ?: Modifier.fillMaxWidth(),
        style = titleStyle,
        textAlign = TextAlign.Start
    )
}

/**
 * Cuts value to its first max characters and appends "..." when its length is at least max. With
 * max 15, a 20-character name becomes 15 characters plus "...". A 15-character name also gains the
 * dots, giving 18 characters. A 14-character name is returned as is.
 */
private fun ellipsis(value: String, max: Int = 15): String {
    return if (value.length >= max)
        "${value.substring(0, max)}..."
    else
        value
}
