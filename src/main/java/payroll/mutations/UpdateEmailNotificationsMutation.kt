/*
 * Defines a GraphQL mutation for the Apollo client that sends one UpdateEmailNotificationsInput
 * and turns the JSON reply into typed Kotlin objects. The composeRequestBody overloads build
 * outgoing requests by handing this operation, its minified query text and its variables object to
 * OperationRequestBodyComposer. Replies go from the parse overloads through
 * SimpleOperationResponseParser into Data.Mapper, and from there down through each nested class's
 * invoke(reader). Each nested class keeps a private RESPONSE_FIELDS array whose index order is
 * shared by its reader and its marshaller, so a field added to QUERY_DOCUMENT needs matching
 * entries in both.
 */
package payroll.mutations

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import payroll.type.UpdateEmailNotificationsInput

/**
 * Data serves as both the raw and the wrapped result type, which is why wrapData simply returns
 * its argument.
 */
data class UpdateEmailNotificationsMutation(
  public val input: UpdateEmailNotificationsInput
) : Mutation<UpdateEmailNotificationsMutation.Data, UpdateEmailNotificationsMutation.Data, Operation.Variables> {
  public override fun operationId(): String = OPERATION_ID

  /**
   * Both short overloads fix autoPersistQueries to false and withQueryDocument to true, so the
   * full query text is always included; only the three-argument overload lets a caller change
   * these flags.
   */
  public override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
  operation = this,
  autoPersistQueries = false,
  withQueryDocument = true,
  scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Same request as the overload above, but it uses the library's default scalar adapters instead
   * of caller-supplied ones.
   */
  public override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
  operation = this,
  autoPersistQueries = false,
  withQueryDocument = true,
  scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
  )

  public override fun composeRequestBody(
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
   * Every other parse overload ends here: parse(byteString) calls parse(byteString, DEFAULT),
   * which wraps the bytes in a Buffer and calls this method.
   */
  public override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

  public override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters):
      Response<Data> = parse(Buffer().write(byteString), scalarTypeAdapters)

  public override fun parse(source: BufferedSource): Response<Data> = parse(source,
      ScalarTypeAdapters.DEFAULT)

  public override fun parse(byteString: ByteString): Response<Data> = parse(byteString,
      ScalarTypeAdapters.DEFAULT)

  public override fun name(): OperationName = OPERATION_NAME

  public override fun queryDocument(): String = QUERY_DOCUMENT

  public override fun wrapData(data: Data?): Data? = data

  public override fun variables(): Operation.Variables = variables

  public override fun responseFieldMapper(): ResponseFieldMapper<Data> = Data.Mapper()

  /**
   * Built once per instance; because input is a val, valueMap and marshaller always describe the
   * same object, and the key "input" must match the $input variable declared in QUERY_DOCUMENT.
   */
  private val variables: Operation.Variables = object : Operation.Variables() {
    public override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["input"] = input
      return result
    }

    // The writer takes the input's own marshaller, so the shape of the serialized variable is set
    // by UpdateEmailNotificationsInput.
    public override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      writer -> 
      writer.writeObject("input", input.marshaller())
    }
  }

  public companion object {
    public const val OPERATION_ID: String =
        "d48d9416494fc7bacb0d64a40e54f9f2bb281b01a7ba032d567792cee7d9b0fc"

    /**
     * ${'$'} yields a literal dollar sign, since a bare $ inside the raw string would start a
     * Kotlin template; trimMargin strips the | prefixes before the text is minified.
     */
    public val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation updateEmailNotifications(${'$'}input: UpdateEmailNotificationsInput!) {
          |  updateEmailNotifications(input: ${'$'}input) {
          |    __typename
          |    emailNotifications {
          |      __typename
          |      enabled
          |      notificationType
          |    }
          |    userError {
          |      __typename
          |      message
          |      code
          |      type
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * This name matches the operation name written in QUERY_DOCUMENT.
     */
    public val OPERATION_NAME: OperationName = object : OperationName {
      public override fun name(): String = "updateEmailNotifications"
    }
  }

  /**
   * The root field is nullable, so a reply whose updateEmailNotifications is null still parses, as
   * Data(null).
   */
  data class Data(
    public val updateEmailNotifications: UpdateEmailNotifications?
  ) : Operation.Data {
    public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer -> 
      writer.writeObject(RESPONSE_FIELDS[0], updateEmailNotifications?.marshaller())
    }

    public companion object {
      /**
       * The argument map records that the field was queried with its input argument bound to the
       * variable named input; the true flag marks the field as optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forObject("updateEmailNotifications", "updateEmailNotifications",
          mapOf<String, Any>(
        "input" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "input"
            )
          ), true, null))

      public operator fun invoke(reader: ResponseReader): Data = Data(
          updateEmailNotifications = reader.readObject<UpdateEmailNotifications>(RESPONSE_FIELDS[0]) {
        reader ->
        UpdateEmailNotifications.invoke(reader)
            }
          )

      public fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { reader -> 
          invoke(reader)
          }
    }
  }

  /**
   * The __typename default only applies when an instance is built by hand; invoke always passes
   * the value it read.
   */
  data class UpdateEmailNotifications(
    public val __typename: String = "UpdateEmailNotificationsPayload",
    public val emailNotifications: List<EmailNotification>?,
    public val userError: UserError?
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer -> 
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The null-safe forEach lets a null list be written as null, and each element is written
      // through its own marshaller.
      writer.writeList(RESPONSE_FIELDS[1], emailNotifications) { value, listItemWriter -> 
        value?.forEach {
            listItemWriter.writeObject(it.marshaller())
          }
        }
      writer.writeObject(RESPONSE_FIELDS[2], userError?.marshaller())
    }

    public companion object {
      /**
       * Index order here must match both invoke and marshaller: 0 is __typename, 1 is the list and
       * 2 is the error.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("emailNotifications", "emailNotifications", null, true, null),
          ResponseField.forObject("userError", "userError", null, true, null))

      /**
       * The !! on __typename makes a reply without it fail with an exception; map { it!! } does
       * the same for any null list element, so [{...}, null] throws rather than yielding a shorter
       * list.
       */
      public operator fun invoke(reader: ResponseReader): UpdateEmailNotifications =
          UpdateEmailNotifications(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          emailNotifications = reader.readList<EmailNotification>(RESPONSE_FIELDS[1]) {
          reader -> 
        reader.readObject<EmailNotification> {
          reader ->
          EmailNotification.invoke(reader)
                }
              }?.map { it!! },
          userError = reader.readObject<UserError>(RESPONSE_FIELDS[2]) { reader -> 
          UserError.invoke(reader)
          }
          )

      public fun Mapper(): ResponseFieldMapper<UpdateEmailNotifications> = ResponseFieldMapper {
          reader -> 
          invoke(reader)
          }
    }
  }

  data class EmailNotification(
    public val __typename: String = "EmailNotification",
    public val enabled: Boolean,
    public val notificationType: String
  ) {
    /**
     * Fields are written in RESPONSE_FIELDS index order, which mirrors the order invoke reads them
     * in.
     */
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer -> 
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], enabled)
      writer.writeString(RESPONSE_FIELDS[2], notificationType)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forBoolean("enabled", "enabled", null, false, null),
          ResponseField.forString("notificationType", "notificationType", null, false, null))

      /**
       * All three fields are non-null in the schema description and each is read with !!, so one
       * missing value makes the whole parse fail.
       */
      public operator fun invoke(reader: ResponseReader): EmailNotification = EmailNotification(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          enabled = reader.readBoolean(RESPONSE_FIELDS[1])!!,
          notificationType = reader.readString(RESPONSE_FIELDS[2])!!
          )

      public fun Mapper(): ResponseFieldMapper<EmailNotification> = ResponseFieldMapper { reader -> 
          invoke(reader)
          }
    }
  }

  /**
   * Only message is required; code and type may be null, and the __typename default does not match
   * the class name.
   */
  data class UserError(
    public val __typename: String = "EmployeePreferencesError",
    public val message: String,
    public val code: String?,
    public val type: String?
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      writer -> 
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], message)
      writer.writeString(RESPONSE_FIELDS[2], code)
      writer.writeString(RESPONSE_FIELDS[3], type)
    }

    public companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> =
          arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("message", "message", null, false, null),
          ResponseField.forString("code", "code", null, true, null),
          ResponseField.forString("type", "type", null, true, null))

      /**
       * code and type are read without !!, so a null in the reply stays null here, while a missing
       * message still throws.
       */
      public operator fun invoke(reader: ResponseReader): UserError = UserError(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          message = reader.readString(RESPONSE_FIELDS[1])!!,
          code = reader.readString(RESPONSE_FIELDS[2]),
          type = reader.readString(RESPONSE_FIELDS[3])
          )

      public fun Mapper(): ResponseFieldMapper<UserError> = ResponseFieldMapper { reader -> 
          invoke(reader)
          }
    }
  }
}
