/*
 * Converts GetTimeWorkedByDayQuery responses between JSON and model objects, using one adapter
 * object per nesting level. Data holds an optional TimeTrackingTotalDurationByDate, which holds a
 * list of Edge plus a PageInfo, and each Edge holds a Node and a cursor. Each fromJson matches
 * incoming keys against its RESPONSE_NAMES list, collects the values in local nullable variables,
 * and builds the model once the loop ends. Each toJson writes the same keys in list order and
 * hands nested objects to the sibling adapters.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.GetTimeWorkedByDayQuery

object GetTimeWorkedByDayQuery_ResponseAdapter {
    object Data : Adapter<GetTimeWorkedByDayQuery.Data> {
        /**
         * selectName returns an index into this list, and the when branches in fromJson depend on
         * that order. Reordering or inserting names without renumbering the branches would store
         * values in the wrong fields.
         */
        val RESPONSE_NAMES = listOf("timeTrackingTotalDurationByDate")

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters,
        ): GetTimeWorkedByDayQuery.Data {
            var _timeTrackingTotalDurationByDate:
                    GetTimeWorkedByDayQuery.TimeTrackingTotalDurationByDate? = null
            // Any result that is not a listed index ends the loop, so the loop stops at the first
            // non-matching result.
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // The key may be missing or hold JSON null. nullable() yields null in both
                    // cases, and Data applies no missingField check.
                    0 -> _timeTrackingTotalDurationByDate =
                        TimeTrackingTotalDurationByDate.obj(false).nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return GetTimeWorkedByDayQuery.Data(
                timeTrackingTotalDurationByDate = _timeTrackingTotalDurationByDate,
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: GetTimeWorkedByDayQuery.Data,
        ) {
            writer.name("timeTrackingTotalDurationByDate")
            // A null total is written back as an explicit JSON null, not omitted.
            TimeTrackingTotalDurationByDate.obj(false).nullable().toJson(writer, customScalarAdapters, value.timeTrackingTotalDurationByDate)
        }
    }

    object TimeTrackingTotalDurationByDate :
        Adapter<GetTimeWorkedByDayQuery.TimeTrackingTotalDurationByDate> {
        val RESPONSE_NAMES = listOf("edges", "pageInfo")

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters,
        ): GetTimeWorkedByDayQuery.TimeTrackingTotalDurationByDate {
            // Required fields start as null so that the final step can tell which keys were never
            // read.
            var _edges: List<GetTimeWorkedByDayQuery.Edge>? = null
            var _pageInfo: GetTimeWorkedByDayQuery.PageInfo? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // list() reads a JSON array and applies the Edge object adapter to each
                    // element in order.
                    0 -> _edges =
                        Edge.obj(false).list().fromJson(reader, customScalarAdapters)
                    1 -> _pageInfo =
                        PageInfo.obj(false).fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // missingField returns Nothing, so it throws when edges or pageInfo never arrived. An
            // empty edges array is still accepted as an empty list.
            return GetTimeWorkedByDayQuery.TimeTrackingTotalDurationByDate(
                edges = _edges ?: missingField(reader, "edges"),
                pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: GetTimeWorkedByDayQuery.TimeTrackingTotalDurationByDate,
        ) {
            writer.name("edges")
            // Edges are written in list order, so a parse-then-write round trip keeps the server's
            // ordering.
            Edge.obj(false).list().toJson(writer, customScalarAdapters, value.edges)
            writer.name("pageInfo")
            PageInfo.obj(false).toJson(writer, customScalarAdapters, value.pageInfo)
        }
    }

    object Edge : Adapter<GetTimeWorkedByDayQuery.Edge> {
        val RESPONSE_NAMES = listOf("node", "cursor")

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters,
        ): GetTimeWorkedByDayQuery.Edge {
            var _node: GetTimeWorkedByDayQuery.Node? = null
            var _cursor: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // node has no nullable wrapper, unlike the top-level total. For example, an
                    // edge object such as {"cursor":"c1"} fails at missingField(reader, "node").
                    0 -> _node =
                        Node.obj(false).fromJson(reader, customScalarAdapters)
                    1 -> _cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return GetTimeWorkedByDayQuery.Edge(
                node = _node ?: missingField(reader, "node"),
                cursor = _cursor ?: missingField(reader, "cursor"),
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: GetTimeWorkedByDayQuery.Edge,
        ) {
            writer.name("node")
            Node.obj(false).toJson(writer, customScalarAdapters, value.node)
            writer.name("cursor")
            StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
        }
    }

    object Node : Adapter<GetTimeWorkedByDayQuery.Node> {
        val RESPONSE_NAMES = listOf("__typename", "date", "totalDurationSeconds")

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters,
        ): GetTimeWorkedByDayQuery.Node {
            var ___typename: String? = null
            // date is typed Any and read with AnyAdapter. It therefore keeps whatever JSON value
            // arrived, not a parsed date, and toJson writes it back unchanged.
            var _date: Any? = null
            var _totalDurationSeconds: Int? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> ___typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> _date = AnyAdapter.fromJson(reader, customScalarAdapters)
                    // totalDurationSeconds is read as a non-null Int, and its absence is caught by
                    // the missingField check below.
                    2 -> _totalDurationSeconds =
                        IntAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // All three Node fields are required, so an object missing any one of them aborts the
            // whole response parse.
            return GetTimeWorkedByDayQuery.Node(
                __typename = ___typename ?: missingField(reader, "__typename"),
                date = _date ?: missingField(reader, "date"),
                totalDurationSeconds = _totalDurationSeconds
                    ?: missingField(reader, "totalDurationSeconds"),
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: GetTimeWorkedByDayQuery.Node,
        ) {
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
            writer.name("date")
            AnyAdapter.toJson(writer, customScalarAdapters, value.date)
            writer.name("totalDurationSeconds")
            IntAdapter.toJson(writer, customScalarAdapters, value.totalDurationSeconds)
        }
    }

    object PageInfo : Adapter<GetTimeWorkedByDayQuery.PageInfo> {
        val RESPONSE_NAMES =
            listOf(
                "__typename",
                "hasNextPage",
                "hasPreviousPage",
                "startCursor",
                "endCursor",
            )

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters,
        ): GetTimeWorkedByDayQuery.PageInfo {
            var ___typename: String? = null
            var _hasNextPage: Boolean? = null
            var _hasPreviousPage: Boolean? = null
            // The two cursors are read with NullableStringAdapter, and nothing below checks them
            // with missingField. An absent key and JSON null both leave them null.
            var _startCursor: String? = null
            var _endCursor: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> ___typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> _hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
                    2 -> _hasPreviousPage =
                        BooleanAdapter.fromJson(reader, customScalarAdapters)
                    3 -> _startCursor =
                        NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    4 -> _endCursor =
                        NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // __typename, hasNextPage and hasPreviousPage are required. startCursor and endCursor
            // pass through as read, possibly null.
            return GetTimeWorkedByDayQuery.PageInfo(
                __typename = ___typename ?: missingField(reader, "__typename"),
                hasNextPage = _hasNextPage ?: missingField(reader, "hasNextPage"),
                hasPreviousPage = _hasPreviousPage ?: missingField(reader, "hasPreviousPage"),
                startCursor = _startCursor,
                endCursor = _endCursor,
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: GetTimeWorkedByDayQuery.PageInfo,
        ) {
            // All five keys are always written, including null cursors as explicit JSON null. A
            // response that omitted a cursor therefore comes back with "startCursor": null after a
            // round trip.
            writer.name("__typename")
            StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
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
}
