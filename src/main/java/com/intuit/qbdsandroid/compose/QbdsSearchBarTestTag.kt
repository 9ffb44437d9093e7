/*
 * Holds string constants used as test tags for the search bar and its parts.
 */
package com.intuit.qbdsandroid.compose

object QbdsSearchBarTestTag {
    const val SEARCH_BAR_TEST_TAG = "searchBarTestTag"
    const val ARROW_BACK_TEST_TAG = "arrowBackTestTag"
    const val SEARCH_INPUT_FIELD = "searchInputField"
    const val HINT_TEST_TAG = "hintTestTag"

}
