/*
 * Maps a response reader to a Name object, returned as Any? through the ResponseFieldMapper
 * interface.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class NameMapper : ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader): Any? =
      MyAccountQuery.Name(responseReader)
}
