/*
 * Describes the selection for a paged query of total time worked per date. `__root` binds three
 * operation variables, and the data path runs through the connection to edges (node plus cursor)
 * and pageInfo. Declaration order matters, because each list must be initialized before the list
 * that references it.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforcekmm.WorkforceTime.type.Common_PageInfo
import com.intuit.workforcekmm.WorkforceTime.type.Date
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLBoolean
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLInt
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Query
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDate
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateConnection
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateEdge

public object GetTimeWorkedByDayQuerySelections {
  /**
   * Each node pairs a non-null date with a non-null Int `totalDurationSeconds`; this layer applies
   * no unit conversion, so the value is handed on exactly as received.
   */
  private val __node: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename", type = GraphQLString.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "date", type = Date.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "totalDurationSeconds", type = GraphQLInt.type.notNull()
    )
    .build(), 
  )

  /**
   * Cursors are per edge and non-null, so paging can resume after any single date, not only after
   * the last one.
   */
  private val __edges: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "node", type = TimeTracking_TotalDurationByDate.type.notNull()
    )
    .selections(__node)
    .build(), 
    CompiledField.Builder(
      name = "cursor", type = GraphQLString.type.notNull()
    )
    .build(), 
  )

  /**
   * Unlike the location query's page info, this one also requests `__typename`; the two flags are
   * non-null and the cursors are nullable.
   */
  private val __pageInfo: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename", type = GraphQLString.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "hasNextPage", type = GraphQLBoolean.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "hasPreviousPage", type = GraphQLBoolean.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "startCursor",
      type = GraphQLString.type
    )
    .build(), 
    CompiledField.Builder(
      name = "endCursor",
      type = GraphQLString.type
    )
    .build(), 
  )

  /**
   * Both `edges` and `pageInfo` are non-null, so an empty range yields an empty list rather than
   * null.
   */
  private val __timeTrackingTotalDurationByDate: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "edges",
      type = TimeTracking_TotalDurationByDateEdge.type.notNull().list().notNull()
    )
    .selections(__edges)
    .build(), 
    CompiledField.Builder(
      name = "pageInfo", type = Common_PageInfo.type.notNull()
    )
    .selections(__pageInfo)
    .build(), 
  )

  /**
   * The variable is named "afterCursor" even though it fills the `after` argument, so the
   * operation's variables must use that name; for example, passing a previous `endCursor` as
   * afterCursor together with first = 7 requests the next seven dates.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeTrackingTotalDurationByDate", type = TimeTracking_TotalDurationByDateConnection.type
    )
    .arguments(listOf(
      CompiledArgument.Builder(Query.__timeTrackingTotalDurationByDate_after.name,
      CompiledVariable("afterCursor"))
      .build(),
      CompiledArgument.Builder(Query.__timeTrackingTotalDurationByDate_first.name,
      CompiledVariable("first"))
      .build(),
      CompiledArgument.Builder(Query.__timeTrackingTotalDurationByDate_input.name,
      CompiledVariable("input"))
      .build()
    ))
    .selections(__timeTrackingTotalDurationByDate)
    .build()
  )
}
