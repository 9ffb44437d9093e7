package com.brivador.android.rtb.modules.geolocation

import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.rounding.RoundingService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.settings.BrivaDorSettingException
import com.brivador.android.utils.TLog
import com.brivador.android.utils.copy
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * Business logic for working with geolocations: acceptable location windows around timesheet
 * start and end times, confidence calculation and clean-up of stored locations.
 */
object GeolocationService {

	/**
	 * The duration of time within the accepted location window used to classify whether a start time
	 * occurs within an acceptable location.
	 *
	 * 150 seconds (2.5 minutes).
	 */
	private const val startWithinInterval = 150000L

	/**
	 * The duration of time within the accepted location window used to classify whether an end time
	 * occurs within an acceptable location.
	 *
	 * 150 seconds (2.5 minutes).
	 */
	private const val endWithinInterval = 150000L

	const val CATEGORY_LOCATION_AWARE = "location_aware"

	fun getAcceptableLocationDisplayInformation(
		timesheetStartDate: Date?, timesheetEndDate: Date?
	): AcceptableLocationDisplayInformation {
		// Copies are needed because both dates get their time overwritten below, which must not
		// change the caller's dates. A null date means now.
		val workingStartDate: Date = timesheetStartDate?.copy() ?: Date()

		val workingEndDate: Date = timesheetEndDate?.copy() ?: Date()

		var pendingStartFilter = workingStartDate.time

		var pendingEndFilter = workingEndDate.time

		// round the start date
		var withinStart = workingStartDate.time

		// round the end date
		var withinEnd = workingEndDate.time

		/**
		 * If currently installed, retrieve the Rounding settings
		 */
		if (RoundingService.isRoundingInstalled()) {
			try {
				val round_in_setting = SettingService.require("rounding", "round_in").toInt()

				// make sure the round-in setting is on
				if (round_in_setting == 1) {
					val round_in_direction_setting = SettingService.require("rounding", "round_in_direction")

					val round_in_min_setting = SettingService.require("rounding", "round_in_min").toLong()

					when {
						round_in_direction_setting.equals("up", ignoreCase = true) -> {
							// "up" moves the accepted start earlier by the whole interval. For
							// example, 15 minutes moves it 900000 ms earlier.
							withinStart -= round_in_min_setting * 60 * 1000
						}
						round_in_direction_setting.equals("nearest", ignoreCase = true) -> {
							// "nearest" splits the interval across both sides. For example, 10
							// minutes gives 300000 ms earlier for the start and 300000 ms later
							// for the pending filter.
							withinStart -= ((round_in_min_setting * 60 * 1000) / 2)
							pendingStartFilter += ((round_in_min_setting * 60 * 1000) / 2)
						}
						round_in_direction_setting.equals("down", ignoreCase = true) -> {
							pendingStartFilter += (round_in_min_setting * 60 * 1000)
						}
					}
				}

				// get the setting value for round-out
				if (SettingService.require("rounding", "round_out").toInt() == 1) {
					val round_out_direction = SettingService.require("rounding", "round_out_direction")

					val round_out_min_setting = SettingService.require("rounding", "round_out_min").toLong()

					when {
						round_out_direction.equals("nearest", ignoreCase = true) -> {
							// This mirrors round-in: "down" extends the end later, "up" pulls the
							// pending end filter earlier, and "nearest" does half of each.
							withinEnd += ((round_out_min_setting * 60 * 1000) / 2)
							pendingEndFilter -= ((round_out_min_setting * 60 * 1000) / 2)
						}
						round_out_direction.equals("up", ignoreCase = true) -> {
							pendingEndFilter -= round_out_min_setting * 60 * 1000
						}
						round_out_direction.equals("down", ignoreCase = true) -> {
							withinEnd += (round_out_min_setting * 60 * 1000)
						}
					}
				}
			} catch (e: BrivaDorSettingException) {
				// Adjustments applied before the failing setting stay in effect, so round-in may
				// apply without round-out.
				TLog.crit("Unable to load timesheet rounding settings", e)
			}
		}

		// the returned dates carry the rounded start and the padded rounded end
		workingStartDate.time = withinStart
		workingEndDate.time = withinEnd + endWithinInterval

		// The fields are the pending start filter plus 150000 ms, the rounded start, the padded
		// end, and the pending end filter minus 150000 ms.
		return AcceptableLocationDisplayInformation(
			workingStartDate,
			workingEndDate,
			pendingStartFilter + startWithinInterval,
			withinStart,
			withinEnd + endWithinInterval,
			pendingEndFilter - endWithinInterval
		)
	}

	/**
	 * Calculates geolocation confidence based on an arbitrary heuristic using accuracy which is in
	 * meters.
	 *
	 * @param accuracy horizontal accuracy of a geolocation point in meters
	 * @return confidence percentage between 0-100
	 */
	fun calculateConfidence(accuracy: Float): Int {
		// Examples: 50 m gives 85, 500 m gives 35, and 1000 m gives 0. Zero, negative, NaN and
		// values over 1000 all give 0.
		return if (accuracy > 100.0f && accuracy <= 1000.0f) (70.0 - (accuracy * 70.0 / 1000.0)).roundToInt()
		else if (accuracy > 0.0f && accuracy <= 100.0f) (100.0 - (accuracy * 30.0 / 100.0)).roundToInt()
		else 0
	}

	/**
	 * Clean up all location points older than 3 months
	 */
	fun cleanUpLocations() {
		val calendar = Calendar.getInstance()

		// remove all locations older than 3 months.
		calendar.add(Calendar.MONTH, -3)

		TimeDatabase.geolocationDao.deleteLocationsInDateRange(null, calendar.time)
	}

	fun isGeofencingBetaEnabled(): Boolean = SettingService.getInt(CATEGORY_LOCATION_AWARE, "installed") == 1
}
