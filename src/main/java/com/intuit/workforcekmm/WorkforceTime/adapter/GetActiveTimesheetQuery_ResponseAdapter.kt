/*
 * Converts the JSON response of the active-timesheet query into its model objects and back. Data
 * holds an optional timeTrackingTimeEntries connection whose edges list is required and whose
 * v3TotalCount may be null, and every Edge requires a node. Node is read through a buffered
 * wrapper, so after picking up __typename it can rewind and pass the same object to the shared
 * time-entry-details fragment adapter, whose result is stored alongside the typename. Field order
 * in the JSON does not matter because each fromJson matches names through selectName.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.GetActiveTimesheetQuery
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter

public object GetActiveTimesheetQuery_ResponseAdapter {
  public object Data : Adapter<GetActiveTimesheetQuery.Data> {
    public val RESPONSE_NAMES: List<String> = listOf("timeTrackingTimeEntries")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetActiveTimesheetQuery.Data {
      var _timeTrackingTimeEntries: GetActiveTimesheetQuery.TimeTrackingTimeEntries? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // An unbuffered obj() is enough at this level because nothing here rewinds, and
          // nullable() turns a JSON null into a null connection.
          0 -> _timeTrackingTimeEntries =
              TimeTrackingTimeEntries.obj().nullable()
              .fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetActiveTimesheetQuery.Data(_timeTrackingTimeEntries)
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetActiveTimesheetQuery.Data,
    ) {
      writer.name("timeTrackingTimeEntries")
      TimeTrackingTimeEntries.obj().nullable()
          .toJson(writer, customScalarAdapters, value.timeTrackingTimeEntries)
    }
  }

  public object Edge : Adapter<GetActiveTimesheetQuery.Edge> {
    public val RESPONSE_NAMES: List<String> = listOf("node")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetActiveTimesheetQuery.Edge {
      var _node: GetActiveTimesheetQuery.Node? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the node so that Node.fromJson can rewind over it.
          0 -> _node = Node.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing node throws via missingField, so every Edge that is built has a non-null node.
      return GetActiveTimesheetQuery.Edge(_node ?: missingField(reader, "node"))
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetActiveTimesheetQuery.Edge,
    ) {
      writer.name("node")
      Node.obj(true).toJson(writer, customScalarAdapters, value.node)
    }
  }

  public object Node : Adapter<GetActiveTimesheetQuery.Node> {
    public val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetActiveTimesheetQuery.Node {
      var __typename: String? = null

      // The first pass extracts only __typename; the fragment's own fields are skipped here and
      // read after the rewind.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Returns to the start of the node so the fragment adapter sees every field, including those
      // the first loop already passed.
      reader.rewind()
      val _timeTrackingTimeEntryFullDetails =
          TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.fromJson(reader,
          customScalarAdapters)
      // The __typename check runs only after the fragment has been parsed, so a node without a
      // typename throws after that work is done.
      return GetActiveTimesheetQuery.Node(__typename ?: missingField(reader, "__typename"),
          _timeTrackingTimeEntryFullDetails)
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetActiveTimesheetQuery.Node,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The fragment's fields are written into the same node object right after __typename,
      // mirroring the single-object shape that fromJson reads.
      TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.toJson(writer,
          customScalarAdapters, value.timeTrackingTimeEntryFullDetails)
    }
  }

  public object TimeTrackingTimeEntries : Adapter<GetActiveTimesheetQuery.TimeTrackingTimeEntries>
      {
    public val RESPONSE_NAMES: List<String> = listOf("edges", "v3TotalCount")

    public override
        fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetActiveTimesheetQuery.TimeTrackingTimeEntries {
      var _edges: List<GetActiveTimesheetQuery.Edge>? = null
      var _v3TotalCount: Int? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Both the edges list and its elements are non-nullable, and an absent edges field
          // triggers missingField below.
          0 -> _edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
          1 -> _v3TotalCount = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetActiveTimesheetQuery.TimeTrackingTimeEntries(
          edges = _edges ?: missingField(reader, "edges"),
          v3TotalCount = _v3TotalCount
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetActiveTimesheetQuery.TimeTrackingTimeEntries,
    ) {
      writer.name("edges")
      Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)

      writer.name("v3TotalCount")
      // v3TotalCount is written even when null, as an explicit JSON null.
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.v3TotalCount)
    }
  }
}
