/*
 * Gives a pager whose touch interception cannot fail outward: the base class decides whether to
 * steal the gesture, and an IllegalArgumentException from that decision is caught here.
 */
package com.brivador.android.rtb.modules.photoExperience.photoViewer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that swallows IllegalArgumentException thrown while intercepting touch events
 */
class HackyViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        }
        catch (ex: IllegalArgumentException) {
            // Not intercepting leaves this event with the child views instead of letting the
            // exception leave touch dispatch.
            return false
        }
    }
}
