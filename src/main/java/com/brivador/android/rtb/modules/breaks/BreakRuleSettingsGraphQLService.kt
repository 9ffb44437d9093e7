/*
 * Loads break rules with a GraphQL query and saves changes to one rule with a mutation, both
 * through the shared client. Failures come back as a value instead of being thrown: a list/error
 * pair from the fetch, and a nullable error from the mutation. The fetch awaits the query, checks
 * for GraphQL errors, then for the edge list, and then hands the edges to the parser. The parser
 * drops any edge that lacks a field. The mutation wraps Apollo's callback API in a suspend
 * function.
 */
package com.brivador.android.rtb.modules.breaks

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloException
import com.brivador.android.modules.network.graphql.BrivaDorGraphQLClient
import com.brivador.android.utils.TLog
import brivador.mutations.UpdateBreakMutation
import brivador.queries.GetBreakRulesQuery
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object BreakRuleSettingsGraphQLService {
    suspend fun fetchBreakRules(): Pair<List<BreakRuleData>?, BreakRuleSettingsServiceError?> {
        val breakRuleQuery = GetBreakRulesQuery()
        val call: ApolloCall<GetBreakRulesQuery.Data> = BrivaDorGraphQLClient.client().query(breakRuleQuery)
        val response = call.await()

        // GraphQL errors are checked before the data. A response that carries partial data
        // together with errors still yields General and a null list.
        if (response.hasErrors()) {
            TLog.error("Failed to fetch Break rules with general error")
            return Pair(null, BreakRuleSettingsServiceError.General)
        }

        // Null data, null breakRules or null edges all lead to MalformedResult. An empty edge list
        // is not null, so it returns an empty list with no error.
        val edges = response.data?.breakRules?.edges

        if (edges != null) {
            TLog.info("Successfully fetched break rules")
            val breakRules = parseEdgeListToBreakRuleDataList(edges)
            return Pair(breakRules, null)
        }

        TLog.error("Failed to fetch Break rules with malformed result error")
        return Pair(null, BreakRuleSettingsServiceError.MalformedResult)
    }

    suspend fun mutateBreakRule(mutation: UpdateBreakMutation): BreakRuleSettingsServiceError? {
        // Suspends until one of the two callbacks resumes the continuation. A transport failure
        // maps to General. A response with a non-empty error list also maps to General, and
        // anything else resumes with null, meaning success.
        return suspendCoroutine { continuation ->
            BrivaDorGraphQLClient.client().mutate(mutation).enqueue(object : ApolloCall.Callback<UpdateBreakMutation.Data>() {
                override fun onFailure(exception: ApolloException) {
                    TLog.error("Error while mutating break rule: $mutation")
                    continuation.resume(BreakRuleSettingsServiceError.General)
                }

                override fun onResponse(response: Response<UpdateBreakMutation.Data>) {
                    TLog.info("Successfully updated: ${response.data}")
                    // A null error list counts as no errors, the same as an empty one.
                    if (response.errors?.isNotEmpty() == true) {
                        continuation.resume(BreakRuleSettingsServiceError.General)
                    } else {
                        continuation.resume(null)
                    }
                }
            })
        }
    }

    /**
     * Keeps edge order and skips, without logging, any edge whose node or any required field is
     * null. A null list gives an empty result. For example, three edges where the second has a
     * null breakDuration give two rules.
     */
    fun parseEdgeListToBreakRuleDataList(edges: List<GetBreakRulesQuery.Edge?>?): List<BreakRuleData> {
        val breakRules = mutableListOf<BreakRuleData>()

        edges?.forEach {
            // return@forEach acts as a continue and moves on to the next edge.
            val id = it?.node?.id ?: return@forEach
            val name = it.node?.name ?: return@forEach
            val enabled = it.node?.enabled ?: return@forEach
            val duration = it.node?.breakDuration ?: return@forEach
            val paid = it.node?.paid ?: return@forEach
            val manual = it.node?.allowManual ?: return@forEach

            breakRules.add(BreakRuleData(
                id = id,
                name = name,
                enabled = enabled,
                duration = duration,
                paid = paid,
                manual = manual
            ))
        }

        return breakRules
    }
}
