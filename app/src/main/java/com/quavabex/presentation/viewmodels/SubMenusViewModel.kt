/*
 * Turns a chosen sub-menu into a navigation event carrying its URL and index, and emits a request
 * to show the topics selector with an empty argument, both on a shared flow that the UI collects.
 */
package com.quavabex.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavabex.domain.model.configs.Menu
import com.quavabex.presentation.ui.UIEvent

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SubMenusViewModel(
    var subMenus: List<Menu> = emptyList()
) : ViewModel() {

    private val _eventFlow = MutableSharedFlow<UIEvent>()
    val eventFlow = _eventFlow.asSharedFlow()

    fun navigateToTopic(index: Int) {
        // Only negative indexes return early, so any other index must lie within subMenus.
        if (index < 0) return
        val url = subMenus[index].url
        viewModelScope.launch {
            _eventFlow.emit(
                UIEvent.NavigateToTopic(
                    url, index
                )
            )
        }
    }

    fun openTopicsSelectorMenu(){
        viewModelScope.launch {
            _eventFlow.emit(
                UIEvent.ShowTopicsSelector("")
            )
        }
    }
}
