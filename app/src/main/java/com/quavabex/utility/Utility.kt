/*
 * Mostly pure string and value transforms, plus a few Android and Compose helpers. The Utility
 * companion derives page titles from menu indices, wraps article HTML, maps errors to messages and
 * builds navigation routes. The top-level functions convert push payloads, pick shimmer and list
 * styles, shape query strings and format dates in the Arabic locale.
 */
package com.quavabex.utility

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import com.google.firebase.messaging.RemoteMessage
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.core.util.ErrorType
import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post
import com.quavabex.domain.model.post.PushMessage
import com.quavabex.presentation.activities.MainActivity
import com.quavabex.presentation.activities.OnBoardingActivity
import com.quavabex.presentation.navigation.Screen
import com.quavabex.presentation.ui.items.components.ShimmerDetails
import com.quavabex.presentation.ui.items.components.ShimmerGrid
import com.quavabex.presentation.ui.items.components.ShimmerList
import com.quavabex.presentation.ui.items.components.ShimmerListBig
import com.quavabex.presentation.ui.items.components.ShimmerListCombo
import com.quavabex.presentation.ui.items.components.ShimmerListTiny
import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.ui.utils.WindowType
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.PageViewModel
import com.quavabex.presentation.viewmodels.PlayerStates
import com.quavabex.services.AudioPlayer
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class Utility {
    companion object {

        /**
         * Tries these in order: the view model's title when selectedMainMenu is past the end of
         * configs.mainMenu, then post.title when selectedSubMenu is negative, then the main
         * entry's title when that entry has no submenus or selectedSubMenu is past them, and
         * otherwise the submenu's title. For example, entry 1 with two submenus and
         * selectedSubMenu 2 gives entry 1's title. Any exception falls back to title.
         */
        fun getSelectedPageTitle(viewModel: MainScreenViewModel): String = with(viewModel) {
            try {
                if (selectedMainMenu >= configs.mainMenu.size) {
                    title
                } else if (selectedSubMenu < 0) {
                    post.title
                } else {
                    val menuItem =
                        if (configs.mainMenu[selectedMainMenu].subMenus.isNullOrEmpty() ||
                            selectedSubMenu >= (configs.mainMenu[selectedMainMenu].subMenus?.size ?: 0)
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
        }

        // Arabic-Indic digits, as the program writes dates in Locale("ar")
        fun toLocale(text: String): String =
            text.map { if (it in '0'..'9') '\u0660' + (it - '0') else it }.joinToString("")

        /**
         * Wraps article HTML in a full right-to-left Arabic document whose head loads the font at
         * fontPath and forces the given body, text and link colours with !important.
         */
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
                // This completes border-radius:12px. With isSOC, all image corners get 12px;
                // otherwise 12px 12px 0 0 rounds only the top, leaving the bottom square to meet
                // the figCaption's rounded bottom. Both values also close the img rule before the
                // iframe rule starts.
                val imgRadius = if (isSOC) " ;}\n" else " 12px 0 0 ;}\n"

                var bodyContent = content

                // For reels, Twitter blockquotes are marked with a dark theme attribute.
                if (isReels) {
                    bodyContent =
                        bodyContent.replace(
                            "blockquote class=\"twitter-tweet\"",
                            "blockquote class=\"twitter-tweet\" data-theme=\"dark\"",
                        )
                }

                // The Twitter widgets script is added only when the content already refers to the
                // Twitter widgets path.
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
                            (if (bodyContent.contains("platform.twitter.com/widgets")) {
                                "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>\n"
                            } else {
                                ""
                            }) +
                            "</head>\n"

                return "<html>" + header + "<body>" + bodyContent + "</body></html>"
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

        /**
         * Known page types map straight to screens, URL-encoding the route where it becomes a path
         * segment; otherwise the route text decides, and the first matching rule wins. For
         * example, /posts?x=1 with mainMenu 1 and subMenu 0 gives MainMenuScreen.route +
         * /%2Fposts%3Fx%3D1/1/0/is_light. Only main menu 2 gets is_dark.
         */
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
                    // A /posts/mb-video route in any letter case opens the mb-news listing at main
                    // menu 2, submenu 0, instead of its own path.
                    route.startsWith("/posts/mb-video", true) -> {
                        Screen.MainMenuScreen.route + "/${(URLEncoder.encode("/Posts/mb-news", "utf-8"))}" +
                                "/2/0/is_dark"
                    }

                    // This is checked before search, so a route ending in settings that also
                    // contains search opens settings.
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

/**
 * Returns null when there are no extras. The bundle is first read as a RemoteMessage; only when
 * that gives no positive post id does the bundle's own post_title decide, and a missing or empty
 * title gives null.
 */
fun Intent.toPushMessage() : PushMessage?{
    return extras?.run {
        // Drop the wake lock extra before treating the bundle as a remote message
        remove("androidx.content.wakelockid")
       val message = RemoteMessage(this).toPushMessage()
       if (message.postId>0) message
       else{
           val title = getString("post_title")
           if (!title.isNullOrEmpty()){
               PushMessage(getInt("post_id"),getString("post_title")?:"",
                   getString("post_summary")?:"",getString("thumbnail")?:"","","")
           }
           else null
       }
    }
}

/**
 * A missing post_id becomes -1, while a present non-numeric one makes toInt throw. Title and body
 * come from the notification part, and other missing texts become empty strings.
 */
fun RemoteMessage.toPushMessage():PushMessage{
    return data.run {
        PushMessage(get("post_id")?.toInt()?:-1,notification?.title ?:"",notification?.body ?:"",get("thumbnail")
            ?:"",get("from") ?:"",get("version") ?:"")
    }
}

/**
 * Draws nothing unless working is true. Unlike PageLoadingItem, BIG_LIST gets ShimmerListBig, and
 * unlisted styles, LISTS among them, fall back to ShimmerList.
 */
@Composable
fun ShimmerStyle.Shimmer(working: Boolean){
    if (working){
        when(this){
            ShimmerStyle.COMBO -> ShimmerListCombo()
            ShimmerStyle.DETAILS -> ShimmerDetails()
            ShimmerStyle.BIG_LIST -> ShimmerListBig()
            ShimmerStyle.TINY_LIST -> ShimmerListTiny()
            ShimmerStyle.GRID -> ShimmerGrid()
            ShimmerStyle.GRID3 -> ShimmerGrid(3)
            else -> ShimmerList()
        }

    }
}

/**
 * Appends with a leading &, so the string should already carry a query: posts?a=1 becomes
 * posts?a=1&platform=mobile&target=android.
 */
fun String.addIdentifiers() = plus("&platform=mobile&target=android")

/**
 * Scales by 1.2 and divides out the user's font scale: 10 at font scale 1.0 gives 12.0, and at 1.2
 * it gives 10.0.
 */
@Composable
fun toFreeSp(sp:Int):Double
        = sp * 1.2 / LocalConfiguration.current.fontScale

fun CoroutineScope.collectPlayerState(myPlayer: AudioPlayer, updateState:(PlayerStates)->Unit) {
    launch {
        myPlayer.playerState.collect { playerState ->
            updateState(playerState)
        }
    }
}

/**
 * Appends userid, then splits on & and =, keying each part by its first piece and giving it its
 * last piece as the value: a=1&b=2 with u7 gives {a=1, b=2, userid=u7}. A part without = maps to
 * itself, and a repeated key keeps its last value.
 */
fun String.generateQueryMap(userId:String) =  this.plus("&userid=$userId").split("&")
    .map { it.split("=") }.associate {it.first() to it.last()}

fun generateWidget(posts:List<Post>) = Widget("","",WidgetStyle.LIST,"","",posts,ViewOptions.details)

/**
 * Cycles a pattern chosen by window size: expanded windows repeat 3 LIST_BIG then 6 LIST, medium
 * windows 2 then 4, and all others 1 then 3. For example, i 10 on an expanded window is 10 % 9 =
 * 1, giving LIST_BIG, and i 4 on a compact window is 4 % 4 = 0, also LIST_BIG. A negative i makes
 * the lookup throw.
 */
fun getComboItemStyle(windowType: WindowType, i:Int) : WidgetStyle{
    return if (windowType is WindowType.Expanded){
        val liststyle = listOf(
            WidgetStyle.LIST_BIG, WidgetStyle.LIST_BIG, WidgetStyle.LIST_BIG,
            WidgetStyle.LIST, WidgetStyle.LIST, WidgetStyle.LIST,
            WidgetStyle.LIST, WidgetStyle.LIST, WidgetStyle.LIST
        )
        return liststyle[i % liststyle.size]
    }
    else if (windowType is WindowType.Medium){
        val liststyle = listOf(
            WidgetStyle.LIST_BIG, WidgetStyle.LIST_BIG,
            WidgetStyle.LIST, WidgetStyle.LIST,WidgetStyle.LIST,WidgetStyle.LIST
        )
        return liststyle[i % liststyle.size]
    } else {
        val liststyle = listOf(WidgetStyle.LIST_BIG, WidgetStyle.LIST, WidgetStyle.LIST, WidgetStyle.LIST)
        return liststyle[i % liststyle.size]
    }
}

/**
 * Formats epoch milliseconds in the Arabic locale and the default time zone.
 */
fun getDate(millis:Long):String {
    val stamp = Timestamp(millis)
    val date = Date(stamp.time)
    return SimpleDateFormat("HH:mm dd MMMM yyyy", Locale("ar")).format(date)
}

fun PageViewModel.getFirstWidget() = state.value.result?.widgets?.firstOrNull()

fun Map<String,Int>.getIcon(key:String) = if (containsKey(key))getValue(key) else R.drawable.ic_unknown
/**
 * Drops a query and one leading slash: /posts/x?y=1 gives posts/x. A ? at index 0 is kept.
 */
fun String.getSubDirectory():String{
    return this.run {
        val i = indexOf("?")
        (if (i > 0) substring(0,i) else this).run {
            if (this.startsWith("/")) substring(1) else this
        }
    }
}

val today: String get() {
    val format = SimpleDateFormat("EEEE, dd MMMM", Locale("ar"))
    return format.format(Date())
}

fun String.hasQuery() = (startsWith("posts") || startsWith("/posts")) && contains("?")

/**
 * True when the first task's top activity name contains MainActivity's class name, ignoring case;
 * an empty or null task list gives false.
 */
fun isMainActivityRunning(context: Context): Boolean {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val list = am.getRunningTasks(Int.MAX_VALUE)
    if (list != null && list.isNotEmpty())
        return list[0].topActivity.toString().contains(MainActivity::class.java.name,true)
    return false
}

/**
 * Hours 16 through 5 count as night: 15:59 gives false and 16:00 gives true.
 */
fun isNight() : Boolean {
    val calendar =  Calendar.getInstance()
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    return hour < 6 || hour > 15
}

fun Activity.onBoarding(){
    if (OctipulseApp.module.cache.isFirstRun()){
        startActivity(Intent(this, OnBoardingActivity::class.java))
    }
}

/**
 * The first matching branch wins, so urgent-podcast gives TINY_LIST; text that matches no branch
 * gives COMBO.
 */
fun String.parseLoadingStyle() = when{
    contains("urgent") -> ShimmerStyle.TINY_LIST
    contains("coverages") -> ShimmerStyle.BIG_LIST
    contains("donot-miss") -> ShimmerStyle.REEL
    contains("podcast") -> ShimmerStyle.GRID3
    contains("mb-news") || contains("mb-online") || contains("programs-tv")
            || contains("documentary") -> ShimmerStyle.GRID
    else -> ShimmerStyle.COMBO
}

/**
 * /posts? is removed before posts? so its slash goes too: /posts?cat=5 becomes
 * cat=5&platform=mobile&target=android.
 */
fun String.removePosts() = addIdentifiers().replace("/posts?","").replace("posts?","")
/**
 * Keeps the text after the first ?, with the identifiers appended: posts?a=1 becomes
 * a=1&platform=mobile&target=android.
 */
fun String.removeSubDirectory():String{
    return this.run {
        val i = indexOf("?")
        (if (i<length) addIdentifiers().substring(i+1) else this)
    }
}
fun String.startsWithPosts(): Boolean = startsWith("posts?") || startsWith("/posts?")
