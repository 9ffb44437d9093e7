/*
 * Lists the profile kinds as enum constants whose raw strings match their names, for GraphQL enum
 * values.
 */
package identity.type

import com.apollographql.apollo.api.EnumValue

enum class ProfileType(override val rawValue: String) : EnumValue {
  APPLICATION("APPLICATION"),

  DEVICE("DEVICE"),

  HOUSEHOLD("HOUSEHOLD"),

  ORGANIZATION("ORGANIZATION"),

  PERSON("PERSON"),

  TEAM("TEAM"),

  UNKNOWN("UNKNOWN"),

  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Any unmatched string maps to UNKNOWN__, not to the UNKNOWN constant.
     */
    fun safeValueOf(rawValue: String): ProfileType = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
