/*
 * Exposes DeductionPolicy parsing as a ResponseFieldMapper: map forwards the reader to
 * GetPaySlipDetailsQuery.DeductionPolicy.invoke, and the declared result is nullable.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

object DeductionPolicyMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.DeductionPolicy?> {
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.DeductionPolicy? =
      GetPaySlipDetailsQuery.DeductionPolicy.invoke(responseReader)
}
