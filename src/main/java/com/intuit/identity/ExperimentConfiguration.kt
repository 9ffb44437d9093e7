/*
 * Collects the experiments the caller adds and flattens them into two metric attributes: one joins
 * the experiment identifiers and the other joins the platform names, both kept in the order the
 * experiments were added.
 */
package com.intuit.identity

import com.intuit.spc.authorization.analytics.MetricsAttributeName

class ExperimentConfiguration {
    class ExperimentInfo(
        val experimentId: String,
        val experimentVersion: String,
        val treatmentId: String,
        val experimentPlatform: ExperimentPlatform = ExperimentPlatform.IXP
    )

    enum class ExperimentPlatform {
        IXP
    }

    private val experiments = mutableListOf<ExperimentInfo>()

    /**
     * Returns no attributes when nothing was added. With two experiments it gives values such as
     * "a:1:t|b:2:u" and "IXP|IXP".
     */
    internal fun metricAttributes(): Map<MetricsAttributeName, String> = if (experiments.isEmpty()) {
        emptyMap()
    } else {
        mapOf(
            MetricsAttributeName.EXPERIMENT_IDS to experiments.joinToString("|") { it.idForMetrics },
            MetricsAttributeName.EXPERIMENT_PLATFORMS to experiments.joinToString("|") { it.platformForMetrics }
        )
    }

    /**
     * Duplicates are kept, so they appear twice in both joined values.
     */
    fun addExperiment(experimentId: String, experimentVersion: String, treatmentId: String) {
        experiments.add(ExperimentInfo(experimentId, experimentVersion, treatmentId))
    }

    private companion object {
        val ExperimentInfo.idForMetrics: String
            get() = "$experimentId:$experimentVersion:$treatmentId"

        val ExperimentInfo.platformForMetrics: String
            get() =
                when (experimentPlatform) {
                    ExperimentPlatform.IXP -> "IXP"
                }
    }
}
