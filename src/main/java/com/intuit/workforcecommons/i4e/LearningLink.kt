package com.intuit.workforcecommons.i4e

import com.intuit.workforcecommons.R
import com.squareup.moshi.JsonClass

/**
 * Moshi reads this with the generated LearningLinkJsonAdapter. Title and article_url must be
 * present and non-null.
 */
@JsonClass(generateAdapter = true)
data class LearningLink(
    val title: String,
    val article_url: String,
    // Renamed on the JVM so it does not clash with getImage() below
    @get:JvmName("getImage_2")
    val image: String? = null
) {
    // Maps the image key to a drawable, falling back to the investing basics picture
    fun getImage(): Int {
        // A null or unknown key takes the else branch.
        return when (image) {
            "understanding_credit" -> R.drawable.i4e_calculating_taxes
            "saving_for_long_term" -> R.drawable.i4e_saving_for_long_term
            "investing_basics" -> R.drawable.i4e_investing_basics
            "building_a_budget" -> R.drawable.i4e_building_a_budget
            else -> R.drawable.i4e_investing_basics
        }
    }
}
