/*
 * Supplies Rate parsing as a ResponseFieldMapper instance, handing the reader to Rate's own
 * factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class RateMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.Rate> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.Rate =
        GetPaySlipDetailsQuery.Rate.invoke(reader)

}
