package com.intuit.workforcecommons.util

import com.intuit.workforcecommons.logging.WLog

/**
 * @note helper class for semantic versioning string and int value
 */
data class SemanticVersion(val major: Int, val minor: Int, val patch: Int): Comparable<SemanticVersion> {
    override fun compareTo(other: SemanticVersion): Int {
        return compareBy<SemanticVersion>({ it.major }, { it.minor }, { it.patch }).compare(this, other)
    }

    companion object {

        /**
         * Get a standard semantic version object, given a version name
         */
        fun from(versionName: String?): SemanticVersion? {
            if (versionName == null)
                return null

            return try {
                val (major, minor, patch) = versionName
                    .split(".")
                    .subList(0, 3)
                    .map { it.toInt() }

                SemanticVersion(major, minor, patch)
            } catch (e: Exception) {
                WLog.crit("Failed to parse version name: $versionName")
                null
            }
        }

        /**
         * Converts a semantic version to its padded representation, returns null if it can't determine one.
         * @sample 2.1.2 => 20012 or 2.1.12 => 200112 or 2.12.1 => 20121
         */
        fun getPaddedVersion(versionName: String): String? {
            return try {
                // Only minor is zero-padded. Major and patch go in as written and are not checked
                // as numbers, so outputs vary in length.
                val (major, minor, patch) = versionName
                    .split(".")
                    .subList(0, 3)

                "$major${minor.padStart(3, '0')}$patch"
            } catch (ex: Exception) {
                WLog.crit("Failed to parse version name: $versionName")
                null
            }
        }
    }
}
