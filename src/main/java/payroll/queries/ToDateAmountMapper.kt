/*
 * Supplies ToDateAmount parsing as a ResponseFieldMapper instance, delegating the reader to
 * ToDateAmount's own factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ToDateAmountMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.ToDateAmount> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.ToDateAmount =
        GetPaySlipDetailsQuery.ToDateAmount.invoke(reader)

}
