/*
 * Wraps a lambda in a ViewModelProvider.Factory; create ignores modelClass and casts the lambda's
 * result to whatever type was requested.
 */
package com.quavabex.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <VM : ViewModel> viewModelFactory(
    crossinline initializer: () -> VM
): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return initializer() as T
        }
    }
