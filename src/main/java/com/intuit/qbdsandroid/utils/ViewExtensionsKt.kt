@file:JvmName("ViewExtensionsKt")

package com.intuit.qbdsandroid.utils

import android.content.res.Resources
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import kotlin.math.PI

fun View.visible() {
  this.visibility = View.VISIBLE
}

fun View.invisible() {
  this.visibility = View.INVISIBLE
}

fun View.gone() {
  this.visibility = View.GONE
}

/**
 * Toggles between visible and invisible
 * If the current state is gone, it stays gone.
 */
fun View.toggleVisibleInvisible() {
  // GONE stays GONE, so only VISIBLE and INVISIBLE swap.
  this.visibility = when (visibility) {
    View.VISIBLE    -> View.INVISIBLE
    View.INVISIBLE  -> View.VISIBLE
    else            -> View.GONE
  }
}

/**
 * Toggles between visible and gone
 * If the current state is invisible, it stays invisible.
 */
fun View.toggleVisibleGone() {
  // INVISIBLE stays INVISIBLE, so only VISIBLE and GONE swap.
  this.visibility = when (visibility) {
    View.VISIBLE    -> View.GONE
    View.GONE       -> View.VISIBLE
    else            -> View.INVISIBLE
  }
}

/**
 * Called with no argument, this hides the view.
 */
fun View.visibleIfOrInvisible(visibleCondition: Boolean = false)
  = if (visibleCondition) this.visible() else this.invisible()

fun View.visibleIfOrGone(visibleCondition: Boolean = false)
  = if (visibleCondition) this.visible() else this.gone()

fun ViewGroup.visible() {
  this.visibility = View.VISIBLE
}

fun ViewGroup.invisible() {
  this.visibility = View.INVISIBLE
}

fun ViewGroup.gone() {
  this.visibility = View.GONE
}

/**
 * Toggles between visible and invisible
 * If the current state is gone, it stays gone.
 */
fun ViewGroup.toggleVisibleInvisible() {
  this.visibility = when (visibility) {
    View.VISIBLE    -> View.INVISIBLE
    View.INVISIBLE  -> View.VISIBLE
    else            -> View.GONE
  }
}

/**
 * Toggles between visible and gone
 * If the current state is invisible, it stays invisible.
 */
fun ViewGroup.toggleVisibleGone() {
  this.visibility = when (visibility) {
    View.VISIBLE    -> View.GONE
    View.GONE       -> View.VISIBLE
    else            -> View.INVISIBLE
  }
}

fun ViewGroup.visibleIfOrInvisible(visibleCondition: Boolean = false)
  = if (visibleCondition) this.visible() else this.invisible()

fun ViewGroup.visibleIfOrGone(visibleCondition: Boolean = false)
  = if (visibleCondition) this.visible() else this.gone()

/**
 * Clicks within debounceTimeMs of the last handled click are dropped. elapsedRealtime ignores
 * wall-clock changes.
 */
fun View.setOnClickListener(debounceTimeMs: Long, onClickAction: (View) -> Unit) {
  setOnClickListener(object : View.OnClickListener {
    private var lastClickTime: Long = 0
    override fun onClick(v: View) {
      if (SystemClock.elapsedRealtime() - lastClickTime < debounceTimeMs) return
      else onClickAction.invoke(v)
      // Set only after a handled click, and after the action returns, so dropped taps never extend
      // the window. Starting from 0 lets the first click through once uptime exceeds
      // debounceTimeMs.
      lastClickTime = SystemClock.elapsedRealtime()
    }
  })
}

/**
 * Width is a share of the whole display, not the parent window, e.g. 90 on a 1080px-wide screen
 * gives 972px. Height wraps content.
 */
fun DialogFragment.setWidthPercent(percentage: Int) {
  val percent = percentage.toFloat() / 100
  val dm = Resources.getSystem().displayMetrics
  val rect = dm.run { Rect(0, 0, widthPixels, heightPixels) }
  val percentWidth = rect.width() * percent
  // Does nothing while the dialog or its window is null, e.g. before the dialog is created.
  dialog?.window?.setLayout(percentWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
}

/**
 * Extension function to calculate angle from degrees to radian
 */
fun Double.degreeToRadians(): Double = this * PI / 180

/**
 * Extension function to calculate angle from degrees to radian
 */
fun Float.degreeToRadians(): Float = this * PI.toFloat() / 180f

/**
 * Extension function to calculate angle from radians to degrees
 */
fun Double.radiansToDegrees(): Double = this * 180 / PI

/**
 * Extension function to calculate angle from radians to degrees
 */
fun Float.radiansToDegrees(): Float = this * 180f / PI.toFloat()
