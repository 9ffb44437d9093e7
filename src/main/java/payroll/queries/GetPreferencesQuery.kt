/*
 * Describes a GraphQL query for one employee's email-notification preferences within a company,
 * built on the Apollo runtime. The two constructor values become the operation's variables, and
 * the query text sent with them is minified. The JSON response is parsed through nested reader
 * factories: Data, then Company, then Employee, then Preferences, then EmailNotification. Each
 * nested type has a marshaller that writes the same fields back in the same order. Each type's
 * RESPONSE_FIELDS array is indexed by position from both its reader and its writer, so the array
 * order, the reads and the writes must change together.
 */
package payroll.queries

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

/**
 * Both values are sent as the ID custom scalar and bind to $companyId and $id in QUERY_DOCUMENT.
 */
data class GetPreferencesQuery(
  val companyId: String,
  val id: String
) : Query<GetPreferencesQuery.Data, GetPreferencesQuery.Data, Operation.Variables> {
  /**
   * Declared in the body rather than the constructor, so it is not part of the data class's
   * equals, hashCode or copy.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The keys must match the variable names declared in QUERY_DOCUMENT and referenced by the
    // "variableName" argument entries below.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["companyId"] = this@GetPreferencesQuery.companyId
      this["id"] = this@GetPreferencesQuery.id
    }

    // Writes the same two variables as valueMap, but encodes them through the ID scalar adapter
    // for the request body.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("companyId", CustomType.ID, this@GetPreferencesQuery.companyId)
      writer.writeCustom("id", CustomType.ID, this@GetPreferencesQuery.id)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The response Data is returned as-is, since the query's raw data and wrapped data are the same
   * type.
   */
  override fun wrapData(`data`: Data?): Data? = data

  /**
   * Used by SimpleOperationResponseParser to turn the top-level "data" object into a Data
   * instance.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
      Data(it)
  }

  override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  /**
   * Copies the bytes into an okio Buffer so that the BufferedSource overload does the actual
   * parsing.
   */
  override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data>
      = parse(Buffer().write(byteString), scalarTypeAdapters)

  override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

  override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * With these defaults the full query text is always sent and no persisted-query hash is
   * attempted.
   */
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = false,
    withQueryDocument = true,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

  /**
   * Lets a caller choose to send only the OPERATION_ID hash (autoPersistQueries) and/or drop the
   * document text.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  override fun variables(): Operation.Variables = variables

  /**
   * company is nullable because its field is declared optional, so a response of {"company": null}
   * yields Data(company = null) and no error.
   */
  data class Data(
    val company: Company?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], company?.marshaller())
    }

    companion object {
      /**
       * The "id" argument is given as a variable reference, so it is resolved from variables()
       * when the request is built rather than stored as a literal.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("company", "company", mapOf<String, Any>(
            "id" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "companyId"
            )
        ), true, null)
      )

      /**
       * Reading stops at company if it is null; otherwise Company reads its own nested fields.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
          Data(
              company = reader.readObject<Company>(RESPONSE_FIELDS[0]) { Company(it) }
          )
      }

      fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  data class Company(
    val id: String,
    val employee: Employee?,
    val __typename: String = "Company"
  ) {
    /**
     * Writes the fields in RESPONSE_FIELDS order; a null employee is written as a null object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeCustom(RESPONSE_FIELDS[0] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[1], employee?.marshaller())
        writer.writeString(RESPONSE_FIELDS[2], __typename)
    }

    companion object {
      /**
       * id and __typename are declared non-optional, and employee takes its id argument from the
       * $id variable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forObject("employee", "employee", mapOf<String, Any>(
            "id" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "id"
            )
        ), true, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The !! makes a missing id or __typename throw a NullPointerException during parsing,
       * whereas a missing employee is allowed.
       */
      operator fun invoke(reader: ResponseReader): Company = reader.run {
          Company(
              id = reader.readCustomType<String>(RESPONSE_FIELDS[0] as ResponseField.CustomTypeField)!!,
              employee = reader.readObject<Employee>(RESPONSE_FIELDS[1]) { Employee(it) },
              __typename = reader.readString(RESPONSE_FIELDS[2])!!)
      }

      fun Mapper(): ResponseFieldMapper<Company> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  data class Employee(
    val id: String,
    val preferences: Preferences,
    val __typename: String = "Employee"
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeCustom(RESPONSE_FIELDS[0] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[1], preferences.marshaller())
        writer.writeString(RESPONSE_FIELDS[2], __typename)
    }

    companion object {
      /**
       * Unlike employee, preferences is declared non-optional, so Employee cannot exist without
       * it.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
          ResponseField.forObject("preferences", "preferences", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Employee = reader.run {
          Employee(
              id = reader.readCustomType<String>(RESPONSE_FIELDS[0] as ResponseField.CustomTypeField)!!,
              preferences = reader.readObject<Preferences>(RESPONSE_FIELDS[1]) { Preferences(it) }!!,
              __typename = reader.readString(RESPONSE_FIELDS[2])!!)
      }

      fun Mapper(): ResponseFieldMapper<Employee> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  data class Preferences(
    val emailNotifications: List<EmailNotification>,
    val __typename: String = "EmployeePreferences"
  ) {
    /**
     * Each list item is written through its own EmailNotification marshaller, followed by
     * __typename.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeList(RESPONSE_FIELDS[0], emailNotifications) { value, listItemWriter ->
          value?.forEach { listItemWriter.writeObject(it.marshaller()) }
        }
        writer.writeString(RESPONSE_FIELDS[1], __typename)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("emailNotifications", "emailNotifications", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Preferences = reader.run {
          Preferences(
              emailNotifications = reader.readList<EmailNotification>(RESPONSE_FIELDS[0]) {
            it.readObject<EmailNotification> { EmailNotification(it) }
            }!!.map { it!! },
              __typename = reader.readString(RESPONSE_FIELDS[1])!!)
      }

      fun Mapper(): ResponseFieldMapper<Preferences> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  data class EmailNotification(
    val notificationType: String,
    val enabled: Boolean,
    val __typename: String = "EmailNotification"
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeString(RESPONSE_FIELDS[0], notificationType)
        writer.writeBoolean(RESPONSE_FIELDS[1], enabled)
        writer.writeString(RESPONSE_FIELDS[2], __typename)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("notificationType", "notificationType", null, false, null),
          ResponseField.forBoolean("enabled", "enabled", null, false, null),
          ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * All three fields are required; for example, a missing "enabled" value throws instead of
       * defaulting to false.
       */
      operator fun invoke(reader: ResponseReader): EmailNotification = reader.run {
          EmailNotification(
              notificationType = reader.readString(RESPONSE_FIELDS[0])!!,
              enabled = reader.readBoolean(RESPONSE_FIELDS[1])!!,
              __typename = reader.readString(RESPONSE_FIELDS[2])!!)
      }

      fun Mapper(): ResponseFieldMapper<EmailNotification> = ResponseFieldMapper.invoke { invoke(it) }
    }
  }

  companion object {
    /**
     * Sent in place of the document text only when composeRequestBody is called with
     * autoPersistQueries set to true.
     */
    const val OPERATION_ID: String =
        "917f790bddf34b0474569b61d33a9df2cb6ae6e260685555166baade093f4a3d"

    /**
     * ${'$'} puts a literal dollar sign into the raw string, because $companyId would otherwise be
     * treated as a Kotlin template; minify then shrinks the whitespace before sending.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
        query getPreferences(${'$'}companyId: ID!, ${'$'}id: ID!) {
          company(id: ${'$'}companyId) {
            id
            employee(id: ${'$'}id) {
              id
              preferences {
                emailNotifications {
                  notificationType
                  enabled
                  __typename
                }
                __typename
              }
              __typename
            }
            __typename
          }
        }
      """.trimIndent()
    )

    /**
     * Must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name() = "getPreferences"
    }
  }
}
