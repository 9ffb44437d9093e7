/*
 * Maps a response reader to a PhoneNumber object, returned as Any? through the ResponseFieldMapper
 * interface, so typed use takes a cast.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class PhoneNumberMapper : ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader): Any? =
      MyAccountQuery.PhoneNumber(responseReader)
}
