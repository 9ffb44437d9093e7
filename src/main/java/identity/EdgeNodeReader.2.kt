package identity

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Stateless object, so one shared instance serves every Node read.
 */
internal object EdgeNodeReader : (ResponseReader) -> MyAccountQuery.Node {
  override fun invoke(reader: ResponseReader) =
      MyAccountQuery.Node(reader)
}
