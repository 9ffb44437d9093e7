// Stand-in for apollo-api 4.x: missingField, which the Apollo codegen in the tree calls and apollo3 3.8.6 lacks.
package com.apollographql.apollo3.api

import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.exception.ApolloException

/**
 * Called by response adapters when a non-null field is absent or null in the response.
 */
fun missingField(jsonReader: JsonReader, name: String): Nothing {
  throw ApolloException("Field '$name' is missing or null at path ${jsonReader.getPath()}")
}
