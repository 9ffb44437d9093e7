/*
 * Supplies ToDateAmount1 parsing as a ResponseFieldMapper instance, delegating the reader to
 * ToDateAmount1's own factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ToDateAmount1Mapper : ResponseFieldMapper<GetPaySlipDetailsQuery.ToDateAmount1> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.ToDateAmount1 =
        GetPaySlipDetailsQuery.ToDateAmount1.invoke(reader)

}
