/*
 * Defines one GraphQL query that loads workers by user id and, for workers that are employees,
 * their time-off policies with the current balance and the employer's policy details. The query
 * holds an optional WorkerInput variable and passes it, together with the minified query text, to
 * Apollo's request composer. It parses the reply through SimpleOperationResponseParser into the
 * nested result classes. Each nested class pairs a RESPONSE_FIELDS table with an invoke that reads
 * fields from a ResponseReader and a marshaller that writes them back through the same table.
 * Reading runs top-down: Data reads the worker list, each worker reads its Employee fragment, and
 * each policy reads its balance and its employer policy.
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
import com.apollographql.apollo.api.internal.InputFieldWriter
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
import payroll.type.TimeOffCategory
import payroll.type.TimeOffMethod
import payroll.type.WorkerInput

/**
 * The default Input.absent() means a query built with no argument sends no "input" variable at
 * all. An Input that is defined but holds null is different: it still sends the key, with a null
 * value.
 */
data class GetTimeOffQuery(val input: Input<WorkerInput> = Input.absent()) : Query<GetTimeOffQuery.Data, GetTimeOffQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val map = mutableMapOf<String, Any?>()
      // Only a defined Input adds the key. For example, GetTimeOffQuery() yields an empty map,
      // while an Input defined with a null value yields {input=null}.
      if (this@GetTimeOffQuery.input.defined) {
        map["input"] = this@GetTimeOffQuery.input.value
      }
      return map
    }

    override fun marshaller(): InputFieldMarshaller {
      return object : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
          // Uses the same defined check as valueMap, so the variable map and the written variables
          // agree. A defined null value passes a null marshaller for "input".
          if (this@GetTimeOffQuery.input.defined) {
            writer.writeObject("input", this@GetTimeOffQuery.input.value?.marshaller())
          }
        }
      }
    }
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  override fun variables(): Operation.Variables {
    return variables
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    // Delegates to Data.invoke, which is the root of the whole read chain.
    return ResponseFieldMapper { reader -> Data(reader) }
  }

  /**
   * Data serves as both the raw and the wrapped data type, so the parsed data is returned
   * unchanged.
   */
  override fun wrapData(`data`: Data?): Data? {
    return data
  }

  /**
   * Every other parse overload ends up here, passing this operation to the parser.
   */
  override fun parse(source: BufferedSource,
      scalarTypeAdapters: ScalarTypeAdapters): Response<Data> {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  }

  /**
   * Copies the bytes into an okio Buffer so they can go through the BufferedSource path.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString) as BufferedSource, scalarTypeAdapters)

  /**
   * Without explicit adapters, ScalarTypeAdapters.DEFAULT is used for custom scalars such as
   * CustomType.ID.
   */
  override fun parse(source: BufferedSource): Response<Data> {
    return parse(source, ScalarTypeAdapters.DEFAULT)
  }

  override fun parse(byteString: ByteString): Response<Data> {
    return parse(byteString, ScalarTypeAdapters.DEFAULT)
  }

  /**
   * Sends the full query text and turns off automatic persisted queries. Only the three-argument
   * overload lets callers change those two flags.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = scalarTypeAdapters
    )
  }

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = false,
      withQueryDocument = true,
      scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  /**
   * Passes both flags through unchanged to the composer.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Returns a fixed constant; nothing here computes it from QUERY_DOCUMENT at runtime.
   */
  override fun operationId(): String {
    return OPERATION_ID
  }

  /**
   * Root of the result. workersByUserId is non-null, so a response whose list is null fails while
   * it is being read.
   */
  data class Data(
    val workersByUserId: List<WorkersByUserId>
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      // Writes each worker through its own marshaller. The null-safe forEach is needed because
      // writeList hands the lambda a nullable list.
      return ResponseFieldMarshaller {
        writer ->
        writer.writeList(RESPONSE_FIELDS[0], workersByUserId) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) } }
      }
    }

    companion object {
      /**
       * The arguments map binds the field's "input" argument to the operation variable named
       * "input", which valueMap supplies. The false flag marks the list as required.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("workersByUserId", "workersByUserId", mapOf<String, Any>(
            "input" to mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "input"
  )), false, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        // Both !! calls matter: a null list or any null element throws NullPointerException here,
        // so a Data never holds nulls. For example, a list of [worker, null] fails on its second
        // element.
        return Data(
          workersByUserId = reader.readList<WorkersByUserId>(RESPONSE_FIELDS[0]) { reader -> reader.readObject<WorkersByUserId> { reader -> WorkersByUserId.invoke(reader) } }!!.map { it!! }
        )
      }

      /**
       * Wraps invoke for callers that need a ResponseFieldMapper instead of a direct call.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  /**
   * Filled only from the Employee inline fragment. The default __typename applies only when the
   * object is built by hand, because invoke always passes the value it read.
   */
  data class AsEmployee(
    val __typename: String = "Employee",
    val id: String,
    val timeOffPolicies: List<TimeOffPolicy>?
  ) : WorkersByUserIdWorker {
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // writeCustom takes a CustomTypeField. Index 1 is built with forCustomType, so this cast
        // holds only while the table order stays the same.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        // A null timeOffPolicies is written as null rather than as an empty list.
        writer.writeList(RESPONSE_FIELDS[2], timeOffPolicies) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) } }
      }
    }

    companion object {
      /**
       * marshaller and invoke both use these indexes, so reordering the entries without updating
       * both breaks reading and writing. Only timeOffPolicies is marked optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forList("timeOffPolicies", "timeOffPolicies", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AsEmployee {
        // id is read through the CustomType.ID field into a String. With ?.map a missing policy
        // list stays null, but a null element inside the list still throws.
        return AsEmployee(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          id = reader.readCustomType<kotlin.String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          timeOffPolicies = reader.readList<TimeOffPolicy>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<TimeOffPolicy> { reader -> TimeOffPolicy.invoke(reader) } }?.map { it!! }
        )
      }

      fun Mapper(): ResponseFieldMapper<AsEmployee> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  /**
   * Every field is required: invoke applies !! to each one, so a policy without a balance or an
   * employer policy throws.
   */
  data class TimeOffPolicy(
    val __typename: String = "EmployeeTimeOffPolicy",
    val id: String,
    val timeBalance: TimeBalance,
    val employerTimeOffPolicy: EmployerTimeOffPolicy
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        // Nested objects are written through their own marshallers, which rebuilds the same tree
        // shape that invoke reads.
        writer.writeObject(RESPONSE_FIELDS[2], timeBalance.marshaller())
        writer.writeObject(RESPONSE_FIELDS[3], employerTimeOffPolicy.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forObject("timeBalance", "timeBalance", null, false, null),
        ResponseField.forObject("employerTimeOffPolicy", "employerTimeOffPolicy", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): TimeOffPolicy {
        return TimeOffPolicy(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          id = reader.readCustomType<kotlin.String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          timeBalance = reader.readObject<TimeBalance>(RESPONSE_FIELDS[2]) { reader -> TimeBalance.invoke(reader) }!!,
          employerTimeOffPolicy = reader.readObject<EmployerTimeOffPolicy>(RESPONSE_FIELDS[3]) { reader -> EmployerTimeOffPolicy.invoke(reader) }!!
        )
      }

      fun Mapper(): ResponseFieldMapper<TimeOffPolicy> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  /**
   * Holds only currentBalance, mirroring the timeBalance selection in the query.
   */
  data class TimeBalance(
    val __typename: String = "TimeBalance",
    val currentBalance: CurrentBalance
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], currentBalance.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("currentBalance", "currentBalance", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): TimeBalance {
        return TimeBalance(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          currentBalance = reader.readObject<CurrentBalance>(RESPONSE_FIELDS[1]) { reader -> CurrentBalance.invoke(reader) }!!
        )
      }

      fun Mapper(): ResponseFieldMapper<TimeBalance> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  data class CurrentBalance(
    val __typename: String = "UnitOfTime",
    val timeInHours: Double,
    val timeBreakdown: TimeBreakdown
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeDouble(RESPONSE_FIELDS[1], timeInHours)
        writer.writeObject(RESPONSE_FIELDS[2], timeBreakdown.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("timeInHours", "timeInHours", null, false, null),
        ResponseField.forObject("timeBreakdown", "timeBreakdown", null, false, null)
      )

      /**
       * readDouble returns a nullable value, so !! turns a missing timeInHours into an exception
       * instead of a default of 0.0.
       */
      operator fun invoke(reader: ResponseReader): CurrentBalance {
        return CurrentBalance(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          timeInHours = reader.readDouble(RESPONSE_FIELDS[1])!!,
          timeBreakdown = reader.readObject<TimeBreakdown>(RESPONSE_FIELDS[2]) { reader -> TimeBreakdown.invoke(reader) }!!
        )
      }

      fun Mapper(): ResponseFieldMapper<CurrentBalance> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  /**
   * Holds a single required flag, read with readBoolean plus !! and written with writeBoolean.
   */
  data class TimeBreakdown(
    val __typename: String = "TimeBreakdown",
    val isNonNegative: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], isNonNegative)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("isNonNegative", "isNonNegative", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): TimeBreakdown {
        return TimeBreakdown(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          isNonNegative = reader.readBoolean(RESPONSE_FIELDS[1])!!
        )
      }

      fun Mapper(): ResponseFieldMapper<TimeBreakdown> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  /**
   * description is the only nullable field here. category and timeOffMethod arrive as strings and
   * are mapped to their enum types.
   */
  data class EmployerTimeOffPolicy(
    val __typename: String = "EmployerTimeOffPolicy",
    val description: String?,
    val category: TimeOffCategory,
    val timeOffMethod: TimeOffMethod
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], description)
        // Enums are written back as their rawValue strings, the reverse of the safeValueOf mapping
        // done in invoke.
        writer.writeString(RESPONSE_FIELDS[2], category.rawValue)
        writer.writeString(RESPONSE_FIELDS[3], timeOffMethod.rawValue)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forEnum("category", "category", null, false, null),
        ResponseField.forEnum("timeOffMethod", "timeOffMethod", null, false, null)
      )

      /**
       * Each enum string must be non-null (!!) before it is handed to that enum's safeValueOf.
       * description skips !! because its field is optional.
       */
      operator fun invoke(reader: ResponseReader): EmployerTimeOffPolicy {
        return EmployerTimeOffPolicy(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          description = reader.readString(RESPONSE_FIELDS[1]),
          category = reader.readString(RESPONSE_FIELDS[2])!!.let { TimeOffCategory.safeValueOf(it) },
          timeOffMethod = reader.readString(RESPONSE_FIELDS[3])!!.let { TimeOffMethod.safeValueOf(it) }
        )
      }

      fun Mapper(): ResponseFieldMapper<EmployerTimeOffPolicy> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  /**
   * Every worker carries __typename and id. asEmployee is set only when the fragment's Employee
   * type condition matches.
   */
  data class WorkersByUserId(
    val __typename: String = "Worker",
    val id: String,
    val asEmployee: AsEmployee?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller {
        writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        // For non-employees writeFragment receives null, so only employees add the fragment's
        // fields.
        writer.writeFragment(asEmployee?.marshaller())
      }
    }

    companion object {
      /**
       * Entry 2 reuses the __typename names, and its type condition lists only "Employee".
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        // Inline fragment, only read when the worker is an Employee
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Employee"))))
      )

      operator fun invoke(reader: ResponseReader): WorkersByUserId {
        // The result is cast to AsEmployee? because the fragment may be missing for other worker
        // types.
        return WorkersByUserId(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          id = reader.readCustomType<kotlin.String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          asEmployee = reader.readFragment<GetTimeOffQuery.AsEmployee>(RESPONSE_FIELDS[2]) { reader -> AsEmployee.invoke(reader) } as GetTimeOffQuery.AsEmployee?
        )
      }

      fun Mapper(): ResponseFieldMapper<WorkersByUserId> = ResponseFieldMapper { reader -> invoke(reader) }
    }
  }

  /**
   * Shared marshaller contract for worker subtypes, which AsEmployee implements.
   */
  interface WorkersByUserIdWorker {
    fun marshaller(): ResponseFieldMarshaller
  }

  companion object {
    const val OPERATION_ID: String =
        "578204cd8948e4456bf0a32a1b21dabbfbf53d1bda428c311ba3261212664e63"

    /**
     * In the raw string, ${'$'} produces a literal $, so $input is not treated as a Kotlin
     * template. trimMargin strips everything up to each leading |, and the result is then
     * minified.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetTimeOff(${'$'}input: WorkerInput) {
          |  workersByUserId(input: ${'$'}input) {
          |    __typename
          |    id
          |    ... on Employee {
          |      id
          |      timeOffPolicies {
          |        __typename
          |        id
          |        timeBalance {
          |          __typename
          |          currentBalance {
          |            __typename
          |            timeInHours
          |            timeBreakdown {
          |              __typename
          |              isNonNegative
          |            }
          |          }
          |        }
          |        employerTimeOffPolicy {
          |          __typename
          |          description
          |          category
          |          timeOffMethod
          |        }
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * "GetTimeOff" matches the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String {
        return "GetTimeOff"
      }
    }
  }
}
