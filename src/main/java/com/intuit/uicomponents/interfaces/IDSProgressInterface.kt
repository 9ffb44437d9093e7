package com.intuit.uicomponents.interfaces

/**
 * A progress view whose progress can be set with or without its animations.
 */
interface IDSProgressInterface {
    var loadingProgress: Int

    fun loadingProgress(progress: Int, animate: Boolean)
}
