/*
 * ResponseFieldMapper for the query's top-level Data, which GetUserProfilesQuery.Data.invoke
 * parses from the reader.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = GetUserProfilesQuery.Data.invoke(responseReader)
}
