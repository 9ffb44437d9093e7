/*
 * Constant test tag strings for the text details content root and its description rows.
 */
package com.intuit.qbdsandroid.compose

object TextDetailsContentTestTags {
    const val ROOT_TAG_NAME = "TextDetailsContentRootTag"
    const val ROW_TAG = "DescriptionRowRootTag"
}
