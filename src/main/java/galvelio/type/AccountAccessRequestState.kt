package galvelio.type

import com.apollographql.apollo.api.EnumValue

/**
 * An enum detailing the state of an AccountAccessRequest.
 */
enum class AccountAccessRequestState(
  override val rawValue: String
) : EnumValue {
  PENDING("PENDING"),
  APPROVED("APPROVED"),
  DENIED("DENIED"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Safely parses a String [rawValue], returning [UNKNOWN__] if [rawValue] doesn't match any enum value.
     */
    fun safeValueOf(rawValue: String): AccountAccessRequestState {
      // Exact, case-sensitive match. Unmatched values return UNKNOWN__ instead of throwing the way
      // valueOf would.
      values().forEach {
      if (it.rawValue == rawValue) return it
      }
      return UNKNOWN__
    }
  }
}
