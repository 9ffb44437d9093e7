/*
 * ResponseFieldMapper that parses one Edge through Edge.invoke. Its map method returns the result
 * typed as Any?, as the interface requires.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.Edge

class EdgeMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = Edge.invoke(responseReader)
}
