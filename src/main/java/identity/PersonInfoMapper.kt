/*
 * Maps a response reader to a PersonInfo object, returned as Any? through the ResponseFieldMapper
 * interface, so typed use takes a cast.
 */
package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class PersonInfoMapper : ResponseFieldMapper<Any?> {
  override fun map(responseReader: ResponseReader): Any? =
      MyAccountQuery.PersonInfo(responseReader)
}
