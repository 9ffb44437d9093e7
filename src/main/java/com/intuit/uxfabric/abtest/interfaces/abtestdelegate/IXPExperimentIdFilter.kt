package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate

/**
 * @param experimentId Constructor
 * @param context Map<String, Any> User provided key value map values. Ensure any custom attributes used in IXP are provided if cloud evaluation is being used.
 * @param options RemoteOptions The following are controlled from Experiment Config at this point.
 * @param authenticationDelegate IAuthenticationDelegate Should return a string token.
 */
class IXPExperimentIdFilter<T>(
    val experimentId: Int,
    val context: Map<String, Any> = emptyMap(),
    val options: RemoteOptions = RemoteOptions(),
    val authenticationDelegate: IAuthenticationDelegate? = null
) : ExperimentFilter<T> {

    /**
     * Only a single experimentId is given. When options is omitted, a fresh RemoteOptions is used,
     * which allows remote assignments and includes tagged ids.
     */
    override fun filter(): Map<String, Set<T>> {
        // TODO
        return emptyMap()
    }



}
