package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

/**
 *
 * Defines sort order for QueryInput elements (for example, if ordering
 * query results by a specific field)
 */
public enum class Common_SortOrder(public val rawValue: String) {
  /**
   * Uses the default sort order defined by the API
   */
  DEFAULT("DEFAULT"),
  /**
   * Order ascending
   */
  ASC("ASC"),
  /**
   * Order descending
   */
  DESC("DESC"),
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  public companion object {
    /**
     * UNKNOWN__ is left out of the schema values because it is not a value the server defines.
     */
    public val type: EnumType = EnumType(
      name = "Common_SortOrder",
      values = listOf(
        "DEFAULT",
        "ASC",
        "DESC"
      )
    )

    /**
     * A new list is built on every read, and UNKNOWN__ is excluded as in the schema values.
     */
    public val knownEntries: List<Common_SortOrder>
      get() = listOf(
        DEFAULT,
        ASC,
        DESC
      )

    @Deprecated(
      message = "Use knownEntries instead",
      replaceWith = ReplaceWith("this.knownEntries")
    )
    public fun knownValues(): Array<Common_SortOrder> = knownEntries.toTypedArray()

    /**
     * Raw values it does not recognise map to UNKNOWN__ rather than throwing. The scan covers all
     * entries, so the string "UNKNOWN__" also resolves to UNKNOWN__.
     */
    public fun safeValueOf(rawValue: String): Common_SortOrder =
        entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
