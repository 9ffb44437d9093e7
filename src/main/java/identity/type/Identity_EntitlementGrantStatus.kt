/*
 * Enumerates the entitlement grant statuses by their wire strings and turns incoming strings into
 * constants.
 */
package identity.type

import com.apollographql.apollo.api.EnumValue

public enum class Identity_EntitlementGrantStatus(
  public override val rawValue: String
) : EnumValue {
  PENDING("PENDING"),
  DENIED("DENIED"),
  ACTIVE("ACTIVE"),
  CANCELLED("CANCELLED"),
  EXPIRED("EXPIRED"),
  SUSPENDED("SUSPENDED"),
  PENDINGCANCEL("PENDINGCANCEL"),
  TRIAL("TRIAL"),
  INACTIVE("INACTIVE"),
  CLOSED("CLOSED"),
  COLLECTION("COLLECTION"),
  UNKNOWN__("UNKNOWN__");

  public companion object {
    /**
     * Matching is exact and case-sensitive, so "Active" yields UNKNOWN__ rather than ACTIVE;
     * unknown strings never throw.
     */
    public fun safeValueOf(rawValue: String): Identity_EntitlementGrantStatus =
        values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
