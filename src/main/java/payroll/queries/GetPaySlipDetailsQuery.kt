/*
 * Defines the GetPaySlipDetails GraphQL query for the Apollo runtime and the immutable Kotlin
 * model its response is mapped into. A query instance holds three variables. variables() exposes
 * them as a map and as an input marshaller. composeRequestBody joins them with QUERY_DOCUMENT.
 * parse hands the response to SimpleOperationResponseParser, which starts from responseFieldMapper
 * and descends through Data, WorkersByUserId, AsEmployee, Payslips, Edge and Node into each
 * payslip's pay, distribution, compensation, deduction and tax objects. Each nested class reads
 * through its own RESPONSE_FIELDS array and writes back in that array's order, so each class's
 * array, invoke and marshaller must change together and stay in step with QUERY_DOCUMENT.
 */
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
import com.apollographql.apollo.api.ResponseField.CustomTypeField
import payroll.type.PayslipNetPayDirectDepositStatus
import com.apollographql.apollo.api.internal.ResponseWriter
import payroll.type.PayRateFrequency

/**
 * isDesktop has no default and is always sent. input and filterBy default to Input.absent(), so
 * omitting them leaves those GraphQL variables out of the request rather than sending them as
 * null. Because this is a data class, two queries with equal variables compare equal.
 */
data class GetPaySlipDetailsQuery(
  val input: Input<WorkerInput> = Input.absent(),
  val isDesktop: Boolean,
  val filterBy: Input<EmployeePayslipConnectionFilter> = Input.absent()
) : Query<GetPaySlipDetailsQuery.Data, GetPaySlipDetailsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only defined optional inputs are sent; isDesktop is always present.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // The check is on defined, not on value. An Input that is defined but holds null still
      // produces an "input" key mapped to null. Only Input.absent() drops the key.
      if (this@GetPaySlipDetailsQuery.input.defined) {
        this["input"] = this@GetPaySlipDetailsQuery.input.value
      }
      // Example: input absent, isDesktop = true and filterBy defined yield a two-entry map holding
      // isDesktop and filterBy, with no input key.
      this["isDesktop"] = this@GetPaySlipDetailsQuery.isDesktop
      if (this@GetPaySlipDetailsQuery.filterBy.defined) {
        this["filterBy"] = this@GetPaySlipDetailsQuery.filterBy.value
      }
    }

    // Writes the same three variables as valueMap, in the same order and under the same
    // definedness checks. The two views of the variables therefore agree, key for key.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@GetPaySlipDetailsQuery.input.defined) {
        // When the Input is defined but holds null, value?.marshaller() passes a null marshaller
        // for "input" instead of skipping the field.
        writer.writeObject("input", this@GetPaySlipDetailsQuery.input.value?.marshaller())
      }
      writer.writeBoolean("isDesktop", this@GetPaySlipDetailsQuery.isDesktop)
      if (this@GetPaySlipDetailsQuery.filterBy.defined) {
        writer.writeObject("filterBy", this@GetPaySlipDetailsQuery.filterBy.value?.marshaller())
      }
    }
  }

  /**
   * Returns the fixed OPERATION_ID constant. It does not depend on the variables, so every
   * instance of this query reports the same id.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Returns the minified document built once in the companion object, not the raw multi-line text.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Fixes autoPersistQueries to false and withQueryDocument to true, so the body always carries
   * the full query text. Only the scalar adapters can be varied here.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this, autoPersistQueries = false, withQueryDocument = true,
          scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Same as the overload above, but custom scalars go through ScalarTypeAdapters.DEFAULT.
   */
  override fun composeRequestBody(): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this, autoPersistQueries = false, withQueryDocument = true,
          scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
      )

  /**
   * The only overload that lets the caller choose whether to request persisted queries and whether
   * to include the document text. The other two overloads are fixed cases of this one.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
          operation = this, autoPersistQueries = autoPersistQueries, withQueryDocument =
          withQueryDocument, scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Convenience overload that delegates with ScalarTypeAdapters.DEFAULT. Custom scalars (MONEY,
   * DATE, DATETIME, ID) are then converted only by the default adapters.
   */
  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  /**
   * Every parse overload ends here. The parser receives this operation, so it uses
   * responseFieldMapper() to build Data and variables() to evaluate the isDesktop conditions on
   * skipped fields.
   */
  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
      SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Wraps the bytes in a fresh okio Buffer so the BufferedSource path can consume them. The
   * caller's ByteString is left untouched.
   */
  override fun parse(byteString: ByteString): Response<Data> = parse(Buffer().write(byteString), ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> = parse(Buffer().write(byteString),
      scalarTypeAdapters)

  /**
   * Data and the wrapped type are the same class here, so the data passes through unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the single instance built at construction rather than a new object on each call.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * Root of response mapping. The parser supplies a reader positioned at the top-level data
   * object, and Data.invoke takes it from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

  /**
   * Tax accumulation held by EmployeeTax.accumulationAmount. currentAmount is a MONEY custom
   * scalar kept as Any, because its runtime type depends on the registered scalar adapter.
   * toDateAmounts uses ToDateAmount3, a type not shared with the other accumulation classes.
   */
  data class AccumulationAmount(
    val __typename: String = "TaxAccumulationAmount",
    val currentAmount: Any,
    val toDateAmounts: List<ToDateAmount3>
  ) {
    /**
     * Writes __typename, currentAmount and toDateAmounts in RESPONSE_FIELDS order. Each list item
     * is written through its own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, currentAmount)
      // The lambda receives the list as nullable and does nothing for null. The property itself is
      // non-null, so in practice every item is written.
      writer.writeList(RESPONSE_FIELDS[2], toDateAmounts) { value, listItemWriter ->
        value?.forEach { item ->
          listItemWriter.writeObject(item.marshaller())
        }
      }
    }

    companion object {
      /**
       * The indices 0 to 2 here are the indices used by marshaller and invoke. Reordering this
       * array without updating both would read and write fields under the wrong names.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY, null),
        ResponseField.forList("toDateAmounts", "toDateAmounts", null, false, null)
              )

      /**
       * Reads the fields in array order. __typename and currentAmount are non-optional, so a
       * missing value stops parsing with a NullPointerException from !!.
       */
      operator fun invoke(reader: ResponseReader): AccumulationAmount = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val currentAmount = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        // Items are read without !! inside the lambda. Null items are rejected afterwards, when
        // the list is mapped.
        val toDateAmounts = readList(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<ToDateAmount3> { reader ->
            ToDateAmount3(reader)
          }
        }

        // A null list or any null element throws here, so a constructed AccumulationAmount always
        // holds a complete, null-free list.
        AccumulationAmount(
          __typename = __typename,
          currentAmount = currentAmount,
          toDateAmounts = toDateAmounts!!.map { it!! }
        )
      }

      /**
       * Wraps invoke in a ResponseFieldMapper, for code that takes a mapper instead of calling the
       * companion operator directly.
       */
      fun Mapper(): ResponseFieldMapper<AccumulationAmount> {
        return ResponseFieldMapper.invoke { AccumulationAmount(it) }
      }
    }
  }

  companion object {
    /**
     * Fixed operation identifier returned by operationId(). It is kept as an opaque string and
     * nothing in this class derives or checks it.
     */
    const val OPERATION_ID: String = "f254f6513f22d1252e0c4d1013c2489cb79a673945c1669bec90870593ae07a7"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "query GetPaySlipDetails(\$input: WorkerInput, \$isDesktop: Boolean!, \$filterBy: EmployeePayslipConnectionFilter) {\n  workersByUserId(input: \$input) {\n    __typename\n    ... on Employee {\n      id\n      payslips(filterBy: \$filterBy) {\n        __typename\n        edges {\n          __typename\n          node {\n            __typename\n            id\n            memo\n            type @skip(if: \$isDesktop)\n            netPay\n            payDate\n            payPeriod {\n              __typename\n              beginDate\n              endDate\n            }\n            grossPay {\n              __typename\n              currentAmount\n              yearToDateAmount\n            }\n            externalIds {\n              __typename\n              localId\n              namespaceId\n            }\n            netPayDistributions {\n              __typename\n              method\n              amount\n              ... on PayslipNetPayDistributionCheck {\n                checkNumber\n              }\n              ... on PayslipNetPayDistributionDirectDeposit {\n                directDepositStatus\n                initiationDate\n                settlementDate\n              }\n            }\n            compensations {\n              __typename\n              employeeCompensation {\n                __typename\n                employerCompensation {\n                  __typename\n                  name\n                }\n              }\n              calculatedCompensationDetail {\n                __typename\n                rate {\n                  __typename\n                  amount\n                  frequency\n                }\n                hours\n                source\n              }\n              calculatedCompensationAccumulationAmount {\n                __typename\n                currentAmount\n                toDateAmounts {\n                  __typename\n                  amount\n                }\n              }\n            }\n            deductions {\n              __typename\n              employeeDeduction {\n                __typename\n                active\n                deductionPolicy {\n                  __typename\n                  name\n                  category\n                  subCategory @skip(if: \$isDesktop)\n                }\n              }\n              employeeContributionAccumulationAmount {\n                __typename\n                currentAmount\n                toDateAmounts {\n                  __typename\n                  amount\n                }\n              }\n              employerContributionAccumulationAmount @skip(if: \$isDesktop) {\n                __typename\n                currentAmount\n                toDateAmounts {\n                  __typename\n                  amount\n                }\n              }\n            }\n            employeeTaxes {\n              __typename\n              statutoryType\n              accumulationAmount {\n                __typename\n                currentAmount\n                toDateAmounts {\n                  __typename\n                  amount\n                }\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}"
    )

    /**
     * Must match the name after "query" in QUERY_DOCUMENT, because name() reports this value for
     * the operation.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetPaySlipDetails"
    }
  }

    /**
     * Base interface for the net pay distribution variants of a payslip.
     */
    public interface NetPayDistributionPayslipNetPayDistribution {
      /**
       * Lets the Check and DirectDeposit variants be written without knowing which concrete
       * variant is held.
       */
      public fun marshaller(): ResponseFieldMarshaller
    }

    /**
     * Base interface for all the types that a worker query may return.
     */
    public interface WorkersByUserIdWorker {
      /**
       * Implemented here only by AsEmployee. WorkersByUserId still refers to AsEmployee by its
       * concrete type.
       */
      public fun marshaller(): ResponseFieldMarshaller
    }

    /**
     * An employee and their payslips.
     */
    public data class AsEmployee(
      public val __typename: String = "Employee",
      public val id: String,
      public val payslips: Payslips?
    ) : WorkersByUserIdWorker {
      /**
       * id is written as a custom scalar of type ID, although the model stores it as a String. A
       * null payslips writes a null marshaller for that field.
       */
      public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke({ writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], payslips?.marshaller())
      })

      public companion object {
        // The payslips arguments point at the filterBy variable instead of a literal, mirroring
        // payslips(filterBy: $filterBy) in the document. payslips is optional, so a null
        // connection maps to a null property rather than an error.
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
              ResponseField.forObject("payslips", "payslips", mapOf(
                  "filterBy" to mapOf(
                      "kind" to "Variable",
                      "variableName" to "filterBy"
                    )
                ), true, null)
            )

        // Runs only through WorkersByUserId's fragment read, on the same response object. It
        // therefore re-reads __typename, which at this point is always a type that matched the
        // Employee condition.
        public operator fun invoke(reader: ResponseReader): AsEmployee {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
          val payslips = reader.readObject<Payslips>(RESPONSE_FIELDS[2]) { reader ->
            Payslips(reader)
          }
          return AsEmployee(
              __typename, id, payslips)
        }

        // Adapts invoke to a ResponseFieldMapper. The suppression annotation has no cast in the
        // body to act on.
        @Suppress("UNCHECKED_CAST")
        public fun Mapper(): ResponseFieldMapper<AsEmployee> = ResponseFieldMapper { reader ->
          invoke(reader)
        }
      }
    }

    /**
     * Net pay of a payslip paid out by check.
     */
    public data class AsPayslipNetPayDistributionCheck(
      public val __typename: String = "PayslipNetPayDistributionCheck",
      public val method: String,
      public val amount: Any,
      public val checkNumber: Int?
    ) : NetPayDistributionPayslipNetPayDistribution {
      /**
       * Fragment marshaller invoked through NetPayDistribution.writeFragment. It writes method and
       * amount again along with checkNumber, because the fragment spans the whole distribution
       * object.
       */
      public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke({ writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], method)
        writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, amount)
        // checkNumber is nullable, so a check distribution without a number writes null instead of
        // failing.
        writer.writeInt(RESPONSE_FIELDS[3], checkNumber)
      })

      public companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
              ResponseField.forString("__typename", "__typename", null, false, null),
              ResponseField.forString("method", "method", null, false, null),
              ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY,
                  null),
              ResponseField.forInt("checkNumber", "checkNumber", null, true, null)
            )

        // Only method and amount are forced with !!. A missing checkNumber is accepted and stays
        // null.
        public operator fun invoke(reader: ResponseReader): AsPayslipNetPayDistributionCheck {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val method = reader.readString(RESPONSE_FIELDS[1])!!
          val amount = reader.readCustomType<Any>(RESPONSE_FIELDS[2] as
              ResponseField.CustomTypeField)!!
          val checkNumber = reader.readInt(RESPONSE_FIELDS[3])
          return AsPayslipNetPayDistributionCheck(
              __typename, method, amount, checkNumber)
        }

        @Suppress("UNCHECKED_CAST")
        public fun Mapper(): ResponseFieldMapper<AsPayslipNetPayDistributionCheck> =
            ResponseFieldMapper { reader ->
          invoke(reader)
        }
      }
    }

  /**
   * Direct-deposit variant of a net pay distribution, read from the same object as its parent
   * NetPayDistribution. directDepositStatus is the only non-null field here that is an enum rather
   * than a string or scalar.
   */
  data class AsPayslipNetPayDistributionDirectDeposit(
    /**
     *This property represents the name of the schema type
     */
    val __typename: String = "PayslipNetPayDistributionDirectDeposit",
    /**
     *Method of payment.
     */
    val method: String,
    /**
     *Amount paid through this method.
     */
    val amount: Any,
    /**
     *Denotes the status of this direct deposit.
     */
    val directDepositStatus: PayslipNetPayDirectDepositStatus,
    /**
     *Denotes the date the direct deposit has been initiated.
     */
    val initiationDate: Any?,
    /**
     *Denotes the date the direct deposit has been deposited on the account.
     */
    val settlementDate: Any?
  ) : NetPayDistributionPayslipNetPayDistribution {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { __writer ->
      __writer.writeString(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[0],
          this@AsPayslipNetPayDistributionDirectDeposit.__typename)
      __writer.writeString(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[1],
          this@AsPayslipNetPayDistributionDirectDeposit.method)
      __writer.writeCustom(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[2] as CustomTypeField,
          this@AsPayslipNetPayDistributionDirectDeposit.amount)
      // The enum is written as its rawValue string, the same form invoke reads, so writing and
      // then reading back yields the same status.
      __writer.writeString(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[3],
          this@AsPayslipNetPayDistributionDirectDeposit.directDepositStatus.rawValue)
      __writer.writeCustom(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[4] as CustomTypeField,
          this@AsPayslipNetPayDistributionDirectDeposit.initiationDate)
      __writer.writeCustom(AsPayslipNetPayDistributionDirectDeposit.RESPONSE_FIELDS[5] as CustomTypeField,
          this@AsPayslipNetPayDistributionDirectDeposit.settlementDate)
    }

    companion object {
      /**
       * Index 3 is declared with forEnum, yet invoke reads it with readString, so the raw string
       * is what comes off the wire. The two DATETIME fields are optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("method", "method", null, false, null),
        ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null),
        ResponseField.forEnum("directDepositStatus", "directDepositStatus", null, false, null),
        ResponseField.forCustomType("initiationDate", "initiationDate", null, true, CustomType.DATETIME,
            null),
        ResponseField.forCustomType("settlementDate", "settlementDate", null, true, CustomType.DATETIME,
            null)
      )

      operator fun invoke(reader: ResponseReader): AsPayslipNetPayDistributionDirectDeposit {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val method = reader.readString(RESPONSE_FIELDS[1])!!
        val amount = reader.readCustomType<Any>(RESPONSE_FIELDS[2] as CustomTypeField)!!
        // The !! makes the status mandatory. Turning the raw string into
        // PayslipNetPayDirectDepositStatus is left to safeValueOf in the constructor call below.
        val directDepositStatus = reader.readString(RESPONSE_FIELDS[3])!!
        val initiationDate = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as CustomTypeField)
        val settlementDate = reader.readCustomType<Any>(RESPONSE_FIELDS[5] as CustomTypeField)
        return AsPayslipNetPayDistributionDirectDeposit(
          __typename = __typename,
          method = method,
          amount = amount,
          directDepositStatus = PayslipNetPayDirectDepositStatus.safeValueOf(directDepositStatus),
          initiationDate = initiationDate,
          settlementDate = settlementDate
        )
      }

      /**
       * Mapper form of invoke, matching the other nested classes.
       */
      fun Mapper(): ResponseFieldMapper<AsPayslipNetPayDistributionDirectDeposit> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Compensation accumulation, with currentAmount as a MONEY scalar and a required list of
   * ToDateAmount entries. Its layout matches the other three accumulation classes, but it is kept
   * as a distinct type with its own item class.
   */
  data class CalculatedCompensationAccumulationAmount(
    /**
     *This property represents the name of the schema type
     */
    val __typename: String = "CalculatedCompensationAccumulationAmount",
    /**
     *The value for an amount to date.
     */
    val currentAmount: Any,
    /**
     *A list representing an amount to date.
     */
    val toDateAmounts: List<ToDateAmount>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { __writer ->
      __writer.writeString(CalculatedCompensationAccumulationAmount.RESPONSE_FIELDS[0],
          this@CalculatedCompensationAccumulationAmount.__typename)
      __writer.writeCustom(CalculatedCompensationAccumulationAmount.RESPONSE_FIELDS[1] as CustomTypeField,
          this@CalculatedCompensationAccumulationAmount.currentAmount)
      __writer.writeList(CalculatedCompensationAccumulationAmount.RESPONSE_FIELDS[2],
          this@CalculatedCompensationAccumulationAmount.toDateAmounts, { value, listItemWriter ->
              value?.forEach { value ->
                listItemWriter.writeObject(value.marshaller())
              }
          })
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY,
            null),
        ResponseField.forList("toDateAmounts", "toDateAmounts", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): CalculatedCompensationAccumulationAmount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val currentAmount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as CustomTypeField)!!
        // Unlike AccumulationAmount, this applies !! to each item inside the read lambda as well
        // as after the list. Either way, a null item ends parsing with a NullPointerException.
        val toDateAmounts = reader.readList<ToDateAmount>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<ToDateAmount> { reader ->
            ToDateAmount.invoke(reader)
          }!!
        }!!.map { it!! }
        return CalculatedCompensationAccumulationAmount(
          __typename = __typename,
          currentAmount = currentAmount,
          toDateAmounts = toDateAmounts
        )
      }

      fun Mapper(): ResponseFieldMapper<CalculatedCompensationAccumulationAmount> = ResponseFieldMapper { invoke(it) }
    }
  }

  /**
   * Every field except __typename is optional: rate, hours and source may each be null
   * independently. A detail with no rate still parses.
   */
  data class CalculatedCompensationDetail(
    val __typename: String = "CalculatedCompensationDetail",
    val rate: Rate?,
    val hours: Double?,
    val source: String?
  ) {

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], rate?.marshaller())
      writer.writeDouble(RESPONSE_FIELDS[2], hours)
      writer.writeString(RESPONSE_FIELDS[3], source)
    }

    companion object {

      /**
       * The fields use named arguments, but they keep the same positional meaning as the other
       * arrays in this file: field name, response name, arguments, optional flag, conditions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(fieldName = "__typename", responseName = "__typename", arguments = null, optional = false, conditions = null),
        ResponseField.forObject(fieldName = "rate", responseName = "rate", arguments = null, optional = true, conditions = null),
        ResponseField.forDouble(fieldName = "hours", responseName = "hours", arguments = null, optional = true, conditions = null),
        ResponseField.forString(fieldName = "source", responseName = "source", arguments = null, optional = true, conditions = null)
      )

      /**
       * Builds the object in one constructor call inside reader.run. The field reads happen in
       * argument order, which matches the array order.
       */
      operator fun invoke(reader: ResponseReader): CalculatedCompensationDetail = reader.run {
        CalculatedCompensationDetail(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          rate = readObject<Rate>(RESPONSE_FIELDS[1]) { reader ->
            Rate(reader)
          },
          hours = readDouble(RESPONSE_FIELDS[2]),
          source = readString(RESPONSE_FIELDS[3])
        )
      }

      fun Mapper(): ResponseFieldMapper<CalculatedCompensationDetail> = ResponseFieldMapper.invoke { CalculatedCompensationDetail(it) }
    }
  }

  /**
   * One compensation line of a payslip. All three nested objects are required, so a compensation
   * lacking any of them cannot be built.
   */
  data class Compensation(
    val __typename: String = "PayslipCalculatedCompensation",
    val employeeCompensation: EmployeeCompensation,
    val calculatedCompensationDetail: CalculatedCompensationDetail,
    val calculatedCompensationAccumulationAmount: CalculatedCompensationAccumulationAmount
  ) {

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], employeeCompensation.marshaller())
      writer.writeObject(RESPONSE_FIELDS[2], calculatedCompensationDetail.marshaller())
      writer.writeObject(RESPONSE_FIELDS[3], calculatedCompensationAccumulationAmount.marshaller())
    }

    companion object {

      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString(fieldName = "__typename", responseName = "__typename", arguments = null, optional = false, conditions = null),
        ResponseField.forObject(fieldName = "employeeCompensation", responseName = "employeeCompensation", arguments = null, optional = false, conditions = null),
        ResponseField.forObject(fieldName = "calculatedCompensationDetail", responseName = "calculatedCompensationDetail", arguments = null, optional = false, conditions = null),
        ResponseField.forObject(fieldName = "calculatedCompensationAccumulationAmount", responseName = "calculatedCompensationAccumulationAmount", arguments = null, optional = false, conditions = null)
      )

      /**
       * Each of the three objects is read and then forced with !!. A null employeeCompensation,
       * detail or accumulation throws rather than yielding a partial Compensation.
       */
      operator fun invoke(reader: ResponseReader): Compensation = reader.run {
        Compensation(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          employeeCompensation = readObject<EmployeeCompensation>(RESPONSE_FIELDS[1]) { reader ->
            EmployeeCompensation(reader)
          }!!,
          calculatedCompensationDetail = readObject<CalculatedCompensationDetail>(RESPONSE_FIELDS[2]) { reader ->
            CalculatedCompensationDetail(reader)
          }!!,
          calculatedCompensationAccumulationAmount = readObject<CalculatedCompensationAccumulationAmount>(RESPONSE_FIELDS[3]) { reader ->
            CalculatedCompensationAccumulationAmount(reader)
          }!!
        )
      }

      fun Mapper(): ResponseFieldMapper<Compensation> = ResponseFieldMapper.invoke { Compensation(it) }
    }
  }

  /**
   * Root of the response. workersByUserId is a required list, and each element may or may not
   * carry Employee data.
   */
  data class Data(
    val workersByUserId: List<WorkersByUserId>
  ) : Operation.Data {

    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], workersByUserId) { value, listItemWriter ->
        value?.forEach { value1 ->
          listItemWriter.writeObject(value1.marshaller())
        }
      }
    }

    companion object {

      /**
       * The input argument refers to the $input variable, mirroring workersByUserId(input:
       * $input). Whether input was sent is decided by the query's Input, not here.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList(fieldName = "workersByUserId", responseName = "workersByUserId", arguments = mapOf("input" to mapOf("kind" to "Variable", "variableName" to "input")), optional = false, conditions = null)
      )

      /**
       * A missing list or any null element throws a NullPointerException, so Data always holds a
       * complete worker list.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          workersByUserId = readList<WorkersByUserId>(RESPONSE_FIELDS[0]) { reader ->
            reader.readObject<WorkersByUserId> { reader ->
              WorkersByUserId(reader)
            }
          }!!.map { it!! }
        )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }
    }
  }

  /**
   * One deduction line. employeeDeduction is required. Both contribution amounts are nullable, and
   * the employer one is also skipped entirely when isDesktop is true.
   */
  data class Deduction(
    val __typename: String = "PayslipCalculatedDeduction",
    val employeeDeduction: EmployeeDeduction,
    val employeeContributionAccumulationAmount: EmployeeContributionAccumulationAmount?,
    val employerContributionAccumulationAmount: EmployerContributionAccumulationAmount?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], employeeDeduction.marshaller())
      it.writeObject(RESPONSE_FIELDS[2], employeeContributionAccumulationAmount?.marshaller())
      it.writeObject(RESPONSE_FIELDS[3], employerContributionAccumulationAmount?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("employeeDeduction", "employeeDeduction", null, false, null),
        ResponseField.forObject("employeeContributionAccumulationAmount", "employeeContributionAccumulationAmount", null, true, null),
        ResponseField.forObject("employerContributionAccumulationAmount", "employerContributionAccumulationAmount", null, true,
            listOf(ResponseField.Condition.booleanCondition("isDesktop", true)))
      )

      /**
       * The employer contribution is read without !!, because a skipped or absent value must
       * become null rather than fail.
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

      fun Mapper() = ResponseFieldMapper { reader: ResponseReader -> Deduction(reader) }
    }
  }

  /**
   * Policy behind a deduction. name and category are required, and subCategory follows the same
   * isDesktop skip rule as the employer contribution.
   */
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
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("category", "category", null, false, null),
        ResponseField.forString("subCategory", "subCategory", null, true,
            listOf(ResponseField.Condition.booleanCondition("isDesktop", true)))
      )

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

  /**
   * Connection edge wrapping one payslip. The node is optional, so an edge may exist without a
   * payslip.
   */
  data class Edge(
    val __typename: String = "EmployeePayslipEdge",
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], node?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      /**
       * A null node stays null, unlike the nested objects of Node itself, which are forced.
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

    /**
     * Link from an employee's compensation to the employer-side compensation. Only the employer
     * compensation's name is fetched beneath it.
     */
    data class EmployeeCompensation(val __typename: String = "EmployeeCompensation",
        val employerCompensation: EmployerCompensation) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], this@EmployeeCompensation.__typename)
          writer.writeObject(RESPONSE_FIELDS[1],
          								this@EmployeeCompensation.employerCompensation.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forObject("employerCompensation", "employerCompensation", null, false, null)
            )

        /**
         * employerCompensation is required, and !! turns its absence into a NullPointerException.
         */
        operator fun invoke(reader: ResponseReader): EmployeeCompensation {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val employerCompensation = reader.readObject<EmployerCompensation>(RESPONSE_FIELDS[1]) {
            reader ->
            EmployerCompensation(reader)
          }!!
          return EmployeeCompensation(__typename, employerCompensation)
        }

        fun Mapper(): ResponseFieldMapper<EmployeeCompensation> {
          return ResponseFieldMapper { invoke(it) }
        }
      }
    }

    /**
     * Employee-side contribution to a deduction. It has the same currentAmount and toDateAmounts
     * layout as the other accumulation classes but uses ToDateAmount1 for its items.
     */
    data class EmployeeContributionAccumulationAmount(val __typename: String =
        "EmployeeContributionAccumulationAmount", val currentAmount: Any,
        val toDateAmounts: List<ToDateAmount1>) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeString(RESPONSE_FIELDS[0], this@EmployeeContributionAccumulationAmount.__typename)
          writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField,
          								this@EmployeeContributionAccumulationAmount.currentAmount)
          writer.writeList(RESPONSE_FIELDS[2], this@EmployeeContributionAccumulationAmount.toDateAmounts) {
            listItems, listItemWriter ->
            listItems?.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) }
          }
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY, null),
            ResponseField.forList("toDateAmounts", "toDateAmounts", null, false, null)
            )

        operator fun invoke(reader: ResponseReader): EmployeeContributionAccumulationAmount {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          val currentAmount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
          // The read lambda leaves items nullable. The later map { it!! } rejects null entries,
          // and the !! here rejects a missing list.
          val toDateAmounts = reader.readList<ToDateAmount1>(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<ToDateAmount1> { reader ->
            ToDateAmount1(reader)
          } }!!
        	return EmployeeContributionAccumulationAmount(__typename, currentAmount,
                											  toDateAmounts.map{ it!! })
        }

        fun Mapper(): ResponseFieldMapper<EmployeeContributionAccumulationAmount> {
          return ResponseFieldMapper { invoke(it) }
        }
      }
    }

    /**
     * A deduction as configured for the employee. active is a required Boolean and deductionPolicy
     * a required object.
     */
    data class EmployeeDeduction(
      val __typename: String = "EmployeeDeduction",
      val active: Boolean,
      val deductionPolicy: DeductionPolicy
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
                                        writer.writeString(RESPONSE_FIELDS[0],
                                                           this@EmployeeDeduction.__typename)
                                        writer.writeBoolean(RESPONSE_FIELDS[1],
                                                            this@EmployeeDeduction.active)
                                        writer.writeObject(RESPONSE_FIELDS[2],
                                                           this@EmployeeDeduction.deductionPolicy.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forBoolean("active", "active", null, false, null),
            ResponseField.forObject("deductionPolicy", "deductionPolicy", null, false, null)
            )

        operator fun invoke(reader: ResponseReader): EmployeeDeduction {
          val __typename = reader.readString(RESPONSE_FIELDS[0])!!
          // readBoolean returns a nullable Boolean, so the !! makes a missing active flag a parse
          // failure rather than a default of false.
          val active = reader.readBoolean(RESPONSE_FIELDS[1])!!
          val deductionPolicy = reader.readObject<DeductionPolicy>(RESPONSE_FIELDS[2]) { reader ->
            DeductionPolicy(reader)
          }!!
          return EmployeeDeduction(__typename, active, deductionPolicy)
        }

        fun Mapper(): ResponseFieldMapper<EmployeeDeduction> {
          return ResponseFieldMapper { invoke(it) }
        }
      }
    }

  /**
   * One tax line, holding a required statutory type string and its AccumulationAmount. Both are
   * forced on read.
   */
  data class EmployeeTax(
    val __typename: String = "PayslipCalculatedTax",
    val statutoryType: String,
    val accumulationAmount: AccumulationAmount
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], statutoryType)
      writer.writeObject(RESPONSE_FIELDS[2], accumulationAmount.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("statutoryType", "statutoryType", null, false, null),
        ResponseField.forObject("accumulationAmount", "accumulationAmount", null, false, null)
      )

      /**
       * A missing accumulationAmount throws, so every EmployeeTax carries amounts.
       */
      operator fun invoke(reader: ResponseReader): EmployeeTax {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val statutoryType = reader.readString(RESPONSE_FIELDS[1])!!
        val accumulationAmount = reader.readObject<AccumulationAmount>(RESPONSE_FIELDS[2]) { reader ->
          AccumulationAmount(reader)
        }!!
        return EmployeeTax(__typename, statutoryType, accumulationAmount)
      }

      @Suppress("UNCHECKED_CAST")
      fun Mapper(): ResponseFieldMapper<EmployeeTax> = ResponseFieldMapper { reader ->
        GetPaySlipDetailsQuery.EmployeeTax(reader)
      }
    }
  }

  /**
   * Employer-side compensation. Only the required name is fetched.
   */
  data class EmployerCompensation(
    val __typename: String = "EmployerCompensation",
    val name: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): EmployerCompensation {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])!!
        return EmployerCompensation(__typename, name)
      }

      @Suppress("UNCHECKED_CAST")
      fun Mapper(): ResponseFieldMapper<EmployerCompensation> = ResponseFieldMapper { reader
          -> GetPaySlipDetailsQuery.EmployerCompensation(reader) }
    }
  }

  /**
   * Employer-side contribution to a deduction. Deduction holds it nullable because the query skips
   * it when isDesktop is true. Its items use ToDateAmount2.
   */
  data class EmployerContributionAccumulationAmount(
    val __typename: String = "EmployerContributionAccumulationAmount",
    val currentAmount: Any,
    val toDateAmounts: List<ToDateAmount2>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, currentAmount)
      writer.writeList(RESPONSE_FIELDS[2], toDateAmounts) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY, null),
        ResponseField.forList("toDateAmounts", "toDateAmounts", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): EmployerContributionAccumulationAmount {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val currentAmount = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        // Item and list nulls are both forced here, matching the pattern in
        // CalculatedCompensationAccumulationAmount.
        val toDateAmounts = reader.readList<ToDateAmount2>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<ToDateAmount2> { reader ->
            ToDateAmount2(reader)
          }!!
        }!!.map { it!! }
        return EmployerContributionAccumulationAmount(__typename, currentAmount, toDateAmounts)
      }

      @Suppress("UNCHECKED_CAST")
      fun Mapper(): ResponseFieldMapper<EmployerContributionAccumulationAmount> =
          ResponseFieldMapper { reader ->
        GetPaySlipDetailsQuery.EmployerContributionAccumulationAmount(reader)
      }
    }
  }

  /**
   * An external identifier attached to a payslip. Both localId and namespaceId are optional, so
   * either may be null on its own.
   */
  data class ExternalId(
    val __typename: String = "Common_ExternalId",
    val localId: String?,
    val namespaceId: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], localId)
      writer.writeString(RESPONSE_FIELDS[2], namespaceId)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("localId", "localId", null, true, null),
        ResponseField.forString("namespaceId", "namespaceId", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ExternalId {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val localId = reader.readString(RESPONSE_FIELDS[1])
        val namespaceId = reader.readString(RESPONSE_FIELDS[2])
        return ExternalId(__typename, localId, namespaceId)
      }

      @Suppress("UNCHECKED_CAST")
      fun Mapper(): ResponseFieldMapper<ExternalId> = ResponseFieldMapper { reader ->
        GetPaySlipDetailsQuery.ExternalId(reader)
      }
    }
  }

    /**
     * The schema type encapsulates current and YTD amounts for an accumulation
     * category.
     */
    data class GrossPay(
        val __typename: String = "PayslipAccumulationAmount",
        /**
         * An amount accumulated in a pay run for an accumulation category.
         */
        val currentAmount: Any,
        /**
         * Year to date accumulated amount for an accumulation category
         */
        val yearToDateAmount: Any?
    ) {
        /**
         * yearToDateAmount is nullable and is passed to writeCustom as-is, while currentAmount is
         * always present.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@GrossPay.__typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@GrossPay.currentAmount)
                writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@GrossPay.yearToDateAmount)
            }
        }

        companion object {
            /**
             * Both amounts are MONEY scalars. Only currentAmount is required, which is why invoke
             * forces only that one.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("currentAmount", "currentAmount", null, false, CustomType.MONEY, null),
                ResponseField.forCustomType("yearToDateAmount", "yearToDateAmount", null, true, CustomType.MONEY, null)
            )

            operator fun invoke(reader: ResponseReader): GrossPay = reader.run {
                GrossPay(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    currentAmount = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                    yearToDateAmount = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
                )
            }

            fun Mapper(): ResponseFieldMapper<GrossPay> {
                return ResponseFieldMapper {
                    GrossPay(it)
                }
            }
        }
    }

    /**
     * The schema object encapsulates details of a net pay distribution method.
     */
    data class NetPayDistribution(
        val __typename: String = "PayslipNetPayDistribution",
        /**
         * Method of net pay distribution
         */
        val method: String,
        /**
         * Amount of this net pay distribution
         */
        val amount: Any,
        val asPayslipNetPayDistributionCheck: AsPayslipNetPayDistributionCheck?,
        val asPayslipNetPayDistributionDirectDeposit: AsPayslipNetPayDistributionDirectDeposit?
    ) {
        /**
         * Writes the shared fields, then both fragments. For the variant that did not match, its
         * property is null and the writer receives a null marshaller.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], this@NetPayDistribution.__typename)
                writer.writeString(RESPONSE_FIELDS[1], this@NetPayDistribution.method)
                writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@NetPayDistribution.amount)
                // The fragment marshaller rewrites method and amount into the same object along
                // with its own fields, so those two values appear in both the parent and the
                // variant.
                writer.writeFragment(this@NetPayDistribution.asPayslipNetPayDistributionCheck?.marshaller())
                writer.writeFragment(this@NetPayDistribution.asPayslipNetPayDistributionDirectDeposit?.marshaller())
            }
        }

        companion object {
            /**
             * Indices 3 and 4 are fragment entries keyed on __typename. Each type condition names
             * a single concrete type. Because a distribution has exactly one __typename, at most
             * one of the two variants can be filled.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("method", "method", null, false, null),
                ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null),
                ResponseField.forFragment("__typename", "__typename", listOf(
                    ResponseField.Condition.typeCondition(arrayOf("PayslipNetPayDistributionCheck"))
                )),
                ResponseField.forFragment("__typename", "__typename", listOf(
                    ResponseField.Condition.typeCondition(arrayOf("PayslipNetPayDistributionDirectDeposit"))
                ))
            )

            /**
             * The shared fields are read first. Then each fragment is attempted, and only the one
             * whose type condition matches __typename produces a non-null variant object.
             */
            operator fun invoke(reader: ResponseReader): NetPayDistribution = reader.run {
                NetPayDistribution(
                    __typename = readString(RESPONSE_FIELDS[0])!!,
                    method = readString(RESPONSE_FIELDS[1])!!,
                    amount = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
                    asPayslipNetPayDistributionCheck = readFragment<AsPayslipNetPayDistributionCheck>(RESPONSE_FIELDS[3]) { fragmentReader ->
                        AsPayslipNetPayDistributionCheck(fragmentReader)
                    },
                    asPayslipNetPayDistributionDirectDeposit = readFragment<AsPayslipNetPayDistributionDirectDeposit>(RESPONSE_FIELDS[4]) { fragmentReader ->
                        AsPayslipNetPayDistributionDirectDeposit(fragmentReader)
                    }
                )
            }

            fun Mapper(): ResponseFieldMapper<NetPayDistribution> {
                return ResponseFieldMapper {
                    NetPayDistribution(it)
                }
            }
        }
    }

  /**
   * One payslip. Required fields are id, netPay, payDate, payPeriod, grossPay, and the
   * externalIds, compensations, deductions and employeeTaxes lists. netPayDistributions is the
   * only list that may be null. type is nullable because the query skips it when isDesktop is
   * true.
   */
  data class Node(
    val __typename: String = "Payslip",
    val id: String,
    val memo: String?,
    val type: String?,
    val netPay: Any,
    val payDate: Any,
    val payPeriod: PayPeriod,
    val grossPay: GrossPay,
    val externalIds: List<ExternalId>,
    val netPayDistributions: List<NetPayDistribution>?,
    val compensations: List<Compensation>,
    val deductions: List<Deduction>,
    val employeeTaxes: List<EmployeeTax>
  ) {
    /**
     * Writes all thirteen fields in RESPONSE_FIELDS order, indices 0 to 12. netPay is written as a
     * MONEY scalar and payDate as a DATE scalar.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Node.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Node.memo)
      writer.writeString(RESPONSE_FIELDS[3], this@Node.type)
      writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this@Node.netPay)
      writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, this@Node.payDate)
      writer.writeObject(RESPONSE_FIELDS[6], this@Node.payPeriod.marshaller())
      writer.writeObject(RESPONSE_FIELDS[7], this@Node.grossPay.marshaller())
      writer.writeList(RESPONSE_FIELDS[8], this@Node.externalIds) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      // This is the one list that may be null. The writer lambda's null check then leaves it
      // without items.
      writer.writeList(RESPONSE_FIELDS[9], this@Node.netPayDistributions) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[10], this@Node.compensations) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[11], this@Node.deductions) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[12], this@Node.employeeTaxes) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      /**
       * Thirteen entries, in the same order as the constructor parameters. Example: index 9 is
       * netPayDistributions, which is the only list declared with optional = true.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forString("memo", "memo", null, true, null),
          // "type" is only present depending on the isDesktop variable
          ResponseField.forString("type", "type", null, true, listOf(
            ResponseField.Condition.booleanCondition("isDesktop", true)
          )),
          ResponseField.forCustomType("netPay", "netPay", null, false, CustomType.MONEY, null),
          ResponseField.forCustomType("payDate", "payDate", null, false, CustomType.DATE, null),
          ResponseField.forObject("payPeriod", "payPeriod", null, false, null),
          ResponseField.forObject("grossPay", "grossPay", null, false, null),
          ResponseField.forList("externalIds", "externalIds", null, false, null),
          ResponseField.forList("netPayDistributions", "netPayDistributions", null, true, null),
          ResponseField.forList("compensations", "compensations", null, false, null),
          ResponseField.forList("deductions", "deductions", null, false, null),
          ResponseField.forList("employeeTaxes", "employeeTaxes", null, false, null)
          )

      /**
       * Reads every field in array order before constructing the Node. Each required scalar,
       * object or list is forced with !!, so any missing required field throws before a Node
       * exists.
       */
      operator fun invoke(reader: ResponseReader): Node = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val memo = readString(RESPONSE_FIELDS[2])
        val type = readString(RESPONSE_FIELDS[3])
        val netPay = readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField)!!
        val payDate = readCustomType<Any>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)!!
        val payPeriod = readObject<PayPeriod>(RESPONSE_FIELDS[6]) { reader ->
          PayPeriod(reader)
        }!!
        val grossPay = readObject<GrossPay>(RESPONSE_FIELDS[7]) { reader ->
          GrossPay(reader)
        }!!
        val externalIds = readList<ExternalId>(RESPONSE_FIELDS[8]) { reader ->
          reader.readObject<ExternalId> { reader ->
            ExternalId(reader)
          }
        }!!.map { it!! }
        // Uses ?.map instead of !!.map, so a null netPayDistributions list becomes a null
        // property. A null element inside a present list still throws.
        val netPayDistributions = readList<NetPayDistribution>(RESPONSE_FIELDS[9]) { reader ->
          reader.readObject<NetPayDistribution> { reader ->
            NetPayDistribution(reader)
          }
        }?.map { it!! }
        val compensations = readList<Compensation>(RESPONSE_FIELDS[10]) { reader ->
          reader.readObject<Compensation> { reader ->
            Compensation(reader)
          }
        }!!.map { it!! }
        val deductions = readList<Deduction>(RESPONSE_FIELDS[11]) { reader ->
          reader.readObject<Deduction> { reader ->
            Deduction(reader)
          }
        }!!.map { it!! }
        val employeeTaxes = readList<EmployeeTax>(RESPONSE_FIELDS[12]) { reader ->
          reader.readObject<EmployeeTax> { reader ->
            EmployeeTax(reader)
          }
        }!!.map { it!! }
        Node(
          __typename = __typename,
          id = id,
          memo = memo,
          type = type,
          netPay = netPay,
          payDate = payDate,
          payPeriod = payPeriod,
          grossPay = grossPay,
          externalIds = externalIds,
          netPayDistributions = netPayDistributions,
          compensations = compensations,
          deductions = deductions,
          employeeTaxes = employeeTaxes
        )
      }

      fun Mapper(): ResponseFieldMapper<Node> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  /**
   * Begin and end dates of a pay period, both required DATE scalars kept as Any.
   */
  data class PayPeriod(
    val __typename: String = "PayslipPeriod",
    val beginDate: Any,
    val endDate: Any
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("beginDate", "beginDate", null, false , CustomType.DATE, null),
        ResponseField.forCustomType("endDate", "endDate", null, false , CustomType.DATE, null)
      )

      operator fun invoke(reader: ResponseReader): PayPeriod = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val beginDate = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val endDate = readCustomType<Any>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
        PayPeriod(
          __typename = __typename,
          beginDate = beginDate,
          endDate = endDate
        )
      }

      fun Mapper(): ResponseFieldMapper<PayPeriod> = ResponseFieldMapper.invoke { invoke(it) }
    }

    /**
     * Declared after the companion, but it uses the same RESPONSE_FIELDS indices as invoke.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, beginDate)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, endDate)
    }
  }

  /**
   * Payslip connection of an employee. edges is nullable, so a connection with no edge list is
   * represented as null rather than as an empty list.
   */
  data class Payslips(
    val __typename: String = "EmployeePayslipConnection",
    val edges: List<Edge>?
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("edges", "edges", null, true, null)
      )

      /**
       * A null edges list stays null through edges?.map. A null edge inside a present list throws
       * a NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): Payslips = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val edges = readList<Edge>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Edge> { reader ->
            Edge(reader)
          }
        }
        Payslips(
          __typename = __typename,
          edges = edges?.map { it!! }
        )
      }

      fun Mapper(): ResponseFieldMapper<Payslips> = ResponseFieldMapper.invoke { invoke(it) }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
        value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
      }
    }
  }

  /**
   * Pay rate of a compensation. amount is a MONEY scalar, and frequency is stored as a
   * PayRateFrequency enum.
   */
  data class Rate(
    val __typename: String = "PayRate",
    val amount: Any,
    val frequency: PayRateFrequency
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("amount", "amount", null, false , CustomType.MONEY, null),
        ResponseField.forEnum("frequency", "frequency", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Rate = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val amount = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        // The raw enum string is required, then converted with safeValueOf. The marshaller writes
        // rawValue, so the same string form is used in both directions.
        val frequency = readString(RESPONSE_FIELDS[2])!!.let { PayRateFrequency.safeValueOf(it) }
        Rate(
          __typename = __typename,
          amount = amount,
          frequency = frequency
        )
      }

      fun Mapper(): ResponseFieldMapper<Rate> = ResponseFieldMapper.invoke { invoke(it) }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
      writer.writeString(RESPONSE_FIELDS[2], frequency.rawValue)
    }
  }

  /**
   * One to-date amount in a compensation accumulation. It is structurally the same as
   * ToDateAmount1, 2 and 3, but each parent class owns a separate type.
   */
  data class ToDateAmount(
    val __typename: String = "ToDateAmount",
    val amount: Any
  ) {
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("amount", "amount", null, false , CustomType.MONEY, null)
      )

      operator fun invoke(reader: ResponseReader): ToDateAmount = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val amount = readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        ToDateAmount(
          __typename = __typename,
          amount = amount
        )
      }

      fun Mapper(): ResponseFieldMapper<ToDateAmount> = ResponseFieldMapper.invoke { invoke(it) }
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
    }
  }

    /**
     * To-date amount item used only by EmployeeContributionAccumulationAmount.
     */
    data class ToDateAmount1(
        val __typename: String = "ToDateAmount",
        val amount: Any
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null)
                      )

            /**
             * Positional arguments follow the constructor order: __typename first, then amount.
             * Both are forced, so a missing amount throws.
             */
            operator fun invoke(reader: ResponseReader): ToDateAmount1 {
                return ToDateAmount1(
                          reader.readString(RESPONSE_FIELDS[0])!!,
                          reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                        )
            }

            fun Mapper(): ResponseFieldMapper<ToDateAmount1> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    /**
     * To-date amount item used only by EmployerContributionAccumulationAmount. It parses exactly
     * like ToDateAmount1.
     */
    data class ToDateAmount2(
        val __typename: String = "ToDateAmount",
        val amount: Any
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null)
                      )

            operator fun invoke(reader: ResponseReader): ToDateAmount2 {
                return ToDateAmount2(
                          reader.readString(RESPONSE_FIELDS[0])!!,
                          reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                        )
            }

            fun Mapper(): ResponseFieldMapper<ToDateAmount2> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    /**
     * To-date amount item used only by the tax AccumulationAmount. Field order and required values
     * match the other to-date classes.
     */
    data class ToDateAmount3(
        val __typename: String = "ToDateAmount",
        val amount: Any
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, amount)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forCustomType("amount", "amount", null, false, CustomType.MONEY, null)
                      )

            operator fun invoke(reader: ResponseReader): ToDateAmount3 {
                return ToDateAmount3(
                          reader.readString(RESPONSE_FIELDS[0])!!,
                          reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                        )
            }

            fun Mapper(): ResponseFieldMapper<ToDateAmount3> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }

    /**
     * One worker returned for the user. asEmployee is filled only for workers of type Employee, so
     * other worker types yield an entry whose only data is __typename.
     */
    data class WorkersByUserId(
        val __typename: String = "Worker",
        val asEmployee: AsEmployee?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // A non-employee worker passes a null marshaller, so only __typename is written
                // for it.
                writer.writeFragment(asEmployee?.marshaller())
            }
        }

        companion object {
            // The fragment field is only read when the worker's type is Employee
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forFragment("__typename", "__typename",
                            listOf(ResponseField.Condition.typeCondition(arrayOf("Employee"))))
                      )

            /**
             * The fragment read needs the __typename already present in the response to decide
             * whether AsEmployee applies. A non-matching type gives a null asEmployee, not an
             * error.
             */
            operator fun invoke(reader: ResponseReader): WorkersByUserId {
                return WorkersByUserId(
                          reader.readString(RESPONSE_FIELDS[0])!!,
                          reader.readFragment<AsEmployee>(RESPONSE_FIELDS[1]) { fragmentReader ->
                              AsEmployee(fragmentReader)
                          }
                        )
            }

            fun Mapper(): ResponseFieldMapper<WorkersByUserId> {
                return ResponseFieldMapper { reader -> invoke(reader) }
            }
        }
    }
}
