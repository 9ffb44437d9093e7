package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

import com.intuit.uxfabric.authentication.interfaces.IAuthenticationDelegate

/**
 * Constructor
 * @param businessUnit String IXP registered email (short names)
 * @param context Map<String, Any> User provided key value map values. Ensure any custom attributes used in IXP are provided if cloud evaluation is being used.
 * @param filter FilterCriteria Filter criteria to fetch all experiment data.
 * @param options RemoteOptions The following are controlled from Experiment Config at this point.
 * @param authenticationDelegate IAuthenticationDelegate Should return a string token.
 */
class IXPExperimentBatchFilter<T>(
    val businessUnit: String,
    val context: Map<String, Any> = emptyMap(),
    filter: FilterCriteria,
    val options: RemoteOptions = RemoteOptions(),
    val authenticationDelegate: IAuthenticationDelegate? = null
) : ExperimentFilter<T> {

        /**
         * Predefined filter with application, countries, label, id.
         */
        val assignmentFilter: FilterCriteria = filter

    /**
     * assignmentFilter holds the same FilterCriteria instance the caller passed in, so entries the
     * caller adds to its mutable sets after construction are visible here.
     */
    override fun filter(): Map<String, Set<T>> {
        // TODO
        return emptyMap()
    }

}
