package identity

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import identity.MyAccountQuery.Data

/**
 * Root Data mapper; all field reading is delegated to Data.invoke.
 */
public object DataResponseFieldMapper : ResponseFieldMapper<Data> {
  public override fun map(responseReader: ResponseReader): Data =
      MyAccountQuery.Data.invoke(responseReader)
}
