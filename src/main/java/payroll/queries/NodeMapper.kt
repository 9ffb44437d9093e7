package payroll.queries

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * This Factory is responsible for reading the [GetPaySlipDetailsQuery.Node] from JSON responses.
 */
class NodeMapper : ResponseFieldMapper<GetPaySlipDetailsQuery.Node?> {
  /**
   * Never yields null: each call constructs a new Node from the given reader.
   */
  override fun map(responseReader: ResponseReader): GetPaySlipDetailsQuery.Node? = GetPaySlipDetailsQuery.Node(responseReader)
}
