/*
 * Wraps Edge's invoke as a function value that readers can pass around.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Edge

object EdgeReader : (ResponseReader) -> Edge {

  override operator fun invoke(reader: ResponseReader): Edge = Edge.invoke(reader)
}
