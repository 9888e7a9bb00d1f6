/*
 * Draws the search field of a page. It shows nothing unless a view model is given and the page
 * result has search options marked searchable. The query lives in pageViewModel.searchQuery, every
 * accepted edit goes through setSearchQuery, and the keyboard search action and the trailing icon
 * share the search lambda.
 */
package com.quavabex.presentation.ui.items.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.presentation.states.PageState
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.viewmodels.PageViewModel

/**
 * The search field of a searchable page. It keeps the query within the page's maxChar, searches
 * the page once the query has minChar characters, and shows the page again when it is emptied.
 */
@Composable
fun PageSearchInput(pageViewModel: PageViewModel?, state: PageState, onRefresh: () -> Unit) {
    val options = state.result?.searchOptions
    if (pageViewModel == null || options == null || !options.searchable) return
    val query = pageViewModel.searchQuery.value
    // The lambda checks the query read at this composition. For example, with minChar 3 the query
    // "ab" starts no search, while "abc" calls onSearch.
    val search = {
        if (query.length >= options.minChar) pageViewModel.onSearch()
    }
    TextField(
        value = query,
        onValueChange = {
            if (options.maxChar <= 0 || it.length <= options.maxChar) {
                // An edit is kept only if maxChar is 0 or less, which lets any length through, or
                // if the new text fits. With maxChar 20, a 21st character is dropped and the field
                // keeps the old text.
                pageViewModel.setSearchQuery(it)
                // onRefresh runs only on the edit that takes the query from non-empty to empty,
                // judged against the query read at this composition. Deleting in an already empty
                // field does not call it.
                if (it.isEmpty() && query.isNotEmpty()) onRefresh()
            }
        },
        modifier = Modifier
            .padding(bigPadding, mediumPadding)
            .fillMaxWidth(),
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { search() }),
        placeholder = {
            Text(text = options.hint.ifEmpty { stringResource(R.string.search_title_hint) })
        },
        trailingIcon = {
            IconButton(onClick = search) {
                Icon(
                    painter = painterResource(R.drawable.ic_search),
                    contentDescription = stringResource(R.string.search),
                    modifier = Modifier.size(24.dp),
                    tint = Color.Unspecified
                )
            }
        }
    )
}
