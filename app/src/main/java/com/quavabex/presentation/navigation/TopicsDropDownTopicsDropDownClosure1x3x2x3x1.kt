package com.quavabex.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

import com.quavabex.data.local.entity.FavoriteTopic

internal class TopicsDropDownTopicsDropDownClosure1x3x2x3x1(
    private val topic: FavoriteTopic,
    private val index: Int,
    private val selectedIndexDelegate: MutableIntState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = DropDownItemTitle(
        topic.name,
        selectedIndexDelegate.intValue == index,
    )
}
