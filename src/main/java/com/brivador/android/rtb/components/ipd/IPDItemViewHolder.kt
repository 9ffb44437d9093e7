/*
 * Binds one IPDItem to a list row and shows the row either collapsed or expanded. set() stores the
 * item and its selection and applies the matching look at once, using zero-length animations.
 * toggleVisibility() flips the selection, runs the item's callbacks and animates to the new look
 * over 300 ms. set() must run before toggleVisibility(), because ipdItem is lateinit and reading
 * it earlier throws.
 */
package com.brivador.android.rtb.components.ipd

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivador.android.hammerhead.R

class IPDItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    var isSelected = false
    lateinit var ipdItem: IPDItem

    private val previewTitleTextView: TextView = view.findViewById(R.id.ipd_list_item_preview_title)
    private val titleTextView: TextView = view.findViewById(R.id.ipd_list_item_title)
    private val bodyTextView: TextView = view.findViewById(R.id.ipd_list_item_body)
    private val iconImageView: ImageView = view.findViewById(R.id.ipd_list_item_image_view)

    fun set(ipdItem: IPDItem, isSelected: Boolean) {
        this.ipdItem = ipdItem
        this.isSelected = isSelected

        previewTitleTextView.text = ipdItem.previewTitle
        titleTextView.text = ipdItem.title
        bodyTextView.text = ipdItem.body
        iconImageView.setImageDrawable(ipdItem.icon)

        updateVisibility(false)
    }

    private fun updateVisibility(animate: Boolean) {
        // Binding passes false, so a recycled row jumps straight to its final state, and only a
        // user toggle gets the 300 ms transition.
        val duration = if (animate) 300L else 0L

        if (isSelected) {
            // Scale up image a bit
            iconImageView.animate().scaleY(1.2f).scaleX(1.2f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration)

            // Adjust the title animation
            previewTitleTextView.animate().alpha(0f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration)
            titleTextView.animate().alpha(1f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration)
            bodyTextView.animate().alpha(1f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration)
            // The title is first snapped to 12 px below its resting spot and then slid to 12 px
            // above it, so it always travels the full 24 px upward, wherever an earlier animation
            // left it.
            val titleVerticalSetAnimator = ObjectAnimator.ofFloat(titleTextView, "translationY", 12f)
            titleVerticalSetAnimator.duration = 0
            titleVerticalSetAnimator.start()
            val titleVerticalAnimator = ObjectAnimator.ofFloat(titleTextView, "translationY", -12f)
            titleVerticalAnimator.duration = duration
            titleVerticalAnimator.start()

            // An expanded row lets the body show up to six lines, and the collapsed branch cuts it
            // back to three.
            bodyTextView.maxLines = 6

            // Force a layout update
            itemView.requestLayout()
        } else {
            // Scale down image
            iconImageView.animate().scaleY(1f).scaleX(1f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration)

            // Adjust the title animation
            previewTitleTextView.animate().alpha(1f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration)
            titleTextView.animate().alpha(0f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration)
            bodyTextView.animate().alpha(0f).setInterpolator(AccelerateDecelerateInterpolator()).setDuration(duration)
            // This mirrors the selected branch: the title snaps to -12 and slides down to +12.
            val titleVerticalSetAnimator = ObjectAnimator.ofFloat(titleTextView, "translationY", -12f)
            titleVerticalSetAnimator.duration = 0
            titleVerticalSetAnimator.start()
            val titleVerticalAnimator = ObjectAnimator.ofFloat(titleTextView, "translationY", 12f)
            titleVerticalAnimator.duration = duration
            titleVerticalAnimator.start()

            bodyTextView.maxLines = 3

            // Force a layout update
            itemView.requestLayout()
        }
    }

    fun toggleVisibility() {
        isSelected = !isSelected

        // hasSelected lives on the item, not the holder, so the analytics callback runs once per
        // item even when the row is rebound or toggled again. Deselecting never fires it.
        if (isSelected && !ipdItem.hasSelected) {
            // Run the item analytics completion block on first item selected
            ipdItem.hasSelected = true
            ipdItem.itemAnalyticCompletion()
        }

        // Unlike the analytics hook, this runs on every toggle, in both directions, before the
        // animation starts.
        ipdItem.itemSelectedCompletion()
        updateVisibility(true)
    }
}
