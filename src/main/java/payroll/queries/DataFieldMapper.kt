/*
 * Lets Apollo's response parsing produce a Data value by delegating all field reading to Data's
 * invoke.
 */
package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.Data

public class DataFieldMapper : ResponseFieldMapper<Data> {
    @Suppress("NAME_SHADOWING")
    override fun map(responseReader: ResponseReader): Data = Data.invoke(responseReader)
}
