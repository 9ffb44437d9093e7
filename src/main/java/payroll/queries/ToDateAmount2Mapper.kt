/*
 * Supplies ToDateAmount2 parsing as a ResponseFieldMapper instance, delegating the reader to
 * ToDateAmount2's own factory.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

class ToDateAmount2Mapper : ResponseFieldMapper<GetPaySlipDetailsQuery.ToDateAmount2> {
    override fun map(reader: ResponseReader): GetPaySlipDetailsQuery.ToDateAmount2 =
        GetPaySlipDetailsQuery.ToDateAmount2.invoke(reader)

}
