/*
 * Draws a 30 dp arrow icon in the theme's primary color, with the more_label string as its
 * accessibility description.
 */
package com.quavabex.presentation.ui.items.widget

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quavabex.R

internal object SectionTitleIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            painter = painterResource(R.drawable.ic_arrow_go),
            contentDescription = stringResource(R.string.more_label),
            modifier = Modifier.size(30.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
