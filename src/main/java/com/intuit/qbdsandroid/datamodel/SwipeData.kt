package com.intuit.qbdsandroid.datamodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.QbdsColor

/**
 * Swipe data with option to add multiple text to swipe actions revealed.
 */
class SwipeData {
    /**
     * Deprecated: You no longer need to specify if the swipe action is from start or end
     */
    @Deprecated("You no longer need to specify if the swipe action is from start or end")
    var isSwipeFromStart : Boolean = false

    /**
     * The list of pairs of texts and their associated colors that are to be put inside the swipe action.
     */
    var swipeTextWithColorList: List<Pair<String, QbdsColor>> = listOf()

    /**
     * The width in dp of the swipe action action that is revealed when the list itemcard is swiped.
     */
    var revealWidth : Dp = 120.dp

    /**
     * The flag that states whether or not the swipe action is enabled or disabled.
     */
    var isEnabled : Boolean = true

    /**
     * The state variable used to reset the swipe state in the composable when a swipe action is clicked.
     */
    var resetSwipeState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The callback for the swipe action click. The int represents the start index, for example if there are two possible swipe actions of 4 items on, then the start index would be 0 and 4,
     * respectively.
     */
    var onSwipeActionClick : (Int) -> Unit = {}
}
