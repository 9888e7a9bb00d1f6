/*
 * A composable () -> Unit that draws one topic's drop-down title with the topic name. It is marked
 * selected while the shared currentTopicIndex holds this item's index, for example item 2 while
 * intValue is 2.
 */
package com.quavabex.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

import com.quavabex.data.local.entity.FavoriteTopic

internal class TopicDropDownItemTitle(
    private val topic: FavoriteTopic,
    private val index: Int,
    private val currentTopicIndex: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = DropDownItemTitle(
        topic.name,
        currentTopicIndex.intValue == index,
    )
}
