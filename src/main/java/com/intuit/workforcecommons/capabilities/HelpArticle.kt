package com.intuit.workforcecommons.capabilities

/**
 * Feature displayName and Url
 *
 * @property displayString [String] name of the feature
 * @property url [String] feature url
 */
data class HelpArticle(
    val displayString: String,
    val url: String
)
