/*
 * ResponseFieldMapper that builds a BusinessInfo from the reader via BusinessInfo.invoke and
 * returns the result typed Any? to match the interface.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.BusinessInfo

class BusinessInfoMapper(): ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader) = BusinessInfo.invoke(responseReader)
}
