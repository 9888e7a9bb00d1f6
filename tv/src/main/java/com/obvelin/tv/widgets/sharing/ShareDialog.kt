/*
 * Builds a share picker for a post: candidate share targets are kept only if their app package is
 * installed, and a final generic entry is always added. When the post is non-null, the constructor
 * inflates a layout holding a RecyclerView, wraps it in an AlertDialog and hands both the list and
 * the dialog to SharingAdapter, which handles taps and closes the dialog. The caller then calls
 * show(), which displays the dialog only if the constructor built one.
 */
package com.obvelin.tv.widgets.sharing

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.obvelin.tv.MyApp
import com.obvelin.tv.R
import com.obvelin.tv.anlytics.Referral
import com.obvelin.tv.models.post.Post

class ShareDialog(var post: Post?, var context: Context) {
    /**
     * Only assigned inside init when post is non-null, so it must be read only after checking
     * dialogInitialized.
     */
    private lateinit var dialog: AlertDialog
    private var dialogInitialized = false


    init {
        // Each candidate is passed through isPackageInstalled against the system PackageManager.
        // The share_dialog_button entry is appended after filtering, so it is never removed and
        // always ends the list.
        val items = arrayListOf(
            ShareModel(Referral.facebook, R.drawable.share_facebook, "com.facebook.katana", R.string.facebook_title),
            ShareModel(Referral.whatsapp, R.drawable.share_whatsapp, "com.whatsapp", R.string.whatsapp_title),
            ShareModel(Referral.twitter, R.drawable.share_twitter, "com.twitter.android", R.string.twitter_title),
            ShareModel(Referral.telegram, R.drawable.share_telegram, "org.telegram.messenger", R.string.telegram_title),
            ShareModel(Referral.messenger, R.drawable.share_messenger, "com.facebook.orca", R.string.messenger_title),
            ShareModel(Referral.other, R.drawable.ic_share, "", R.string.other_title)
        ).filter { isPackageInstalled(it.pkg, context.packageManager) }
            .plus(
                ShareModel(Referral.other, R.drawable.share_dialog_button, "", R.string.other_title)
            ) as ArrayList<ShareModel>

        // With a null post nothing is built, dialogInitialized stays false and show() does
        // nothing.
        if (post != null)
            if (items.size > 0) {
                val builder = AlertDialog.Builder(context)
                val inflater = LayoutInflater.from(context)
                val layout = inflater.inflate(R.layout.recycler, null)
                val dialogBuilder = builder.setView(layout)
                dialog = dialogBuilder.create()
                dialogInitialized = true
                // The adapter gets the dialog so that a tapped target can dismiss it.
                val adapter = SharingAdapter(items, context, post!!, dialog)
                // The !! requires R.layout.recycler to contain a view with id R.id.recycler,
                // otherwise construction throws.
                adapter.setupRecyclerView(layout.findViewById<RecyclerView>(R.id.recycler)!!)
            } else MyApp.shareContent(context, post!!.Title, post!!.Shortlink)
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is turned into
     * false; any successful lookup means installed.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    fun show() {
        // Guards the lateinit dialog, which is unset when post was null.
        if (dialogInitialized) dialog.show()
    }
}
