/*
 * Shows a modal bottom sheet where the user edits followed topics through FavoriteTopicsViewModel.
 * Below a header with a label and a close button, one list holds the followed topics, a divider,
 * the remaining topics and a bottom spacer. Edits go straight to the view model; the sheet calls
 * back only for dismissal and for done.
 */
package com.quavabex.presentation.navigation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.presentation.ui.items.components.TopicSheetItem
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import com.quavabex.utility.AnalyticsHelper

// Sheet listing the followed topics (tap removes) and then the other topics (tap adds)
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopicsBottomSheet(
    title: String,
    sheetState: SheetState,
    model: FavoriteTopicsViewModel,
    dismiss: () -> Unit,
    done: () -> Unit
) {
    // Dismissing the sheet, by swiping or tapping outside, calls dismiss, while the close button
    // in the header calls done instead.
    ModalBottomSheet(onDismissRequest = dismiss, sheetState = sheetState) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = bigPadding)) {
            Text(
                text = stringResource(R.string.select_topic_label),
                modifier = Modifier.weight(1f).align(Alignment.CenterVertically),
                style = MaterialTheme.typography.titleMedium
            )
            IconButton(onClick = done, content = TopicsBottomSheetParts.closeIcon)
        }
        LazyColumn {
            // Tapping a followed topic removes it and sends a click event with the sheet's title,
            // the topic's position in the favorites list and its name. For example, tapping the
            // third followed topic reports index 2.
            itemsIndexed(model.favorites) { index, topic ->
                TopicSheetItem(topic, 40.dp, true) {
                    model.removeFavoriteTopic(topic)
                    AnalyticsHelper.trackClick(AnalyticsHelper.ClickTrackInfo.removeTopicInfo(title, index, topic.name))
                }
            }
            item(content = TopicsBottomSheetParts.sectionDivider)
            // Adding a topic sends no analytics event.
            itemsIndexed(model.unFavorites) { _, topic ->
                TopicSheetItem(topic, 40.dp, false) { model.addFavoriteTopic(topic) }
            }
            item(content = TopicsBottomSheetParts.bottomSpacer)
        }
    }
}
