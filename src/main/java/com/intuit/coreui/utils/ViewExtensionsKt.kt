@file:JvmName("ViewExtensionsKt")

package com.intuit.coreui.utils

import android.content.res.Resources
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/*
 * Set a view to be visible.
 */
fun View.visible() {
    visibility = View.VISIBLE
}
/*
 * Set a View to be invisible.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}
/*
 * Set a View to be gone.
 */
fun View.gone() {
    visibility = View.GONE
}
/*
 * Toggle visibility between visible and invisible.
 */
fun View.toggleVisibleInvisible() {
    // A GONE view stays GONE. Only VISIBLE and INVISIBLE swap.
    visibility = when (visibility) {
        View.VISIBLE -> View.INVISIBLE
        View.INVISIBLE -> View.VISIBLE
        else -> View.GONE
    }
}
/*
 * Toggle visibility between visible and gone.
 */
fun View.toggleVisibleGone() {
    // An INVISIBLE view stays INVISIBLE. Only VISIBLE and GONE swap.
    visibility = when (visibility) {
        View.VISIBLE -> View.GONE
        View.GONE -> View.VISIBLE
        else -> View.INVISIBLE
    }
}
/*
 * Set Visibility between Invisible and Visible based on a conditional boolean.
 */
fun View.visibleIfOrInvisible(visibleCondition: Boolean = false) {
    visibility = if (visibleCondition) View.VISIBLE else View.INVISIBLE
}
/*
 * Set Visibility between gone and visible based on a conditional boolean.
 */
fun View.visibleIfOrGone(visibleCondition: Boolean = false) {
    visibility = if (visibleCondition) View.VISIBLE else View.GONE
}
/*
 * Set a ViewGroup to be visible.
 */
fun ViewGroup.visible() {
    // For a ViewGroup receiver, Kotlin picks these overloads over the View ones. The behavior is
    // the same.
    this.visibility = View.VISIBLE
}
/*
 * Set a ViewGroup to be invisible.
 */
fun ViewGroup.invisible() {
    this.visibility = View.INVISIBLE
}
/*
 * Set a ViewGroup to be gone.
 */
fun ViewGroup.gone() {
    this.visibility = View.GONE
}
/*
 * Toggle visibility between visible and invisible.
 */
fun ViewGroup.toggleVisibleInvisible() {
    this.visibility = when (this.visibility) {
        View.VISIBLE -> View.INVISIBLE
        View.INVISIBLE -> View.VISIBLE
        else -> View.GONE
    }
}
/*
 * Toggle visibility between visible and gone.
 */
fun ViewGroup.toggleVisibleGone() {
    this.visibility = when (this.visibility) {
        View.VISIBLE -> View.GONE
        View.GONE -> View.VISIBLE
        else -> View.INVISIBLE
    }
}
/*
 * Set Visibility between Invisible and Visible based on a conditional boolean.
 */
fun ViewGroup.visibleIfOrInvisible(visibleCondition: Boolean = false) {
    this.visibility = if (visibleCondition) View.VISIBLE else View.INVISIBLE
}
/*
 * Set Visibility between gone and visible based on a conditional boolean.
 */
fun ViewGroup.visibleIfOrGone(visibleCondition: Boolean = false) {
    this.visibility = if (visibleCondition) View.VISIBLE else View.GONE
}
/*
 * A debounced click listener designed to reduce the spamming of continuously clicking the button.
 */
fun View.setOnClickListener(debounceTimeMs: Long, onClickAction: (it: View) -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        var lastClickTime: Long = 0
        override fun onClick(v: View) {
            // Clicks within debounceTimeMs of the last accepted click are dropped, and dropped
            // clicks don't restart the window. With 500 ms, clicks at 0, 300 and 600 ms run at 0
            // and 600.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTimeMs) return
            else onClickAction.invoke(v)
            // The time is taken after the action runs, so a slow action pushes the window later.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}
/*
 * Set a percentage of the width of the screen that this dialog fragment takes up
 */
fun DialogFragment.setWidthPercent(percentage: Int) {
    val percent = percentage.toFloat() / 100
    // Uses the whole display from system resources, not the host window. For example, 80 on a 1080
    // px wide display gives 864 px.
    val dm = Resources.getSystem().displayMetrics
    val rect = dm.run { Rect(0, 0, widthPixels, heightPixels) }
    val percentWidth = rect.width() * percent
    // Does nothing while the fragment has no dialog, so it only takes effect once the dialog
    // exists.
    dialog?.window?.setLayout(percentWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
}
/*
 * Convert a double in degrees to radians
 */
fun Double.degreeToRadians(): Double {
    return this * (Math.PI) / 180
}
/*
 * Convert a double in radians to degrees
 */
fun Double.radiansToDegrees(): Double {
    return this * 180 / (Math.PI)
}
