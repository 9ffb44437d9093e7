/*
 * Lists the accessory id types with the strings sent over the wire.
 */
package identity.type

import com.apollographql.apollo.api.EnumValue

public enum class AccessoryIdType(public override val rawValue: String) : EnumValue {
  CAN("CAN"),
  CACI("CACI"),
  UNKNOWN__("UNKNOWN__");

  public companion object {
    /**
     * Matching is exact, so "can" in lower case falls back to UNKNOWN__ instead of throwing.
     */
    public fun safeValueOf(rawValue: String): AccessoryIdType = values().find { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
