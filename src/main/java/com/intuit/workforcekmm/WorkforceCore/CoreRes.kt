/*
 * Holds this module's string resources. strings wraps each Android string id as a StringResource,
 * and values() returns every entry, currently only app_name.
 */
package com.intuit.workforcekmm.WorkforceCore

import dev.icerock.moko.resources.ResourceContainer
import dev.icerock.moko.resources.ResourcePlatformDetails
import dev.icerock.moko.resources.StringResource

object CoreRes {
  private const val contentHash: String = "33aff658789e96432e46f95595a1f7f8"

  object strings : ResourceContainer<StringResource> {
    override val __platformDetails = ResourcePlatformDetails()

    val app_name: StringResource =StringResource(R.string.app_name)

    /**
     * A new entry must also be added here, or callers that list values() will miss it.
     */
    override fun values(): List<dev.icerock.moko.resources.StringResource> =
        listOf(
          app_name,
        )
  }
}
