package payroll.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Apollo query with no variables; the Data type is both the parsed result and the wrapped result.
 */
class GetPaySlipDetailsQuery : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {
  companion object {
    /**
     * Paging is fixed in the text: at most 20 payslips starting at 0, and at most 20 deductions
     * per payslip. No variables are declared, so changing these limits means editing this string.
     */
    const val BODY_TEMPLATE: String = "query getPaySlipDetails {\n  currentPayslipsPaginationedConnection: currentPayslips(\n    pagination: {first: 20, skip: 0}\n  ) {\n    __typename\n    currentPayslipEdges: edges {\n      __typename\n      currentPayslipNode: node {\n        __typename\n        currentPayslipStartDate: startDate\n        id: payslipNumber\n        nominationRank\n        employee {\n          __typename\n          id\n        }\n        employeeDeduction(first: 20) {\n          __typename\n          deductionEdges: edges {\n            __typename\n            deductionNode: node {\n              __typename\n              deductionCode: code\n              employeeContributionAccumulationAmount @accumulationFieldDesktop(\n                accumulationFieldName: \"deduction\"\n              ) {\n                __typename\n                ytdAmount\n              }\n              employerContributionAccumulationAmount @accumulationFieldDesktop(\n                accumulationFieldName: \"deduction\"\n              ) {\n                __typename\n                ytdAmount\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}"

    val OPERATION_NAME: OperationName = OperationName { "getPaySlipDetails" }

    /**
     * The GraphQL document sent for this query.
     */
    val QUERY_DOCUMENT: String = "${BODY_TEMPLATE.trimIndent()}"
  }

  data class Deduction(
    val __typename: String = "PayslipCalculatedDeduction",
    val employeeDeduction: EmployeeDeduction,
    val employeeContributionAccumulationAmount: EmployeeContributionAccumulationAmount?,
    val employerContributionAccumulationAmount: EmployerContributionAccumulationAmount?
  ) {
    /**
     * Writes in the same index order as RESPONSE_FIELDS; an absent amount is written as a null
     * object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], employeeDeduction.marshaller())
      it.writeObject(RESPONSE_FIELDS[2], employeeContributionAccumulationAmount?.marshaller())
      it.writeObject(RESPONSE_FIELDS[3], employerContributionAccumulationAmount?.marshaller())
    }

    companion object {
      /**
       * Order is a contract: marshaller and invoke address entries by index, so any reorder or
       * insert must be mirrored in both. The last entry is conditional on isDesktop being true.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("employeeDeduction", "employeeDeduction", null, false, null),
        ResponseField.forObject("employeeContributionAccumulationAmount", "employeeContributionAccumulationAmount", null, true, null),
        ResponseField.forObject("employerContributionAccumulationAmount", "employerContributionAccumulationAmount", null, true,
            listOf(ResponseField.Condition.booleanCondition("isDesktop", true)))
      )

      /**
       * Required fields are read with !!, so a response missing __typename or employeeDeduction
       * throws NullPointerException instead of producing a partial Deduction. Either amount is
       * simply null when absent.
       */
      operator fun invoke(reader: ResponseReader): Deduction {
        return Deduction(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          employeeDeduction = reader.readObject<EmployeeDeduction>(RESPONSE_FIELDS[1]) {
            EmployeeDeduction(it)
          }!!,
          employeeContributionAccumulationAmount = reader.readObject<EmployeeContributionAccumulationAmount>(RESPONSE_FIELDS[2]) {
            EmployeeContributionAccumulationAmount(it)
          },
          employerContributionAccumulationAmount = reader.readObject<EmployerContributionAccumulationAmount>(RESPONSE_FIELDS[3]) {
            EmployerContributionAccumulationAmount(it)
          }
        )
      }

      /**
       * Wraps invoke so a reader can be mapped to this type.
       */
      fun Mapper() = ResponseFieldMapper { reader: ResponseReader -> Deduction(reader) }
    }
  }

  data class DeductionPolicy(
    val __typename: String = "DeductionPolicy",
    val name: String,
    val category: String,
    val subCategory: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeString(RESPONSE_FIELDS[1], name)
      it.writeString(RESPONSE_FIELDS[2], category)
      it.writeString(RESPONSE_FIELDS[3], subCategory)
    }

    companion object {
      /**
       * Only subCategory may be null, and it is conditional on isDesktop being true.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("category", "category", null, false, null),
        ResponseField.forString("subCategory", "subCategory", null, true,
            listOf(ResponseField.Condition.booleanCondition("isDesktop", true)))
      )

      /**
       * A missing name or category throws at !!; subCategory passes through as null.
       */
      operator fun invoke(reader: ResponseReader): DeductionPolicy {
        return DeductionPolicy(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          name = reader.readString(RESPONSE_FIELDS[1])!!,
          category = reader.readString(RESPONSE_FIELDS[2])!!,
          subCategory = reader.readString(RESPONSE_FIELDS[3])
        )
      }

      fun Mapper() = ResponseFieldMapper { reader: ResponseReader -> DeductionPolicy(reader) }
    }
  }

  data class Edge(
    val __typename: String = "EmployeePayslipEdge",
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], node?.marshaller())
    }

    companion object {
      /**
       * node is nullable, so an edge without a node still parses.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      /**
       * Only __typename is required; node is parsed only when present.
       */
      operator fun invoke(reader: ResponseReader): Edge {
        return Edge(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          node = reader.readObject<Node>(RESPONSE_FIELDS[1]) {
            Node(it)
          }
        )
      }

      fun Mapper() = ResponseFieldMapper { reader: ResponseReader -> Edge(reader) }
    }
  }
}
