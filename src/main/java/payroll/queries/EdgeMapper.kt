/*
 * Exposes Edge parsing as a ResponseFieldMapper whose map forwards the reader to
 * GetPaySlipDetailsQuery.Edge.invoke, with a nullable result.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

object EdgeMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.Edge?> {
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.Edge? =
      GetPaySlipDetailsQuery.Edge.invoke(responseReader)
}
