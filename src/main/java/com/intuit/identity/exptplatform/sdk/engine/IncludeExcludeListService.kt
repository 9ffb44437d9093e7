/*
 * Sets per-user include and exclude lists on experiment treatments, using an in-memory cache keyed
 * by experiment id and a remote service for misses. updateIncludeExclude keeps experiments flagged
 * for lists and not yet visited, then applies cached entries. It batches the rest into one network
 * call whose results fill the cache, then applies or clears each and marks it visited. Visited
 * experiments are skipped on later calls until clearExperiments drops their cache and visited
 * entries. Treatments are changed in place through the implementation classes.
 */
package com.intuit.identity.exptplatform.sdk.engine

import com.intuit.identity.exptplatform.assignment.entities.DefaultEntityIdImpl
import com.intuit.identity.exptplatform.assignment.entities.EntityID
import com.intuit.identity.exptplatform.assignment.entities.Experiment
import com.intuit.identity.exptplatform.assignment.entities.ExperimentImpl
import com.intuit.identity.exptplatform.assignment.entities.TreatmentImpl
import com.intuit.identity.exptplatform.sdk.client.IXPConfig
import com.intuit.identity.exptplatform.sdk.security.Credentials
import com.intuit.identity.exptplatform.util.DataStoreMemory
import org.slf4j.LoggerFactory

class IncludeExcludeListService(config: IXPConfig) {
    private val logger = LoggerFactory.getLogger("IncludeExcludeListService")
    /**
     * Keyed by experiment id as a string and filled only from remote responses.
     */
    private val cache = DataStoreMemory<IncludeExcludeEntry>()
    /**
     * True means the service returned an entry, false means it did not; either value blocks
     * another lookup.
     */
    private val visited = DataStoreMemory<Boolean>()
    private var httpClient = HttpClient.MobileIncludeExcludeHttpClient(
        config.clientInfo,
        config.environment.mobileILELURI,
        3000,
        3000,
        3000
    )

    fun updateIncludeExclude(
        haveIncludeExclude: List<Experiment>,
        entityID: EntityID,
        credentials: Credentials?,
    ): List<Experiment> {
        // Without credentials nothing is looked up and no treatment is touched.
        if (credentials == null) {
            return haveIncludeExclude
        }
        /*
        ** Fetch the list of experiments that haven't been visited and have IL/EL.
        */
        val experiments = haveIncludeExclude
            .filter { experimentHasIncludeExlcude(it) }
            .filter { visited.getItem("${it.id}") == null }

        /*
        ** Check local cache for IL/EL entry and set to treatments.
         */
        val remoteLookupList = experiments
            .fold(
                ArrayList(),
                fun(
                    acc: ArrayList<Experiment>,
                    e: Experiment,
                ): ArrayList<Experiment> {
                    // Cache hits are applied but not marked visited, so they come from the cache
                    // again on each call.
                    val res = cache.getItem("${e.id}")
                    if (res != null) {
                        setIncludeExcludeForTreatment(entityID, res, e)
                    } else {
                        acc.add(e)
                    }
                    return acc
                }
            )

        /*
        ** Check mobile IL/EL service for IL/EL entry and set to treatments.
        */
        if (remoteLookupList.isNotEmpty()) {
            // One request covers the whole batch; if it fails, nothing is cached, and every
            // experiment in the batch is cleared and marked visited false.
            getIncludeExcludeForList(entityID, remoteLookupList, credentials)
            remoteLookupList
                .forEach {
                    val res = cache.getItem("${it.id}")
                    if (res != null) {
                        setIncludeExcludeForTreatment(entityID, res, it)
                        visited.putItem("${it.id}", true)
                    } else {
                        // A miss, whether the service omitted the id or the call failed, is
                        // recorded as false, so it is not retried until cleared.
                        visited.putItem("${it.id}", false)
                        clearIncludeExcludeForTreatment(entityID, it)
                    }
                }
        }
        // Returns the input list itself; the changes live on its experiment objects.
        return haveIncludeExclude
    }

    private fun clearIncludeExcludeForTreatment(
        entityID: EntityID,
        e: Experiment,
    ) {
        // An entry with include 0 and no excludes; any treatment whose id is not 0 falls to the
        // final branch and has both user sets emptied.
        setIncludeExcludeForTreatment(entityID, IncludeExcludeEntry(0, listOf()), e)
    }

    private fun getIncludeExcludeForList(
        entityID: EntityID,
        remoteLookupList: ArrayList<Experiment>,
        credentials: Credentials,
    ) {
        try {
            // call network to get include list and exclude list
            val res = httpClient.getIncludeExclude(
                entityID,
                remoteLookupList.map {
                    it.id
                }.toTypedArray(),
                credentials
            )
            res
                .forEach {
                    // Each item overwrites any cached entry for its expId, including ids that were
                    // not requested.
                    cache.putItem(
                        "${it.expId}",
                        IncludeExcludeEntry(it.include, it.excludes)
                    )
                }
        } catch (e: Exception) {
            // Errors are logged and swallowed, so the caller sees only cache misses for the batch.
            logger.error(e.localizedMessage)
        }
    }

    private fun setIncludeExcludeForTreatment(
        entityID: EntityID,
        entity: IncludeExcludeEntry,
        e: Experiment,
    ) {
        // set the values for each treatment
        e.treatmentList.forEach {
            // When this id is null, the include and exclude branches leave the treatment
            // unchanged, while the final branch still empties it.
            val currentId = e.assignmentIdTypeDetail.getIdForAssignment(entityID)
            val currentTreatment = it.id
            // Include is tested before exclude. For example, include 2 and excludes [2,3] over
            // treatments 1, 2 and 3: treatment 2 gets the id as included, 3 gets it as excluded,
            // and 1 is emptied. Both experiment flags are then set true, and this method never
            // sets them false.
            if (entity.include != null && entity.include == currentTreatment) {
                if (currentId != null) {
                    (it as TreatmentImpl).setIncludedUsers(
                        setOf(
                            currentId
                        )
                    )
                    (e as ExperimentImpl).setTreatmentILPresent(true)
                }
            } else if (entity.excludes != null && entity.excludes.contains(currentTreatment)) {
                if (currentId != null) {
                    (it as TreatmentImpl).setExcludedUsers(
                        setOf(
                            currentId
                        )
                    )
                    (e as ExperimentImpl).setTreatmentELPresent(true)
                }
            } else {
                (it as TreatmentImpl).setExcludedUsers(emptySet())
                (it).setIncludedUsers(emptySet())
            }
        }
    }

    /**
     * The cast fails with ClassCastException for any other Experiment implementation.
     */
    fun experimentHasIncludeExlcude(e: Experiment): Boolean {
        // bit 0x100 of the experiment flags marks include/exclude lists as present
        return (e as ExperimentImpl).experimentFlags and 0x100 == 0x100
    }

    /**
     * Drops cache and visited entries so the next update looks these experiments up again, empties
     * their treatment user sets, and resets both flags.
     */
    fun clearExperiments(experiments: List<Experiment>) {
        experiments.forEach {
            cache.removeItem("${it.id}")
            visited.removeItem("${it.id}")
            val currentId = DefaultEntityIdImpl.builder().ns("dummy").build()
            experiments.forEach { e ->
                clearIncludeExcludeForTreatment(currentId, e)
            }
            (it as ExperimentImpl).setTreatmentILPresent(false)
            (it as ExperimentImpl).setTreatmentELPresent(false)
        }
    }

    /**
     * Replaces the client built in the constructor; later lookups use the new one.
     */
    fun setHttpClient(client: HttpClient.MobileIncludeExcludeHttpClient) {
        httpClient = client
    }

    companion object
}
