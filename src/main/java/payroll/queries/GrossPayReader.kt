/*
 * Builds a GetPaySlipDetailsQuery.GrossPay from a reader placed on the grossPay object by passing
 * that reader to the constructor.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Object reader for grossPay field
 */
internal object GrossPayReader : Function1<ResponseReader, GetPaySlipDetailsQuery.GrossPay> {
  override fun invoke(reader: ResponseReader): GetPaySlipDetailsQuery.GrossPay = GetPaySlipDetailsQuery.GrossPay(reader)
}
