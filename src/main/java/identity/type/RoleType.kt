/*
 * Lists the role kinds as GraphQL enum constants, each carrying its raw string.
 */
package identity.type

import com.apollographql.apollo.api.EnumValue

enum class RoleType(override val rawValue: String) : EnumValue {
  GLOBAL("GLOBAL"),

  CUSTOM("CUSTOM"),

  CANNED("CANNED"),

  FEDERATED("FEDERATED"),

  /**
   * Constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Any unmatched raw string yields UNKNOWN__ instead of throwing.
     */
    fun safeValueOf(rawValue: String): RoleType = values().find { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
