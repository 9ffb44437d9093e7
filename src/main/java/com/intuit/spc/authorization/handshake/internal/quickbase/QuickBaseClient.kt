/*
 * Sends XML requests to a records API over HTTP POST with OkHttp. Each body has a qdbapi root
 * carrying the app and user tokens. sendQuickBasePostRequest posts it with the action header,
 * parses the reply, and turns a non-zero errcode or an unparsable body into QuickBaseError.
 * addRecord writes a QuickBaseRecord's fields as field elements and returns the new record id.
 */
package com.intuit.spc.authorization.handshake.internal.quickbase

import com.intuit.iip.common.util.XmlUtil.document
import com.intuit.iip.common.util.XmlUtil.element
import com.intuit.iip.common.util.XmlUtil.get
import com.intuit.iip.common.util.XmlUtil.text
import com.intuit.iip.common.util.XmlUtil.toXmlDocument
import com.intuit.iip.common.util.XmlUtil.toXmlString

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

import org.w3c.dom.Document
import org.w3c.dom.Element

internal class QuickBaseClient(
    private val appToken: String,
    private val userToken: String,
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder().build()
) {
    /**
     * The tokens are written before the caller's elements, so body output follows them inside
     * qdbapi; passing no body gives a request with only the tokens.
     */
    private fun authenticatedRequestDocument(body: (Element.() -> Unit)? = null): Document = document {
        element("qdbapi", body = {
            element("apptoken", body = { text(appToken) })
            element("usertoken", body = { text(userToken) })
            body?.let { body() }
        })
    }

    private fun sendQuickBasePostRequest(endPoint: String, quickBaseAction: String, document: Document): Document {
        val request = okhttp3.Request.Builder()
            .url("https://records.example$endPoint")
            .method("POST", toXmlString(document).toByteArray().toRequestBody("application/xml".toMediaTypeOrNull()))
            .addHeader("QUICKBASE-ACTION", quickBaseAction)
            .build()

        // execute() is OkHttp's synchronous call, so this blocks the calling thread until the
        // reply arrives, and network failures surface here as IOException.
        val response = okHttpClient.newCall(request).execute()
        val responseDocument = response.body!!.bytes().toXmlDocument()

        if (responseDocument == null) {
            throw QuickBaseError(errorCode = -1, errorText = "", errorDetail = "Failed to parse response content to XML document")
        } else {
            // A reply with no errcode counts as 0 and is treated as success; errcode 24 with
            // errtext set would throw QuickBaseError carrying 24 and that text.
            val errorCode = responseDocument["errcode"]?.text?.toInt() ?: 0
            val errorText = responseDocument["errtext"]?.text ?: ""
            val errorDetail = responseDocument["errdetail"]?.text ?: ""

            if (errorCode != 0) {
                throw QuickBaseError(errorCode =  errorCode, errorText =  errorText, errorDetail =  errorDetail)
            } else {
                return responseDocument
            }
        }
    }

    fun healthCheck(): Int {
        val document = sendQuickBasePostRequest("/db/DATABASE_ID", "API_GetDBInfo",
            document {
                element("qdbapi", body = {
                    element("apptoken", body = { text(appToken) })
                    element("usertoken", body = { text(userToken) })
                })
            }
        )
        // Any non-zero code has already thrown inside sendQuickBasePostRequest, so this returns 0
        // when errcode is present and throws only when it is absent.
        return document["errcode"]?.text?.toInt() ?: throw QuickBaseError()
    }

    fun addRecord(tableId: String, record: QuickBaseRecord): Int {
        val document = sendQuickBasePostRequest("/db/$tableId","API_AddRecord", authenticatedRequestDocument {
            // Each entry becomes a field element whose fid attribute is the column id, in the
            // order QuickBaseRecord.fields yields them.
            record.fields.forEach { field ->
                element("field", mapOf("fid" to field.fieldId.toString()), body = { text(field.value) })
            }
        })
        // The new record id comes back in rid; if it is absent, QuickBaseError is thrown with its
        // default values.
        val rid = document["rid"]?.text?.toInt()
        if (rid == null) {
            throw QuickBaseError()
        }
        return rid
    }
}
