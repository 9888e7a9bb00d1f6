/*
 * Walks MainActivity's list and details screens through the Compose test API.
 * createAndroidComposeRule launches the activity after AppRule has started the backend and set the
 * API domain. Helpers find the page's own list by height, scroll or swipe it until a text shows,
 * click the first clickable match, and press back through the activity's dispatcher. WebView
 * content is read from Robolectric's shadow, which keeps the last HTML passed to
 * loadDataWithBaseURL. Each test starts with home(), which waits for post 1's title before acting.
 */
package com.quavabex

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import com.quavabex.presentation.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** List pages, load more, the more link, refresh, post details and tags, from the start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ListPagesTest {
    /**
     * Kept as a field so that a test can reach its backend and stop the server mid-test.
     */
    private val app = AppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Matches on a substring in the unmerged tree, so text inside a merged card still counts as
     * shown.
     */
    private fun shown(text: String) =
        compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) {
        compose.waitUntil(20_000) { shown(text) }
        compose.waitForIdle()
    }

    /** The page's own list: the tallest list that scrolls to an index. */
    private fun pageList(): SemanticsMatcher {
        // Of all nodes that accept ScrollToIndex, the tallest is taken, which leaves out carousels
        // nested inside the page. maxBy throws when there is none. The matcher compares node ids,
        // so the node is chosen once, when this call runs.
        val id = compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().maxBy { it.boundsInRoot.height }.id
        return SemanticsMatcher("page list") { it.id == id }
    }

    private fun scrollTo(text: String) {
        compose.onNode(pageList()).performScrollToNode(hasText(text, substring = true))
        compose.waitForIdle()
    }

    private fun open(text: String) {
        scrollTo(text)
        // Several nodes may carry the text. Only clickable ones are kept, and the first is
        // clicked.
        compose.onAllNodes(hasText(text, substring = true) and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }

    /**
     * Swipes up at most twelve times, and after each swipe waits up to three seconds for the text.
     * runCatching swallows the wait's timeout so the loop goes on, and the final assert names the
     * text if it never appears.
     */
    private fun swipeUntil(text: String) {
        repeat(12) {
            if (shown(text)) return
            compose.onNode(pageList()).performTouchInput { swipeUp() }
            compose.waitForIdle()
            runCatching { compose.waitUntil(3_000) { shown(text) } }
        }
        assertTrue("$text appears", shown(text))
    }

    private fun back() {
        // Back goes through the activity's dispatcher on the UI thread, the same path a system
        // back takes.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /**
     * Depth-first search for the first view of the given type, returning null when there is none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun home() = waitFor("نتائج أولية للانتخابات")

    @Test
    fun homePageRendersEveryWidgetStyle() {
        home()
        // Matches nodes inside a horizontally scrolling container, which here is the carousel.
        val inCarousel = hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
        // the carousel's post 1 keeps its description hidden (the combo list below shows it)
        assertTrue(compose.onAllNodes(hasText("أعلنت اللجنة العليا", substring = true) and inCarousel, useUnmergedTree = true)
            .fetchSemanticsNodes().isEmpty())
        // carousel, combo (LIST_BIG then LIST), DoNotMissNews, ROW, LIST_TINY, LIST_AUTHOR, GRID_TINY, ROW_TIGHT
        for (text in listOf("آخر الأخبار", "مساعد ذكي باللهجات العربية", "تثبيت أسعار الفائدة", "أجمل أهداف الجولة",
                "الأكثر قراءة", "سارة المنصوري", "بالصور: مهرجان الربيع", "حوار مفتوح")) {
            scrollTo(text)
            assertTrue(text, shown(text))
        }
        scrollTo("بودكاست") // PODCAST_ROW: image cards with the podcast button
        // At least one node described as Play must exist once the podcast row is on screen.
        assertTrue(compose.onAllNodes(hasContentDescription("Play")).fetchSemanticsNodes().isNotEmpty())
        // viewOptions: the carousels hide descriptions, the combo list shows them
        assertFalse(shown("قررت لجنة السياسة النقدية"))
        scrollTo("برلمان بلا أغلبية")
        // Scrolling to the combo list's title brings its post description into view.
        assertTrue(shown("ارتفعت أسعار النفط في تعاملات اليوم"))
    }

    @Test
    fun moreLinkOpensThePageOfItsUrl() {
        home()
        open("كتّاب الرأي")
        waitFor("مريم الشامي") // author 106, on the authors' page only
    }

    @Test
    fun loadMoreAppendsPagesWhileTheLastHeldSix() {
        home()
        open("آخر الأخبار")
        // Each further page only arrives after swipes reach the bottom of the list, so the texts
        // of pages 2 and 3 are waited for one at a time.
        waitFor("برلمان بلا أغلبية") // page 1 ends with post 7
        swipeUntil("المغرب") // page 2: post 4
        swipeUntil("الذكاء الاصطناعي") // page 3: post 16
    }

    @Test
    fun pullToRefreshReloadsThePage() {
        home()
        open("آخر الأخبار")
        waitFor("برلمان بلا أغلبية")
        // with the server gone, the page that the pull reloads comes back empty
        app.backend.stop()
        compose.onNode(pageList()).performTouchInput { swipeDown() }
        // Passes once the first page's last title disappears, which shows that the pull started a
        // reload.
        compose.waitUntil(20_000) { !shown("برلمان بلا أغلبية") }
    }

    @Test
    fun postOpensItsDetailsAndArticleLinksOpenInOrOutOfTheProgram() {
        home()
        open("نتائج أولية للانتخابات")
        waitFor("نتائج أولية للانتخابات البرلمانية تظهر تقدم المستقلين")
        assertTrue(shown("12 مايو 2024"))
        // The !! fails if the details screen has no WebView. The HTML must carry both the font
        // file name and the article body.
        val web = find(compose.activity.window.decorView, WebView::class.java)!!
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("normal.ttf") && html.contains("نسبة المشاركة 48"))

        // Calls the WebView client's shouldOverrideUrlLoading directly with a main-frame GET that
        // has a gesture, as a tap on a link in the article would.
        fun follow(url: String) = compose.runOnUiThread {
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
        }
        follow("https://www.example.org/elections-2024")
        // An outside link starts a VIEW activity with exactly that URL. The site link below
        // instead opens post 5 inside the program.
        assertEquals("https://www.example.org/elections-2024", shadowOf(compose.activity).nextStartedActivity.data.toString())
        follow("https://www.newsportal.example/news/2024/05/09/central-bank-rates")
        waitFor("البنك المركزي يثبت أسعار الفائدة") // post 5, found by the deeplink
    }

    @Test
    fun tagOpensTheListOfItsKeyword() {
        home()
        open("نتائج أولية للانتخابات")
        waitFor("تظهر تقدم المستقلين")
        scrollTo("مصر")
        // Only clickable nodes with exactly this text count, and the first of them is the tag.
        compose.onAllNodes(hasText("مصر") and hasClickAction()).onFirst().performClick()
        waitFor("أسعار الفائدة") // post 5 shares the keyword
    }

    @Test
    fun detailsVariantsShowTheirPost() {
        home()
        open("سارة المنصوري")
        waitFor("مقالات الكاتب") // DetailsAuthorItem, then the author's articles
        back()
        home()
        open("حوار مفتوح")
        waitFor("برنامج حواري أسبوعي") // DetailsProgramItem
        assertTrue(shown("الحلقات"))
        back()
        home()
        scrollTo("بودكاست")
        val title = compose.onAllNodes(hasText("بودكاست")).fetchSemanticsNodes().first().boundsInRoot
        // Podcast cards are picked by a content description containing Play and a top edge less
        // than 400 px below the section title, which leaves out Play buttons elsewhere on screen.
        val podcasts = compose.onAllNodes(SemanticsMatcher("podcast card") {
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Play") == true &&
                it.boundsInRoot.top > title.bottom && it.boundsInRoot.top < title.bottom + 400
        })
        podcasts.onFirst().performClick()
        waitFor("أهم قصص الأسبوع") // DetailsAltItem: the podcast's summary
    }

    @Test
    fun drawerPagesShowContactUsAndCoverageDetails() {
        home()
        compose.onNode(hasContentDescription("menu")).performClick()
        compose.onAllNodes(hasText("اتصل بنا") and hasClickAction()).onFirst().performClick()
        // the page's first widget has no posts and is skipped; ContactUsItem shows posts[0]'s content
        compose.waitUntil(20_000) {
            // The WebView may not exist yet, so find may return null. The wait ends only when its
            // last loaded HTML holds the contact text.
            find(compose.activity.window.decorView, WebView::class.java)
                ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("للتواصل مع فريق التحرير") } == true
        }
        back()
        home()
        compose.onNode(hasContentDescription("menu")).performClick()
        compose.onAllNodes(hasText("التغطيات") and hasClickAction()).onFirst().performClick()
        waitFor("الانتخابات البرلمانية")
        open("الانتخابات البرلمانية")
        waitFor("متابعة لحظة بلحظة") // DetailsCoverage: the coverage's summary
    }

    @Test
    fun backOnTheFirstPageOpensItAgainAndASecondBackWithinThreeSecondsExits() {
        home()
        // Sleeping just over three seconds puts the first back outside the three-second window.
        Thread.sleep(3_100) // the start counts as the first arrival at home
        back()
        // The first back stays in the activity and reopens the main_menu route. The second back,
        // within three seconds, finishes the activity.
        assertFalse(compose.activity.isFinishing)
        assertTrue(compose.activity.navController.currentDestination?.route.orEmpty().startsWith("main_menu"))
        back()
        assertTrue(compose.activity.isFinishing)
    }

    @Test
    fun theMoreArrowOfASectionTitleOpensItsLink() {
        home()
        scrollTo("كتّاب الرأي")
        // The More arrow is found by its content description under an ancestor that carries the
        // section title.
        compose.onNode(hasContentDescription("More") and hasAnyAncestor(hasText("كتّاب الرأي"))).performClick()
        waitFor("مريم الشامي") // author 106, on the authors' page only
    }
}
