/*
 * Describes the response shape of a paged query for items that time can be tracked against,
 * keeping only each item's customer contact. The tree runs from __root to the connection's edges,
 * then node, timeAgainstContactDAS, customer, and finally id, displayName and active. Unlike the
 * other paged selections in these files, no cursor or pageInfo is selected. A response therefore
 * holds no position to pass back as after.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforcekmm.WorkforceTime.type.DataAccess_Contact
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLBoolean
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLID
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Query
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeAgainstConnection
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeAgainstEdge
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TrackTimeAgainstContact
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TrackTimeAgainstNode

public object TimeTrackingTimeAgainstQuerySelections {
    /**
     * id and active are non-null, and displayName is nullable. For example, a customer with no
     * display name still matches this shape, with displayName null and active still set.
     */
    private val __customer: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "id",
            type = GraphQLID.type.notNull(),
        ).build(),
        CompiledField.Builder(
            name = "displayName",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "active",
            type = GraphQLBoolean.type.notNull(),
        ).build(),
    )

    /**
     * customer is nullable, and so is the enclosing timeAgainstContactDAS field. Either level can
     * therefore be missing for a given node.
     */
    private val __timeAgainstContactDAS: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "customer",
            type = DataAccess_Contact.type,
        ).selections(__customer)
        .build(),
    )

    /**
     * Each node is required by its edge, but its only selected field is nullable. A node can
     * therefore come back with no contact data at all.
     */
    private val __node: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "timeAgainstContactDAS",
            type = TimeTracking_TrackTimeAgainstContact.type,
        ).selections(__timeAgainstContactDAS)
        .build(),
    )

    /**
     * node is the only field selected per edge; the edge's cursor is not requested.
     */
    private val __edges: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "node",
            type = TimeTracking_TrackTimeAgainstNode.type.notNull(),
        ).selections(__node)
        .build(),
    )

    /**
     * edges is [Edge!]!, so the list and every element in it are required.
     */
    private val __timeTrackingTimeAgainst: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "edges",
            type = TimeTracking_TimeAgainstEdge.type.notNull().list().notNull(),
        ).selections(__edges)
        .build(),
    )

    /**
     * The connection field is nullable. after, first and input are each bound to an operation
     * variable of the same name.
     */
    public val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "timeTrackingTimeAgainst",
            type = TimeTracking_TimeAgainstConnection.type,
        ).arguments(listOf(
            CompiledArgument.Builder(Query.__timeTrackingTimeAgainst_after.name,
                CompiledVariable("after")).build(),
            CompiledArgument.Builder(Query.__timeTrackingTimeAgainst_first.name,
                CompiledVariable("first")).build(),
            CompiledArgument.Builder(Query.__timeTrackingTimeAgainst_input.name,
                CompiledVariable("input")).build(),
        )).selections(__timeTrackingTimeAgainst)
        .build(),
    )
}
