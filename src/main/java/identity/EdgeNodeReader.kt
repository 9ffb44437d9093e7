/*
 * Function object that delegates to Node.invoke to parse a Node from the given reader.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Node

internal object EdgeNodeReader : Function1<ResponseReader, Node> {
  override fun invoke(reader: ResponseReader) = Node.invoke(reader)
}
