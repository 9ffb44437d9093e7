package payroll.queries

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import payroll.type.CustomType
import payroll.type.EmployeePayslipConnectionFilter
import payroll.type.WorkerInput

/**
 * Builds the GetPaySlipDetails request. isDesktop is required because the document declares it
 * Boolean!, while input and filterBy are nullable and default to absent.
 */
data class GetPaySlipDetailsQuery(
  val input: Input<WorkerInput> = Input.absent(),
  val isDesktop: Boolean,
  val filterBy: Input<EmployeePayslipConnectionFilter> = Input.absent()
) : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {
  /**
   * Kept out of Java serialization. The anonymous object reads this instance's fields each time it
   * is called.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only defined optional inputs are sent; isDesktop is always present.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // An absent Input leaves the key out entirely. A defined Input that holds null is still
      // sent, as an explicit null.
      if (this@GetPaySlipDetailsQuery.input.defined) {
        this["input"] = this@GetPaySlipDetailsQuery.input.value
      }
      // When true, the @skip directives drop type, subCategory and
      // employerContributionAccumulationAmount from the response, so the parsed model must allow
      // those to be missing.
      this["isDesktop"] = this@GetPaySlipDetailsQuery.isDesktop
      if (this@GetPaySlipDetailsQuery.filterBy.defined) {
        this["filterBy"] = this@GetPaySlipDetailsQuery.filterBy.value
      }
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@GetPaySlipDetailsQuery.input.defined) {
        // A defined Input with a null value writes a null object rather than skipping the field.
        writer.writeObject("input", this@GetPaySlipDetailsQuery.input.value?.marshaller())
      }
      writer.writeBoolean("isDesktop", this@GetPaySlipDetailsQuery.isDesktop)
      if (this@GetPaySlipDetailsQuery.filterBy.defined) {
        writer.writeObject("filterBy", this@GetPaySlipDetailsQuery.filterBy.value?.marshaller())
      }
    }
  }

  /**
   * Sent as the operation id. It should change whenever QUERY_DOCUMENT changes, or a server
   * matching by id would resolve a different document.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Automatic persisted queries are off and the full document is always included, so every request
   * carries the query text.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this, autoPersistQueries = false, withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Uses the default scalar adapters, so custom scalars such as MONEY get no adapter registered by
   * the caller.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this, autoPersistQueries = false, withQueryDocument = true,
          scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
      )

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this, autoPersistQueries = autoPersistQueries, withQueryDocument =
          withQueryDocument, scalarTypeAdapters = scalarTypeAdapters
      )

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  override fun parse(byteString: ByteString): Response<Data> = parse(Buffer().write(byteString), ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString),
      scalarTypeAdapters)

  /**
   * Data and the wrapped result are the same type, so no conversion happens here.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  data class AccumulationAmount(
    val __typename: String = "TaxAccumulationAmount",
    val currentAmount: Any,
    val toDateAmounts: List<ToDateAmount3>
  ) {
    /**
     * Fields are written by position. Each index must stay in step with RESPONSE_FIELDS.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, currentAmount)
      writer.writeList(RESPONSE_FIELDS[2], toDateAmounts) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
    }

    companion object {
      /**
       * Order defines the indexes used by invoke and marshaller. The false flag marks every field
       * as non-nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY, null),
        ResponseField.forList("toDateAmounts", "toDateAmounts", null, false, null)
              )

      operator fun invoke(reader: ResponseReader): AccumulationAmount = reader.run {
        // A missing non-null field throws NullPointerException here instead of producing a partial
        // object.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // MONEY is read as Any, so its runtime type depends on the adapter in use.
        val currentAmount = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val toDateAmounts = readList(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<ToDateAmount3> { reader ->
            ToDateAmount3(reader)
          }
        }

        AccumulationAmount(
          __typename = __typename,
          currentAmount = currentAmount,
          toDateAmounts = toDateAmounts!!.map { it!! }
        )
      }

      fun Mapper(): ResponseFieldMapper<AccumulationAmount> {
        return ResponseFieldMapper.invoke { AccumulationAmount(it) }
      }
    }
  }

  companion object {
    const val OPERATION_ID: String = "f254f6513f22d1252e0c4d1013c2489cb79a673945c1669bec90870593ae07a7"

    /**
     * Minified once, when the companion is initialised. The variables declared here must match the
     * keys written by the Variables object above.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "query GetPaySlipDetails(\$input: WorkerInput, \$isDesktop: Boolean!, \$filterBy: EmployeePayslipConnectionFilter) {\n  workersByUserId(input: \$input) {\n    __typename\n    ... on Employee {\n      id\n      payslips(filterBy: \$filterBy) {\n        __typename\n        edges {\n          __typename\n          node {\n            __typename\n            id\n            memo\n            type @skip(if: \$isDesktop)\n            netPay\n            payDate\n            payPeriod {\n              __typename\n              beginDate\n              endDate\n            }\n            grossPay {\n              __typename\n              currentAmount\n              yearToDateAmount\n            }\n            externalIds {\n              __typename\n              localId\n              namespaceId\n            }\n            netPayDistributions {\n              __typename\n              method\n              amount\n              ... on PayslipNetPayDistributionCheck {\n                checkNumber\n              }\n              ... on PayslipNetPayDistributionDirectDeposit {\n                directDepositStatus\n                initiationDate\n                settlementDate\n              }\n            }\n            compensations {\n              __typename\n              employeeCompensation {\n                __typename\n                employerCompensation {\n                  __typename\n                  name\n                }\n              }\n              calculatedCompensationDetail {\n                __typename\n                rate {\n                  __typename\n                  amount\n                  frequency\n                }\n                hours\n                source\n              }\n              calculatedCompensationAccumulationAmount {\n                __typename\n                currentAmount\n                toDateAmounts {\n                  __typename\n                  amount\n                }\n              }\n            }\n            deductions {\n              __typename\n              employeeDeduction {\n                __typename\n                active\n                deductionPolicy {\n                  __typename\n                  name\n                  category\n                  subCategory @skip(if: \$isDesktop)\n                }\n              }\n              employeeContributionAccumulationAmount {\n                __typename\n                currentAmount\n                toDateAmounts {\n                  __typename\n                  amount\n                }\n              }\n              employerContributionAccumulationAmount @skip(if: \$isDesktop) {\n                __typename\n                currentAmount\n                toDateAmounts {\n                  __typename\n                  amount\n                }\n              }\n            }\n            employeeTaxes {\n              __typename\n              statutoryType\n              accumulationAmount {\n                __typename\n                currentAmount\n                toDateAmounts {\n                  __typename\n                  amount\n                }\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      // Must match the operation name declared in QUERY_DOCUMENT.
      override fun name(): String = "GetPaySlipDetails"
    }
  }
}
