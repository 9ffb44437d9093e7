/*
 * Adapts GetUserProfilesQuery.Data parsing to Apollo's ResponseFieldMapper interface by handing
 * the reader straight to Data's invoke.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class DataResponseFieldMapper : ResponseFieldMapper<GetUserProfilesQuery.Data> {

  override fun map(responseReader: ResponseReader): GetUserProfilesQuery.Data = GetUserProfilesQuery.Data.invoke(responseReader)
}
