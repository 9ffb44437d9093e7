package com.intuit.uxfabric.abtest.interfaces.abtestdelegate

/**
 * Only options in effect if the experiment config is set to "hybrid"
 * @param allowRemoteAssignments Default value is true. If true cloud service assignment allows/resolves assignments for all users. When set to false, cloud assignment is not attempted for users which are not found locally.
 * @param includeTaggedIds Include Taggable identifiers (from assignmentIds) as assignment fetching criteria in cloud service assignment API.
 * @param includePersistentAssignments Default value is false. If true includes the persistent assignments for all running experiments irrespective of the experiment have been paused. If false, persistent experiments are used for assignment in order to allow users to be resolved in the case. of experiment related audience changes.
 * @param allowDynamicILEL Default value is false. Controls whether entities with changes to the defined Include list or Exclude list should be included. Note: If set to trues environment scoped change are ignored.
 * @param existingPersistentAssgmntsOnly Default value is false. When true only existing persistent assignments are included in cloud service. No new persistent assignments are made.
 * @param runningPersistentExptsOnly Default value is false. If true cloud service returns assignments for those running non_persistent experiments and paused experiments with persistent assignments, excluding the running persistent experiments.
 */
class RemoteOptions(
    val allowRemoteAssignments: Boolean = true,
    val includeTaggedIds: Boolean = true,
    val includePersistentAssignments: Boolean = false,
    val allowDynamicILEL:  Boolean = false,
    val existingPersistentAssgmntsOnly:  Boolean = false,
    val runningPersistentExptsOnly :  Boolean = false)
