package com.brivador.android.rtb.modules.syncEngine.coordinator

import com.brivador.android.utils.TLog

/**
 * [SyncTaskQueue] stores the list of incoming [SyncTask] objects and coordinates when they are
 * executed.
 */
class SyncTaskQueue {
  /**
   * activeTasks were handed out by startTask and await completeTask or failTask; syncTasks are not
   * started yet and stay sorted by descending totalPriority.
   */
  private val activeTasks: MutableList<SyncTask> = ArrayList()
  private val syncTasks: MutableList<SyncTask> = ArrayList()

  /**
   * Returns the total number of tasks remaining in this queue.
   */
  val size: Int get() = syncTasks.size

  /**
   * Returns true as long as we have any pending tasks that have not been started.
   */
  val hasPendingTasks: Boolean get() = size > 0

  /**
   * Returns true if we have any currently active tasks waiting to complete or fail.
   */
  val hasActiveTasks: Boolean get() = activeTasks.size > 0

  /**
   * Peek at the list of [TaskQueueEntity] for all active and queued tasks that sync DOWN.
   */
  fun getSyncDownTaskTypes(): List<TaskQueueEntity> = synchronized(this) {
    (activeTasks + syncTasks).filter {
      // Both DOWN and BOTH tasks are included.
      it.syncDirection != SyncDirection.UP
    }.map { it.type }
  }

  private enum class AddTaskAction {
    ADD_DEPENDENCIES,
    UPDATE_PRIORITY
  }

  /**
   * Add and merge a collection of incoming [SyncTask] objects into the existing list of
   * awaiting tasks.
   */
  fun addTasks(newSyncTasks: List<SyncTask>): Boolean = synchronized(this) {
    TLog.debug("Adding new sync tasks: $newSyncTasks")

    // This map will let us quickly find existing tasks when merging.
    val existingTasksByType = syncTasks.associateBy { it.type }

    // This map will let us quickly find any incoming New tasks when appending dependency tasks.
    val newTasksByType = newSyncTasks.associateBy { it.type }

    // Order matters: categorizing reads the queue before it is replaced, and dependencies are
    // added before merging so they collapse by type with queued tasks.
    val singleTasks = categorizeTasks(newSyncTasks, existingTasksByType)
    addDependentTasks(singleTasks, existingTasksByType, newTasksByType)
    val mergedTasks = mergeTasks(singleTasks)
    // Merged tasks are new objects with empty dependentTasks, so references are rebuilt across the
    // whole combined list.
    setupDependencyReferences(mergedTasks)

    // Sorting must follow setupDependencyReferences because totalPriority reads dependentTasks. A
    // dependency's total is at least its dependent's total plus one, so it always sorts ahead of
    // it.
    val newTaskOrder = mergedTasks.sortedByDescending { it.totalPriority }
    TLog.debug("New task order: $newTaskOrder")

    // addTasks returns addAll's result, which is false only when the merged list is empty.
    syncTasks.clear()
    syncTasks.addAll(newTaskOrder)
  }

  /**
   * Returns the list of incoming tasks, paired with the merge action they will be assigned,
   * omitting those that are already covered by the existing task list.
   */
  private fun categorizeTasks(
    newSyncTasks: List<SyncTask>,
    existingTasksByType: Map<TaskQueueEntity, SyncTask>
  ): MutableList<Pair<SyncTask, AddTaskAction>> {
    // An incoming task is dropped only when a queued task of its type covers its direction with
    // equal or higher totalPriority.
    return newSyncTasks.mapNotNull { task ->
      val existingTask = existingTasksByType[task.type]

      val outcome = when {
        existingTask == null -> {
          // First scenario - there is no task of this type already in the queue.
          Pair(task, AddTaskAction.ADD_DEPENDENCIES)
        }
        !existingTask.syncDirection.includes(task.syncDirection) -> {
          // Second scenario - the task of this type already exists, but lacks either UP or DOWN
          // sync support that this new task would add.
          Pair(task, AddTaskAction.ADD_DEPENDENCIES)
        }
        // The incoming total counts only dependents the caller attached, usually none.
        existingTask.totalPriority < task.totalPriority -> {
          // Third scenario - the task of this type already exists, but its priority will be adjusted
          // so it runs sooner, or just has different priority dependents.
          TLog.info("${task.type} task already exists, but its priority will be updated")
          Pair(task, AddTaskAction.UPDATE_PRIORITY)
        }
        else -> {
          // Final scenario - the task of this type already exists, and it is adequately sorted,
          // so don't bother merging in the extra sync support or rescheduling.
          TLog.debug("Ignoring ${task.type} task as it is already covered")
          null
        }
      }

      outcome
    }.toMutableList()
  }

  /**
   * Check if any of the incoming tasks require split-up or additional dependent tasks, and
   * recursively add new dependent tasks as needed.
   */
  private fun addDependentTasks(
    singleTasks: MutableList<Pair<SyncTask, AddTaskAction>>,
    existingTasksByType: Map<TaskQueueEntity, SyncTask>,
    newTasksByType: Map<TaskQueueEntity, SyncTask>
  ) {
    // This iterator will be used to append new dependency tasks while we are traversing
    val iterator = singleTasks.listIterator()

    while(iterator.hasNext()) {
      // Dependents inserted below are returned by later next() calls, so their own dependencies
      // are expanded too.
      val (singleTask, action) = iterator.next()

      // If we're overwriting the existing priority with this new task, we aren't adding any
      // new dependent tasks - because the existing dependency chain higher in the list will
      // remain the same.
      if (action == AddTaskAction.UPDATE_PRIORITY) continue

      // Check the existing task list to see if we need UP or DOWN dependent tasks based on our
      // sync direction. Note that one of these values might be false if the existing tasks are
      // already adequately sorted, but the other could still need dependent tasks!
      val existingTask = existingTasksByType[singleTask.type]
      // A direction already served by the queued task of this type spawns no new dependency tasks.
      val dependentOnUpSync = singleTask.supports(SyncDirection.UP) &&
        (existingTask == null || !existingTask.supports(SyncDirection.UP))
      val dependentOnDownSync = singleTask.supports(SyncDirection.DOWN) &&
        (existingTask == null || !existingTask.supports(SyncDirection.DOWN))

      val dependencies: List<Pair<TaskQueueEntity, SyncDirection>> =
        singleTask.type.syncUpDependencies.map { Pair(it, SyncDirection.UP) } +
          singleTask.type.syncDownDependencies.map { Pair(it, SyncDirection.DOWN) }

      // Ends only if the syncUp/syncDown dependency chains contain no cycle, because added tasks
      // are never recorded in newTasksByType.
      for ((dependent, direction) in dependencies) {
        // Ignore any sync up or down tasks for this dependency if our sync task doesn't need it.
        if ((direction == SyncDirection.UP && !dependentOnUpSync) ||
          (direction == SyncDirection.DOWN && !dependentOnDownSync)) continue

        // Ignore any existing overlapping sync tasks for this dependency type.
        val existingDependent = newTasksByType[dependent]

        // Only the caller's batch is checked here. Duplicates of queued or just-added tasks are
        // collapsed by type in mergeTasks.
        if (existingDependent?.supports(direction) == true) continue

        // Add a new SyncTask to the iterator list, at the same priority as the current task.
        // Note that going back using previous() forces hasNext() to be true again, after we
        // just returned false at the end of the list.
        val dependentTask = SyncTask(dependent, singleTask.explicitPriority, direction)
        // This is always ADD_DEPENDENCIES, since UPDATE_PRIORITY tasks were skipped above.
        val dependentAction = action
        iterator.add(Pair(dependentTask, dependentAction))
        iterator.previous()
      }
    }
  }

  /**
   * Merge the list of single [SyncTask] with sync up and down support into multi-directional
   * tasks, drop the singles, and then combine everything with the existing tasks into a new
   * complete list of tasks to be run.
   */
  private fun mergeTasks(singleTasks: List<Pair<SyncTask, AddTaskAction>>): List<SyncTask> {
    // A type with a single task keeps that object, whether incoming or queued.
    val combinedTasks = singleTasks.map { (singleTask, _) -> singleTask } + syncTasks
    val tasksByType = combinedTasks.groupBy { it.type }

    val mergedTasks = tasksByType.map { (type, tasks) ->
      if (tasks.size == 1) {
        // There is only one sync task for this type, so nothing to merge.
        tasks.first()
      } else {
        // If any of these tasks have different sync directions, then the merged sync direction is
        // BOTH. Otherwise, use the sync direction that all tasks are in accord with.
        val mergedDirection = if (tasks.any { it.syncDirection != tasks.first().syncDirection }) {
          // For example, DOWN with UP or with BOTH gives BOTH, while UP with UP stays UP.
          SyncDirection.BOTH
        } else {
          tasks.first().syncDirection
        }

        // Choose the highest explicit priority from all tasks.
        val mergedPriority = tasks.maxOf { it.explicitPriority }

        // Dependent tasks are rebuilt afterwards by setupDependencyReferences.
        SyncTask(type, mergedPriority, mergedDirection)
      }
    }

    return mergedTasks
  }

  /**
   * Walk through all sync tasks and gather dependency references to their direct dependent tasks.
   * This is used when walking the priority list later, when determining if a task can be run. We
   * have to know which dependent tasks are already processing.
   *
   * Note that we are not recursively adding dependencies for any dependent tasks here. The
   * currency of our dependency handling is SyncTask objects, each of which captures all of the
   * upstream dependencies for their type with ourselves.
   */
  private fun setupDependencyReferences(tasks: List<SyncTask>) {
    // mergeTasks leaves one task per type, so no entry is overwritten here.
    val tasksByType = tasks.associateBy { it.type }

    // Reset any dependency references from the last time setupDependencyReferences was run.
    tasks.forEach { it.dependentTasks.clear() }

    // This is more complicated than just matching sync up or down dependencies, because
    // they are dependent to both UP or DOWN respectively, if our own sync direction is BOTH.
    for (task in tasks) {
      val dependencies = mutableSetOf<TaskQueueEntity>()

      if (task.syncDirection.includes(SyncDirection.UP)) {
        dependencies += task.type.syncUpDependencies
      }

      if (task.syncDirection.includes(SyncDirection.DOWN)) {
        dependencies += task.type.syncDownDependencies
      }

      // Register this task as a dependent of the task for each direct dependency, so it waits
      // for those to run first.
      for (dependency in dependencies) {
        // A dependency with no queued task adds no wait.
        val dependentSyncTask = tasksByType[dependency]
        dependentSyncTask?.dependentTasks?.add(task)
      }
    }
  }

  /**
   * Returns the next sync task that can be executed, and puts it in the list of active tasks. This
   * task will not depend on any active task, and will be the highest priority such task in the
   * list. If this method returns a task, it is the responsibility of the caller to call
   * completeTask or failTask.
   */
  fun startTask(): SyncTask? = synchronized(this) {
    // Active tasks are not in the merged list, so their dependentTasks may hold objects since
    // replaced by addTasks. Matching by type still blocks the queued task of that type.
    val activeDependencies = ArrayList<TaskQueueEntity>()

    // Use a single list of dependencies for all active tasks. We need to strictly hold off on
    // any new task that has an active dependency, even if the active task will only sync UP and
    // this future task will only sync DOWN.
    activeTasks.forEach { activeTask ->
      activeDependencies.addAll(activeTask.dependentTasks.map { it.type })
    }

    val activeDependencySet = activeDependencies.toMutableSet()

    // Find the first task that is allowed to run, in syncTasks order. A blocked task also blocks
    // its own dependents, which always sort after it.
    val taskIndex = syncTasks.indexOfFirst { task ->
      val blocked = activeDependencySet.contains(task.type)
      if (blocked) activeDependencySet.addAll(task.dependentTasks.map { it.type })
      !blocked
    }

    // If all un-started tasks have active dependencies, then we'll return a null task.
    if (taskIndex == -1) {
      // Returns null on an empty queue as well.
      null
    } else {
      // The caller must now call completeTask or failTask, or this task's dependents stay blocked.
      val task = syncTasks.removeAt(taskIndex)
      activeTasks.add(task)
      TLog.debug("Dequeueing task: $task")
      task
    }
  }

  /**
   * Marks a [task] as completed, and removed from the in-process queue.
   */
  fun completeTask(task: SyncTask): Boolean = synchronized(this) {
    TLog.debug("Marking task complete: $task")
    // Returns false if the task was not active. Its dependents become startable on the next
    // startTask, because the blocked set is rebuilt each call.
    activeTasks.remove(task)
  }

  /**
   * Marks a [task] as failed, removes it from the in-progress queue, and returns the types
   * of all failed tasks.
   */
  fun failTask(task: SyncTask): MutableSet<TaskQueueEntity> = synchronized(this) {
    TLog.info("Marking task as failed: $task")
    activeTasks.remove(task)

    // The set removes duplicates when several failed tasks share a dependent.
    val failedTaskTypes = mutableSetOf(task.type)

    task.dependentTasks.forEach { dependentTask ->
      failedTaskTypes.addAll(failDependentTask(dependentTask))
    }

    // Returns the failed task and all of its dependents.
    failedTaskTypes
  }

  /**
   * Removes a dependent task from the queue and returns its type along with the types of all
   * of its dependents, which fail as well.
   */
  private fun failDependentTask(failedDependentTask: SyncTask): MutableSet<TaskQueueEntity> {
    TLog.info("Dependent task being marked as failed: $failedDependentTask")

    // Removal is by object identity, so a dependent that was already started or replaced is not
    // removed here.
    syncTasks.remove(failedDependentTask)

    val failedDependentTaskTypes = mutableSetOf(failedDependentTask.type)

    failedDependentTask.dependentTasks.forEach { subDependentTask ->
      failedDependentTaskTypes.addAll(failDependentTask(subDependentTask))
    }

    return failedDependentTaskTypes
  }
}
