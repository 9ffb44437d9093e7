/*
 * Converts the JSON response of the timesheet attachments query to and from the
 * GetTimesheetAttachmentsQuery model classes, using one adapter object per response type. Reading
 * starts at Data and descends into TimeTrackingAttachments, which holds a list of Edge, each
 * carrying a Node with its Meta, plus one PageInfo. Writing walks the same tree. Each fromJson
 * gathers fields into local nullable variables while the reader yields known names, then rejects
 * absent required fields before building the model. Nested objects go through obj() and arrays
 * through list(), so each adapter only handles the fields inside an already opened object.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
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
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetAttachmentsQuery

/**
 * The adapters keep no state and refer to each other by name, so their declaration order does not
 * matter.
 */
object GetTimesheetAttachmentsQuery_ResponseAdapter {
  object TimeTrackingAttachments : Adapter<GetTimesheetAttachmentsQuery.TimeTrackingAttachments> {
    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * when branches in fromJson.
     */
    val RESPONSE_NAMES: List<String> = listOf(
      "edges",
      "pageInfo"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetTimesheetAttachmentsQuery.TimeTrackingAttachments {
      var _edges: List<GetTimesheetAttachmentsQuery.Edge>? = null
      var _pageInfo: GetTimesheetAttachmentsQuery.PageInfo? = null
      // Fields may arrive in any order, and a repeated name overwrites the earlier value; any
      // result other than 0 or 1 ends the loop.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The obj().list() chain reads a JSON array of objects and hands each opened object to
          // Edge.fromJson.
          0 -> _edges = Edge.obj().list().fromJson(reader, customScalarAdapters)
          1 -> _pageInfo = PageInfo.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      val __edges = _edges
      // missingField does not return normally, which lets __edges be passed below as non-null; an
      // edges key that never appeared fails here rather than giving an empty list.
      if (__edges == null) {
        missingField(reader, "edges")
      }
      val __pageInfo = _pageInfo
      if (__pageInfo == null) {
        missingField(reader, "pageInfo")
      }
      return GetTimesheetAttachmentsQuery.TimeTrackingAttachments(
        edges = __edges,
        pageInfo = __pageInfo
      )
    }

    /**
     * Only names and values are written here; the obj() wrapper used by the caller opens and
     * closes the surrounding object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetTimesheetAttachmentsQuery.TimeTrackingAttachments) {
      writer.name("edges")
      Edge.obj().list().toJson(writer, customScalarAdapters, value.edges)

      writer.name("pageInfo")
      PageInfo.obj().toJson(writer, customScalarAdapters, value.pageInfo)

    }
  }

  object Node : Adapter<GetTimesheetAttachmentsQuery.Node> {
    val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "timeEntryId",
      "documentId",
      "fileName",
      "fileDescription",
      "orientationDegree",
      "meta"
    )

    /**
     * Only id and meta are required; the other five fields stay null when their keys are absent or
     * hold JSON null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetTimesheetAttachmentsQuery.Node {
      var _id: String? = null
      var _timeEntryId: String? = null
      var _documentId: String? = null
      var _fileName: String? = null
      var _fileDescription: String? = null
      var _orientationDegree: Int? = null
      var _meta: GetTimesheetAttachmentsQuery.Meta? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // id and meta use adapters without the Nullable prefix, which matches their non-null
          // model fields.
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _timeEntryId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _documentId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _fileName = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _fileDescription = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          5 -> _orientationDegree = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // meta is read as a nested object whose own adapter treats every field as optional.
          6 -> _meta = Meta.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      val __id = _id
      if (__id == null) {
        missingField(reader, "id")
      }
      val __meta = _meta
      if (__meta == null) {
        missingField(reader, "meta")
      }
      return GetTimesheetAttachmentsQuery.Node(
        id = __id,
        timeEntryId = _timeEntryId,
        documentId = _documentId,
        fileName = _fileName,
        fileDescription = _fileDescription,
        orientationDegree = _orientationDegree,
        meta = __meta
      )
    }

    /**
     * Fields are written in RESPONSE_NAMES order, and null optional values are written out as JSON
     * null through the nullable adapters rather than skipped.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetTimesheetAttachmentsQuery.Node) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("timeEntryId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.timeEntryId)

      writer.name("documentId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.documentId)

      writer.name("fileName")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.fileName)

      writer.name("fileDescription")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.fileDescription)

      writer.name("orientationDegree")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.orientationDegree)

      writer.name("meta")
      Meta.obj().toJson(writer, customScalarAdapters, value.meta)

    }
  }

  object PageInfo : Adapter<GetTimesheetAttachmentsQuery.PageInfo> {
    val RESPONSE_NAMES: List<String> = listOf(
      "hasNextPage",
      "hasPreviousPage",
      "startCursor",
      "endCursor"
    )

    /**
     * Both page flags are required booleans, while the cursors are optional; for example
     * {"hasNextPage":true,"hasPreviousPage":false} yields a PageInfo with both cursors null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetTimesheetAttachmentsQuery.PageInfo {
      var _hasNextPage: Boolean? = null
      var _hasPreviousPage: Boolean? = null
      var _startCursor: String? = null
      var _endCursor: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> _hasPreviousPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          2 -> _startCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _endCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      val __hasNextPage = _hasNextPage
      if (__hasNextPage == null) {
        missingField(reader, "hasNextPage")
      }
      val __hasPreviousPage = _hasPreviousPage
      if (__hasPreviousPage == null) {
        missingField(reader, "hasPreviousPage")
      }
      return GetTimesheetAttachmentsQuery.PageInfo(
        hasNextPage = __hasNextPage,
        hasPreviousPage = __hasPreviousPage,
        startCursor = _startCursor,
        endCursor = _endCursor
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetTimesheetAttachmentsQuery.PageInfo) {
      writer.name("hasNextPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)

      writer.name("hasPreviousPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasPreviousPage)

      writer.name("startCursor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.startCursor)

      writer.name("endCursor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.endCursor)

    }
  }

  object Meta : Adapter<GetTimesheetAttachmentsQuery.Meta> {
    val RESPONSE_NAMES: List<String> = listOf(
      "createdAt",
      "updatedAt",
      "createdBy",
      "updatedBy"
    )

    /**
     * No field is checked after the loop, so an empty object {} produces a Meta with all four
     * values null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetTimesheetAttachmentsQuery.Meta {
      var _createdAt: Any? = null
      var _updatedAt: Any? = null
      var _createdBy: String? = null
      var _updatedBy: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The timestamps keep whatever value NullableAnyAdapter produces from the raw JSON and
          // are not converted into a date type here.
          0 -> _createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> _updatedAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> _createdBy = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _updatedBy = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetTimesheetAttachmentsQuery.Meta(
        createdAt = _createdAt,
        updatedAt = _updatedAt,
        createdBy = _createdBy,
        updatedBy = _updatedBy
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetTimesheetAttachmentsQuery.Meta) {
      writer.name("createdAt")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)

      writer.name("updatedAt")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)

      writer.name("createdBy")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.createdBy)

      writer.name("updatedBy")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.updatedBy)

    }
  }

  object Edge : Adapter<GetTimesheetAttachmentsQuery.Edge> {
    val RESPONSE_NAMES: List<String> = listOf(
      "node",
      "cursor"
    )

    /**
     * Both node and cursor are required, so a missing cursor still fails even after node was read.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetTimesheetAttachmentsQuery.Edge {
      var _node: GetTimesheetAttachmentsQuery.Node? = null
      var _cursor: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each edge's node is a nested JSON object, which is why Node's adapter is wrapped in
          // obj().
          0 -> _node = Node.obj().fromJson(reader, customScalarAdapters)
          1 -> _cursor = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      val __node = _node
      if (__node == null) {
        missingField(reader, "node")
      }
      val __cursor = _cursor
      if (__cursor == null) {
        missingField(reader, "cursor")
      }
      return GetTimesheetAttachmentsQuery.Edge(
        node = __node,
        cursor = __cursor
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetTimesheetAttachmentsQuery.Edge) {
      writer.name("node")
      Node.obj().toJson(writer, customScalarAdapters, value.node)

      writer.name("cursor")
      StringAdapter.toJson(writer, customScalarAdapters, value.cursor)

    }
  }

  object Data : Adapter<GetTimesheetAttachmentsQuery.Data> {
    val RESPONSE_NAMES: List<String> = listOf(
      "timeTrackingAttachments"
    )

    /**
     * The single top-level field is nullable, so an absent key and a JSON null both leave
     * timeTrackingAttachments null instead of failing.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetTimesheetAttachmentsQuery.Data {
      var _timeTrackingAttachments: GetTimesheetAttachmentsQuery.TimeTrackingAttachments? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _timeTrackingAttachments = TimeTrackingAttachments.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return GetTimesheetAttachmentsQuery.Data(
        timeTrackingAttachments = _timeTrackingAttachments
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetTimesheetAttachmentsQuery.Data) {
      writer.name("timeTrackingAttachments")
      // nullable() writes JSON null when there are no attachments; otherwise the obj() wrapper
      // writes the object.
      TimeTrackingAttachments.obj().nullable().toJson(writer, customScalarAdapters, value.timeTrackingAttachments)

    }
  }
}
