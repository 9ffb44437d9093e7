/*
 * Exposes PayPeriod.invoke as a function object that builds one PayPeriod from a response reader.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.PayPeriod

private object NodePayPeriodReader : Function1<ResponseReader, PayPeriod> {
  override fun invoke(reader: ResponseReader): PayPeriod {
    return PayPeriod.invoke(reader)
  }
}
