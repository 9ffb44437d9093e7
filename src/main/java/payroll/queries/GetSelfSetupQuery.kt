/*
 * Builds the getSelfSetup GraphQL query, which asks the server for workersByUserId and, for each
 * worker that is an Employee, its names and payroll self-setup flags, then turns the JSON reply
 * into nested Kotlin data classes. On the way out, composeRequestBody hands this operation to
 * OperationRequestBodyComposer, which reads the document, the name and variables() to write the
 * optional WorkerInput. On the way back, every parse overload ends in
 * SimpleOperationResponseParser, which uses responseFieldMapper to start Data.invoke, and each
 * level then reads the next in turn: WorkersByUserId, AsEmployee, EmployeeSetup, PayrollSelfSetup.
 * Each nested class keeps a private RESPONSE_FIELDS array whose indices must stay in the same
 * order in its invoke and in its marshaller.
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
import payroll.type.WorkerInput

/**
 * With the default Input.absent(), variables() leaves the input key out entirely; a defined Input
 * that holds null still puts the key in, with a null value.
 */
data class GetSelfSetupQuery(
  val input: Input<WorkerInput> = Input.absent()
) : Query<GetSelfSetupQuery.Data, GetSelfSetupQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data serves as both the raw and the wrapped type, so it is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun parse(
    source: BufferedSource,
    scalarTypeAdapters: ScalarTypeAdapters
  ): Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * The bytes are copied into an okio Buffer so that this overload reuses the BufferedSource path
   * and its parser.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  /**
   * The two overloads without adapters fall back to ScalarTypeAdapters.DEFAULT, which the ID
   * custom scalar fields are read with.
   */
  override fun parse(source: BufferedSource): Response<Data> =
      parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  /**
   * Sends the full query text and turns automatic persisted queries off; the three-argument
   * overload below lets a caller change both.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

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

  override fun variables(): Operation.Variables = variables

  /**
   * The parser calls this with the root reader; Data.invoke then walks down through the nested
   * classes.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { responseReader -> Data.invoke(responseReader) }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // The defined check is what tells an absent variable apart from one that is explicitly null.
      if (input.defined) {
        result["input"] = input.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        if (input.defined) {
          // A defined but null input writes a null object, because the marshaller is only taken
          // from a non-null value.
          writer.writeObject("input", input.value?.marshaller())
        }
      }
    }
  }


  companion object {
    const val OPERATION_ID: String =
        "babe4411c361f9a967dca36ebef8f6c4210797870260323d9d2f4ec55d061d96"

    /**
     * ${'$'} puts a literal dollar sign into the text so that Kotlin does not interpolate the
     * GraphQL variable; trimMargin removes everything up to each "|", and the minifier then
     * compacts the whitespace. The Employee fragment asks for id again, and both reads come from
     * the same JSON object.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |query getSelfSetup(${'$'}input: WorkerInput) {
      |  workersByUserId(input: ${'$'}input) {
      |    __typename
      |    id
      |    ... on Employee {
      |      id
      |      firstName
      |      preferredFirstName
      |      employeeSetup {
      |        __typename
      |        payrollSelfSetup {
      |          __typename
      |          enabled
      |          completed
      |        }
      |      }
      |    }
      |  }
      |}
      """.trimMargin()
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getSelfSetup"
    }
  }

  data class Data(
    val workersByUserId: List<WorkersByUserId>
  ) : Operation.Data {
    /**
     * value?.forEach lets a null list pass without writing any items, although the property type
     * itself is non-null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], workersByUserId) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }


    companion object {
      /**
       * The argument map points at the operation variable named input, so the server uses whatever
       * variables() supplied; false marks the list as required.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("workersByUserId", "workersByUserId", mapOf<String, Any>(
          "input" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "input"
          )
        ), false, null)
      )


      operator fun invoke(reader: ResponseReader): Data {
        // Both !! operators throw when the list is missing or when any entry is null; for example,
        // a reply of [worker, null] fails the whole parse instead of dropping that entry.
        return Data(
          workersByUserId = reader.readList<WorkersByUserId>(RESPONSE_FIELDS[0]) { reader ->
              reader.readObject<WorkersByUserId> { reader -> WorkersByUserId.invoke(reader) }
              }!!.map { it!! }
        )
      }

      /**
       * Each Mapper() here and in the nested classes returns a new mapper that simply delegates to
       * invoke.
       */
      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        Data.invoke(responseReader)
      }
    }
  }

  /**
   * The __typename default is only used when the class is built by hand, because invoke always
   * passes the value it read.
   */
  data class WorkersByUserId(
    val __typename: String = "Worker",
    val id: String,
    val asEmployee: AsEmployee?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      val asEmployee = asEmployee
      // asEmployee is null for a worker that is not an Employee, so a null marshaller is passed in
      // that case.
      writer.writeFragment(asEmployee?.marshaller())
    }


    companion object {
      /**
       * The fragment entry carries a type condition on Employee, so readFragment yields an
       * AsEmployee only when the object's __typename is Employee and returns null otherwise.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("Employee"))
        ))
      )


      operator fun invoke(reader: ResponseReader): WorkersByUserId {
        // A missing __typename or id makes the !! throw, since both are declared non-optional.
        return WorkersByUserId(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!
,
          id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
,
          asEmployee = reader.readFragment<AsEmployee>(RESPONSE_FIELDS[2]) { reader -> AsEmployee.invoke(reader) }

        )
      }

      fun Mapper(): ResponseFieldMapper<WorkersByUserId> = ResponseFieldMapper { responseReader ->
        WorkersByUserId.invoke(responseReader)
      }
    }
  }

  /**
   * In this file only AsEmployee implements it, while the asEmployee property is typed as
   * AsEmployee directly.
   */
  interface WorkersByUserIdWorker {
    fun marshaller(): ResponseFieldMarshaller

  }

  /**
   * Read from the same JSON object as its parent WorkersByUserId, so __typename and id repeat the
   * parent's values.
   */
  data class AsEmployee(
    val __typename: String = "Employee",
    val id: String,
    val firstName: String?,
    val preferredFirstName: String?,
    val employeeSetup: EmployeeSetup?
  ) : WorkersByUserIdWorker {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeString(RESPONSE_FIELDS[2], firstName)
      writer.writeString(RESPONSE_FIELDS[3], preferredFirstName)
      val employeeSetup = employeeSetup
      writer.writeObject(RESPONSE_FIELDS[4], employeeSetup?.marshaller())
    }


    companion object {
      /**
       * The true flags mark firstName, preferredFirstName and employeeSetup as nullable, matching
       * the reads without !! in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forString("firstName", "firstName", null, true, null),
        ResponseField.forString("preferredFirstName", "preferredFirstName", null, true, null),
        ResponseField.forObject("employeeSetup", "employeeSetup", null, true, null)
      )


      /**
       * A null employeeSetup skips the nested read, and asEmployee.employeeSetup stays null.
       */
      operator fun invoke(reader: ResponseReader): AsEmployee {
        return AsEmployee(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!
,
          id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
,
          firstName = reader.readString(RESPONSE_FIELDS[2])
,
          preferredFirstName = reader.readString(RESPONSE_FIELDS[3])
,
          employeeSetup = reader.readObject<EmployeeSetup>(RESPONSE_FIELDS[4]) { reader -> EmployeeSetup.invoke(reader) }

        )
      }

      fun Mapper(): ResponseFieldMapper<AsEmployee> = ResponseFieldMapper { responseReader ->
        AsEmployee.invoke(responseReader)
      }
    }
  }

  data class EmployeeSetup(
    val __typename: String = "EmployeeSetup",
    val payrollSelfSetup: PayrollSelfSetup?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      val payrollSelfSetup = payrollSelfSetup
      writer.writeObject(RESPONSE_FIELDS[1], payrollSelfSetup?.marshaller())
    }


    companion object {
      /**
       * payrollSelfSetup is optional, so an employee without it parses with a null value rather
       * than failing.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("payrollSelfSetup", "payrollSelfSetup", null, true, null)
      )


      operator fun invoke(reader: ResponseReader): EmployeeSetup {
        return EmployeeSetup(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!
,
          payrollSelfSetup = reader.readObject<PayrollSelfSetup>(RESPONSE_FIELDS[1]) { reader ->
              PayrollSelfSetup.invoke(reader) }

        )
      }

      fun Mapper(): ResponseFieldMapper<EmployeeSetup> = ResponseFieldMapper { responseReader ->
        EmployeeSetup.invoke(responseReader)
      }
    }
  }

  /**
   * enabled and completed are required Booleans, whereas the object holding them may be absent.
   */
  data class PayrollSelfSetup(
    val __typename: String = "PayrollEmployeeSelfSetup",
    val enabled: Boolean,
    val completed: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], enabled)
      writer.writeBoolean(RESPONSE_FIELDS[2], completed)
    }


    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("enabled", "enabled", null, false, null),
        ResponseField.forBoolean("completed", "completed", null, false, null)
      )


      operator fun invoke(reader: ResponseReader): PayrollSelfSetup {
        // If payrollSelfSetup is present but enabled or completed is null, the !! throws and the
        // whole response fails to parse.
        return PayrollSelfSetup(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!
,
          enabled = reader.readBoolean(RESPONSE_FIELDS[1])!!
,
          completed = reader.readBoolean(RESPONSE_FIELDS[2])!!

        )
      }

      fun Mapper(): ResponseFieldMapper<PayrollSelfSetup> = ResponseFieldMapper { responseReader ->
        PayrollSelfSetup.invoke(responseReader)
      }
    }
  }
}
