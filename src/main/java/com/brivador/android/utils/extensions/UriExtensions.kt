/*
 * Copies each query parameter name of the Uri into a JSONObject, holding that name's first value.
 * A name whose put throws is logged and left out.
 */
package com.brivador.android.utils.extensions

import android.net.Uri
import com.brivador.android.utils.TLog
import org.json.JSONException
import org.json.JSONObject

fun Uri.toJsonObject(): JSONObject {
  val jsonObject = JSONObject()
  queryParameterNames.forEach {
    try {
      jsonObject.put(it, getQueryParameter(it))
    } catch (exception: JSONException) {
      TLog.error("Error processing URI: $this on query name: $it")
    }
  }
  return jsonObject
}
