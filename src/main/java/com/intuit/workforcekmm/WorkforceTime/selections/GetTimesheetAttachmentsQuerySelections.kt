/*
 * Describes, as nested lists of Apollo CompiledSelection, the response shape of a paged query for
 * the attachments of one time entry. Each private list is the child selection set of one field,
 * and they chain upward: __meta under node, __node under edges, and __edges and __pageInfo under
 * the connection field. __root wraps that connection field and binds its three arguments to
 * operation variables. Only __root is public, so callers reach the whole tree through it.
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
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLBoolean
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLID
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLInt
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Query
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_AttachmentInfo
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_AttachmentInfoConnection
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_AttachmentInfoEdge
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_AttachmentMetaData

public object GetTimesheetAttachmentsQuerySelections {
    /**
     * Audit fields of one attachment. All four are nullable, so an attachment with no audit data
     * still matches this shape. The enclosing meta field is non-null, though, so the meta object
     * itself must be present.
     */
    private val __meta: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "createdAt",
            type = DateTime.type,
        ).build(),
        CompiledField.Builder(
            name = "updatedAt",
            type = DateTime.type,
        ).build(),
        CompiledField.Builder(
            name = "createdBy",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "updatedBy",
            type = GraphQLString.type,
        ).build(),
    )

    /**
     * One attachment record. Only id is non-null, which makes it the one field every node must
     * carry. Every other field, including timeEntryId and orientationDegree, may come back null.
     */
    private val __node: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "id",
            type = GraphQLID.type.notNull(),
        ).build(),
        CompiledField.Builder(
            name = "timeEntryId",
            type = GraphQLID.type,
        ).build(),
        CompiledField.Builder(
            name = "documentId",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "fileName",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "fileDescription",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "orientationDegree",
            type = GraphQLInt.type,
        ).build(),
        CompiledField.Builder(
            name = "meta",
            type = TimeTracking_AttachmentMetaData.type.notNull(),
        ).selections(__meta)
        .build(),
    )

    /**
     * Each edge pairs one non-null attachment node with a non-null cursor string. Following the
     * connection pattern the query uses, that cursor marks this edge's position in the list.
     */
    private val __edges: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "node",
            type = TimeTracking_AttachmentInfo.type.notNull(),
        ).selections(__node)
        .build(),
        CompiledField.Builder(
            name = "cursor",
            type = GraphQLString.type.notNull(),
        ).build(),
    )

    /**
     * hasNextPage and hasPreviousPage are non-null, while both cursors are nullable. A page with
     * no edges, for example, can report null for startCursor and endCursor.
     */
    private val __pageInfo: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "hasNextPage",
            type = GraphQLBoolean.type.notNull(),
        ).build(),
        CompiledField.Builder(
            name = "hasPreviousPage",
            type = GraphQLBoolean.type.notNull(),
        ).build(),
        CompiledField.Builder(
            name = "startCursor",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "endCursor",
            type = GraphQLString.type,
        ).build(),
    )

    /**
     * The edges type is built inside-out: notNull() on the item, then list(), then notNull() gives
     * [Edge!]!. The list itself and every element in it are therefore required.
     */
    private val __timeTrackingAttachments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "edges",
            type = TimeTracking_AttachmentInfoEdge.type.notNull().list().notNull(),
        ).selections(__edges)
        .build(),
        CompiledField.Builder(
            name = "pageInfo",
            type = Common_PageInfo.type.notNull(),
        ).selections(__pageInfo)
        .build(),
    )

    /**
     * The connection field itself is nullable. after and first are bound directly to operation
     * variables of the same names. filter is an input-object literal whose single timeEntryId key
     * is filled from the timeEntryId variable. Argument names come from Query's argument
     * definitions rather than string literals.
     */
    public val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "timeTrackingAttachments",
            type = TimeTracking_AttachmentInfoConnection.type,
        ).arguments(listOf(
            CompiledArgument.Builder(Query.__timeTrackingAttachments_after.name,
                CompiledVariable("after")).build(),
            CompiledArgument.Builder(Query.__timeTrackingAttachments_filter.name,
                mapOf(
                "timeEntryId" to CompiledVariable("timeEntryId")
                )).build(),
            CompiledArgument.Builder(Query.__timeTrackingAttachments_first.name,
                CompiledVariable("first")).build(),
        )).selections(__timeTrackingAttachments)
        .build(),
    )
}
