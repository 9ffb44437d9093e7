/*
 * Fetches the thread's parent post and pairs it with the replies that loadReplies fetches. Both
 * functions bump the same counter, and whichever finishes second passes the post and the replies
 * to the completion callback. An empty activity list shows an alert that cannot be cancelled and
 * whose OK aborts the layout. A thrown error shows a generic error dialog instead.
 */
package com.brivador.android.rtb.modules.projects.activityfeed.fragments

import android.app.AlertDialog
import android.view.ContextThemeWrapper
import android.view.View
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.projects.activityfeed.api.ActivityFeedService
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFActivityModel
import com.brivador.android.rtb.modules.projects.activityfeed.models.AFUserPostTypeModel
import com.brivador.android.utils.helpers.UIHelper
import kotlin.jvm.internal.Ref

internal suspend fun AFThreadedRepliesFragment.loadPostAndReplies(
    projectId: Int? = null,
    activityId: Int? = null,
    completedCalls: Ref.IntRef,
    updatedActivityModel: Ref.ObjectRef<AFActivityModel?>,
    completion: (AFActivityModel, List<AFUserPostTypeModel>?) -> Unit,
    updatedReplies: Ref.ObjectRef<List<AFUserPostTypeModel>?>
) {
    try {
        //Get the project and activity IDs. If they were not passed in, pull them from the activity model.
        val activityPostInfo =
            ActivityFeedService.getProjectActivity(
                projectId = projectId ?: activityModel.projectId,
                activityId = activityId ?: activityModel.id
            )
        // The call is counted before its result is checked, so an empty response still counts as
        // finished. The post slot then stays null, and the completion below does not run.
        completedCalls.element++
        val activities = activityPostInfo.activities
        if (activities.isEmpty()) {
            WLog.info("Unable to load post. The project activities are empty. This post may have been deleted.")
            progressBar.visibility = View.GONE
            val alertDialogBuilder = AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    UIHelper.getAlertDialogStyle()
                )
            )
            alertDialogBuilder.setTitle(R.string.activity_feed_threads_empty_list_error_title)
            alertDialogBuilder.setMessage(R.string.activity_feed_threads_empty_list_error_message)
            val okButtonText = resources.getString(R.string.ok_capitalized)
            alertDialogBuilder.setPositiveButton(okButtonText) { _, _ ->
                layout.abort()
            }
            // With cancel turned off on the builder, OK is the way out of this alert, and it
            // aborts the layout.
            alertDialogBuilder.setCancelable(false)
            alertDialogHelper.showDialog(alertDialogBuilder, activity, false)
        } else {
            // Since we are requesting the exact ID, we expect only one post to come back in the array.
            updatedActivityModel.element = activities.first()

        }
        // At 2, loadReplies has already stored its replies, so both halves are ready. At 1, this
        // call only stores the post and leaves the callback to the replies call.
        if (completedCalls.element == 2) {
            updatedActivityModel.element?.let {
                completion.invoke(
                    it,
                    updatedReplies.element
                )
            }
        }
    } catch (e: Exception) {
        // This path does not bump the counter, so a failed post fetch never triggers the
        // completion. Interaction is turned back on and the spinner is hidden.
        WLog.info("Unable to load post")
        setInteraction(true)
        progressBar.visibility = View.GONE
        context?.let {
            alertDialogHelper.createAlertDialog(
                resources.getString(R.string.activity_feed_threads_error_title),
                resources.getString(R.string.activity_feed_threads_error_message),
                it
            )
        }
    }
}
