/*
 * Composes the onboarding steps from OnBoardingViewModel state: logo screens for the start and
 * end, a topic picker, an author list with follow buttons, and a list of feature images. Every
 * step first reports one screen view through AnalyticsHelper, keyed by its own container. The
 * topics step also writes canPassTopicsStep back into the view model after every composition,
 * which is how the view model learns whether any topic is followed yet.
 */
package com.quavabex.presentation.ui.screens

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.quavabex.R
import com.quavabex.presentation.ui.items.components.StaggeredFlowRow
import com.quavabex.presentation.ui.items.components.TopicPillItem
import com.quavabex.presentation.ui.items.post.parts.AuthorIcon
import com.quavabex.presentation.ui.items.post.parts.FollowAuthorButton
import com.quavabex.presentation.ui.theme.bigPadding
import com.quavabex.presentation.ui.theme.mediumPadding
import com.quavabex.presentation.viewmodels.OnBoardingViewModel
import com.quavabex.utility.AnalyticsHelper

/**
 * The constant key keeps LaunchedEffect from restarting on recomposition, so a step is tracked
 * once each time it enters composition. The container's enum name doubles as the screen name, the
 * url argument is empty and the dimensions are null.
 */
@Composable
private fun TrackOnBoarding(container: AnalyticsHelper.Containers) {
    LaunchedEffect(true) {
        AnalyticsHelper.trackScreen(container, container.name, "", null, AnalyticsHelper.Referrals.INTERNAL)
    }
}

/**
 * This centered headline is shared by every step, filling the width with bigPadding around it.
 */
@Composable
private fun OnBoardingTitle(@StringRes title: Int) {
    Text(
        text = stringResource(title),
        modifier = Modifier.fillMaxWidth().padding(bigPadding),
        textAlign = TextAlign.Center,
        color = MaterialTheme.colorScheme.onBackground,
        style = MaterialTheme.typography.headlineSmall
    )
}

/**
 * Centers a 160 dp logo above a title, both vertically and horizontally, within the full screen.
 */
@Composable
private fun OnBoardingLogo(@StringRes text: Int) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(R.drawable.mdn_logo), contentDescription = null, modifier = Modifier.size(160.dp))
        OnBoardingTitle(text)
    }
}

@Composable
fun OnBoardingStartScreen() {
    TrackOnBoarding(AnalyticsHelper.Containers.ON_BOARDING_START)
    OnBoardingLogo(R.string.app_name)
}

/**
 * The start and end screens differ only in the tracked container and the caption under the logo.
 */
@Composable
fun OnBoardingEndScreen() {
    TrackOnBoarding(AnalyticsHelper.Containers.ON_BOARDING_END)
    OnBoardingLogo(R.string.close_favorite_sheet)
}

// Every config topic as a pill; the step can be passed once one topic is followed
@Composable
fun OnBoardingTopicsScreen(viewModel: OnBoardingViewModel) {
    TrackOnBoarding(AnalyticsHelper.Containers.ON_BOARDING_TOPICS)
    val topicsViewModel = viewModel.topicsViewModel
    val hasFavorites = topicsViewModel.favorites.isNotEmpty()
    // SideEffect writes the flag after each successful composition rather than during it.
    // hasFavorites is read during composition, so following or unfollowing a topic recomposes this
    // screen and refreshes the flag.
    SideEffect { viewModel.canPassTopicsStep = hasFavorites }
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        OnBoardingTitle(R.string.select_topic_label)
        // Ordering example: with topic ids [a, b, c], favorites [c] and unFavorites [a, b], the
        // combined list [c, a, b] gets keys 2, 0, 1 and is shown as a, b, c. A topic missing from
        // viewModel.topics gets key -1 and lands first.
        StaggeredFlowRow(
            modifier = Modifier.padding(horizontal = bigPadding),
            mainAxisSpacing = mediumPadding,
            crossAxisSpacing = mediumPadding
        ) {
            // the topics view model holds them as state once the configs arrive; shown in the configs' order
            (topicsViewModel.favorites + topicsViewModel.unFavorites)
                .sortedBy { topic -> viewModel.topics.indexOfFirst { it.id == topic.id } }
                .forEach { topic -> TopicPillItem(topic = topic, viewModel = topicsViewModel) }
        }
    }
}

// The authors read from /posts/mb-authors, each with its follow button
@Composable
fun OnBoardingAuthorsScreen(viewModel: OnBoardingViewModel) {
    TrackOnBoarding(AnalyticsHelper.Containers.ON_BOARDING_AUTHORS)
    // Tracking sits before this branch, so it stays at the same composition position whether
    // loading or not, and its effect does not fire again when loading ends.
    if (viewModel.isLoading) {
        Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) { CircularProgressIndicator() }
        // While loading, only the spinner is drawn. A change in isLoading recomposes the screen
        // and draws the list.
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { OnBoardingTitle(R.string.authors_label) }
        // Adds a mediumPadding gap between the title and the first author row.
        item(content = OnBoardingScreensParts.spacer)
        // The index goes into the click-tracking info, so analytics record which author row was
        // followed.
        itemsIndexed(viewModel.authors) { index, author ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = bigPadding, vertical = mediumPadding),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AuthorIcon(imagePath = author.thumbnail, name = "", mediaServer = viewModel.mediaServer, size = 50.dp)
                // weight(1f) gives the name all the room left between the icon and the button,
                // which pushes the button to the row's end.
                Text(
                    text = author.title,
                    modifier = Modifier.weight(1f).padding(horizontal = mediumPadding),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyLarge
                )
                // Follow state for these rows comes from the onboarding view model's
                // authorsViewModel, not from the main favorites view model.
                FollowAuthorButton(
                    modifier = Modifier,
                    post = author,
                    favoritesViewModel = viewModel.authorsViewModel,
                    clickTrackInfo = AnalyticsHelper.ClickTrackInfo(
                        screenName = AnalyticsHelper.Containers.ON_BOARDING_AUTHORS.name,
                        container = AnalyticsHelper.ClickContainer.widget,
                        subContainer = "",
                        widgetCode = AnalyticsHelper.CustomWidgetCode.onboarding_authors.name,
                        itemIndex = index,
                        clickType = AnalyticsHelper.ClickType.action,
                        buttonName = AnalyticsHelper.ButtonName.follow,
                        itemTitle = author.title
                    )
                )
            }
        }
    }
}

// The other features, each an image and its caption
@Composable
fun OnBoardingOtherScreen(viewModel: OnBoardingViewModel) {
    TrackOnBoarding(AnalyticsHelper.Containers.ON_BOARDING_OTHER)
    LazyColumn(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // Adds one item per entry in screensList, each a 200 dp image with bigPadding above it and
        // its title below.
        items(viewModel.screensList) { screen ->
            Image(
                painter = painterResource(screen.imageId),
                contentDescription = null,
                modifier = Modifier.padding(top = bigPadding).size(200.dp)
            )
            OnBoardingTitle(screen.titleId)
        }
    }
}
