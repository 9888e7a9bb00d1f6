package com.quavabex.presentation.navigation

sealed class Screen(val route: String) {
    object HomeScreen : Screen("home")
    object MainMenuScreen : Screen("main_menu")
    object TopicsScreen : Screen("topics")
    // the same path as the API's list pages, so that a "posts?..." link is a page route
    object PageScreen : Screen("posts")
    object Deeplink : Screen("deeplink")
    object DetailsScreen : Screen("details")
    object NotificationDetailsScreen : Screen("notification_details")
    object FavoritesScreen : Screen("favourites")
    object SearchScreen : Screen("search")
    object SettingsScreen : Screen("settings")
    object NotificationsScreen : Screen("notifications")
    object AuthorsScreen : Screen("authors")
    object OtherScreen : Screen("other")
    object EndScreen : Screen("end")
}
