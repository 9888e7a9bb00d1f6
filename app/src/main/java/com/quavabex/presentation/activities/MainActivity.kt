/*
 * MainActivity hosts the Compose UI and routes post notifications to the main view model. Two
 * non-exported broadcast receivers are registered in onCreate and unregistered in onDestroy: one
 * forwards a post's id, title and summary, and the other closes the activity. New intents that
 * carry post_id take the same route; any other intent goes to OpenIntentTarget as a coroutine.
 * mainViewModel is only assigned during the first composition inside setContent, so the receivers,
 * onNewIntent and onResume all depend on that composition having run.
 */
package com.quavabex.presentation.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.ads.identifier.AdvertisingIdClient
import androidx.ads.identifier.AdvertisingIdInfo
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.quavabex.OctipulseApp
import com.quavabex.R
import com.quavabex.di.viewModelFactory
import com.quavabex.domain.model.configs.Configs
import com.quavabex.presentation.ui.items.components.PermissionDialog
import com.quavabex.presentation.ui.theme.QuavabexTheme
import com.quavabex.presentation.viewmodels.FavoritePostsViewModel
import com.quavabex.presentation.viewmodels.MainScreenViewModel
import com.quavabex.presentation.viewmodels.MenuViewModel
import com.quavabex.services.FirebaseNotificationsService
import com.quavabex.utility.onBoarding

import java.util.UUID
import java.util.concurrent.Executors

import kotlinx.coroutines.launch

import androidx.activity.ComponentActivity

class MainActivity : ComponentActivity() {
    /**
     * Assigned inside setContent; any read before the first composition throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mainViewModel: MainScreenViewModel
    lateinit var navController: NavHostController
    val configs: Configs = Configs(emptyList(), emptyList(), emptyList(), emptyList(), "")
    private val openNotification: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                intent?.let { myIntent ->
                    val id = myIntent.getIntExtra("post_id", -1)
                    val title = myIntent.getStringExtra("post_title") ?: ""
                    val summary = myIntent.getStringExtra("post_summary") ?: ""
                    mainViewModel.emitNotificationPostId(id, title, summary)
                }
            }
        }

    private val finishRequest: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // Any broadcast with action.FINISH closes this activity, whatever extras it
                // carries.
                finish()
            }
        }


    /**
     * Runs only while the cached user id is empty, and it is called from composition, so it can
     * repeat on recomposition until an id is stored. With a provider, the lookup completes on a
     * new single-thread executor: success stores the id, and failure stores a random UUID. A null
     * result stores "" via orEmpty, which leaves the id empty, so the next call tries again.
     */
    private fun determineAdvertisingInfo() {
        if (OctipulseApp.module.cache.getUserId().isEmpty()) {
            if (AdvertisingIdClient.isAdvertisingIdProviderAvailable(this)) {
                // AdvertisingId is available
                val advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                Futures.addCallback(
                    advertisingInfo,
                    object : FutureCallback<AdvertisingIdInfo?> {
                        override fun onSuccess(result: AdvertisingIdInfo?) {
                            OctipulseApp.module.cache.setUserId(result?.id.orEmpty())
                        }

                        override fun onFailure(t: Throwable) {
                            OctipulseApp.module.cache.setUserId(UUID.randomUUID().toString())
                        }
                    },
                    Executors.newSingleThreadExecutor()
                )
            } else {
                OctipulseApp.module.cache.setUserId(UUID.randomUUID().toString())
            }
        }
    }


    private fun parseIntent(intent: Intent) {
        // The intent is handled as a coroutine in lifecycleScope, so it is cancelled if the
        // activity is destroyed before it completes.
        lifecycleScope.launch(block = OpenIntentTarget(intent, this))
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. Registration only follows a grant; either way the user sees a short
     * toast.
     */
    @SuppressLint("InlinedApi")
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            val text = if (isGranted) {
                FirebaseNotificationsService.defaultRegistration()
                R.string.notifications_activated
            } else {
                R.string.you_will_miss_news
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        }

    @Composable
    fun checkNotificationPermission() {
        // The channel is created on every composition, before the permission check.
        FirebaseNotificationsService.createNotificationChannel(this)
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, or once it is
        // granted, the code registers directly without a dialog.
        if (
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ) {
            PermissionDialog(requestPermissionLauncher)
        } else {
            FirebaseNotificationsService.defaultRegistration()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 33 the RECEIVER_NOT_EXPORTED flag keeps other apps from sending these actions;
        // older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                openNotification,
                IntentFilter("action.NOTIFICATION"),
                RECEIVER_NOT_EXPORTED
            )
            registerReceiver(finishRequest, IntentFilter("action.FINISH"), RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(openNotification, IntentFilter("action.NOTIFICATION"))
            registerReceiver(finishRequest, IntentFilter("action.FINISH"))
        }
        setContent {
            // viewModel() is scoped to the activity, so each recomposition gets the same instance
            // back.
            mainViewModel = viewModel()
            navController = rememberNavController()

            //check for notification permission
            checkNotificationPermission()

            //determine advertising info and store it as the user id
            determineAdvertisingInfo()

            val menuViewModel: MenuViewModel = viewModel(
                factory = viewModelFactory {
                    MenuViewModel(
                        OctipulseApp.module.menuUseCase
                    )
                }
            )
            val state = menuViewModel.state.value
            val stateLoading = remember { mutableStateOf(state.isLoading) }
            stateLoading.value = state.isLoading

            //install or keep splash
            val splashScreen: SplashScreen = installSplashScreen()
            // The splash stays on screen while the menu state reports isLoading.
            splashScreen.setKeepOnScreenCondition(remember { SplashScreen.KeepOnScreenCondition { stateLoading.value } })

            //init FavoritePostsViewModel Once
            mainViewModel.favoritesViewModel =
                viewModel<FavoritePostsViewModel>(factory = viewModelFactory { FavoritePostsViewModel(OctipulseApp.module.favoritePost) })
                    .also { it.getFavoritePosts() }

            // Dark theme applies if any of the three flags is true. For example, a light system
            // theme on a dark-mode page still gives dark.
            val darkMode =
                mainViewModel.isForceDarkMode || isSystemInDarkTheme() || mainViewModel.isDarkModePage

            QuavabexTheme(
                darkTheme = darkMode,
                content = { MainActivityRtlContent(menuViewModel, state, this@MainActivity, this@MainActivity)() }
            )

        }
        onBoarding()
        // The launch intent is parsed once here; later intents arrive through onNewIntent.
        parseIntent(intent)

    }

    override fun onDestroy() {
        super.onDestroy()
        // These calls match the two registerReceiver calls in onCreate; both receivers are
        // unregistered unconditionally.
        unregisterReceiver(openNotification)
        unregisterReceiver(finishRequest)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without post_id the intent takes the same path as the launch intent. With post_id, the
        // extras get the same defaults as the openNotification receiver.
        if (!intent.hasExtra("post_id")) parseIntent(intent)
        else {
            val id = intent.getIntExtra("post_id", -1)
            val title = intent.getStringExtra("post_title") ?: ""
            val summary = intent.getStringExtra("post_summary") ?: ""
            mainViewModel.emitNotificationPostId(id, title, summary)

        }

    }

    override fun onResume() {
        super.onResume()
        try {
            // Favorites are reloaded on every resume, in addition to the load done when the view
            // model is created during composition.
            mainViewModel.favoritesViewModel.getFavoritePosts()
        } catch (error: Exception) {
            // view models may not be initialized yet
        }
    }

}
