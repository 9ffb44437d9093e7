/*
 * Supplies PayPeriod parsing as a ResponseFieldMapper instance, handing the reader straight to
 * PayPeriod's own factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class PayPeriodMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.PayPeriod> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.PayPeriod =
        GetPaySlipDetailsQuery.PayPeriod.invoke(reader)

}
