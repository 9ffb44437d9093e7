/*
 * Binds one mention suggestion row. setUp first clears any loading state, then shows the name with
 * words from the search text in bold, and shows initials until Glide loads a circle-cropped
 * profile image. The Glide listener decides which avatar view stays visible: the initials stay on
 * a failed load and give way to the photo on success. showProgressBar and hideProgressBar swap the
 * whole row between a loading state and its content. setUp calls hideProgressBar first, so a
 * recycled holder that was loading shows content again.
 */
package com.brivador.android.rtb.modules.mentions

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brivador.android.hammerhead.R

class SuggestionViewViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Set on every setUp call; reading it before the first setUp throws, since it is lateinit.
     */
    lateinit var suggestion: Mention
    lateinit var context: Context

    private val nameTextView: TextView = itemView.findViewById(R.id.suggestion_view_item_name)
    private val profileInitialsTextView: TextView = itemView.findViewById(R.id.suggestion_view_item_profile_initials)
    private val profileImageView: ImageView = itemView.findViewById(R.id.suggestion_view_item_profile_image)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.suggestion_view_item_progess_bar)

    fun setUp(mention: Mention, context: Context, suggestionText: String = "") {
        suggestion = mention
        this.context = context
        hideProgressBar()

        // Drops one leading @, so "@Jane Doe Smith" becomes "Jane Doe Smith".
        val displayName = mention.displayAlias.removePrefix("@")

        // Takes the first letter of each space-separated word, capped at two: "Jane Doe Smith"
        // gives J, D and S, then "JD". The empty pieces left by double spaces have no first char,
        // so mapNotNull drops them.
        val profileInitials = displayName.split(' ').mapNotNull { name ->
            name.firstOrNull()?.toString()
        }.joinToString("").take(2)
        // Initials start visible so the avatar is not blank while the image loads or after it
        // fails.
        profileInitialsTextView.isVisible = true
        profileInitialsTextView.text = profileInitials

        //If the display name contains any words from the original search text, we want to bold those
        val searchWords = suggestionText.split(" ")
        val processedName = SpannableStringBuilder(displayName)
        if (searchWords.isNotEmpty()) {
            searchWords.forEach { word ->
                val wordLocation = displayName.indexOf(word, ignoreCase = true)
                if (wordLocation >= 0) {
                    processedName.setSpan(StyleSpan(Typeface.BOLD), wordLocation, wordLocation + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        nameTextView.text = processedName

        // Glide clears any earlier request on the same ImageView when into is called, so a
        // recycled row does not receive the previous person's photo.
        Glide.with(context)
            .load("${mention.profileImageUrl}?d=404")
            .placeholder(context.getDrawable(R.drawable.ic_profile_skeleton))
            .priority(Priority.IMMEDIATE)
            .apply(RequestOptions.circleCropTransform())
            .listener(object : RequestListener<Drawable> {
                // Returning false lets Glide carry on with its normal failure handling. Here the
                // initials are shown and the image view is hidden but keeps its space.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    profileInitialsTextView.isVisible = true
                    profileImageView.isInvisible = true
                    return false
                }

                // Returning false lets Glide set the drawable on the view itself. The initials are
                // hidden but keep their layout space.
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    profileInitialsTextView.isInvisible = true
                    profileImageView.isVisible = true
                    return false
                }

            })
            .into(profileImageView)
    }

    fun setLoading() {
        showProgressBar()
    }

    /**
     * Uses isInvisible rather than gone, so the row keeps its height while loading.
     */
    fun showProgressBar() {
        progressBar.isVisible = true
        nameTextView.isInvisible = true
        profileInitialsTextView.isInvisible = true
        profileImageView.isInvisible = true
    }

    /**
     * Makes both avatar views visible; setUp and the Glide listener then narrow this down to one.
     */
    fun hideProgressBar() {
        progressBar.isInvisible = true
        nameTextView.isVisible = true
        profileInitialsTextView.isVisible = true
        profileImageView.isVisible = true
    }
}
