/*
 * Function object that delegates straight to BusinessInfo.invoke to parse a BusinessInfo from the
 * given reader.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseReader
import identity.GetUserProfilesQuery.BusinessInfo

internal object AccountProfileBusinessInfoReader : Function1<ResponseReader, BusinessInfo> {
  override fun invoke(reader: ResponseReader) = BusinessInfo.invoke(reader)
}
