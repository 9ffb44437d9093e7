/*
 * Builds the RemoteViews rows for the who's-working widget's scrolling list from a fixed list
 * passed in at construction. The list is never reloaded: onDataSetChanged does nothing and
 * onDestroy clears it, so the list must belong to this factory alone. getCount adds one extra row
 * when hasMore is set. getViewAt renders either a user row, with a profile image fetched
 * synchronously through Glide, or a view-all row in that extra slot. Item ids are positions and
 * are reported as stable.
 */
package com.brivador.android.rtb.widget.whosWorkingWidget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import java.util.concurrent.ExecutionException

class WhosWorkingWidgetRemoteViewsFactory(
    private val context: Context,
    private val whosWorkingData: MutableList<WhosWorkingWidgetItemData>,
    private val hasMore: Boolean) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Ids can be stable here because the list never changes after construction and getItemId
     * returns the position.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun onDataSetChanged() {
        // NOOP - intentional as we are only updating the data set once as it is passed to the Factory constructor
    }

    override fun onCreate() {
        //NOOP - intentionally left blank.  onDataSetChanged will be called by the framework after onCreate
    }

    override fun onDestroy() {
        whosWorkingData.clear()
    }

    /**
     * For example, three users with hasMore gives four rows: positions 0 to 2 are users and
     * position 3 is view all.
     */
    override fun getCount(): Int {
        if (hasMore){
            return whosWorkingData.size + 1
        }
        return whosWorkingData.size
    }

    override fun getViewAt(position: Int): RemoteViews {

        // Load the current data inside each item in the scrollable list
        val views = RemoteViews(context.packageName,
            R.layout.whos_working_widget_item
        )
        // User rows first turn on the three content layouts and hide the view-all element, because
        // one layout serves both kinds of row.
        if (position < whosWorkingData.size) {
            val item = whosWorkingData[position]
                views.setViewVisibility(R.id.whosWorkingWidgetProfileLayout, View.VISIBLE)
                views.setViewVisibility(R.id.whosWorkingWidgetDetailsLayout, View.VISIBLE)
                views.setViewVisibility(R.id.whosWorkingWidgetTimeLayout, View.VISIBLE)
                views.setViewVisibility(R.id.whosWorkingWidgetViewAll, View.GONE)
                views.setTextViewText(R.id.whosWorkingWidgetUsername, item.name)
                views.setTextViewText(R.id.whosWorkingWidgetInitials, item.initials)
                views.setTextViewText(R.id.whosWorkingWidgetDayTotal, item.dayTotal)
                views.setTextViewText(R.id.whosWorkingWidgetShiftTotal, item.shiftTotal)
                // The image stays hidden and the initials stay visible until a bitmap is actually
                // obtained below.
                views.setViewVisibility(R.id.whosWorkingWidgetProfileImage, View.INVISIBLE)
                // An empty job code hides the job code view entirely instead of leaving a blank
                // line.
                if (item.jobcode.isEmpty()){
                    views.setViewVisibility(R.id.whosWorkingWidgetJobCode, View.GONE)
                }
                else {
                    views.setTextViewText(R.id.whosWorkingWidgetJobCode, item.jobcode)
                    views.setViewVisibility(R.id.whosWorkingWidgetJobCode, View.VISIBLE)
                }
                views.setViewVisibility(R.id.whosWorkingWidgetProfileImage, View.INVISIBLE)
                views.setViewVisibility(R.id.whosWorkingWidgetInitials, View.VISIBLE)
                // An image is fetched only for a non-empty URL that does not contain "temporary";
                // otherwise the initials set above remain.
                if (item.profileImage.isNotEmpty() && item.profileImage.contains("temporary").not()) {
                    val target: FutureTarget<Bitmap>? = context.let {
                        // The target size is 100 dp converted to pixels, so at density 2.0 the
                        // override is 200 px for width and height.
                        val options: RequestOptions = RequestOptions.overrideOf((100 * BrivaDorMobile.getContext().resources.displayMetrics.density).toInt())
                        Glide.with(it)
                            .asBitmap()
                            .apply(options)
                            .load(item.profileImage)
                            .listener(object : RequestListener<Bitmap> {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    model: Any,
                                    target: Target<Bitmap>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    if (resource != null) {
                                        views.setViewVisibility(R.id.whosWorkingWidgetProfileImage, View.VISIBLE)
                                        views.setViewVisibility(R.id.whosWorkingWidgetInitials, View.INVISIBLE)
                                    }
                                    return true
                                }

                                // Returning false lets the failure reach the future, so get()
                                // below throws ExecutionException.
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }
                            })
                            .circleCrop()
                            .submit()
                    }
                    // get() blocks this call until the request finishes. The bitmap is copied so
                    // the copy given to RemoteViews does not depend on the request's bitmap, which
                    // clear releases in finally. A null config falls back to ARGB_8888.
                    try {
                        views.setImageViewBitmap(R.id.whosWorkingWidgetProfileImage, target?.get()?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) })
                    } catch (e: ExecutionException) {
                        // On failure the initials stay visible in place of the image.
                        views.setViewVisibility(R.id.whosWorkingWidgetProfileImage, View.INVISIBLE)
                        views.setViewVisibility(R.id.whosWorkingWidgetInitials, View.VISIBLE)
                    } finally {
                        // Runs on both success and failure, releasing the request's resources
                        // after each row.
                        Glide.with(context).clear(target)
                    }
                }
                // Exactly one of the break and on-clock indicators is visible per row.
                if (item.onBreak) {
                    views.setViewVisibility(R.id.whosWorkingWidgetOnBreakIndicator, View.VISIBLE)
                    views.setViewVisibility(R.id.whosWorkingWidgetOnClockIndicator, View.INVISIBLE)
                }
                else {
                    views.setViewVisibility(R.id.whosWorkingWidgetOnBreakIndicator, View.INVISIBLE)
                    views.setViewVisibility(R.id.whosWorkingWidgetOnClockIndicator, View.VISIBLE)
                }

                // The day total turns red past the daily limit computed in
                // WhosWorkingWidgetItemData.create and is dark gray otherwise.
                if (item.isOverDailyTime) {
                    views.setTextColor(R.id.whosWorkingWidgetDayTotal, ContextCompat.getColor(context, R.color.red))
                }
                else {
                    views.setTextColor(R.id.whosWorkingWidgetDayTotal, ContextCompat.getColor(context, com.intuit.time.R.color.darkDarkGray))
                }
        }
        else {
            // more users than listed, show the "view all" option
            if (hasMore && position == whosWorkingData.size) {
                // Only the slot right after the last user becomes the view-all row, with the
                // content layouts hidden. Any other position past the list gets the layout
                // unchanged.
                views.setViewVisibility(R.id.whosWorkingWidgetProfileLayout, View.GONE)
                views.setViewVisibility(R.id.whosWorkingWidgetDetailsLayout, View.GONE)
                views.setViewVisibility(R.id.whosWorkingWidgetTimeLayout, View.GONE)
                views.setViewVisibility(R.id.whosWorkingWidgetViewAll, View.VISIBLE)
            }
        }
        // Every row, the view-all row included, gets an empty fill-in intent on its root layout,
        // so clicks carry no row-specific extras.
        val fillInIntent = Intent()
        views.setOnClickFillInIntent(R.id.whosWorkingWidgetLayout, fillInIntent)

        return views
    }

    /**
     * Returning null makes the host use its default loading view.
     */
    override fun getLoadingView(): Nothing? {
        return null
    }

    /**
     * There is one view type because both kinds of row share one layout.
     */
    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
