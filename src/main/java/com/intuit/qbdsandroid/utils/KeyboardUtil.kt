package com.intuit.qbdsandroid.utils

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.JvmStatic

class KeyboardUtil {

  interface KeyboardVisibilityListener {
    fun onKeyboardVisibilityChanged(keyboardVisible: Boolean)
  }

  companion object {
    /**
     * currentOrientation indicates the 'orientation' of the device.
     * It can take the-
     * 1. ORIENTATION_UNDEFINED(0)
     * 2. ORIENTATION_PORTRAIT(1)
     * 3. ORIENTATION_LANDSCAPE(2)
     */
    private var currentOrientation = -1

    /**
     * Maximum height of screen at any given instance.
     * (Maximum height of a portrait oriented device screen would be the height of its screen. &
     * for a landscape oriented device, its width.)
     * Please note: If device is rotated mAppHeight will be reset
     */
    private var mAppHeight = 0

    /**
     * Calculates the 'maximum height' of a device screen & compares it against the current height
     * of the screen to evaluate whether a keyboard is present on the screen.
     * Reports the result to the registered `keyboardVisibilityListener`.
     *
     * @param context                    Context
     * @param contentView                Main/Root ContentView (in most cases - mainContentView)
     * @param keyboardVisibilityListener Callback to notify KeyboardEvent
     */
    @JvmStatic
    fun addKeyboardVisibilityListener(context: Context, contentView: View, keyboardVisibilityListener: KeyboardVisibilityListener) {
      // currentOrientation, mAppHeight and mPreviousHeight are kept per listener, so views of
      // different heights do not share a maximum.
      contentView.viewTreeObserver.addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {
          private var mPreviousHeight = 0
          private var currentOrientation = -1
          private var mAppHeight = 0

          override fun onGlobalLayout() {
            val currentHeight = contentView.height
            // Layout passes that leave the height unchanged are skipped, so the callback fires
            // only when the height changes.
            if (currentHeight == mPreviousHeight) return
            else mPreviousHeight = currentHeight
            if (context.resources.configuration.orientation != currentOrientation) {
              /*
               * Handle orientation changes.
               * Reset the height of app/device to handle both orientations properly.
               */
              currentOrientation = context.resources.configuration.orientation
              // Zero lets the first height seen after rotation become the new maximum for that
              // orientation.
              mAppHeight = 0
            }
            // The tallest height seen since the last rotation is taken as the height with the
            // keyboard hidden.
            if (currentHeight >= mAppHeight) {
              // mAppHeight value is always the current maximum.
              mAppHeight = currentHeight
            }
            // A height of zero is never reported. A height below the maximum means the keyboard is
            // shown, e.g. a maximum of 2000 and a current height of 1200 reports true.
            if (currentHeight != 0) {
              // keyboard visibility event registered (ignoring zero heights)
              if (mAppHeight > currentHeight) {
                keyboardVisibilityListener.onKeyboardVisibilityChanged(true)
              } else {
                keyboardVisibilityListener.onKeyboardVisibilityChanged(false)
              }
            }
          }
        }
      )
    }
  }
}
