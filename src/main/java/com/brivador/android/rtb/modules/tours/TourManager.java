/*
 * Looks up a tour by id, shows it in the form its class calls for, and records it in tours_history
 * through BrivaDorToursHistory. displayTour picks the path by type: callouts go through
 * setupCallout and show, image dialogs show directly, and image modals start TSMModalActivity with
 * the tour as an extra. Each shown tour is saved as active, and finishTour later saves it as
 * inactive; hasSeenTour and isDisplayingTour read that same row by tour id.
 */
package com.brivador.android.rtb.modules.tours;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivador.android.modules.navigation.TSMModalActivity;
import com.brivador.android.rtb.components.BrivaDorObjectException;
import com.brivador.android.rtb.modules.tours.tours.GeofenceFeatureImageModalEnterTour;
import com.brivador.android.rtb.modules.tours.tours.GeofenceFeatureImageModalExitTour;
import com.brivador.android.rtb.modules.tours.tours.ProjectsFeatureClockInTour;
import com.brivador.android.utils.TLog;
import com.brivador.android.utils.helpers.DateTimeHelper;

@Deprecated
public class TourManager {

    public static final int TOUR_REQUEST_CODE = 6703;

    public static boolean displayTour(Context context, Integer tourId) {
        if (context == null) {
            return false;
        }

        // An id that getTour does not know yields null, so displayTour returns false.
        Tour tour = TourManager.getTour(tourId);

        if (tour == null || !tour.canShowTour()) {
            return false;
        }

        // Callouts are shown without a hasSeenTour check, so whether one repeats depends only on
        // canShowTour; the dialog and modal kinds return false once any history row exists for the
        // id.
        if (tour instanceof TourCallout) {
            TourCallout callout = (TourCallout) tour;
            callout.setupCallout(context);
            callout.show();
            // Save a record of the tour
            saveSeenTour(context, tour, true);
        } else if (tour instanceof TourImageDialogActivity) {
            if (hasSeenTour(context, tourId)) {
                return false;
            }
            ((TourImageDialogActivity) tour).show(context);
            saveSeenTour(context, tour, true);
        } else if (tour instanceof TourImageModal) {
            if (hasSeenTour(context, tourId)) {
                return false;
            }
            Intent intent = new Intent(context, TSMModalActivity.class);
            // The modal activity builds its content from the fragment class name given here, and
            // the tour travels as a Serializable extra.
            intent.putExtra("fragmentClassnameKey", TourImageModalFragment.class.getName());
            intent.putExtra("fragmentNoToolbar", "true");
            intent.putExtra("tour", tour);
            context.startActivity(intent);
            saveSeenTour(context, tour, true);
        } else {
            return false;
        }
        return true;
    }


    public static void saveSeenTour(Context context, Tour tour, boolean active) {
        // Save a record of the tour
        BrivaDorToursHistory tsToursHistory = null;

        // An existing row for this id and name is reused so that save updates it; with no such row
        // a new object with an empty action is built and save inserts it.
        try {
            tsToursHistory = new BrivaDorToursHistory(context, tour.getTourId(), tour.getTourName());
        } catch (BrivaDorObjectException e) {
            tsToursHistory = new BrivaDorToursHistory(context);
            tsToursHistory.setTourName(tour.getTourName())
                    .setAction("")
                    .setTourId(tour.getTourId());
        }

        tsToursHistory.setActive(active);
        // mtime is set on every call, from DateTimeHelper given a null string, whether the row is
        // new or existing.
        tsToursHistory.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));

        try {
            tsToursHistory.save();
        } catch (BrivaDorObjectException err) {
            TLog.error("saveSeenTour - unable to save tours_history - stackTrace: \n" + Log.getStackTraceString(err));
        }
    }

    public static void finishTour(Context context, Integer tourId) {
        // Only a tour whose row is still active is written again, so a repeated dismissal does not
        // save a second time.
        if (isDisplayingTour(context, tourId)) {
            saveSeenTour(context, getTour(tourId), false);
        }
    }

    public static Boolean isDisplayingTour(Context context, Integer tourId) {
        try {
            // Passing a null name makes the lookup match on tour id alone.
            BrivaDorToursHistory tth = new BrivaDorToursHistory(context, tourId, null);
            return tth.getActive();
        } catch (BrivaDorObjectException e) {
            return false;
        }
    }

    public static Boolean hasSeenTour(Context context, Integer tourId) {
        try {
            new BrivaDorToursHistory(context, tourId, null);
            return true;
        } catch (BrivaDorObjectException e) {
            return false;
        }
    }




    public static final int EXAMPLE_TOUR = 0;
    public static final int GEOFENCE_FEATURE_IMAGE_MODAL_ENTER_TOUR = 8;
    public static final int GEOFENCE_FEATURE_IMAGE_MODAL_EXIT_TOUR = 9;
    public static final int PROJECTS_CLOCK_IN_TOUR = 12;

    /**
     * The switch unboxes tourId, so a null id throws NullPointerException; unlisted ids,
     * EXAMPLE_TOUR among them, return null.
     */
    public static Tour getTour(Integer tourId) {
        Tour tour = null;

        switch (tourId) {
            case PROJECTS_CLOCK_IN_TOUR:
                tour = new ProjectsFeatureClockInTour(PROJECTS_CLOCK_IN_TOUR);
                break;
            case GEOFENCE_FEATURE_IMAGE_MODAL_ENTER_TOUR:
                tour = new GeofenceFeatureImageModalEnterTour(GEOFENCE_FEATURE_IMAGE_MODAL_ENTER_TOUR);
                break;
            case GEOFENCE_FEATURE_IMAGE_MODAL_EXIT_TOUR:
                tour = new GeofenceFeatureImageModalExitTour(GEOFENCE_FEATURE_IMAGE_MODAL_EXIT_TOUR);
                break;
            default:
                break;
        }

        return tour;
    }

}
