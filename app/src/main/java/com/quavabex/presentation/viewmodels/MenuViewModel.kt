/*
 * Loads menu configuration through `GetMenuUseCase`, which returns a flow of `Resource` values.
 * Each value is copied into `ConfigState`. Errors also go out as a toast event on `eventFlow`.
 * Each call to `loadMenu` cancels the collection started by the previous call, so only the latest
 * request keeps updating state.
 */
package com.quavabex.presentation.viewmodels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quavabex.core.util.Resource
import com.quavabex.domain.use_case.GetMenuUseCase
import com.quavabex.presentation.states.ConfigState
import com.quavabex.presentation.ui.UIEvent

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MenuViewModel constructor(private val getMenuUseCase: GetMenuUseCase) : ViewModel() {
    private var loadMenuJob: Job? = null

    private val _state = mutableStateOf(ConfigState())
    val state: State<ConfigState> = _state

    private val _eventFlow = MutableSharedFlow<UIEvent>()
    val eventFlow = _eventFlow.asSharedFlow()

    fun loadMenu(
        onlyCached: Boolean = false
    ) {
        // Without the cancel, an older, slower flow could overwrite results from a newer request.
        loadMenuJob?.cancel()
        loadMenuJob = getMenuUseCase(onlyCached)
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        _state.value = state.value.copy(
                            result = result.data,
                            isLoading = false
                        )
                    }

                    is Resource.Error -> {
                        // Error still stores whatever data the Resource carries, replacing the
                        // previous result instead of keeping it.
                        _state.value = state.value.copy(
                            result = result.data,
                            isLoading = false
                        )
                        // This suspends the collector until subscribers take the toast; with none,
                        // the event is lost.
                        _eventFlow.emit(
                            UIEvent.ShowToast(
                                result.errorType
                            )
                        )
                    }

                    is Resource.Loading -> {
                        // Loading can already carry data, and this stores it while `isLoading`
                        // stays true.
                        _state.value = state.value.copy(
                            result = result.data,
                            isLoading = true
                        )
                    }
                }
            }.launchIn(viewModelScope)
    }

}
