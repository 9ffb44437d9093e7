package com.brivador.android.rtb.modules.syncEngine.coordinator

import kotlin.math.max

/**
 * All [SyncTask] objects encapsulate the metadata necessary for sync coordination, scheduling,
 * and priority. At this point no actual work has actually be scheduled!
 *
 * Each [SyncTask] has:
 *
 * - an explicit priority, set when queuing this task.
 *
 * - a sync direction: UP, DOWN, or BOTH.
 *
 * - any number of dependent tasks, which cannot be executed until this task completes.
 *   If this task fails, its dependent tasks fail as well.
 *
 * - a calculated total priority, which is based on explicit priority, [TaskQueueEntity] implicit
 *   priority, and the highest dependent task priority.
 */
class SyncTask(
  val type: TaskQueueEntity,
  val explicitPriority: SyncPriority = SyncPriority.STANDARD,
  val syncDirection: SyncDirection,
  val dependentTasks: MutableList<SyncTask> = mutableListOf()
) {
  // Priorities are integers, but we'll calculate these as bit fields so we know exactly what
  // determined priority.
  // The lowest 8 bits hold the total number of dependent tasks
  // The next 8 bits hold the implicit priority set by the task type
  // The next 8 bits hold the explicit priority set by the queueing caller
  // The highest dependent task priority is used instead of the type and explicit priorities
  // when it is greater.
  val totalPriority: Int get() = max((this.explicitPriority.value shl 16) + (this.type.implicitPriority.value shl 8),
    highestDependentPriority) + this.dependentTasks.size

  // Find the highest priority of all dependent tasks, used to determine our own total priority.
  // Recurses deep into the dependency chain.
  private val highestDependentPriority: Int get() = dependentTasks.maxOfOrNull { it.totalPriority } ?: 0

  // True if this [SyncTask] includes support of a specific [SyncDirection]
  fun supports(syncDirection: SyncDirection): Boolean =
    this.syncDirection == syncDirection || this.syncDirection == SyncDirection.BOTH

  /**
   * Shows explicitPriority, not totalPriority. With explicit value 2, implicit value 1 and three
   * dependents, the total is (2 shl 16) + (1 shl 8) + 3 = 131331, which never appears here.
   */
  override fun toString(): String {
    return "SyncTask(${type} ${syncDirection} (${explicitPriority}))"
  }
}
