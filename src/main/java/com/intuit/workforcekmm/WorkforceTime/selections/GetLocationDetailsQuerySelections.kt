/*
 * Describes the selection for a location-detail query: for one "input" it fetches a paged list of
 * recorded location points and, as a sibling, a summary of the related time entry. Paging is not
 * at the root: the nested `locationDetail` field takes its own "after" and "first" variables, so
 * one operation carries three variables in total. No `__typename` or fragments appear, so every
 * object is read directly by the field lists below. Each list references only lists declared above
 * it, which object initialization order requires.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforcekmm.WorkforceTime.type.Common_PageInfo
import com.intuit.workforcekmm.WorkforceTime.type.DateTime
import com.intuit.workforcekmm.WorkforceTime.type.Decimal
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLBoolean
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLID
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLInt
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Query
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_BillableStatus
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationDetail
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationDetailConnection
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationDetailEdge
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationMetaData
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationPoint
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntry

public object GetLocationDetailsQuerySelections {
  /**
   * Both metadata fields are nullable, and meta itself is nullable in `__node`, so either level
   * may be absent.
   */
  private val __meta: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "createdAt",
      type = DateTime.type
    )
    .build(), 
    CompiledField.Builder(
      name = "createdBy",
      type = GraphQLString.type
    )
    .build(), 
  )

  /**
   * A location point: id, accuracy, altitude, latitude, longitude and createdAt are non-null,
   * while speed, confidence, source, deviceIdentifier and meta may be null; the coordinates use
   * the Decimal scalar type, not Int.
   */
  private val __node: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id", type = GraphQLID.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "accuracy", type = Decimal.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "altitude", type = Decimal.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "latitude", type = Decimal.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "longitude", type = Decimal.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "speed",
      type = Decimal.type
    )
    .build(), 
    CompiledField.Builder(
      name = "confidence",
      type = Decimal.type
    )
    .build(), 
    CompiledField.Builder(
      name = "source",
      type = GraphQLString.type
    )
    .build(), 
    CompiledField.Builder(
      name = "createdAt", type = DateTime.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "deviceIdentifier",
      type = GraphQLString.type
    )
    .build(), 
    CompiledField.Builder(
      name = "meta",
      type = TimeTracking_LocationMetaData.type
    )
    .selections(__meta)
    .build()
  )

  /**
   * Each edge has a non-null cursor beside its node, following the Relay connection pattern of
   * edges with cursors.
   */
  private val __edges: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "node", type = TimeTracking_LocationPoint.type.notNull()
    )
    .selections(__node)
    .build(), 
    CompiledField.Builder(
      name = "cursor", type = GraphQLString.type.notNull()
    )
    .build(), 
  )

  /**
   * Under the Relay convention, a caller passes `endCursor` as the "after" variable while
   * `hasNextPage` is true; both cursors are nullable, whereas the two flags are always present.
   */
  private val __pageInfo: List<CompiledSelection> = listOf(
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
    CompiledField.Builder(
      name = "hasNextPage", type = GraphQLBoolean.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "hasPreviousPage", type = GraphQLBoolean.type.notNull()
    )
    .build(), 
  )

  /**
   * `edges` is a non-null list of non-null items and `pageInfo` is non-null, so a page with no
   * points still has an empty list and paging flags.
   */
  private val __locationDetail: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "edges",
      type = TimeTracking_LocationDetailEdge.type.notNull().list().notNull()
    )
    .selections(__edges)
    .build(), 
    CompiledField.Builder(
      name = "pageInfo", type = Common_PageInfo.type.notNull()
    )
    .selections(__pageInfo)
    .build()
  )

  /**
   * Only id is required; startTime, endTime, duration (Int) and billableStatus may each be null,
   * for example for an entry with no end time yet.
   */
  private val __timeEntry: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id", type = GraphQLID.type.notNull()
    )
    .build(), 
    CompiledField.Builder(
      name = "startTime",
      type = DateTime.type
    )
    .build(), 
    CompiledField.Builder(
      name = "endTime",
      type = DateTime.type
    )
    .build(), 
    CompiledField.Builder(
      name = "duration",
      type = GraphQLInt.type
    )
    .build(), 
    CompiledField.Builder(
      name = "billableStatus",
      type = TimeTracking_BillableStatus.type
    )
    .build(), 
  )

  /**
   * `locationDetail` binds "after" and "first" to variables through the
   * `TimeTracking_LocationDetail` argument descriptors; `timeEntry` takes no arguments and is
   * nullable.
   */
  private val __timeTrackingLocationDetail: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "locationDetail",
      type = TimeTracking_LocationDetailConnection.type
    )
    .arguments(listOf(
      CompiledArgument.Builder(TimeTracking_LocationDetail.__locationDetail_after.name,
      CompiledVariable("after"))
      .build(),
      CompiledArgument.Builder(TimeTracking_LocationDetail.__locationDetail_first.name,
      CompiledVariable("first"))
      .build()
    ))
    .selections(__locationDetail)
    .build(), 
    CompiledField.Builder(
      name = "timeEntry", type = TimeTracking_TimeEntry.type
    )
    .selections(__timeEntry)
    .build(), 
  )

  /**
   * The root field is nullable and takes only "input"; paging variables apply one level down.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeTrackingLocationDetail", type = TimeTracking_LocationDetail.type
    )
    .arguments(listOf(
      CompiledArgument.Builder(Query.__timeTrackingLocationDetail_input.name,
      CompiledVariable("input"))
      .build()
    ))
    .selections(__timeTrackingLocationDetail)
    .build()
  )
}
