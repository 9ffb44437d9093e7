/*
 * Loads the learning-resources config on the IO dispatcher and answers two questions from it:
 * which LearningSource matches an I4ESource, and which link shows all personal finance lessons.
 * getLearningResourcesObject is the single loader, and the other two methods call it. Each method
 * logs any exception and returns null or a default instead of throwing.
 */
package com.intuit.workforcecommons.i4e

import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.logging.WLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object I4EService {
    suspend fun getLearningResourcesObject(): I4EDto? {
        return withContext(Dispatchers.IO) {
            try {
                RemoteConfigService.getConfigFile(I4ERemoteConfig)
            } catch (e: Exception) {
                WLog.crit("Failed to parse learning resources", e)
                null
            }
        }
    }

    /**
     * Passing an already loaded I4EDto skips a second fetch; for example, Benefits looks for the
     * entry whose id is "benefits-inline", and null comes back when the DTO or that entry is
     * missing.
     */
    suspend fun getLearningResources(source: I4ESource, i4eData: I4EDto? = null): LearningSource? {
        return withContext(Dispatchers.IO) {
            try {
                val dto = i4eData ?: getLearningResourcesObject()
                dto?.i4eData?.find { it.id == source.source }
            } catch (e: Exception) {
                WLog.crit("Failed to parse learning resources", e)
                null
            }
        }
    }

    suspend fun getPersonalFinanceResourcesLink(): String {
        return withContext(Dispatchers.IO) {
            // This is the same link as the fallback in I4ERemoteConfig, and it is used when no DTO
            // comes back or its link is null.
            val default = "https://education.example/embeddedLesson"
            try {
                (getLearningResourcesObject()?.personalFinanceViewAllLink ?: default)
            } catch (e: Exception) {
                WLog.crit("Failed to parse learning resources", e)
                default
            }
        }
    }

    /**
     * This is a fixed sample source; its id "benefits" matches none of the I4ESource values.
     */
    val testLearnings = LearningSource(
        id = "benefits",
        links = listOf(
            LearningLink(
                title = "Obtaining health Insurance",
                article_url = "google.com",
                image = "https://imageio.forbes.com/specials-images/imageserve/5bb22ae84bbe6f67d2e82e05/0x0.jpg"
            ),
            LearningLink(
                title = "Obtaining health Insurance",
                article_url = "google.com",
                image = "https://imageio.forbes.com/specials-images/imageserve/5bb22ae84bbe6f67d2e82e05/0x0.jpg"
            ),
            LearningLink(
                title = "Obtaining health Insurance",
                article_url = "google.com",
                image = "https://imageio.forbes.com/specials-images/imageserve/5bb22ae84bbe6f67d2e82e05/0x0.jpg"
            ),
            LearningLink(
                title = "Obtaining health Insurance",
                article_url = "google.com",
                image = null
            )
        )
    )
}
