package com.intuit.spc.authorization.handshake.internal.authmetrics.authmetricsevent

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.iip.common.util.NetworkUtil

/**
 * The network portion of an AuthMetrics event: the connection type at the time the event is built.
 */
class NetworkData(context: Context) {
    @SerializedName("connectionType")
    val connectionType: String = NetworkUtil.getNetworkConnectionType(context)
}
