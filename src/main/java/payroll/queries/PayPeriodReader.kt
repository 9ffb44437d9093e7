/*
 * Builds a GetPaySlipDetailsQuery.PayPeriod from a reader placed on the payPeriod object by
 * passing that reader to the constructor.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for payPeriod field
 */
internal object PayPeriodReader : Function1<ResponseReader, GetPaySlipDetailsQuery.PayPeriod> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.PayPeriod = GetPaySlipDetailsQuery.PayPeriod(reader)
}
