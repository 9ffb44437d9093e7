// Stand-in for apollo-api 4.x: ApolloResponse.exception, which the time data sources read and apollo3 3.8.6 lacks.
package com.apollographql.apollo3.api

import com.apollographql.apollo3.exception.ApolloException

/**
 * The fetch error a 4.x response carries. apollo3 3.8.6 throws such errors from execute() instead of
 * returning them in the response, so a response here never holds one.
 */
val ApolloResponse<*>.exception: ApolloException?
  get() = null
