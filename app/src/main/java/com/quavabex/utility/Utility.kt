package com.quavabex.utility

import android.content.Context
import com.quavabex.R
import com.quavabex.core.util.ErrorType
import com.quavabex.presentation.navigation.Screen
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class Utility {
    companion object {

        val MainScreenViewModel.selectedPageTitle: String
            get() = try {
                if (selectedMainMenu >= configs.mainMenu.size) {
                    title
                } else if (selectedSubMenu < 0) {
                    post.title
                } else {
                    val menuItem =
                        if (configs.mainMenu[selectedMainMenu].subMenus.isNullOrEmpty() ||
                            selectedSubMenu < (configs.mainMenu[selectedMainMenu].subMenus?.size ?: 0)
                        ) {
                            configs.mainMenu[selectedMainMenu]
                        } else {
                            (configs.mainMenu[selectedMainMenu].subMenus)!![selectedSubMenu]
                        }

                    menuItem.title
                }
            } catch (e: Exception) {
                title
            }

        fun parseDetailsHTML(
            fontPath: String,
            isReels: Boolean,
            content: String,
            isSOC: Boolean = false,
            fontColor: String,
            hyperColor: String,
            bodyColor: String,
        ): String {

            if (content.isNotEmpty()) {
                val imgRadius = if (isSOC) " ;}\n" else " 12px 0 0 ;}\n"

                var content2 = content

                if (isReels) {
                    content2 =
                        content2.replace(
                            "blockquote class=\"twitter-tweet\"",
                            "blockquote class=\"twitter-tweet\" data-theme=\"dark\"",
                        )
                }

                val header =
                    "<head dir=\"" + "rtl" +
                            "\" lang=\"ar\">\n" +
                            "<style type=\"text/css\">\n" +
                            "@font-face {font-family: myFont;src: url('" +
                            fontPath +
                            "'); } \n" +
                            "body,p,span,a,figCaption {" +
                            "line-height:160%!important;\n" +
                            "direction:" + "rtl" + "!important;\n" +
                            "background:" + bodyColor + "!important;\n" +
                            "color:" + fontColor +
                            ";\n" +
                            "padding:0!important;} \n" +
                            "h1,h2,h3,h4,body,p,span,a,figCaption{" +
                            "font-family:myFont!important;}" +
                            "figCaption{color:black;" +
                            "opacity:0.6!important;" +
                            "background:#fff!important;" +
                            "padding: 4px 10px!important;" +
                            "border-radius:0 0 12px 12px;}\n" +
                            "img {height: auto!important;max-width: 100%!important;" +
                            "border-radius:12px$imgRadius" +
                            "iframe {" +
                            "width:100%!important;" +
                            "height:250px;" +
                            "border-radius:12px;}\n" +
                            "html, body { max-width: 100%; overflow-x: hidden; }" +
                            "a { color: $hyperColor!important; }</style>\n" +
                            (if (content2.contains("platform.twitter.com/widgets")) {
                                "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>\n"
                            } else {
                                ""
                            }) +
                            "</head>\n"

                return "<html>" + header + "<body>" + content2 + "</body></html>"
            } else {
                return content
            }
        }

        fun parseErrorMessage(context: Context, errorType: ErrorType): String =
            context.resources.getString(
                when (errorType) {
                    ErrorType.NETWORK_ERROR -> R.string.network_error
                    ErrorType.SERVER_ERROR -> R.string.server_error
                    ErrorType.UNAUTHORIZED -> R.string.unauthorized_error
                    ErrorType.FORBIDDEN -> R.string.page_forbidden_error
                    ErrorType.PAGE_NOT_FOUND -> R.string.page_not_found
                    ErrorType.TIMEOUT -> R.string.timeout
                    else -> R.string.unknown_error
                },
            )

        @Throws(UnsupportedEncodingException::class)
        fun parseRoute(route: String, pageType: String, mainMenu: Int = -1, subMenu: Int = -1): String =
            when (pageType) {
                "favourites" -> Screen.FavoritesScreen.route
                "home-main-topics" -> Screen.MainMenuScreen.route + "/${
                    URLEncoder.encode(route, "utf-8")
                }" + "/0/0/is_light"

                "notifications" -> Screen.NotificationsScreen.route
                "authors" -> Screen.PageScreen.route + "/" +
                        URLEncoder.encode(route, "utf-8")

                "for-you" -> Screen.TopicsScreen.route + "/" +
                        URLEncoder.encode(route, "utf-8")

                else -> when {
                    route.startsWith("/posts/mb-video", true) -> {
                        Screen.MainMenuScreen.route + "/${(URLEncoder.encode("/Posts/mb-news", "utf-8"))}" +
                                "/2/0/is_dark"
                    }

                    route.endsWith("settings", true) -> Screen.SettingsScreen.route
                    route.contains("search", true) -> Screen.SearchScreen.route
                    else -> if (mainMenu >= 0) {
                        Screen.MainMenuScreen.route + "/${URLEncoder.encode(route, "utf-8")}/" +
                                mainMenu + "/" + subMenu + "/" +
                                if (mainMenu == 2) {
                                    "is_dark"
                                } else "is_light"
                    } else {
                        Screen.PageScreen.route + "/" +
                                URLEncoder.encode(route, "utf-8")
                    }
                }
            }
    }
}
