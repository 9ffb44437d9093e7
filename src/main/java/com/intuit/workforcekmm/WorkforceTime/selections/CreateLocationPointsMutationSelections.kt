/*
 * Describes, as static Apollo selection data, which fields the timeTrackingCreateLocationPoints
 * mutation reads back, and each field's name, type and nullability. Runtime code can walk a
 * response against these lists. The lists nest from the leaves up. __root holds the one mutation
 * field. Its result splits by __typename into a payload branch and an error branch, and the
 * payload reaches down through the created points to each point and its meta. Each list is built
 * once when the object initializes and refers only to lists declared above it, because object
 * properties initialize top to bottom.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledListType
import com.apollographql.apollo3.api.CompiledNotNullType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.intuit.workforcekmm.WorkforceTime.type.DataAccess_Contact
import com.intuit.workforcekmm.WorkforceTime.type.DateTime
import com.intuit.workforcekmm.WorkforceTime.type.Decimal
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLID
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Mutation
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateLocationPointsResult
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreatedLocationPoints
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ErrorCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationMetaData
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationPoint
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_SuccessCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForEntity
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForType

object CreateLocationPointsMutationSelections {
  /**
   * Applied through the WorkerManagement_Employee fragment of timeFor, and reads only the
   * employee's non-null id.
   */
  private val __onWorkerManagement_Employee: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = CompiledNotNullType(GraphQLID.type)
    )
    .build()
  )

  /**
   * Holds the same single non-null id as the employee branch, but is read only when timeFor's
   * __typename is Commerce_Vendor.
   */
  private val __onCommerce_Vendor: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = CompiledNotNullType(GraphQLID.type)
    )
    .build()
  )

  /**
   * timeFor can resolve to more than one object type, so __typename is requested next to one
   * fragment per type. A fragment's fields apply only when __typename matches its single possible
   * type. For example, a reply with __typename "Commerce_Vendor" is read through
   * __onCommerce_Vendor, and a type named by neither fragment yields only __typename.
   */
  private val __timeFor: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = CompiledNotNullType(GraphQLString.type)
    )
    .build(),
    CompiledFragment.Builder(
      typeCondition = "WorkerManagement_Employee",
      possibleTypes = listOf("WorkerManagement_Employee")
    ).selections(__onWorkerManagement_Employee)
    .build(),
    CompiledFragment.Builder(
      typeCondition = "Commerce_Vendor",
      possibleTypes = listOf("Commerce_Vendor")
    ).selections(__onCommerce_Vendor)
    .build()
  )

  private val __timeForContactDAS: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = CompiledNotNullType(GraphQLID.type)
    )
    .build()
  )

  /**
   * Both audit fields are nullable here, unlike the point's own createdAt, which is non-null.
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
    .build()
  )

  /**
   * id, accuracy, altitude, latitude, longitude and createdAt are wrapped in CompiledNotNullType,
   * so each point must carry them. speed, confidence, source, deviceIdentifier and meta may be
   * null. meta is an object, so it nests its own selection list instead of being a scalar leaf.
   */
  private val __locationPoints: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = CompiledNotNullType(GraphQLID.type)
    )
    .build(),
    CompiledField.Builder(
      name = "accuracy",
      type = CompiledNotNullType(Decimal.type)
    )
    .build(),
    CompiledField.Builder(
      name = "altitude",
      type = CompiledNotNullType(Decimal.type)
    )
    .build(),
    CompiledField.Builder(
      name = "latitude",
      type = CompiledNotNullType(Decimal.type)
    )
    .build(),
    CompiledField.Builder(
      name = "longitude",
      type = CompiledNotNullType(Decimal.type)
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
      name = "createdAt",
      type = CompiledNotNullType(DateTime.type)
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
    ).selections(__meta)
    .build()
  )

  /**
   * locationPoints is a nullable list of non-null items: the list may be absent, but no entry
   * inside it may be null. timeFor and timeForContactDAS nest their own lists, while timeForType
   * is selected as a leaf with no sub-selection.
   */
  private val __createdLocationPoints: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeFor",
      type = TimeTracking_TimeForEntity.type
    ).selections(__timeFor)
    .build(),
    CompiledField.Builder(
      name = "timeForType",
      type = TimeTracking_TimeForType.type
    )
    .build(),
    CompiledField.Builder(
      name = "timeForContactDAS",
      type = DataAccess_Contact.type
    ).selections(__timeForContactDAS)
    .build(),
    CompiledField.Builder(
      name = "locationPoints",
      type = CompiledListType(CompiledNotNullType(TimeTracking_LocationPoint.type))
    ).selections(__locationPoints)
    .build()
  )

  /**
   * successCode is non-null, but createdLocationPoints may be null, so a success reply can still
   * carry no points.
   */
  private val __onTimeTracking_CreateLocationPointsPayload: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "successCode",
      type = CompiledNotNullType(TimeTracking_SuccessCode.type)
    )
    .build(),
    CompiledField.Builder(
      name = "createdLocationPoints",
      type = TimeTracking_CreatedLocationPoints.type
    ).selections(__createdLocationPoints)
    .build()
  )

  /**
   * Only errorCode is guaranteed; message, details and subCode are nullable strings.
   */
  private val __onTimeTracking_CreateLocationPointsError: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "errorCode",
      type = CompiledNotNullType(TimeTracking_ErrorCode.type)
    )
    .build(),
    CompiledField.Builder(
      name = "message",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "details",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "subCode",
      type = GraphQLString.type
    )
    .build()
  )

  /**
   * Chooses between the two result shapes. With __typename
   * "TimeTracking_CreateLocationPointsPayload", successCode and the created points are read. With
   * "TimeTracking_CreateLocationPointsError", only the error fields are read.
   */
  private val __timeTrackingCreateLocationPoints: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = CompiledNotNullType(GraphQLString.type)
    )
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_CreateLocationPointsPayload",
      possibleTypes = listOf("TimeTracking_CreateLocationPointsPayload")
    ).selections(__onTimeTracking_CreateLocationPointsPayload)
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_CreateLocationPointsError",
      possibleTypes = listOf("TimeTracking_CreateLocationPointsError")
    ).selections(__onTimeTracking_CreateLocationPointsError)
    .build()
  )

  /**
   * The argument's name is read from the Mutation type's definition rather than written as text.
   * Its value is bound to the operation variable named input, so each execution supplies its own
   * input. The result field itself is nullable.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeTrackingCreateLocationPoints",
      type = TimeTracking_CreateLocationPointsResult.type
    ).arguments(listOf(
      CompiledArgument.Builder(Mutation.__timeTrackingCreateLocationPoints_input.name,
        CompiledVariable("input"))
        .build()
    ))
    .selections(__timeTrackingCreateLocationPoints)
    .build()
  )
}
