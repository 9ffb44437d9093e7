/*
 * Converts the JSON response of GetLocationDetailsQuery to and from its Kotlin model classes, with
 * one adapter object per nested type. Parsing starts at Data and goes down through
 * TimeTrackingLocationDetail to LocationDetail and TimeEntry. LocationDetail holds a list of Edge,
 * each wrapping a Node with an optional Meta, plus a PageInfo. Each adapter reaches the next
 * through the obj(), nullable() and list() wrappers. Each fromJson gathers fields into
 * null-initialised locals in whatever key order the JSON uses, then builds the model and calls
 * missingField for required fields never seen. Each toJson writes every key in the fixed
 * RESPONSE_NAMES order, and no adapter keeps mutable state.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.GetLocationDetailsQuery
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_BillableStatus
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_BillableStatus_ResponseAdapter

/**
 * Declaration order inside this object does not matter to the code: Data refers to
 * TimeTrackingLocationDetail, which is declared last.
 */
object GetLocationDetailsQuery_ResponseAdapter {
  object Data : Adapter<GetLocationDetailsQuery.Data> {
    /**
     * A name's position in this list is the number matched by the when branch in fromJson, so
     * reordering or inserting a name must be mirrored in those branches.
     */
    val RESPONSE_NAMES: List<String> = listOf(
      "timeTrackingLocationDetail"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetLocationDetailsQuery.Data {
      // Starting at null is what lets the code tell, after the loop, whether the key was ever
      // read.
      var _timeTrackingLocationDetail: GetLocationDetailsQuery.TimeTrackingLocationDetail? = null
      // Keys are read until selectName yields something other than a listed index, which ends the
      // loop; a key that never appears leaves its local at null.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() makes the reader enter and leave the nested JSON object, and nullable() turns a
          // JSON null into a Kotlin null instead of calling the inner adapter.
          0 -> _timeTrackingLocationDetail =
              TimeTrackingLocationDetail.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Unlike the required fields elsewhere in this file, an absent timeTrackingLocationDetail is
      // not an error here; the field simply stays null.
      return GetLocationDetailsQuery.Data(
        timeTrackingLocationDetail = _timeTrackingLocationDetail
      )
    }

    /**
     * Only names and values are written; the surrounding braces come from the obj() wrapper or
     * from whoever calls this adapter.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetLocationDetailsQuery.Data,
    ) {
      writer.name("timeTrackingLocationDetail")
      TimeTrackingLocationDetail.obj().nullable().toJson(writer, customScalarAdapters,
          value.timeTrackingLocationDetail)
    }
  }

  object Edge : Adapter<GetLocationDetailsQuery.Edge> {
    val RESPONSE_NAMES: List<String> = listOf(
      "node",
      "cursor"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetLocationDetailsQuery.Edge {
      var _node: GetLocationDetailsQuery.Node? = null
      var _cursor: String? = null
      while (true) {
        // Keys may arrive in any order: for {"cursor":"c1","node":{...}} selectName gives 1 first
        // and then 0, building the same Edge as the reverse order. If a key repeats, the later
        // value overwrites the earlier one.
        when (reader.selectName(RESPONSE_NAMES)) {
          // Node is read without nullable(), so the node value has to be a JSON object; a JSON
          // null is not turned into a Kotlin null here.
          0 -> _node = Node.obj().fromJson(reader, customScalarAdapters)
          1 -> _cursor = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws, so an Edge is never built without both fields; for example
      // {"node":{...}} alone fails on "cursor".
      return GetLocationDetailsQuery.Edge(
        node = _node ?: missingField(reader, "node"),
        cursor = _cursor ?: missingField(reader, "cursor")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetLocationDetailsQuery.Edge,
    ) {
      writer.name("node")
      Node.obj().toJson(writer, customScalarAdapters, value.node)

      writer.name("cursor")
      StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
    }
  }

  object LocationDetail : Adapter<GetLocationDetailsQuery.LocationDetail> {
    val RESPONSE_NAMES: List<String> = listOf(
      "edges",
      "pageInfo"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetLocationDetailsQuery.LocationDetail {
      var _edges: List<GetLocationDetailsQuery.Edge>? = null
      var _pageInfo: GetLocationDetailsQuery.PageInfo? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // list() reads a JSON array and runs Edge.obj() on each element in order, so the list
          // keeps the response's edge order.
          0 -> _edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
          1 -> _pageInfo = PageInfo.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An empty edges array is accepted and gives an empty list. A missing edges key fails.
      // Elements are read with Edge.obj() and no nullable wrapper, so each edge must be an object.
      return GetLocationDetailsQuery.LocationDetail(
        edges = _edges ?: missingField(reader, "edges"),
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetLocationDetailsQuery.LocationDetail,
    ) {
      writer.name("edges")
      // Writes edges as an array with one object per element, then pageInfo, in the same order as
      // RESPONSE_NAMES.
      Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)

      writer.name("pageInfo")
      PageInfo.obj().toJson(writer, customScalarAdapters, value.pageInfo)
    }
  }

  object Meta : Adapter<GetLocationDetailsQuery.Meta> {
    val RESPONSE_NAMES: List<String> = listOf(
      "createdAt",
      "createdBy"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetLocationDetailsQuery.Meta {
      // Both Meta fields are optional: absent keys and JSON nulls both end up as null, so Meta
      // never calls missingField.
      var _createdAt: Any? = null
      var _createdBy: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The untyped adapter keeps the value as read from JSON, with no conversion done in this
          // file.
          0 -> _createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> _createdBy = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetLocationDetailsQuery.Meta(
        createdAt = _createdAt,
        createdBy = _createdBy
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetLocationDetailsQuery.Meta,
    ) {
      writer.name("createdAt")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)

      writer.name("createdBy")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.createdBy)
    }
  }

  object Node : Adapter<GetLocationDetailsQuery.Node> {
    /**
     * There are eleven names, and indices 0 to 10 match the branches below, so "meta" is index 10.
     */
    val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "accuracy",
      "altitude",
      "latitude",
      "longitude",
      "speed",
      "confidence",
      "source",
      "createdAt",
      "deviceIdentifier",
      "meta"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetLocationDetailsQuery.Node {
      var _id: String? = null
      var _accuracy: Any? = null
      var _altitude: Any? = null
      var _latitude: Any? = null
      var _longitude: Any? = null
      var _speed: Any? = null
      var _confidence: Any? = null
      var _source: String? = null
      var _createdAt: Any? = null
      var _deviceIdentifier: String? = null
      var _meta: GetLocationDetailsQuery.Meta? = null
      // Six fields (id, accuracy, altitude, latitude, longitude, createdAt) use non-nullable
      // adapters and are later checked with missingField; the other five use nullable adapters.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _accuracy = AnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> _altitude = AnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> _latitude = AnyAdapter.fromJson(reader, customScalarAdapters)
          4 -> _longitude = AnyAdapter.fromJson(reader, customScalarAdapters)
          5 -> _speed = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          6 -> _confidence = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          7 -> _source = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          8 -> _createdAt = AnyAdapter.fromJson(reader, customScalarAdapters)
          9 -> _deviceIdentifier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          10 -> _meta = Meta.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The required-field checks run only after the whole object has been consumed. A node with
      // id, accuracy, altitude, latitude and longitude but no createdAt throws on "createdAt",
      // while a missing speed just leaves speed null.
      return GetLocationDetailsQuery.Node(
        id = _id ?: missingField(reader, "id"),
        accuracy = _accuracy ?: missingField(reader, "accuracy"),
        altitude = _altitude ?: missingField(reader, "altitude"),
        latitude = _latitude ?: missingField(reader, "latitude"),
        longitude = _longitude ?: missingField(reader, "longitude"),
        speed = _speed,
        confidence = _confidence,
        source = _source,
        createdAt = _createdAt ?: missingField(reader, "createdAt"),
        deviceIdentifier = _deviceIdentifier,
        meta = _meta
      )
    }

    /**
     * All eleven keys are written, including optional ones, which go out as JSON null rather than
     * being left out.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetLocationDetailsQuery.Node,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("accuracy")
      AnyAdapter.toJson(writer, customScalarAdapters, value.accuracy)

      writer.name("altitude")
      AnyAdapter.toJson(writer, customScalarAdapters, value.altitude)

      writer.name("latitude")
      AnyAdapter.toJson(writer, customScalarAdapters, value.latitude)

      writer.name("longitude")
      AnyAdapter.toJson(writer, customScalarAdapters, value.longitude)

      writer.name("speed")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.speed)

      writer.name("confidence")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.confidence)

      writer.name("source")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.source)

      writer.name("createdAt")
      AnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)

      writer.name("deviceIdentifier")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.deviceIdentifier)

      writer.name("meta")
      // A null value.meta is written as JSON null through nullable(), matching how fromJson reads
      // it.
      Meta.obj().nullable().toJson(writer, customScalarAdapters, value.meta)
    }
  }

  object PageInfo : Adapter<GetLocationDetailsQuery.PageInfo> {
    /**
     * Only hasNextPage and hasPreviousPage are required; both cursors may be absent or null.
     */
    val RESPONSE_NAMES: List<String> = listOf(
      "startCursor",
      "endCursor",
      "hasNextPage",
      "hasPreviousPage"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetLocationDetailsQuery.PageInfo {
      var _startCursor: String? = null
      var _endCursor: String? = null
      var _hasNextPage: Boolean? = null
      var _hasPreviousPage: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _startCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _endCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          3 -> _hasPreviousPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Example: {"hasNextPage":true,"hasPreviousPage":false,"startCursor":null} succeeds with
      // both cursors null, while dropping hasPreviousPage throws on that name.
      return GetLocationDetailsQuery.PageInfo(
        startCursor = _startCursor,
        endCursor = _endCursor,
        hasNextPage = _hasNextPage ?: missingField(reader, "hasNextPage"),
        hasPreviousPage = _hasPreviousPage ?: missingField(reader, "hasPreviousPage")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetLocationDetailsQuery.PageInfo,
    ) {
      writer.name("startCursor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.startCursor)

      writer.name("endCursor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.endCursor)

      writer.name("hasNextPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)

      writer.name("hasPreviousPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasPreviousPage)
    }
  }

  object TimeEntry : Adapter<GetLocationDetailsQuery.TimeEntry> {
    val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "startTime",
      "endTime",
      "duration",
      "billableStatus"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetLocationDetailsQuery.TimeEntry {
      var _id: String? = null
      var _startTime: Any? = null
      var _endTime: Any? = null
      var _duration: Int? = null
      var _billableStatus: TimeTracking_BillableStatus? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _startTime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> _endTime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> _duration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // The billable-status adapter is used without obj(), so it reads the value at the
          // current position directly, and nullable() turns a JSON null into a null status.
          4 -> _billableStatus =
              TimeTracking_BillableStatus_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Only id is required; startTime, endTime, duration and billableStatus stay null when they
      // are absent or JSON null.
      return GetLocationDetailsQuery.TimeEntry(
        id = _id ?: missingField(reader, "id"),
        startTime = _startTime,
        endTime = _endTime,
        duration = _duration,
        billableStatus = _billableStatus
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetLocationDetailsQuery.TimeEntry,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("startTime")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.startTime)

      writer.name("endTime")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.endTime)

      writer.name("duration")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.duration)

      writer.name("billableStatus")
      TimeTracking_BillableStatus_ResponseAdapter.nullable().toJson(writer, customScalarAdapters,
          value.billableStatus)
    }
  }

  object TimeTrackingLocationDetail : Adapter<GetLocationDetailsQuery.TimeTrackingLocationDetail> {
    val RESPONSE_NAMES: List<String> = listOf(
      "locationDetail",
      "timeEntry"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetLocationDetailsQuery.TimeTrackingLocationDetail {
      var _locationDetail: GetLocationDetailsQuery.LocationDetail? = null
      var _timeEntry: GetLocationDetailsQuery.TimeEntry? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both children are optional: either key may be absent or null, so the result may hold
          // neither a location detail nor a time entry.
          0 -> _locationDetail = LocationDetail.obj().nullable().fromJson(reader, customScalarAdapters)
          1 -> _timeEntry = TimeEntry.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetLocationDetailsQuery.TimeTrackingLocationDetail(
        locationDetail = _locationDetail,
        timeEntry = _timeEntry
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetLocationDetailsQuery.TimeTrackingLocationDetail,
    ) {
      writer.name("locationDetail")
      LocationDetail.obj().nullable().toJson(writer, customScalarAdapters, value.locationDetail)

      writer.name("timeEntry")
      TimeEntry.obj().nullable().toJson(writer, customScalarAdapters, value.timeEntry)
    }
  }
}
