package com.quavabex.presentation.ui.screens

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun SettingsScreen(
    navController: NavHostController
) {
}
