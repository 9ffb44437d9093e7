/*
 * Shows one row per employee with initials, full name and worked-amount text, and swaps the
 * initials for a circular profile photo once one downloads. setEmployeeModels replaces the whole
 * list, and onBindViewHolder passes the model at a position to the holder's setData. setData
 * resets the image state, records which URL the row now stands for, and starts an asynchronous
 * fetch through ProfileImageService. The fetch's callback checks that recorded URL, so a recycled
 * row never shows a photo meant for an earlier employee.
 */
package com.brivador.android.rtb.modules.weekSummary

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.users.ProfileImageService
import com.brivador.android.rtb.modules.users.UserProfileDisplayImageListener
import com.brivador.android.utils.helpers.UIHelper

/**
 * The context is used both to inflate rows and to pass to ProfileImageService for each image
 * fetch.
 */
class WeekSummaryTeamViewEmployeeAdapter (val context: Context, private var employeeModels: List<WeekSummaryTeamViewEmployeeModel>) : RecyclerView.Adapter<WeekSummaryTeamViewEmployeeAdapter .WeekSummaryTeamViewEmployeeViewHolder>() {

    fun setEmployeeModels(employeeModels: List<WeekSummaryTeamViewEmployeeModel>) {
        this.employeeModels = employeeModels
        // The new list is swapped in whole with no diff, so every visible row is rebound and every
        // one of them starts a fresh image fetch.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WeekSummaryTeamViewEmployeeViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        val layout = LayoutInflater.from(context).inflate(R.layout.week_summary_team_view_employee_list_item, parent, false)
        return WeekSummaryTeamViewEmployeeViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return employeeModels.size
    }

    override fun onBindViewHolder(holder: WeekSummaryTeamViewEmployeeViewHolder, position: Int) {
        holder.setData(employeeModels[position])
    }

    inner class WeekSummaryTeamViewEmployeeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val employeeInitials = itemView.findViewById(R.id.weekSummaryTeamViewEmployeeInitials) as AppCompatTextView
        private val employeeFullName = itemView.findViewById(R.id.weekSummaryTeamViewEmployeeFullName) as AppCompatTextView
        val employeeUserImage = itemView.findViewById(R.id.weekSummaryTeamViewEmployeeImage) as ImageView
        private val amountWorked = itemView.findViewById(R.id.weekSummaryTeamViewEmployeeAmountWorked) as AppCompatTextView
        /**
         * Holds the URL of the model currently bound to this row. A pending fetch compares it with
         * the URL it started with, before any gravatar suffix, to decide whether its result still
         * applies.
         */
        private var boundProfileUrl: String? = null

        fun setData(employeeModel: WeekSummaryTeamViewEmployeeModel) {
            employeeInitials.text = employeeModel.employeeInitials
            employeeFullName.text = employeeModel.employeeName
            amountWorked.text = employeeModel.amountWorkedString

            // reset the image view
            employeeInitials.visibility = View.VISIBLE
            // Hiding and blanking the image first means a recycled row shows only initials until
            // its own fetch succeeds.
            employeeUserImage.visibility = View.GONE
            employeeUserImage.setImageResource(android.R.color.transparent)
            // This must be set before the fetch starts, or the callback check below would compare
            // against the previous employee's URL.
            boundProfileUrl = employeeModel.profileUrl

            // set logo
            employeeModel.profileUrl?.let { fetchProfileImage(it) }
        }

        private fun fetchProfileImage(profileImageUrlString: String?) {
            // With an empty URL no fetch is made and the row keeps showing initials.
            if (profileImageUrlString == null || profileImageUrlString.isEmpty()) {
                return
            }

            // if gravatar, append the gravatar size
            val fetchUrlString = when {
                // Any URL containing this text anywhere gets the size and fallback query appended;
                // all other URLs are fetched unchanged.
                profileImageUrlString.contains("gravatar") -> {
                    // size scales with the screen density; d=404 makes gravatar fail instead of returning its default image
                    profileImageUrlString +
                            "?s=${BrivaDorMobile.getContext().resources.displayMetrics.density * 100.0f}&d=404"
                }
                else -> {
                    profileImageUrlString
                }
            }

            // fetch the usr profile pic
            val profileImageListener: UserProfileDisplayImageListener = object : UserProfileDisplayImageListener {
                override fun completionHandler(data: ByteArray?) {
                    // the row may have been bound to another employee since this fetch started
                    if (boundProfileUrl != profileImageUrlString) return
                    // A null payload leaves the row as initials only.
                    data?.let {
                        val bitmapProfileImage: Bitmap? = BitmapFactory.decodeByteArray(data, 0, data.size)
                        // decodeByteArray returns null for bytes it cannot decode, such as an
                        // error page, and the initials then stay visible.
                        if (bitmapProfileImage != null) {
                            employeeInitials.visibility = View.GONE
                            employeeUserImage.visibility = View.VISIBLE

                            // clip the image bitmap to a circle
                            val profileImageCircle: Bitmap = UIHelper.clipImageToCircle(bitmapProfileImage)

                            // set the bitmap to the image view
                            val drawable = BitmapDrawable(BrivaDorMobile.getContext().resources, profileImageCircle)
                            employeeUserImage.setImageDrawable(drawable)
                        }
                    }
                }
            }
            // The listener captures this holder, so its result lands on whatever employee the row
            // shows by then, subject to the URL check above.
            ProfileImageService.displayApiImageForUrl(context, fetchUrlString, profileImageListener)
        }
    }
}
