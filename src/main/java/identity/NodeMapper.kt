/*
 * ResponseFieldMapper that parses one Node by passing the reader to Node.invoke and returns the
 * result as Any?.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Node

class NodeMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = Node.invoke(responseReader)
}
