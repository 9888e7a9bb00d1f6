package com.quavabex.presentation.ui.screens

// Maps a list position to the key produced for that position's item.
class NotificationsItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
