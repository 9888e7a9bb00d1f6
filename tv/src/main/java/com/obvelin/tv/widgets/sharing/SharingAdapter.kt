/*
 * Shows share targets in a three-column grid. Binding sets each cell's title and icon from
 * resource IDs. A tap logs the share through FirebaseHelper, then shares the post's title and
 * shortlink either through MyApp.shareContent for Referral.other entries or as an ACTION_SEND text
 * intent aimed at the target's package. It then dismisses the owning dialog 100 ms later.
 * setupRecyclerView must be called to attach this adapter and its grid layout to a RecyclerView.
 */
package com.obvelin.tv.widgets.sharing

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvelin.tv.MyApp
import com.obvelin.tv.R
import com.obvelin.tv.anlytics.FirebaseHelper
import com.obvelin.tv.anlytics.Referral
import com.obvelin.tv.models.post.Post

class SharingAdapter(
    var items: ArrayList<ShareModel>,
    var context: Context,
    var post: Post,
    var dialog: AlertDialog
) : RecyclerView.Adapter<SharingAdapter.SharingViewHolder>() {


    class Run {
        companion object {
            // Runs the block on the main thread after the given delay in milliseconds.
            fun after(delay: Long, process: () -> Unit) {
                // The Handler is bound to the main looper, so callers on any thread get the block
                // on the UI thread.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        process()
                    }, delay
                )
            }
        }
    }

    /**
     * The !! lookups mean item_share must define R.id.title and R.id.image, or creating a holder
     * throws.
     */
    class SharingViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var title: TextView = v.findViewById<TextView>(R.id.title)!!
        var image: ImageView = v.findViewById<ImageView>(R.id.image)!!
        var view: View = v
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharingViewHolder {
        return SharingViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_share,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SharingViewHolder, position: Int) {
        // display and icon hold resource IDs, not literal text or bitmaps.
        holder.title.setText(items[position].display)
        holder.image.setImageResource(items[position].icon)
        holder.view.setOnClickListener {
            FirebaseHelper(context).trackShare(post.Title, items[position].toString(), post.postTypeName)
            // Referral.other entries ignore pkg and go through MyApp.shareContent instead.
            if (items[position].referral == Referral.other)
                MyApp.shareContent(context, post.Title, post.Shortlink)
            else {
                // setPackage limits the intent to that one app; the text sent is the title, a
                // newline, then the shortlink.
                val intent =
                    Intent().setAction(Intent.ACTION_SEND).setType("text/plain")
                        .setPackage(items[position].pkg)
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    post.Title + "\n" + post.Shortlink
                )
                context.startActivity(intent)
            }
            // Dismissal is posted 100 ms later rather than done inside the click handler.
            Run.after(100) {
                dialog.dismiss()
            }
        }
    }

    override fun getItemCount(): Int = items.size

    fun setupRecyclerView(recycler: RecyclerView) {
        recycler.adapter = this
        // With 3 columns, for example, 4 items fill one full row and put one item on a second row.
        recycler.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        notifyDataSetChanged()
    }
}
