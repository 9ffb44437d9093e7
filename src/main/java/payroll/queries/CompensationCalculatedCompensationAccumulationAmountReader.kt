/*
 * Builds a CalculatedCompensationAccumulationAmount from a nested object's reader; it constructs
 * the value the same way as CalculatedCompensationAccumulationAmountMapper, but as a plain
 * function object.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetPaySlipDetailsQuery.CalculatedCompensationAccumulationAmount

internal object CompensationCalculatedCompensationAccumulationAmountReader : Function1<ResponseReader,
    CalculatedCompensationAccumulationAmount> {
  override fun invoke(reader: ResponseReader): CalculatedCompensationAccumulationAmount =
      CalculatedCompensationAccumulationAmount(reader)
}
