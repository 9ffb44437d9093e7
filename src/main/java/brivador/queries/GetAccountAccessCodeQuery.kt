/*
 * Defines a GraphQL query with no variables that fetches the single time-tracking account access
 * code and turns the JSON reply into typed Kotlin objects. To read a reply, the body goes to
 * SimpleOperationResponseParser, which uses responseFieldMapper, so Data reads the optional
 * top-level object, TimeTrackingAccountAccessCode reads its seven fields, and Meta reads the
 * nested meta object. Each nested class keeps a private RESPONSE_FIELDS array whose indexes are
 * shared by its reader and its marshaller, so both walk the fields in the same order. Request
 * bodies are built by OperationRequestBodyComposer from this operation, whose query text, id and
 * name are held in the companion object.
 */
package brivador.queries

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import brivador.type.CustomType

class GetAccountAccessCodeQuery : Query<GetAccountAccessCodeQuery.Data, GetAccountAccessCodeQuery.Data, Operation.Variables> {
    /**
     * Mirrors the meta selection of the query, where all three fields are non-nullable strings.
     */
    data class Meta(
        val __typename: String = "MetaType",
        val created: String,
        val updated: String
    ) {
        /**
         * Writes the fields by the same indexes the reader uses, so reordering RESPONSE_FIELDS
         * changes both directions at once.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], created)
            writer.writeString(RESPONSE_FIELDS[2], updated)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("created", "created", null, false, null),
                ResponseField.forString("updated", "updated", null, false, null)
            )
            /**
             * Each read is forced with !!, so a reply that lacks any of these fields or has null
             * in one throws a NullPointerException instead of giving a partial Meta.
             */
            operator fun invoke(reader: ResponseReader): Meta {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val created = reader.readString(RESPONSE_FIELDS[1])!!
                val updated = reader.readString(RESPONSE_FIELDS[2])!!
                return Meta(
                    __typename, created, updated
                )
            }

            /**
             * Wraps invoke so the type can be passed where the library expects a
             * ResponseFieldMapper.
             */
            fun Mapper(): ResponseFieldMapper<Meta> = ResponseFieldMapper { invoke(it) }
        }
    }

    /**
     * expiresAt is typed Any because it is read as the custom DATETIME scalar, whose Kotlin type
     * depends on the adapters used for parsing.
     */
    data class TimeTrackingAccountAccessCode(
        val __typename: String = "TimeTrackingAccountAccessCode",
        val code: String,
        val deleted: Boolean,
        val expiresAt: Any,
        val meta: Meta,
        val appInstallationUrl: String,
        val multiPlatformUrl: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], code)
            writer.writeBoolean(RESPONSE_FIELDS[2], deleted)
            // The cast is needed because writeCustom takes a CustomTypeField, which carries
            // CustomType.DATETIME for the adapter lookup.
            writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, expiresAt)
            // meta is written as a nested object through its own marshaller.
            writer.writeObject(RESPONSE_FIELDS[4], meta.marshaller())
            writer.writeString(RESPONSE_FIELDS[5], appInstallationUrl)
            writer.writeString(RESPONSE_FIELDS[6], multiPlatformUrl)
        }

        companion object {
            /**
             * Index 3 must stay the custom-type field and index 4 the object field, because the
             * casts and object calls in the reader and marshaller rely on those positions.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("code", "code", null, false, null),
                ResponseField.forBoolean("deleted", "deleted", null, false, null),
                ResponseField.forCustomType("expiresAt", "expiresAt", null, false, CustomType.DATETIME, null),
                ResponseField.forObject("meta", "meta", null, false, null),
                ResponseField.forString("appInstallationUrl", "appInstallationUrl", null, false, null),
                ResponseField.forString("multiPlatformUrl", "multiPlatformUrl", null, false, null)
            )
            operator fun invoke(reader: ResponseReader): TimeTrackingAccountAccessCode {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val code = reader.readString(RESPONSE_FIELDS[1])!!
                val deleted = reader.readBoolean(RESPONSE_FIELDS[2])!!
                // The runtime type of this value comes from the adapter registered for
                // CustomType.DATETIME in the ScalarTypeAdapters used for parsing.
                val expiresAt = reader.readCustomType<Any>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)!!
                // reader0 is scoped to the meta object; a null meta fails at the !! like the other
                // fields.
                val meta = reader.readObject<Meta>(RESPONSE_FIELDS[4]) { reader0 ->
                    Meta.invoke(reader0)
                }!!
                val appInstallationUrl = reader.readString(RESPONSE_FIELDS[5])!!
                val multiPlatformUrl = reader.readString(RESPONSE_FIELDS[6])!!
                return TimeTrackingAccountAccessCode(
                    __typename, code, deleted, expiresAt,
                    meta, appInstallationUrl, multiPlatformUrl
                )
            }

            fun Mapper(): ResponseFieldMapper<TimeTrackingAccountAccessCode> = ResponseFieldMapper { invoke(it) }
        }
    }

    /**
     * The root result; its field is declared nullable by the true argument in its ResponseField,
     * so a reply with null there parses to Data(null).
     */
    data class Data(
        val timeTrackingAccountAccessCode: TimeTrackingAccountAccessCode?
    ) : Operation.Data {
        /**
         * A null access code is written as a null object instead of being skipped.
         */
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], timeTrackingAccountAccessCode?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("timeTrackingAccountAccessCode", "timeTrackingAccountAccessCode", null, true, null)
            )
            operator fun invoke(reader: ResponseReader): Data {
                // No !! here, unlike the nested readers, because this field is optional.
                val timeTrackingAccountAccessCode = reader.readObject<TimeTrackingAccountAccessCode>(RESPONSE_FIELDS[0]) {
                        reader0 -> TimeTrackingAccountAccessCode(reader0) }
                return Data(
                    timeTrackingAccountAccessCode
                )
            }

            fun Mapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { invoke(it) }
        }
    }

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The query takes no arguments, so the shared empty variables object is returned.
     */
    override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

    /**
     * The parser calls this mapper to build Data from the top-level reader.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    /**
     * Data and the wrapped type are the same class, so data passes through unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Overloads that take no adapters fall back to ScalarTypeAdapters.DEFAULT, so a DATETIME
     * adapter given elsewhere is not applied on this path.
     */
    override fun parse(source: BufferedSource): Response<Data> =
        parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    override fun parse(byteString: ByteString): Response<Data> =
        parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * The bytes are copied into an okio Buffer so that the ByteString overloads reuse the
     * BufferedSource path, and all four parse methods end in SimpleOperationResponseParser.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * By default the body carries the full query text and does not use automatic persisted
     * queries.
     */
    override fun composeRequestBody(): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = ScalarTypeAdapters.DEFAULT
    )

    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = false,
        withQueryDocument = true,
        scalarTypeAdapters = scalarTypeAdapters
    )

    /**
     * The caller decides whether to send the query text and whether to use automatic persisted
     * queries, for example sending only the id when withQueryDocument is false.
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

    companion object {
        const val OPERATION_ID = "4d724ef5cc7be5f325e644f78370656ed9a546fe634173c95d0af3e6be8449b6"

        // Minified once, when the companion object is initialized. The selection must match the
        // RESPONSE_FIELDS arrays field for field, or the readers ask for fields the server never
        // returns and fail at the !! calls.
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
        query GetAccountAccessCode {
          timeTrackingAccountAccessCode {
            __typename
            code
            deleted
            expiresAt
            meta {
              __typename
              created
              updated
            }
            appInstallationUrl
            multiPlatformUrl
          }
        }
        """
        )

        // The returned name matches the operation name inside QUERY_DOCUMENT.
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetAccountAccessCode"
        }
    }
}
