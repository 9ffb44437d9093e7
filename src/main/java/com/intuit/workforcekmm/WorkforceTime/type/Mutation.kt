/*
 * Describes the root Mutation object type and its time-tracking mutation fields, giving each field
 * one argument definition named input. The companion object holds these as static values, so they
 * are read from the class without creating a Mutation. Each argument is built from its name alone,
 * with no other Builder settings.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CompiledArgumentDefinition
import com.apollographql.apollo3.api.ObjectType

/**
 * Root mutation type for Time Tracking APIs
 */
public class Mutation {
  public companion object {
    /**
     * The double-underscore prefix joins the field name and the argument name, which keeps the six
     * arguments that are all named input apart.
     */
    public val __timeTrackingCreateTimeEntry_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val __timeTrackingUpdateTimeEntry_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val __timeTrackingDeleteTimeEntry_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val __timeTrackingCreateAttachments_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val __timeTrackingDeleteAttachments_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val __timeTrackingCreateLocationPoints_input:
        CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
      name = "input"
    ).build()

    public val type: ObjectType = ObjectType.Builder(
      name = "Mutation"
    ).build()
  }
}
