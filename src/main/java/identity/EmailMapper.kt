/*
 * Maps a response reader to an Email object, returned as Any? through the ResponseFieldMapper
 * interface.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class EmailMapper : ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader): Any? =
      MyAccountQuery.Email(responseReader)
}
