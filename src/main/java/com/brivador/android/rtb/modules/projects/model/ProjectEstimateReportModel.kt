/*
 * Holds one row of the project estimate report: a project, its tracked and estimated seconds,
 * unread counts and estimate items, plus values derived from them for display. The class is
 * Parcelable, so writeToParcel and the parcel constructor must read and write the same fields in
 * the same order. compareTo sorts rows by overdue due date, then by how far tracked time exceeds
 * the estimate, then by cTime. The hour getters turn seconds into whole hours by integer division,
 * and the jobcode and location helpers query JobcodeDao, JobcodeService and LocationService.
 */
package com.brivador.android.rtb.modules.projects.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.isToday
import java.util.ArrayList
import java.util.Date
import kotlin.math.absoluteValue

/**
 *  A model holding a project's tracked time and estimate in the project estimate report
 */
class ProjectEstimateReportModel(
        var project: BrivaDorProject? = null,
        var projectName: String? = null,
        var trackedSeconds: Int? = null,
        var estimatedSeconds: Long? = null,
        var estimateId: Int? = null,
        var estimatedBy: String? = null,
        var unreadPostsCount: Int? = null,
        var unreadRepliesCount: Int? = null,
        var estimateItems: List<BrivaDorEstimateItem> = ArrayList()) : Parcelable, Comparable<ProjectEstimateReportModel> {

    /**
     * Reads fields in the order writeToParcel writes them. Null counts come back as 0 and a null
     * estimateId as -1. estimatedBy and estimateItems are not parceled, so they keep their
     * defaults (null and an empty list).
     */
    constructor(parcel: Parcel) : this(
            projectName = parcel.readString(),
            trackedSeconds = parcel.readInt(),
            estimatedSeconds = parcel.readLong(),
            estimateId = parcel.readInt(),
            unreadPostsCount = parcel.readInt(),
            unreadRepliesCount = parcel.readInt()
    ) {
        // A project is always rebuilt here with the application context, even if the parcelled
        // model had none, so every field below gets the written default.
        project = BrivaDorProject(BrivaDorMobile.getContext())
        project?.name = parcel.readString() ?: ""
        project?.parentJobcodeName = parcel.readString() ?: ""
        project?.parentJobcode = parcel.readInt()
        project?.status = parcel.readString()
        project?.localId = parcel.readInt()
        project?.brivadorId = parcel.readInt()
        project?.jobCodeId = parcel.readInt()
        project?.description = parcel.readString()
        project?.status = parcel.readString()
        project?.startDate = parcel.readValue(Date::class.java.classLoader) as? Date
        project?.dueDate = parcel.readValue(Date::class.java.classLoader) as? Date
        project?.completedDate = parcel.readValue(Date::class.java.classLoader) as? Date
        project?.active = parcel.readInt() == 1
    }

    /**
     * Each write must line up with a read in the parcel constructor; status is written twice, and
     * the constructor reads it twice to match.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(projectName)
        parcel.writeInt(trackedSeconds ?: 0)
        parcel.writeLong(estimatedSeconds ?: 0L)
        // -1 marks a missing estimate id, unlike the 0 used for the other numbers.
        parcel.writeInt(estimateId ?: -1)
        parcel.writeInt(unreadPostsCount ?: 0)
        parcel.writeInt(unreadRepliesCount ?: 0)
        parcel.writeString(project?.name ?: "")
        parcel.writeString(project?.parentJobcodeName)
        parcel.writeInt(project?.parentJobcode ?: 0)
        parcel.writeString(project?.status)
        parcel.writeInt(project?.localId ?: 0)
        parcel.writeInt(project?.brivadorId ?: 0)
        parcel.writeInt(project?.jobCodeId ?: 0)
        parcel.writeString(project?.description ?: "")
        parcel.writeString(project?.status ?: "")
        // A missing date is written as 0, which reads back as a null date
        parcel.writeValue(project?.startDate ?: 0)
        parcel.writeValue(project?.dueDate ?: 0)
        parcel.writeValue(project?.completedDate ?: 0)
        parcel.writeInt(if (project?.active == true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order: overdue projects first, earliest due date first. Next come projects over their
     * estimate, highest tracked/estimate ratio first, then the rest by cTime ascending. A missing
     * cTime sorts last.
     */
    override fun compareTo(other: ProjectEstimateReportModel): Int {
        // "Overdue" means the due date is before the moment of comparison, so the same list can
        // sort differently later.
        val projectOneIsOverdue = (project?.dueDate != null && project?.dueDate!! < Date())
        val projectTwoIsOverdue = (other.project?.dueDate != null && other.project?.dueDate!! < Date())
        // A null estimate is not equal to 0L, so it counts as present; its goal then defaults to
        // 0, and any positive tracked time marks it as over estimate.
        val projectOneHasEstimate = estimatedSeconds != 0L
        val projectTwoHasEstimate = other.estimatedSeconds != 0L
        var projectOneIsOverEstimate = false
        var projectTwoIsOverEstimate = false
        if (projectOneHasEstimate) {
            (trackedSeconds ?: 0).toLong().let { achievedTime ->
                val goalTime = estimatedSeconds ?: 0L
                projectOneIsOverEstimate = achievedTime > goalTime
            }
        }
        if (projectTwoHasEstimate) {
            (other.trackedSeconds ?: 0).toLong().let { achievedTime ->
                val goalTime = other.estimatedSeconds ?: 0L
                projectTwoIsOverEstimate = achievedTime > goalTime
            }
        }
        return when {
            // When both are overdue, the earlier due date sorts first.
            projectOneIsOverdue && projectTwoIsOverdue -> {
                (project?.dueDate ?: Date()).compareTo(other.project?.dueDate ?: Date())
            }
            // Returning 1 puts this row after an overdue other row.
            projectTwoIsOverdue -> 1
            projectOneIsOverdue -> -1
            projectOneIsOverEstimate && projectTwoIsOverEstimate -> {
                // With tracked 7200 and estimate 3600 the ratio is 2.0; with 5400 and 3600 it is
                // 1.5. Comparing two against one sorts descending, so 2.0 comes first.
                val ratioProjectOne = (trackedSeconds ?: 1).toFloat() / (estimatedSeconds ?: 1).toFloat()
                val ratioProjectTwo = (other.trackedSeconds ?: 1).toFloat() / (other.estimatedSeconds ?: 1).toFloat()
                ratioProjectTwo.compareTo(ratioProjectOne)
            }
            projectTwoIsOverEstimate -> 1
            projectOneIsOverEstimate -> -1
            else -> {
                val cTimeOne = project?.cTime
                val cTimeTwo = other.project?.cTime
                // cTime sorts ascending, and a null cTime goes after any set one.
                when {
                    cTimeOne != null && cTimeTwo != null -> cTimeOne.compareTo(cTimeTwo)
                    cTimeOne == null && cTimeTwo == null -> 0
                    cTimeOne == null -> 1
                    else -> -1
                }
            }
        }
    }

    /**
     * Compares tracked time with the estimate, not the due date: tracked 4000 against estimate
     * 3600 gives true, and a null on either side gives false.
     */
    fun isOverdue(): Boolean {
        return trackedSeconds != null && estimatedSeconds != null && (trackedSeconds ?: 0).toLong() > (estimatedSeconds
                ?: 0)
    }

    val parentJobcodeName: String
        get() {
            // The check parses as (it ?: 0) > 0, so a null or non-positive jobCodeId yields an
            // empty name without a DAO lookup.
            return project?.jobCodeId.let {
                if (it ?: 0 > 0) {
                    JobcodeDao.findParentJobcode(it ?: 0)?.name
                } else {
                    ""
                }
            } ?: ""
        }

    val hoursOverworked: Long
        get() {
            // An Int minus a Long gives a Long in seconds, and 0 if either value is null. Tracked
            // 9000 and estimate 3600 give 5400 seconds, which truncates to 1 hour; under the
            // estimate the result is negative.
            val timeOverworked = estimatedSeconds?.let { estimate ->
                trackedSeconds?.let { timeWorked -> timeWorked - estimate }
            } ?: 0L
            return timeOverworked / 60 / 60
        }

    val hoursWorked: Int?
        get() {
            // Null when nothing is tracked; 5399 seconds truncates to 1.
            return trackedSeconds?.div(60)?.div(60)
        }

    val hoursRemaining: Long
        get() {
            // The mirror of hoursOverworked: estimate minus tracked, negative once over the
            // estimate, and 0 if either value is null.
            val timeRemaining = trackedSeconds?.let { timeWorked ->
                estimatedSeconds?.let { estimate -> estimate - timeWorked }
            } ?: 0L
            return timeRemaining / 60 / 60
        }

    val hoursEstimated: Long
        get() {
            // 5400 seconds gives 1 hour, and a null estimate gives 0.
            val estimate = estimatedSeconds ?: 0
            return (estimate / 60 / 60)
        }

    val estimateType: String?
        get() {
            return estimatedBy
        }

    fun isEstimated(): Boolean {
        return (estimatedSeconds ?: 0) > 0
    }

    fun hasDueDate(): Boolean {
        return project?.dueDate != null
    }

    fun isDueDatePast(): Boolean {
        // Treats a negative day difference as past, so it relies on the sign that DateTimeHelper
        // returns for a due date before now.
        return daysLeft() < 0
    }

    fun daysLeft(): Int {
        // Returns 0 when there is no due date, which callers cannot tell apart from a due date
        // today.
        project?.dueDate?.let { dueDate ->
            return DateTimeHelper.getDifferenceInDays(Date(), dueDate).toInt()
        }
        return 0
    }

    fun daysOver(): Int {
        return daysLeft().absoluteValue
    }

    val dueDateDayOfMonth: String
        get() {
            project?.dueDate?.let {
                return DateTimeHelper.getInstance().getMonthAndDayString(it)
            }
            return ""
        }

    /**
     * Resolves the project's jobcode, then returns the first active local location tied to that
     * jobcode's localId. Returns null for no project, no jobcode or no location.
     */
    fun getLocation(context: Context): BrivaDorLocation? {
        val project = project ?: return null
        if (project.jobCodeId > 0) {
            val jobcode = JobcodeDao.findById(project.jobCodeId) ?: return null
            val localIds = LocationService.getAllActiveLocalLocationIdsForJobcodeId(jobcode.localId)
            return localIds.firstOrNull()?.let { localId -> BrivaDorLocation(context, localId) }
        }
        return null
    }

    /**
     * True only for a positive jobcode whose estimate type is "none" or unset and to which the
     * current user is assigned.
     */
    fun canClockInToProjectFromPinnedButton(): Boolean {
        val jobCodeId = project?.jobCodeId ?: return false
        if (jobCodeId > 0) {
            val isAssignedToJobcode: Boolean = JobcodeService.isCurrentUserAssignedToJobcode(BrivaDorJobcode(BrivaDorMobile.getContext(), jobCodeId))
            return (estimatedBy == "none" || estimatedBy == null) && isAssignedToJobcode
        }
        return false
    }

    fun jobcodeIsAssigned(): Boolean {
        val jobCodeId = project?.jobCodeId ?: return false
        if (jobCodeId > 0) {
            val projectJobcode = JobcodeDao.findById(jobCodeId) ?: return false
            // A jobcode open to everyone counts as assigned without checking the user.
            return projectJobcode.isAssignedToAll || JobcodeService.isCurrentUserAssignedToJobcode(projectJobcode)
        }
        return false
    }

    /**
     * Returns a new list, so callers can change it without touching estimateItems. It is empty
     * unless the estimate type is "customfields".
     */
    fun getTasks(): List<BrivaDorEstimateItem> {
        val estimateItems = ArrayList<BrivaDorEstimateItem>()

        if (estimateType == "customfields") {
            estimateItems.addAll(this.estimateItems)
        }
        return estimateItems
    }

    fun getDueDateText(context: Context): String {
        val dueDate = project?.dueDate ?: return context.getString(R.string.projects_list_item_date_text_no_date)
        // Trace: daysLeft of -3 gives daysOver 3, the plural "over" text and the ended date. A due
        // date today gives daysOver 0 and the due-today text. A future date shows the days left.
        return if (isDueDatePast() || dueDate.isToday()) {
            val daysOver = daysOver()
            if (daysOver != 0) {
                val amountOverText = when {
                    // Exactly one day uses the singular string; every other non-zero count is
                    // passed to the plural format.
                    daysOver != 1 -> context.getString(R.string.projects_detail_deadline_time_over, daysOver)
                    else -> context.getString(R.string.projects_detail_deadline_time_one_over)
                }
                val dateText = context.getString(R.string.projects_detail_deadline_time_ended_date, dueDateDayOfMonth)
                "$amountOverText $dateText"
            } else context.getString(R.string.projects_detail_deadline_time_due_today)
        } else context.getString(R.string.projects_detail_deadline_time_left, daysLeft())
    }

    /**
     * The Parcelable creator that Android uses to rebuild models; it hands each parcel to the
     * parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ProjectEstimateReportModel> {
        override fun createFromParcel(parcel: Parcel): ProjectEstimateReportModel {
            return ProjectEstimateReportModel(parcel)
        }

        override fun newArray(size: Int): Array<ProjectEstimateReportModel?> {
            return arrayOfNulls(size)
        }
    }
}
