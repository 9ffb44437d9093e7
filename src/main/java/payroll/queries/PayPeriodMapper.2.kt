package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.PayPeriod

/**
 * Apollo mapper for PayPeriod; all field reading stays in PayPeriod.invoke.
 */
class PayPeriodMapper : ResponseFieldMapper<PayPeriod> {
  override fun map(responseReader: ResponseReader): PayPeriod = PayPeriod.invoke(responseReader)
}
