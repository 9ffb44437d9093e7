/*
 * Shows, for the users that the logged-in user manages, how much time was tracked this week,
 * either on one jobcode or on an "Other" group made of every jobcode after the first four
 * returned. Every refresh goes through updateTeamView. It reads durations on a background thread,
 * then on the UI thread fills in the total, either the per-day bar chart or the list of remaining
 * jobcodes, the jobcode spinner and the employee list. The spinner callback and the jobcode row
 * listener change localJobcodeId and isOtherView and then reload, and each load writes position
 * and localJobcodeIds back for the next selection. While a load with the spinner runs, the window
 * ignores touches until results are shown or the fragment stops.
 */
package com.brivador.android.rtb.modules.weekSummary

import android.graphics.Canvas
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.WeekSummaryTeamViewFragmentBinding
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.utils.helpers.UIHelper
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WeekSummaryTeamViewFragment : BrivaDorFragment(), AdapterView.OnItemSelectedListener,
    AnalyticsTracking {
    /**
     * Set in onCreateView; every view access in the methods below goes through it.
     */
    lateinit var binding: WeekSummaryTeamViewFragmentBinding

    /**
     * Jobcode being shown. -1 means the Other view, and null leaves the jobcode branch of
     * updateTeamView with empty chart and employee data.
     */
    private var localJobcodeId: Int? = null
    /**
     * True while the Other group is shown. It decides whether the spinner has an extra first
     * entry, which data a load fetches, and whether the chart or the jobcode list is visible.
     */
    var isOtherView = false

    /**
     * Jobcode ids in the order the last load returned them. It is filled on the UI thread after
     * each load and indexed by the spinner and jobcode-list callbacks.
     */
    private lateinit var localJobcodeIds: ArrayList<Int>
    override val analyticsScopeArea: String = "timesheets"
    override val analyticsScreenName: String = "team_week_summary"

    /**
     * Index of the shown jobcode in that same order; it drives the spinner selection and the bar
     * colour. It stays -1 until it is set from the arguments or a load finds the jobcode.
     */
    private var position = -1
    /**
     * When true, the next onItemSelected call is swallowed; updateJobcodeNameSpinner sets it
     * before attaching the listener.
     */
    private var initialTap = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = WeekSummaryTeamViewFragmentBinding.inflate(inflater, container, false)

        view = binding.root

        // Receive arguments passed to fragment
        val bundle = this.arguments

        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so whenever arguments exist both fields
            // end up as numbers rather than keeping their defaults.
            localJobcodeId = bundle.getInt("jobcode_id")
            position = bundle.getInt("position")
        }

        layout.setTitle(getString(R.string.week_summary_team_week_summary_title))

        // Only an id of -1 selects the Other view; any other id, including 0, shows a single
        // jobcode.
        localJobcodeId?.let {
            if (it == -1) {
                isOtherView = true
            }
        }

        view?.let {
            // Replaces the chart's default bar renderer with the rounded-bar renderer defined
            // below.
            binding.weekSummaryTeamViewBarChart.renderer =
                WeekSummaryTeamViewBarChartRenderer(
                    binding.weekSummaryTeamViewBarChart,
                    binding.weekSummaryTeamViewBarChart.animator,
                    binding.weekSummaryTeamViewBarChart.viewPortHandler
                )
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        // Each start logs the screen and reloads with the spinner shown and the main layout
        // hidden, so returning to the fragment shows freshly read data.
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.WEEKSUMMARY_TEAMSUMMARY)
        updateTeamView(true, true)
    }

    override fun onStop() {
        // The UI-thread part of a load does nothing while the fragment is not visible. Without
        // this clear, the window could stay untouchable after the user leaves in the middle of a
        // load.
        layout.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        super.onStop()
    }

    /**
     * Sets Callback to be invoked when an item in this AdapterView has been selected.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Ignore the automatically triggered tap
        if (initialTap) {
            initialTap = false
            return
        }

        // The "Other" entry is already being shown
        if (isOtherView && position == 0) {
            return
        } else {
            // Change Other view to a Jobcode view
            if (isOtherView) {
                // Update the screen when the jobcode is changed
                isOtherView = false

                // In the Other view the spinner shows Other at index 0, so each jobcode sits one
                // index lower in localJobcodeIds. Choosing index 3 loads localJobcodeIds[2] and
                // stores position 2.
                localJobcodeId = localJobcodeIds[position - 1]
                this.position = position - 1
            } else {
                // Update the screen when the jobcode is changed
                localJobcodeId = localJobcodeIds[position]
                this.position = position
            }

            // Reloads with touches blocked but keeps the current layout visible while the new
            // jobcode loads.
            updateTeamView(true, false)
        }
    }

    /**
     * Loads the data for the views and updates the views
     *
     */
    private fun updateTeamView(showSpinner: Boolean, hideMainLayout: Boolean) {
        if (showSpinner) {
            binding.weekSummaryTeamViewProgressBar.visibility = View.VISIBLE
            // Touches are blocked while loading so the spinner and lists cannot be used with stale
            // data. The flag is cleared in the uiThread block once results are shown, or in onStop.
            layout.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }

        if (hideMainLayout) {
            binding.weekSummaryTeamViewMainLayout.visibility = View.GONE
        }

        doAsync {
            Thread.sleep(250)

            //populate component data
            val userIds = UserService.getUserIdsManagedByUser(UserService.getLoggedInUserId(), true)
            val currentCalendar = Calendar.getInstance()
            val startOfWeekDate = dateTimeHelper.getStartOfWeekString(
                currentCalendar,
                TimesheetService.getWeekStart(0)
            )
            // Both bounds are strings; updateBarChart later parses them with the pattern
            // yyyy-MM-dd.
            val endOfWeekDate = dateTimeHelper.getEndOfWeekString(currentCalendar)
            // List of map of all the durations of each jobcodes
            val jobcodeDurations =
                JobcodeService.getAllDurationsBetweenDates(startOfWeekDate, endOfWeekDate, userIds)
            // Value to hold total hours worked
            var jobcodeDurationTotal = 0
            // The list of all the jobcode names
            val jobcodeNames = ArrayList<String>()
            // The jobcodeIds for the jobcode names
            val jobcodeIds = ArrayList<Int>()
            // The jobcodeIds for the top 4 jobcodes
            val topFourIds = ArrayList<Int>()

            // Loop through every jobcode and find the index of the current jobcode
            for (i in 0 until jobcodeDurations.size) {
                // Each entry is a map whose jobcode_id and duration values are strings; the casts
                // and toInt throw if a value is missing or not numeric.
                val jobcodeDuration = jobcodeDurations[i] as Map<String, Any>
                val curJobcodeId = (jobcodeDuration["jobcode_id"] as String).toInt()

                jobcodeNames.add(jobcodeDuration["jobcode_name"].toString())
                jobcodeIds.add(curJobcodeId)

                // In the Other view, the first four entries are kept aside as the top four and the
                // total adds up only the entries from index 4 on. With six entries, the total is
                // the sum of entries 4 and 5.
                if (isOtherView) {
                    if (i >= 4) {
                        jobcodeDurationTotal += (jobcodeDuration["duration"] as String).toInt()
                    } else if (i < 4) {
                        topFourIds.add(curJobcodeId)
                    }
                } else if (curJobcodeId == localJobcodeId) {
                    // Remember the index of the selected jobcode
                    position = i
                    // For a single jobcode, the total is that jobcode's own duration and position
                    // becomes its index in this list. If the id is not found, the total stays 0
                    // and position keeps its old value.
                    jobcodeDurationTotal = (jobcodeDuration["duration"] as String).toInt()
                }
            }

            var durationMapByDate: Map<String, Int> = mapOf()
            var jobcodeModels: List<WeekSummaryTeamViewJobcodeModel> = listOf()
            var employeeModels: List<WeekSummaryTeamViewEmployeeModel> = listOf()

            // -1 loads the jobcode rows and employees for the Other group, passing the top four
            // ids. Any other non-null id loads per-day durations for the chart plus that jobcode's
            // employees. A null id leaves all three values empty.
            when (localJobcodeId) {
                -1 -> {
                    // other
                    jobcodeModels = WeekSummaryTeamViewJobcodeModel.getData(
                        context,
                        startOfWeekDate,
                        endOfWeekDate,
                        userIds,
                        topFourIds
                    )
                    employeeModels =
                        WeekSummaryTeamViewEmployeeModel.getData(
                            UserService.getLoggedInUserId(),
                            topFourIds
                        )
                }
                else -> {
                    // jobcode
                    localJobcodeId?.let { jobcodeId ->
                        durationMapByDate =
                            JobcodeService.getAllDurationsBetweenDatesByDates(
                                startOfWeekDate,
                                endOfWeekDate,
                                userIds,
                                jobcodeId
                            )
                        employeeModels =
                            WeekSummaryTeamViewEmployeeModel.getData(
                                UserService.getLoggedInUserId(),
                                jobcodeId
                            )
                    }
                }
            }

            uiThread {
                // Stored even when the view is not visible, so later selections index the newest
                // order.
                localJobcodeIds = jobcodeIds
                // The whole update is skipped while the fragment is hidden, and touches then stay
                // blocked until onStop clears the flag.
                if (isVisible) {
                    binding.weekSummaryTeamViewTotalHours.text =
                        UIHelper.getStandardTimeFormatted(jobcodeDurationTotal)

                    if (isOtherView) {
                        binding.weekSummaryTeamViewBarChart.visibility = View.GONE
                        binding.weekSummaryTeamViewJobcodesLayout.visibility = View.VISIBLE

                        binding.weekSummaryTeamViewJobcodesLabel.text =
                            UIHelper.capitalizeEveryWordInString(
                                JobcodeService.getJobcodeLabel(
                                    false
                                )
                            )

                        updateJobcodeDetails(jobcodeModels)
                    } else {
                        binding.weekSummaryTeamViewBarChart.visibility = View.VISIBLE
                        binding.weekSummaryTeamViewJobcodesLayout.visibility = View.GONE

                        updateBarChart(startOfWeekDate, endOfWeekDate, durationMapByDate)
                    }

                    // The spinner is rebuilt after every load because the name order comes from
                    // the durations just read.
                    updateJobcodeNameSpinner(jobcodeNames)
                    updateEmployeeDetails(employeeModels)

                    binding.weekSummaryTeamViewProgressBar.visibility = View.GONE
                    binding.weekSummaryTeamViewMainLayout.visibility = View.VISIBLE

                    layout.window.clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                }
            }
        }
    }

    /**
     * Create the adapter from the list of jobcode names, and sets the adapters view layout
     *
     * @param jobcodeNames the list of jobcode names
     */
    fun updateJobcodeNameSpinner(jobcodeNames: ArrayList<String>) {
        // The listener is detached while the adapter is replaced, and initialTap is set so that
        // the first selection callback after reattaching is ignored.
        binding.weekSummaryTeamViewJobcodeNamesSpinner.adapter = null
        binding.weekSummaryTeamViewJobcodeNamesSpinner.onItemSelectedListener = null
        initialTap = true

        context?.let { context ->
            if (isOtherView) {
                // Inserting Other at index 0 also changes the caller's list. This offset is why
                // onItemSelected subtracts one in the Other view, and since no selection is set
                // the spinner stays on Other.
                jobcodeNames.add(0, getString(R.string.week_summary_other))

                val array = jobcodeNames.toTypedArray()

                // Use custom spinner adapter so we can modify the text styling
                val adapter = WeekSummaryTeamViewJobcodeNameOtherAdapter(
                    context,
                    R.layout.week_summary_team_work_spinner_main_view_item, array
                )

                //Specify the view to use when the list of choices appears
                adapter.setDropDownViewResource(
                    R.layout.week_summary_team_work_spinner_list_item
                )

                // Apply the adapter to the spinner
                binding.weekSummaryTeamViewJobcodeNamesSpinner.adapter = adapter
            } else {
                // Plain adapter backed by the jobcode names
                val adapter = ArrayAdapter(
                    context,
                    R.layout.week_summary_team_work_spinner_main_view_item,
                    jobcodeNames.toTypedArray()
                )

                //Specify the view to use when the list of choices appears
                adapter.setDropDownViewResource(R.layout.week_summary_team_work_spinner_list_item)

                // Apply the adapter to the spinner
                binding.weekSummaryTeamViewJobcodeNamesSpinner.adapter = adapter

                // Set the position of the spinner
                if (binding.weekSummaryTeamViewJobcodeNamesSpinner.selectedItemPosition != position) {
                    // Moves to the stored position without animation. Position comes from
                    // updateTeamView finding the jobcode's index in the same order as these names.
                    binding.weekSummaryTeamViewJobcodeNamesSpinner.setSelected(false)
                    binding.weekSummaryTeamViewJobcodeNamesSpinner.setSelection(position, false)
                }

                // If the initial position is 0 on change we need to consume the event.
                initialTap = position == 0
            }
        }

        // Attached last, after the adapter and selection are in place.
        binding.weekSummaryTeamViewJobcodeNamesSpinner.onItemSelectedListener = this
    }

    /**
     * Sets up the employee details
     *
     *  @param users users of the jobcode
     */
    fun updateEmployeeDetails(
            users: List<WeekSummaryTeamViewEmployeeModel>
    ) {
        context?.let {
            // The existing adapter is reused and given the new models; only the first call creates
            // the layout manager and adapter. Without a context, nothing changes.
            val adapter =
                binding.weekSummaryTeamViewEmployeesRecyclerView.adapter as WeekSummaryTeamViewEmployeeAdapter?

            if (adapter == null) {
                // Set up the recycler view so we have a scrollable view
                val recyclerViewLayoutManager = LinearLayoutManager(context)
                binding.weekSummaryTeamViewEmployeesRecyclerView.layoutManager =
                    recyclerViewLayoutManager

                // Assign the adapter to the recycler view
                binding.weekSummaryTeamViewEmployeesRecyclerView.adapter =
                    WeekSummaryTeamViewEmployeeAdapter(it, users)
            } else {
                adapter.setEmployeeModels(users)
            }

            binding.weekSummaryTeamViewEmployeesRecyclerView?.apply {
                this.isNestedScrollingEnabled = false
            }
        }
    }

    /**
     * Sets up the jobcode details
     *
     *  @param jobcodes jobcodes of the jobcode
     */
    fun updateJobcodeDetails(
            jobcodes: List<WeekSummaryTeamViewJobcodeModel>
    ) {
        // Follows the same create-once-then-update pattern as the employee list, but without the
        // context check.
        val adapter =
            binding.weekSummaryTeamViewJobcodesRecyclerView.adapter as WeekSummaryTeamViewJobcodeAdapter?

        if (adapter == null) {
            // Set up the recycler view so we have a scrollable view
            val recyclerViewLayoutManager = LinearLayoutManager(context)
            binding.weekSummaryTeamViewJobcodesRecyclerView.layoutManager =
                recyclerViewLayoutManager

            // Assign the adapter to the recycler view
            binding.weekSummaryTeamViewJobcodesRecyclerView.adapter =
                WeekSummaryTeamViewJobcodeAdapter(
                    jobcodes,
                    object :
                        WeekSummaryTeamViewJobcodeAdapter.WeekSummaryTeamViewJobcodeListener {
                        // Rows of this list map to localJobcodeIds from index 4 on, matching the
                        // entries after the top four, so tapping row 0 loads localJobcodeIds[4].
                        // Position is not set here; the next load sets it when it finds the id.
                        override fun onJobcodeClicked(position: Int) {
                            // Update the screen when the jobcode is changed
                            isOtherView = false
                            localJobcodeId = localJobcodeIds[position + 4]
                            updateTeamView(true, false)
                        }
                    })
        } else {
            adapter.setJobcodeModels(jobcodes)
        }

        binding.weekSummaryTeamViewJobcodesRecyclerView?.apply {
            this.isNestedScrollingEnabled = false
        }
    }


    /**
     * Draws one bar per day from startDate to endDate inclusive with each day's total. It then
     * sizes the left axis so its top is a whole number of steps above the largest day.
     */
    fun updateBarChart(
            startDate: String,
            endDate: String,
            jobcodeDurationByDate: Map<String, Int>
    ) {
        // Init start and end dates. Need to add day to endDate for loop later
        var curDate: Date? = dateTimeHelper.dateFromString(startDate, "yyyy-MM-dd")
        // Adding a day makes the after() test at the end of the loop include endDate itself. For a
        // seven-day week the loop runs seven times.
        val endOfWeekDate: Date? = dateTimeHelper.addDaysToDate(
            dateTimeHelper.dateFromString(
                endDate,
                "yyyy-MM-dd"
            ), 1, false
        )

        // Determine the first day of week
        val weekStart = TimesheetService.getWeekStart(0)

        // Get duration from each jobcode for each day of week
        var maxDayTotalDuration = 0
        val entries = ArrayList<BarEntry>()

        // Being a do-while, the loop always makes at least one pass for the start date.
        do {
            val curDateAsString =
                curDate?.let { dateTimeHelper.stringFromDate(it, "yyyy-MM-dd") }

            // Days missing from the map plot as 0 and negative totals are clamped to 0, while
            // maxDayTotalDuration tracks the tallest day in seconds.
            var dayTotalDuration =
                if (jobcodeDurationByDate.containsKey(curDateAsString)) jobcodeDurationByDate[curDateAsString] as Int else 0
            if (dayTotalDuration < 0) {
                dayTotalDuration = 0
            }
            if (dayTotalDuration > maxDayTotalDuration) {
                maxDayTotalDuration = dayTotalDuration
            }

            curDate?.let {
                val currentDay = dateTimeHelper.getDayOfWeek(it)

                val x = currentDay.toFloat()
                val startOfWeek = weekStart.toFloat()

                // The x value counts days from the week start. With weekStart 2, day 5 maps to 3,
                // day 1 to 7 - 1 = 6, and day 2 itself to 7; the day-of-week formatter reads these
                // values back.
                entries.add(
                    BarEntry(
                        if (x > startOfWeek) x - startOfWeek else 7 - (startOfWeek - x),
                        dayTotalDuration.toFloat()
                    )
                )
            }

            curDate = dateTimeHelper.addDaysToDate(curDate, 1, false)
        } while (endOfWeekDate?.after(curDate) == true)

        // Setup barset from the entries
        val barSet = BarDataSet(entries, "")
        barSet.setDrawValues(false)
        // The colour is chosen by position modulo 7, so position 9 uses colour 2, and all bars
        // share it.
        barSet.setColors(
            WeekSummaryFragment.getColor(
                context,
                position % 7
            )
        )

        // Data for the barset
        val barData = BarData(barSet)
        barData.isHighlightEnabled = false
        // Bar width is in x units, where days are 1 apart, so each bar fills 35% of its day slot.
        barData.barWidth = 0.35.toFloat()

        binding.weekSummaryTeamViewBarChart.data = barData
        binding.weekSummaryTeamViewBarChart.isEnabled = false
        binding.weekSummaryTeamViewBarChart.description.isEnabled = false
        binding.weekSummaryTeamViewBarChart.legend.isEnabled = false
        binding.weekSummaryTeamViewBarChart.isScaleEnabled = false
        binding.weekSummaryTeamViewBarChart.setDrawGridBackground(false)
        binding.weekSummaryTeamViewBarChart.axisRight.isEnabled = false

        // Pick the axis step from the largest day total in hours
        var stepOfGraph = 1
        // Integer division drops partial hours, so 45000 s gives 12 hours.
        val maxDayTotalDurationInHours = maxDayTotalDuration / 3600

        // The step is 1 up to 10 hours, then 10, 100, 1000 or 10000 for each further decade; hours
        // above 100000 fall back to 1.
        when (maxDayTotalDurationInHours) {
            in 11..100 -> {
                stepOfGraph = 10
            }
            in 101..1000 -> {
                stepOfGraph = 100
            }
            in 1001..10000 -> {
                stepOfGraph = 1000
            }
            in 10001..100000 -> {
                stepOfGraph = 10000
            }
        }

        // Rounds up to the next multiple of the step and always adds at least one step. For
        // example, 12 hours with step 10 gives 20, exactly 20 gives 30, 5 hours with step 1 gives
        // 6, and 0 gives 1.
        val roundedNearest10hrs =
            (maxDayTotalDurationInHours + (stepOfGraph - (maxDayTotalDurationInHours % stepOfGraph)))
        // Label count: for 20 with step 10, 21/10 + 21%10 = 3 labels (0, 10 and 20 hours); for 6
        // with step 1 it is 7 labels, and for 1 it is 2 labels.
        val roundedNearest10hrsCalc =
            ((roundedNearest10hrs + 1) / stepOfGraph) + ((roundedNearest10hrs + 1) % stepOfGraph)
        // Axis values stay in seconds, so the maximum is converted back: 20 hours gives 72000 s.
        val roundTo10MaxDayTotalDurationInSeconds = roundedNearest10hrs * 3600

        // Draw the chart
        context?.let { context ->
            binding.weekSummaryTeamViewBarChart.axisLeft.axisMaximum =
                roundTo10MaxDayTotalDurationInSeconds.toFloat()
            // Passing true forces exactly this many labels, spread evenly between the minimum of 0
            // and the maximum.
            binding.weekSummaryTeamViewBarChart.axisLeft.setLabelCount(
                roundedNearest10hrsCalc,
                true
            )
            binding.weekSummaryTeamViewBarChart.axisLeft.setDrawGridLines(false)
            binding.weekSummaryTeamViewBarChart.axisLeft.valueFormatter =
                WeekSummaryTeamViewDurationAxisValueFormatter()
            binding.weekSummaryTeamViewBarChart.axisLeft.textSize = 12f
            binding.weekSummaryTeamViewBarChart.axisLeft.textColor =
                UIHelper.resolveColorFor(context, R.attr.subTextColor)
            binding.weekSummaryTeamViewBarChart.axisLeft.axisMinimum = 0F
            binding.weekSummaryTeamViewBarChart.xAxis.setDrawGridLines(false)
            binding.weekSummaryTeamViewBarChart.xAxis.valueFormatter =
                WeekSummaryTeamViewDayOfWeekAxisValueFormatter()
            binding.weekSummaryTeamViewBarChart.xAxis.position =
                XAxis.XAxisPosition.BOTTOM
            binding.weekSummaryTeamViewBarChart.xAxis.textSize = 12f
            binding.weekSummaryTeamViewBarChart.xAxis.textColor =
                UIHelper.resolveColorFor(context, R.attr.subTextColor)
            binding.weekSummaryTeamViewBarChart.notifyDataSetChanged()
            binding.weekSummaryTeamViewBarChart.invalidate()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Refreshes without the spinner, so touches are not blocked and the current content stays
     * visible during the load.
     */
    override fun repaint() {
        super.repaint()
        updateTeamView(showSpinner = false, hideMainLayout = false)
    }

    //region BarChart
    inner class WeekSummaryTeamViewBarChartRenderer(
            chart: BarDataProvider,
            animator: ChartAnimator,
            viewPortHandler: ViewPortHandler
    ) : BarChartRenderer(
        chart,
        animator,
        viewPortHandler
    ) {
        override fun drawDataSet(c: Canvas?, dataSet: IBarDataSet?, index: Int) {
            // Follows the library's usual bar drawing, but fills every bar in the set's first
            // colour as a rounded rectangle. The buffer holds four values per bar: left, top,
            // right and bottom.
            val trans = mChart.getTransformer(dataSet!!.axisDependency)
            mBarBorderPaint.color = dataSet.barBorderColor
            mBarBorderPaint.strokeWidth = Utils.convertDpToPixel(dataSet.barBorderWidth)
            val drawBorder = dataSet.barBorderWidth > 0f
            val phaseX = mAnimator.phaseX
            val phaseY = mAnimator.phaseY
            // draw the bar
            val buffer = mBarBuffers[index]
            buffer.setPhases(phaseX, phaseY)
            buffer.setDataSet(index)
            buffer.isInverted = mChart.isInverted(dataSet.axisDependency)
            buffer.setBarWidth(mChart.barData.barWidth)
            buffer.feed(dataSet)
            // Converts the buffer from chart values to pixels in place, so the bounds checks and
            // drawing below work in pixels.
            trans.pointValuesToPixel(buffer.buffer)
            mRenderPaint.color = dataSet.getColor(0)
            for (j in buffer.buffer.indices step 4) {
                // Stop once a bar is above the visible area
                if (!mViewPortHandler.isInBoundsTop(buffer.buffer[3 + j])) return
                // Skip bars below the visible area
                if (!mViewPortHandler.isInBoundsBottom(
                        buffer.buffer[1 + j]
                    )
                ) continue
                // The corner radius is half the canvas height less 5 px, taken from the canvas
                // rather than from the bar's own size.
                c?.drawRoundRect(
                    RectF(
                        buffer.buffer[j], buffer.buffer[1 + j], buffer.buffer[2 + j],
                        buffer.buffer[3 + j]
                    ), (c.height - 10f) / 2, (c.height - 10f) / 2, mRenderPaint
                )
                if (drawBorder) {
                    // The border is a square-cornered rectangle drawn over the rounded fill.
                    c?.drawRect(
                        buffer.buffer[j],
                        buffer.buffer[1 + j],
                        buffer.buffer[2 + j],
                        buffer.buffer[3 + j],
                        mBarBorderPaint
                    )
                }
            }
        }
    }

    //endregion
    //region Axis Formatters
    inner class WeekSummaryTeamViewDurationAxisValueFormatter : IAxisValueFormatter {
        override fun getFormattedValue(
                value: Float,
                axis: AxisBase?
        ): String {
            // Axis values are seconds; truncating to whole hours shows 72000 as 20 followed by the
            // short hours text.
            val hours = (value / 3600).toInt()

            return ("$hours" + getString(R.string.hrs_string_short))
        }
    }

    inner class WeekSummaryTeamViewDayOfWeekAxisValueFormatter : IAxisValueFormatter {
        override fun getFormattedValue(
                value: Float,
                axis: AxisBase?
        ): String {
            val daysOfTheWeek =
                resources.getStringArray(R.array.notification_settings_day_list)
            val weekStart = TimesheetService.getWeekStart(0)
            // Reordered so that index 0 is the first day of the week. With weekStart 2, the list
            // begins at the array's element 2 and wraps round to elements 0 and 1.
            val daysOfTheWeekInOrder =
                daysOfTheWeek.copyOfRange(
                    weekStart,
                    daysOfTheWeek.size
                ) + daysOfTheWeek.copyOfRange(
                    0,
                    weekStart
                )

            // X values 1 through 6 pick the first six names and anything else, including 7, picks
            // the seventh; each label is the first character of that name.
            return when (value) {
                1f -> {
                    daysOfTheWeekInOrder[0].take(1)
                }
                2f -> {
                    daysOfTheWeekInOrder[1].take(1)
                }
                3f -> {
                    daysOfTheWeekInOrder[2].take(1)
                }
                4f -> {
                    daysOfTheWeekInOrder[3].take(1)
                }
                5f -> {
                    daysOfTheWeekInOrder[4].take(1)
                }
                6f -> {
                    daysOfTheWeekInOrder[5].take(1)
                }
                else -> {
                    daysOfTheWeekInOrder[6].take(1)
                }
            }
        }
    }
//endregion
}
