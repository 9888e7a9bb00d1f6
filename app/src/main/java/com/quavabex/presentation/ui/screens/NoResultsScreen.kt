/*
 * Shows one centered message from the no_results string resource in titleLarge style; it takes no
 * arguments and holds no state.
 */
package com.quavabex.presentation.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quavabex.R

@Composable
fun NoResultsScreen(){
    // The row fills the parent width, so centering the column puts the message in the horizontal
    // middle.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ){
        // The fixed 320 dp width makes a long translated message wrap within that band instead of
        // spanning wide screens.
        Column(
            modifier = Modifier
                .width(320.dp)
                .align(Alignment.CenterVertically),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // TextAlign.Center also centers each wrapped line inside the column.
            Text(
                text = stringResource(id = R.string.no_results),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge)
        }
    }
}
