package com.quavabex

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.core.app.ApplicationProvider
import com.quavabex.data.local.entity.FavoritePost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Save, follow, subscribe and share, from the program's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SaveFollowShareTest {
    private val compose = createEmptyComposeRule()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(AppRule()).around(compose)

    private val module get() = OctipulseApp.module
    private fun saved() = runBlocking { module.favoritePost() }.map { it.id }

    // FirebaseMessaging queues each topic call in its own store; with no Play services here it stays queued
    private fun waitForTopicCall(op: String) = compose.waitUntil(10_000) {
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
            .getString("topic_operation_queue", "")!!.split(",").contains(op)
    }

    @Test
    fun savingAPostFromItsDetailsStoresItAndSavingAgainRemovesIt() {
        launchMain()
        compose.waitAndClick("نتائج أولية للانتخابات") // post 1 in the home carousel
        compose.waitAndClick("Favourites", description = true)
        compose.waitForText("Saved")
        assertEquals(listOf(1), saved())
        compose.onNodeWithContentDescription("Favourites").assertIsOn()

        compose.waitAndClick("Favourites", description = true)
        compose.waitForText("Removed from saved")
        assertEquals(listOf<Int>(), saved())
        compose.onNodeWithContentDescription("Favourites").assertIsOff()
    }

    @Test
    fun favouritesScreenShowsNoGroupWhenNothingIsSaved() {
        launchMain()
        compose.waitAndClick("المفضلة") // the main menu's favourites entry
        compose.waitForText("Favourites")
        for (group in listOf("Authors", "Articles", "Program"))
            assertEquals(0, compose.onAllNodesWithText(group).fetchSemanticsNodes().size)
    }

    @Test
    fun favouritesScreenListsSavedAuthorsArticlesAndProgramsInGroupsAndOpensAPost() {
        runBlocking {
            for ((id, title, type) in listOf(
                Triple(201, "حوار مفتوح", "tv-programs"),
                Triple(6, "عن المدن التي تكتب ذاكرتها على الجدران", "articles"),
                Triple(101, "سارة المنصوري", "authors")
            )) module.favoritePost(insertPost = FavoritePost(id, title, title, "", "", "", "", "", type, "", ""))
        }
        launchMain()
        compose.waitAndClick("المفضلة")
        compose.waitForText("Program")
        val tops = listOf("Authors", "سارة المنصوري", "Articles", "عن المدن التي تكتب ذاكرتها على الجدران", "Program", "حوار مفتوح")
            .map { compose.onAllNodesWithText(it)[0].fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)

        compose.waitAndClick("عن المدن التي تكتب ذاكرتها على الجدران")
        compose.waitUntil(20_000) { compose.onAllNodesWithContentDescription("Share").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Favourites").assertIsOn() // post 6's details know it is saved
    }

    @Test
    fun followingAnAuthorStoresItAndJoinsItsTopicAndAgainUndoesBoth() {
        launchMain()
        compose.waitAndClick("menu", description = true)
        compose.waitAndClick("الكتّاب")
        compose.waitForText("سارة المنصوري")
        compose.waitAndClick("Favorite Item", description = true) // the first author's follow button
        compose.waitForText("You now follow this author")
        assertEquals(listOf(101), saved())
        waitForTopicCall("S!author_101")

        compose.waitAndClick("Favorite Item", description = true)
        compose.waitForText("You no longer follow this author")
        assertEquals(listOf<Int>(), saved())
        waitForTopicCall("U!author_101")
    }

    @Test
    fun subscribingToAProgramStoresItAndJoinsItsTopicAndAgainUndoesBoth() {
        launchMain()
        compose.waitAndClick("menu", description = true)
        compose.waitAndClick("البرامج")
        compose.waitAndClick("حوار مفتوح")
        compose.waitAndClick("Favourites", description = true)
        compose.waitForText("You are subscribed to this program")
        assertEquals(listOf(201), saved())
        waitForTopicCall("S!prog_201")

        compose.waitAndClick("Favourites", description = true)
        compose.waitForText("You are no longer subscribed to this program")
        assertEquals(listOf<Int>(), saved())
        waitForTopicCall("U!prog_201")
    }

    @Test
    fun sharingSendsTitleAndUrl() {
        launchMain()
        compose.waitAndClick("نتائج أولية للانتخابات")
        compose.waitAndClick("Share", description = true)
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(
            "نتائج أولية للانتخابات البرلمانية تظهر تقدم المستقلين\nhttps://www.newsportal.example/news/2024/05/12/election-early-results",
            send.getStringExtra(Intent.EXTRA_TEXT)
        )
    }
}
