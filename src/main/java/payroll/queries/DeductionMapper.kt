/*
 * Exposes Deduction parsing as a ResponseFieldMapper: map forwards the reader to
 * GetPaySlipDetailsQuery.Deduction.invoke, and the declared result is nullable.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

object DeductionMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.Deduction?> {
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.Deduction? =
      GetPaySlipDetailsQuery.Deduction.invoke(responseReader)
}
