/*
 * Restricts a Material TabLayout to TabItem children: the three addView overrides pass a child to
 * the superclass only when it is a TabItem, and any other view is dropped without an error or log.
 */
package com.brivador.android.rtb.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.tabs.TabItem
import com.google.android.material.tabs.TabLayout

class CustomTabLayout : TabLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Overriding addView so that only TabItem children are added
     */
    override fun addView(child: View, width: Int, height: Int) {
        // A non-TabItem child simply falls through here, so the caller gets no signal that it was
        // rejected.
        if (child is TabItem) {
            super.addView(child, width, height)
        }
    }

    override fun addView(child: View, width: Int) {
        if (child is TabItem) {
            super.addView(child, width, height)
        }
    }

    override fun addView(child: View) {
        if (child is TabItem) {
            super.addView(child, width, height)
        }
    }
}
