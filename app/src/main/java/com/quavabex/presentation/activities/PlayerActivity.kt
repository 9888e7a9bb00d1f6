/*
 * Hosts a full-screen, right-to-left, dark-themed player screen whose content comes from the
 * launching intent. A "url" extra makes PageViewModel load a page. Once that page exists, the
 * first post of its first widget is pushed into PlayerViewModel, and the second widget, if any,
 * goes to PlayerScreen. A "playlist" extra is instead decoded from JSON into a list of Post and
 * appended to PlayerViewModel directly, and with neither extra the activity finishes. Orientation
 * changes and back presses feed back into the same PlayerViewModel.
 */
package com.quavabex.presentation.activities

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.di.viewModelFactory
import com.quavabex.domain.model.page.Widget
import com.quavabex.domain.model.post.Post
import com.quavabex.presentation.ui.screens.PlayerScreen
import com.quavabex.presentation.ui.theme.QuavabexTheme
import com.quavabex.presentation.viewmodels.PageViewModel
import com.quavabex.presentation.viewmodels.PlayerViewModel
import com.quavabex.utility.getFirstWidget

class PlayerActivity : ComponentActivity() {
    /**
     * Built directly as a field rather than through a ViewModelProvider, so each activity object
     * gets its own instance and its playlist does not survive activity recreation.
     */
    private val playerViewModel = PlayerViewModel()
    /**
     * Epoch milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always take the toast branch, since 0 + 3000 is below any current time.
     */
    private var pressedTime: Long = 0

    /**
     * Lets content draw behind the system bars. Below API 30 it uses FLAG_FULLSCREEN; from 30 on
     * it hides status and navigation bars through the insets controller, and a swipe shows them
     * only transiently.
     */
    private fun hideSystemUI() {
        actionBar?.hide()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (Build.VERSION.SDK_INT < 30) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            window.insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * The callback object is remembered once, so it reads the latest lambda through
     * rememberUpdatedState instead of capturing the first one. It stays registered while this
     * composable is in composition and is re-added if the dispatcher changes.
     */
    @Composable
    fun BackPressHandler(
        dispatcher: OnBackPressedDispatcher? = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher,
        onBackPressed: () -> Unit
    ) {
        val onBackPressedState = rememberUpdatedState(onBackPressed)
        val callback = remember {
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressedState.value()
                }
            }
        }

        DisposableEffect(dispatcher) {
            dispatcher?.addCallback(callback)
            onDispose {
                callback.remove()
            }
        }
    }

    /**
     * Landscape maps to 0 and every other orientation, portrait or undefined, maps to 1.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerViewModel.playerOrientation = 0
        } else {
            playerViewModel.playerOrientation = 1
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Called from inside the composition, so it runs again whenever this content
            // recomposes.
            hideSystemUI()
            QuavabexTheme (
                darkTheme = true
            ) {
                CompositionLocalProvider (LocalLayoutDirection provides LayoutDirection.Rtl) {
                    val context = LocalContext.current
                    // The factory runs only when no PageViewModel exists yet for this activity.
                    val pageViewModel: PageViewModel = viewModel(factory = viewModelFactory {
                        PageViewModel(OctipulseApp.module.pageUseCase);
                    })
                    // A missing extra yields an empty string.
                    val mediaServer = intent.extras?.getString("media_server") ?: ""


                    pageViewModel.apply {
                        // Keyed on a constant, so it runs once when this content first enters
                        // composition. "url" wins over "playlist" if both are present, and a
                        // missing start id falls back to 0.
                        LaunchedEffect(true) {
                            if (intent.hasExtra("url")) {
                                val url: String = intent.getStringExtra("url") ?: ""
                                loadPage(url)
                            } else if (intent.hasExtra("playlist")) {
                                val listType = object : TypeToken<List<Post>>() {}.type
                                val playlist: List<Post> = Gson().fromJson(intent.getStringExtra("playlist"), listType)
                                playerViewModel.appendPlaylist(playlist)
                                playerViewModel.fixIndex(intent.extras?.getInt("playlist_start_post_id") ?: 0)
                            } else {
                                finish()
                            }
                        }
                    }

                    // Stays null until the page result has widgets, which only happens on the
                    // "url" path. The chosen post is given id 1 before being appended and selected
                    // at index 0.
                    val firstWidget: Widget? = pageViewModel.getFirstWidget()
                    val post = firstWidget?.posts?.firstOrNull()
                    if (post != null) {
                        post.id = 1
                        playerViewModel.appendPlaylist(listOf(post))
                        playerViewModel.setIndex(0)
                    }

                    // The second widget is passed only when the result holds more than one. For
                    // example, 1 widget gives null and 3 widgets give widgets[1].
                    Column(Modifier.fillMaxSize().background(Color.Black)) {
                        PlayerScreen(
                            playerViewModel,
                            mediaServer,
                            context,
                            if ((pageViewModel.state.value.result?.widgets?.size ?: 0) > 1) pageViewModel.state.value.result!!.widgets!![1] else null
                        )
                    }

                    // In landscape with a playlist, back returns to the default orientation;
                    // otherwise a second back press within 3 seconds closes the player.
                    BackPressHandler(onBackPressed = {
                        if ((requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) && playerViewModel.playlist.size > 1) {
                            // UNSPECIFIED hands orientation back to the system and sensor instead
                            // of the forced landscape.
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        } else {
                            // With pressedTime = 10000, a press at 12500 fails 13000 < 12500 and
                            // finishes. A press at 13500 passes, shows the toast again and
                            // restarts the window.
                            if (pressedTime + 3000 < System.currentTimeMillis()) {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.press_back_again_to_exit),
                                    Toast.LENGTH_SHORT
                                ).show()
                                pressedTime = System.currentTimeMillis()
                            } else {
                                finish()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Only delegates to the superclass, with no player cleanup here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
