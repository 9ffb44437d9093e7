package com.intuit.coreui.utils

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.JvmStatic

class KeyboardUtil {
    /**
     * Callback when keyboard visibility changes
     */
    interface KeyboardVisibilityListener {
        /**
         * Called when the content view's height changes
         *
         * @param keyboardVisible True if keyboard is currently visible.
         * False otherwise.
         */
        fun onKeyboardVisibilityChanged(keyboardVisible: Boolean)
    }

    companion object {
        /**
         * Add keyboard visibility listener on current view
         *
         * @param context        context
         * @param contentView    the view to listen for layout changes on
         * @param keyboardVisibilityListener listener
         */
        @JvmStatic
        fun addKeyboardVisibilityListener(
            context: Context,
            contentView: View,
            keyboardVisibilityListener: KeyboardVisibilityListener
        ) {
            contentView.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    private var mPreviousHeight = 0
                    /**
                     * Kept per listener. It holds the tallest content height seen in the
                     * current orientation, which is taken as the keyboard-hidden height.
                     */
                    private var mAppHeight = 0
                    /**
                     * -1 matches no orientation value, so the first layout always resets mAppHeight.
                     */
                    private var currentOrientation = -1
                    override fun onGlobalLayout() {
                        val newHeight = contentView.height
                        // Layouts that keep the same height are ignored, so the callback fires
                        // only when the height changes.
                        if (newHeight == mPreviousHeight) return
                        mPreviousHeight = newHeight
                        // Rotating changes the full height, so the baseline is learned again from
                        // zero.
                        if (context.resources.configuration
                            .orientation != currentOrientation
                        ) {
                            currentOrientation = context.resources.configuration.orientation
                            mAppHeight = 0
                        }
                        if (newHeight >= mAppHeight) {
                            mAppHeight = newHeight
                        }
                        // A height of zero (not yet laid out) reports nothing. A height below the
                        // tallest seen means the keyboard is taking space, e.g. 1100 against 1800.
                        if (newHeight != 0) {
                            if (mAppHeight > newHeight) {
                                keyboardVisibilityListener.onKeyboardVisibilityChanged(true)
                            } else {
                                keyboardVisibilityListener.onKeyboardVisibilityChanged(false)
                            }
                        }
                    }
                })
        }
    }
}
