package com.intuit.identity.config

/**
 * A version string ordered part by part ("3.10.1" > "3.9"): parts are split at '.', '-' and '_',
 * numeric parts compare as numbers, other parts as text and before numbers; missing parts count
 * as 0.
 */
class ComparableVersion(version: String) : Comparable<ComparableVersion> {
    private val parts: List<String> = version.trim().split('.', '-', '_').filter { it.isNotEmpty() }

    override fun compareTo(other: ComparableVersion): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val a = parts.getOrElse(i) { "0" }
            val b = other.parts.getOrElse(i) { "0" }
            val aNumber = a.toLongOrNull()
            val bNumber = b.toLongOrNull()
            val comparison = when {
                aNumber != null && bNumber != null -> aNumber.compareTo(bNumber)
                aNumber != null -> 1
                bNumber != null -> -1
                else -> a.compareTo(b, ignoreCase = true)
            }
            if (comparison != 0) return comparison
        }
        return 0
    }
}
