/*
 * Converts the paginated GetTimesheetsQuery response between JSON and Kotlin models. Data holds an
 * optional connection object, and TimeTrackingTimeEntries reads its edges list, an optional total
 * count and a required PageInfo. Each Edge pairs a Node with a cursor, and Node reads __typename,
 * rewinds the buffered object and passes it to the shared full-details fragment adapter. Each
 * fromJson collects fields in any order into local nullables, then builds the model, failing
 * through missingField when a required field never arrived, and each toJson writes the listed
 * fields in RESPONSE_NAMES order.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetsQuery
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter

object GetTimesheetsQuery_ResponseAdapter {
  object Data : Adapter<GetTimesheetsQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetTimesheetsQuery.Data {
      var _timeTrackingTimeEntries: GetTimesheetsQuery.TimeTrackingTimeEntries? = null
      while (true) {
        // The connection itself is read unbuffered; buffering is applied lower down, per node,
        // where rewind is used. A JSON null gives a null connection.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _timeTrackingTimeEntries =
              TimeTrackingTimeEntries.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return GetTimesheetsQuery.Data(
        timeTrackingTimeEntries = _timeTrackingTimeEntries
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetTimesheetsQuery.Data
    ) {
      writer.name("timeTrackingTimeEntries")
      TimeTrackingTimeEntries.obj().nullable().toJson(writer, customScalarAdapters,
          value.timeTrackingTimeEntries)
    }

    val RESPONSE_NAMES: List<String> = listOf("timeTrackingTimeEntries")
  }

  object Edge : Adapter<GetTimesheetsQuery.Edge> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetTimesheetsQuery.Edge {
      var _node: GetTimesheetsQuery.Node? = null
      var _cursor: String? = null
      while (true) {
        // Both node and cursor are required; if either field never appears, the missingField calls
        // below throw with that field's name.
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers each node object so Node.fromJson can rewind it.
          0 -> _node = Node.obj(true).fromJson(reader, customScalarAdapters)
          1 -> _cursor = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetTimesheetsQuery.Edge(
        node = _node ?: missingField(reader, "node"),
        cursor = _cursor ?: missingField(reader, "cursor")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetTimesheetsQuery.Edge
    ) {
      writer.name("node")
      Node.obj(true).toJson(writer, customScalarAdapters, value.node)
      writer.name("cursor")
      StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
    }

    val RESPONSE_NAMES: List<String> = listOf("node", "cursor")
  }

  object Node : Adapter<GetTimesheetsQuery.Node> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetTimesheetsQuery.Node {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // After the loop the reader is past this node's fields. Rewinding returns to the start of
      // the buffered object, so the fragment adapter sees every field, including ones the loop
      // skipped.
      reader.rewind()
      val timeTrackingTimeEntryFullDetails =
          TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.fromJson(reader,
          customScalarAdapters)

      // __typename is checked only after the fragment has been read, so a node lacking it is
      // rejected at this point.
      return GetTimesheetsQuery.Node(
        __typename = __typename ?: missingField(reader, "__typename"),
        timeTrackingTimeEntryFullDetails = timeTrackingTimeEntryFullDetails
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetTimesheetsQuery.Node
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // This call is not wrapped in obj(), so the fragment adapter writes its fields into the same
      // object right after __typename, and the node comes out as one flat JSON object.
      TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.toJson(writer, customScalarAdapters, value.timeTrackingTimeEntryFullDetails)
    }

    val RESPONSE_NAMES: List<String> = listOf("__typename")
  }

  object PageInfo : Adapter<GetTimesheetsQuery.PageInfo> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetTimesheetsQuery.PageInfo {
      var _startCursor: String? = null
      var _endCursor: String? = null
      var _hasNextPage: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both cursors may be JSON null or absent and then stay null; hasNextPage is the only
          // field in this object whose absence is an error.
          0 -> _startCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _endCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetTimesheetsQuery.PageInfo(
        startCursor = _startCursor,
        endCursor = _endCursor,
        hasNextPage = _hasNextPage ?: missingField(reader, "hasNextPage")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetTimesheetsQuery.PageInfo
    ) {
      writer.name("startCursor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.startCursor)
      writer.name("endCursor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.endCursor)
      writer.name("hasNextPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
    }

    val RESPONSE_NAMES: List<String> = listOf("startCursor", "endCursor", "hasNextPage")
  }

  object TimeTrackingTimeEntries : Adapter<GetTimesheetsQuery.TimeTrackingTimeEntries> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetTimesheetsQuery.TimeTrackingTimeEntries {
      var _edges: List<GetTimesheetsQuery.Edge>? = null
      var _v3TotalCount: Int? = null
      var _pageInfo: GetTimesheetsQuery.PageInfo? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Edges are read as a list of Edge objects; an empty array gives an empty list, while a
          // missing edges field fails through missingField below.
          0 -> _edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
          // v3TotalCount is optional and stays null when it is missing or null.
          1 -> _v3TotalCount = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _pageInfo = PageInfo.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetTimesheetsQuery.TimeTrackingTimeEntries(
        edges = _edges ?: missingField(reader, "edges"),
        v3TotalCount = _v3TotalCount,
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetTimesheetsQuery.TimeTrackingTimeEntries
    ) {
      writer.name("edges")
      Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)
      writer.name("v3TotalCount")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.v3TotalCount)
      writer.name("pageInfo")
      PageInfo.obj().toJson(writer, customScalarAdapters, value.pageInfo)
    }

    /**
     * The positions in this list are the when-branch numbers in fromJson, so reordering or
     * inserting names must be matched there: for example, putting pageInfo first would send it to
     * the edges branch.
     */
    val RESPONSE_NAMES: List<String> = listOf("edges", "v3TotalCount", "pageInfo")
  }
}
