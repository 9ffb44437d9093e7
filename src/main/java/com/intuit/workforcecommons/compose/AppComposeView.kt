/*
 * Hosts a single ComposeView inside a FrameLayout so Compose content can be placed from XML or
 * View code, with setContent handing the composable to that inner view.
 */
package com.intuit.workforcecommons.compose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

class AppComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    var composeView: ComposeView

    init {
        composeView = ComposeView(context)
        // Makes transitions move or animate the whole Compose hierarchy as one unit.
        composeView.setTransitionGroup(true)
        addView(composeView)
    }

    fun setContent(composable: @Composable () -> Unit) {
        composeView.setContent(composable)
    }

}
