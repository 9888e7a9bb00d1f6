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
import com.quavabex.data.remote.dto.page.WidgetStyle
import com.quavabex.domain.model.page.ViewOptions
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post
import com.quavabex.domain.model.post.PushMessage
import com.quavabex.presentation.activities.MainActivity
import com.quavabex.presentation.activities.OnBoardingActivity
import com.quavabex.presentation.states.PageState
import com.quavabex.presentation.ui.items.components.ShimmerDetails
import com.quavabex.presentation.ui.items.components.ShimmerGrid
import com.quavabex.presentation.ui.items.components.ShimmerList
import com.quavabex.presentation.ui.items.components.ShimmerListBig
import com.quavabex.presentation.ui.items.components.ShimmerListCombo
import com.quavabex.presentation.ui.items.components.ShimmerListTiny
import com.quavabex.presentation.ui.items.components.ShimmerStyle
import com.quavabex.presentation.ui.utils.WindowType
import com.quavabex.presentation.viewmodels.PageViewModel
import com.quavabex.presentation.viewmodels.PlayerStates
import com.quavabex.services.AudioPlayer
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

fun RemoteMessage.toPushMessage():PushMessage{
    return data.run {
        PushMessage(get("post_id")?.toInt()?:-1,notification?.title ?:"",notification?.body ?:"",get("thumbnail")
            ?:"",get("from") ?:"",get("version") ?:"")
    }
}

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

fun String.addIdentifiers() = plus("&platform=mobile&target=android")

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

fun String.generateQueryMap(userId:String) =  this.plus("&userid=$userId").split("&")
    .map { it.split("=") }.associate {it.first() to it.last()}

fun generateWidget(posts:List<Post>) = Widget("","",WidgetStyle.LIST,"","",posts,ViewOptions.details)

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

fun getDate(millis:Long):String {
    val stamp = Timestamp(millis)
    val date = Date(stamp.time)
    return SimpleDateFormat("HH:mm dd MMMM yyyy", Locale("ar")).format(date)
}

fun PageViewModel.getFirstWidget() = (state.value as PageState).result?.widgets?.get(0)

fun Map<String,Int>.getIcon(key:String) = if (containsKey(key))getValue(key) else R.drawable.ic_unknown
fun String.getSubDirectory():String{
    return this.run {
        val i = indexOf("?")
        (if (i > 0) substring(0,i) else this).run {
            if (this.startsWith("/")) substring(1) else this
        }
    }
}

fun getToday():String {
    val format = SimpleDateFormat("EEEE, dd MMMM", Locale("ar"))
    return format.format(Date())
}

fun String.hasQuery() = (startsWith("posts") || startsWith("/posts")) && contains("?")

fun isMainActivityRunning(context: Context): Boolean {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val list = am.getRunningTasks(Int.MAX_VALUE)
    if (list != null && list.isNotEmpty())
        return list[0].topActivity.toString().contains(MainActivity::class.java.name,true)
    return false
}

fun isNight() : Boolean {
    val calendar =  Calendar.getInstance()
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    return hour < 6 || hour > 15
}

fun Activity.onBoarding(){
    if (OctipulseApp.module.cache.isFirstRun){
        startActivity(Intent(this, OnBoardingActivity::class.java))
    }
}

fun String.parseLoadingStyle() = when{
    contains("urgent") -> ShimmerStyle.TINY_LIST
    contains("coverages") -> ShimmerStyle.BIG_LIST
    contains("donot-miss") -> ShimmerStyle.REEL
    contains("podcast") -> ShimmerStyle.GRID3
    contains("mb-news") || contains("mb-online") || contains("programs-tv")
            || contains("documentary") -> ShimmerStyle.GRID
    else -> ShimmerStyle.COMBO
}

fun String.removePosts() = addIdentifiers().replace("/posts?","").replace("posts?","")
fun String.removeSubDirectory():String{
    return this.run {
        val i = indexOf("?")
        (if (i<length) addIdentifiers().substring(i+1) else this)
    }
}
fun String.startsWithPosts(): Boolean = startsWith("posts?") || startsWith("/posts?")
