/*
 * Holds mutable state for a widget list: paging links, a processing flag, title and layout
 * manager.
 */
package com.obvelin.tv.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

class WidgetViewModel : ViewModel() {
    var morePage = ""
    var isProcessing = false
    var loadMore = ""
    var title = ""
    var layout = Int
    var layoutManager: RecyclerView.LayoutManager? = null
}
