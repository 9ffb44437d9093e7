package com.intuit.identity

/**
 * Describes the behavior the Identity SDK should take to disclose links.
 */
enum class LinkDisclosureBehavior(val text: String) {

    /**
     * Each entry carries a text form that differs from its name.
     */
    Suppress("suppress"),

    RequireIfNeeded("requireIfNeeded")
}
