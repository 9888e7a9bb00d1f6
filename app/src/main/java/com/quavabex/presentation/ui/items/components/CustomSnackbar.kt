/*
 * Draws a padded, rounded material3 Snackbar whose text is the message of the SnackbarData it is
 * given. Its single action, labelled with the favourites string in ORANGE, leads to the favourites
 * screen.
 */
package com.quavabex.presentation.ui.items.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.quavabex.R
import com.quavabex.presentation.navigation.Screen
import com.quavabex.presentation.ui.theme.ORANGE
import com.quavabex.presentation.ui.theme.itemCardCorners_small
import com.quavabex.presentation.ui.theme.mediumPadding

/**
 * The snackbar that tells a save or a follow went through; its action opens the favourites,
 * where saved posts, followed authors and programs are listed.
 */
@Composable
fun CustomSnackbar(navController: NavHostController, snackbarData: SnackbarData) {
    // The action first dismisses the shown snackbar and only then navigates to the "favourites"
    // route of Screen.FavoritesScreen, so the snackbar is already closed when that screen opens.
    Snackbar(
        modifier = Modifier.padding(mediumPadding),
        shape = RoundedCornerShape(itemCardCorners_small),
        action = {
            TextButton(onClick = {
                snackbarData.dismiss()
                navController.navigate(Screen.FavoritesScreen.route)
            }) {
                Text(text = stringResource(R.string.favorite_label), color = ORANGE)
            }
        }
    ) {
        Text(text = snackbarData.visuals.message)
    }
}
