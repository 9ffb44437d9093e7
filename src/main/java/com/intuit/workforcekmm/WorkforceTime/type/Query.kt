/*
 * Describes the root Query object type and the arguments of its time-tracking fields, kept as
 * static descriptors in the companion object. Each value is named __<field>_<argument>, and its
 * Builder gets only the argument name. Arguments that share a name, such as input, first and
 * after, are therefore told apart only by the Kotlin property that holds them. Every field here
 * that takes first and after also takes either input or filter.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CompiledArgumentDefinition
import com.apollographql.apollo3.api.ObjectType

/**
 * Root query type for Time Tracking APIs
 */
public class Query {
  public companion object {
    /**
     * timeTrackingTimeEntries takes three arguments: input plus the pair first and after.
     */
    public val __timeTrackingTimeEntries_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val __timeTrackingTimeEntries_first: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "first"
    ).build()

    public val __timeTrackingTimeEntries_after: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "after"
    ).build()

    /**
     * timeTrackingTimeEntry takes input alone, unlike timeTrackingTimeEntries above it.
     */
    public val __timeTrackingTimeEntry_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    /**
     * timeTrackingTotalDurationByDate repeats the same input, first and after trio as
     * timeTrackingTimeEntries.
     */
    public val __timeTrackingTotalDurationByDate_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val __timeTrackingTotalDurationByDate_first: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "first"
    ).build()

    public val __timeTrackingTotalDurationByDate_after: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "after"
    ).build()

    /**
     * timeTrackingTimeAgainst takes the same trio of input, first and after.
     */
    public val __timeTrackingTimeAgainst_input: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val __timeTrackingTimeAgainst_first: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "first"
    ).build()

    public val __timeTrackingTimeAgainst_after: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "after"
    ).build()

    /**
     * timeTrackingLocationDetail takes only input.
     */
    public val __timeTrackingLocationDetail_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    /**
     * timeTrackingAttachments is the one field here that takes filter instead of input.
     */
    public val __timeTrackingAttachments_first: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "first"
    ).build()

    public val __timeTrackingAttachments_after: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "after"
    ).build()

    public val __timeTrackingAttachments_filter: CompiledArgumentDefinition =
        CompiledArgumentDefinition.Builder(
      name = "filter"
    ).build()

    public val type: ObjectType = ObjectType.Builder(
      name = "Query"
    ).build()
  }
}
