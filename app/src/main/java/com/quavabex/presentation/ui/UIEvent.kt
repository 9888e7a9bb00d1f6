/*
 * Declares a closed set of one-off UI events, each carrying only its own payload, so a when
 * expression over UIEvent must cover every subtype to be exhaustive.
 */
package com.quavabex.presentation.ui

import com.quavabex.R
import com.quavabex.core.util.ErrorType
import com.quavabex.domain.model.page.Seo

sealed class UIEvent {
    data class NavigateToTopic(val url: String, val index: Int) : UIEvent()
    /**
     * Each follow or save snackbar event defaults to the saved_successfully string resource and
     * each unfollow or unsave event to unsaved_successfully, but callers may pass any other
     * resource id.
     */
    data class ShowFollowAuthorSuccessSnackBar(val messageId : Int = R.string.saved_successfully)  : UIEvent()
    data class ShowFollowProgramSuccessSnackBar(val messageId : Int = R.string.saved_successfully)  : UIEvent()
    data class NotificationReceived(val postId: Int, val postTitle: String , val postSummary: String): UIEvent()
    data class ShowSaveSuccessSnackBar(val messageId : Int = R.string.saved_successfully)  : UIEvent()
    data class ShowUnFollowAuthorSuccessSnackBar(val messageId : Int = R.string.unsaved_successfully) :  UIEvent()
    data class ShowUnSaveSuccessSnackBar(val messageId : Int = R.string.unsaved_successfully)  : UIEvent()
    data class ShowUnFollowProgramSuccessSnackBar(val messageId : Int = R.string.unsaved_successfully) :  UIEvent()
    data class TrackPage(val seo: Seo) : UIEvent()
    /**
     * Carries an ErrorType rather than message text.
     */
    data class ShowToast(val errorType: ErrorType) : UIEvent()
    data class ShowTopicsSelector(val message: String) : UIEvent()
}
