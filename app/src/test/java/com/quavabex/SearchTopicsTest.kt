package com.quavabex

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.unit.dp
import com.quavabex.data.local.entity.FavoritePost
import com.quavabex.data.local.entity.FavoriteTopic
import com.quavabex.domain.model.configs.Topic
import com.quavabex.presentation.activities.MainActivity
import com.quavabex.presentation.viewmodels.FavoriteTopicsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search, in-page search and the "For You" topics page, driven from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SearchTopicsTest {
    private val module get() = OctipulseApp.module

    private val app = AppRule { description ->
        if (description.methodName == "forYouUrlIsBuiltFromTheStoredTopicsAndAuthors") runBlocking {
            module.favoriteTopics(FavoriteTopic(5, 0, "تكنولوجيا", "technology"))
            module.favoritePost(FavoritePost(102, "خالد العمري", "", "", null, "", "", "", "authors", "", ""))
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(app).around(compose)

    private fun nodes(text: String): SemanticsNodeInteractionCollection =
        compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true)

    private fun shown(text: String) = nodes(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text) }

    private fun settleUntil(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    private fun waitGone(text: String) = compose.waitUntil(20_000) { !shown(text) }

    /** Does [tap] again until [text] is gone: the page's own load, still running, replaces a choice made before it ends. */
    private fun tapUntilGone(text: String, tap: () -> Unit) {
        var tapped = 0L
        compose.waitUntil(20_000) {
            val gone = !shown(text)
            if (!gone && System.currentTimeMillis() - tapped > 3_000) {
                tap()
                tapped = System.currentTimeMillis()
            }
            gone
        }
    }

    private fun searchUntilGone(text: String) = tapUntilGone(text) { compose.onNodeWithContentDescription("Search").performClick() }

    /** Chooses [item] in the page's drop-down until [text] is gone; a choice that took (the drop-down shows it) is waited for. */
    private fun chooseUntilGone(item: String, text: String) = tapUntilGone(text) {
        if (shown("All topics")) {
            nodes("All topics").onFirst().performClick()
            nodes(item).onLast().performClick()
        }
    }

    /** Starts on the home page, then taps a bottom-bar entry (the drawer holds the same titles further down). */
    private fun openMainMenu(title: String) {
        waitFor("نتائج أولية للانتخابات")
        nodes(title).onFirst().performClick()
    }

    private fun scrollTo(node: SemanticsMatcher) {
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(node)
    }

    // --- search screen

    @Test
    fun searchMenuShowsTheSelectedPostsThenTheMatches() {
        openMainMenu("بحث") // the main menu's /posts/mb-search
        waitFor("Selected for you")
        assertTrue(shown("ذاكرة الجدران")) // posts/mb-search holds post 6
        compose.onNode(hasSetTextAction()).performTextInput("النفط")
        compose.onNodeWithContentDescription("search_imgbtn").performClick()
        waitFor("Search results")
        waitFor("ارتفاع أسعار النفط") // post 3, the one match
    }

    @Test
    fun searchPagesOnScrollAndStopsWhenNextUrlIsEmpty() {
        openMainMenu("بحث")
        compose.onNode(hasSetTextAction()).performTextInput("في") // 20 matches: two pages of 10
        compose.onNodeWithContentDescription("search_imgbtn").performClick()
        waitFor("Search results")
        assertFalse(shown("عمر الفاسي")) // post 107, the last match, is on page 2
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performTouchInput { repeat(4) { swipeUp() } } // to the end
        compose.waitUntil(20_000) { runCatching { scrollTo(hasText("عمر الفاسي")) }.isSuccess }
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithContentDescription("More").fetchSemanticsNodes().isEmpty())
    }

    // --- in-page search

    private fun openLatest() {
        openMainMenu("الأقسام") // its first sub-menu, /posts/mb-latest, is searchable
        waitFor("ابحث في الأخبار") // the page's searchHint
    }

    @Test
    fun searchablePageFiltersThroughItsUrl() {
        openLatest()
        compose.onNode(hasSetTextAction()).performTextInput("النفط")
        searchUntilGone("نتائج أولية للانتخابات")
        waitFor("ارتفاع أسعار النفط")
    }

    @Test
    fun pageSearchKeepsTheQueryWithinMinCharAndMaxChar() {
        openLatest()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("x") // shorter than minChar 2: no search
        compose.onNodeWithContentDescription("Search").performClick()
        compose.waitForIdle()
        assertTrue(shown("نتائج أولية للانتخابات"))
        field.performTextInput("x".repeat(50)) // longer than maxChar 50: refused
        field.assert(hasText("x"))
        field.performTextInput("x") // "xx": searched, and nothing matches
        searchUntilGone("نتائج أولية للانتخابات")
    }

    // --- topics "For You"

    private fun openForYou() {
        openLatest()
        nodes("لك").onFirst().performClick() // the sub-menu tab of pageType for-you
        waitFor("مختار لك")
    }

    @Test
    fun forYouTopicsAreStoredSubscribedShownAndRemoved() {
        openForYou()
        nodes("All topics").onFirst().performClick() // no topic yet: the sheet opens
        waitFor("Choose your topics")
        val topicButtons = compose.onAllNodesWithContentDescription("Remove from favourites")
        topicButtons[1].performClick() // اقتصاد, id 2
        settleUntil { module.cache.getBoolean("topic_2") } // subscribed to the FCM topic
        topicButtons[2].performClick() // رياضة, id 3 (now after the chosen اقتصاد and سياسة)
        settleUntil { module.cache.getBoolean("topic_3") }
        assertEquals(listOf(2, 3), runBlocking { module.db.dao.getFavoriteTopics() }.map { it.id })
        compose.onNodeWithContentDescription("Done").performClick()
        waitGone("Choose your topics")
        waitFor("التضخم والأجور") // topics=2,3: post 13, economy
        chooseUntilGone("رياضة", "التضخم والأجور") // the drop-down's second topic: topics=3
        waitFor("المغرب إلى النهائي") // post 4, sports
        nodes("رياضة").onFirst().performClick()
        compose.onNodeWithContentDescription("Choose your topics").performClick()
        waitFor("Choose your topics")
        topicButtons[0].performClick() // removes اقتصاد
        settleUntil { !module.cache.getBoolean("topic_2") }
        assertEquals(listOf(3), runBlocking { module.db.dao.getFavoriteTopics() }.map { it.id })
    }

    @Test
    fun forYouUrlIsBuiltFromTheStoredTopicsAndAuthors() {
        openForYou()
        waitFor("برلمان بلا أغلبية") // topics=5&authors=102: post 7, by author 102
        assertTrue(shown("مساعد ذكي باللهجات العربية")) // post 11, technology
        assertFalse(shown("نتائج أولية للانتخابات")) // post 1, politics by another author
    }

    @Test
    fun subMenusDropDownSwitchesThePage() {
        waitFor("نتائج أولية للانتخابات")
        compose.onNodeWithContentDescription("menu").performClick()
        nodes("كل الأقسام").onFirst().performClick() // the drawer's /posts/mb-sections, a page with sub-menus
        waitFor("من الأقسام")
        nodes("All topics").onFirst().performClick()
        nodes("رياضة").onLast().performClick() // its sub-menu /posts/mb-sports
        waitGone("ارتفاع أسعار النفط") // post 3, on the sections page
        waitFor("أجمل أهداف الجولة") // post 8, sports
    }

    // --- the topics sheet's list once the stored topics are read; the drop-down's items as wide as their titles

    @Test
    fun theTopicsNotChosenLeaveOutTheStoredOnes() {
        runBlocking { module.favoriteTopics(FavoriteTopic(2, 0, "اقتصاد", "economy")) }
        val model = FavoriteTopicsViewModel(module.favoriteTopics)
        model.initialize(listOf(Topic(1, "politics", "سياسة"), Topic(2, "economy", "اقتصاد")))
        settleUntil { model.favorites.isNotEmpty() }
        assertEquals(listOf(1), model.unFavorites.map { it.id })
    }

    @Test
    fun subMenusDropDownItemsAreAsWideAsTheMenu() {
        waitFor("نتائج أولية للانتخابات")
        compose.onNodeWithContentDescription("menu").performClick()
        nodes("كل الأقسام").onFirst().performClick()
        waitFor("من الأقسام")
        nodes("All topics").onFirst().performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("رياضة").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithText("رياضة").onLast().assertWidthIsAtLeast(112.dp) // a menu item's least width
    }
}
