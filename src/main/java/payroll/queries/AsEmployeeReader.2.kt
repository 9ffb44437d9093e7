package payroll.queries

import com.apollographql.apollo.api.internal.ResponseReader
import payroll.queries.GetTrendsPayslipsQuery.AsEmployee

object AsEmployeeReader : Function1<ResponseReader, AsEmployee?> {
    override fun invoke(reader: ResponseReader): AsEmployee? {
        // Returns whatever AsEmployee.invoke gives, so the result may be null.
        return AsEmployee.invoke(reader)
    }
}
