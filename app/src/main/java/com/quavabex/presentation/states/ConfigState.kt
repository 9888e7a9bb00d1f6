/*
 * Holds a Configs result, null until one is set, alongside a loading flag.
 */
package com.quavabex.presentation.states

import com.quavabex.domain.model.configs.Configs

data class ConfigState(
    val result: Configs? = null,
    val isLoading: Boolean = false
)
