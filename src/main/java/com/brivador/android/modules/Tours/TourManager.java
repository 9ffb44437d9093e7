/*
 * Central registry and dispatcher for in-app tours. Integer ids map to a fresh tour object and a
 * display name. displayTour checks canShowTour and then runs the tour by its kind: a carousel in
 * its own activity, a showcase sequence in place, or a callout popup. Progress is kept in a tours
 * history record per id: its existence means "seen", and its active flag means "displaying".
 * saveSeenTour writes that record, and finishTour clears the flag and closes any carousel
 * activity.
 */
package com.brivador.android.modules.Tours;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorObjectException;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.Tours.AddTimesheetCalloutTour;
import com.brivador.android.modules.Tours.Tours.ClockInCalloutTour;
import com.brivador.android.modules.Tours.Tours.ExampleCalloutTour;
import com.brivador.android.modules.Tours.Tours.ExampleTour;
import com.brivador.android.modules.Tours.Tours.FileAttachmentCalloutTour;
import com.brivador.android.modules.Tours.Tours.LocationAccuracyCalloutTour;
import com.brivador.android.modules.Tours.Tours.ManageCrewCalloutTour;
import com.brivador.android.modules.Tours.Tours.NearbyJobcodesCalloutTour;
import com.brivador.android.modules.Tours.Tours.OverviewProfileCalloutTour;
import com.brivador.android.modules.Tours.Tours.TrackingTimeTour;
import com.brivador.android.objects.BrivaDorToursHistory;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.DateTimeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TourManager {

    public final String LOG_TAG = getClass().getName();

    /**
     * Tour ids used as switch keys in getTourName and getTour. They are also the keys of the saved
     * history records, so changing a value separates a tour from its stored history.
     */
    public static final int EXAMPLE_TOUR = 0;
    public static final int TRACKING_TIME_TOUR = 1;
    public static final int EXAMPLE_CALLOUT_TOUR = 2;
    public static final int CLOCK_IN_CALLOUT_TOUR = 3;
    public static final int ADD_TIMESHEET_CALLOUT_TOUR = 4;
    public static final int MANAGE_CREW_CALLOUT_TOUR = 5;
    public static final int OVERVIEW_PROFILE_CALLOUT_TOUR = 6;
    public static final int FILE_ATTACHMENT_CALLOUT_TOUR = 7;
    public static final int FILE_ATTACHMENT_OFF_SCREEN_CALLOUT_TOUR = 8;
    public static final int LOCATION_ACCURACY_CALLOUT_TOUR = 9;
    public static final int NEARBY_JOBCODES_CALLOUT_TOUR = 10;

    /**
     * These arrays feed getListOfAvailableTours. Each one is declared empty here, so every list
     * built from them comes back empty.
     */
    private static int[] allTours = {
    };

    private static int[] userTours = {
    };

    private static int[] managerTours = {
    };

    private static int[] adminTours = {
    };

    /**
     * Returns true only on the branches that start the tour and return true. An id that
     * canShowTour rejects, a first run of a showcase sequence, or any other kind of tour returns
     * false.
     */
    public static boolean displayTour(Context context, Integer tourId) {
        boolean tourStarted = false;

        final Tour tour = getTour(tourId);

        if (tour.canShowTour()) {
            if (tour instanceof TourCarousel) {
                Intent activity = new Intent(context, TourCarouselActivity.class);
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The tour is serialized into the intent, so TourCarouselActivity works on its own
                // copy rather than this instance.
                activity.putExtra("tour", tour);
                // Read before saveSeenTour below records this run, so the carousel can tell a first
                // run from a rewatch.
                activity.putExtra("hasSeenTour", hasSeenTour(context, tourId));

                context.startActivity(activity);

                /* starting tour, so set history to active */
                TourManager.saveSeenTour(context, tour, true);
                // The history record is created or updated with its active flag set, which is what
                // finishTour and isDisplayingTour later check.
                tourStarted = true;
            } else if (tour instanceof TourShowcaseSequence) {
                if (hasSeenTour(context, tourId)) {
                    tour.rewatchTour();
                    tourStarted = true;
                } else {
                    tour.startTour();
                    tour.endTour();
                }
            }
            else if (tour instanceof TourCallout) {
                ((TourCallout) tour).setupCallout(context);

                ((TourCallout) tour).show();

                /* starting tour, so set history to active */
                TourManager.saveSeenTour(context, tour, true);
                // Callouts are marked active right after show(). Their dismiss listener later
                // calls finishTour, which clears the flag.
                tourStarted = true;
            }
        }

        return tourStarted;
    }

    /**
     * Defers a callout tour until the given layout has been laid out, so its anchor view has a
     * size and a position on screen. The method returns true when the listener is registered, not
     * when the tour is shown, and false for tours that are not callouts or are already seen.
     */
    public static boolean displayTourOnLayoutVisible(final Activity activity, final int tourId, View layout) {
        boolean tourStarted = false;

        Tour tour = getTour(tourId);

        // Weak references keep the pending listener from holding the activity and the layout
        // alive. If either one is collected, the callback does nothing.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        final WeakReference<View> layoutRef = new WeakReference<View>(layout);

        // The seen check runs now, at registration, not when the layout pass later fires.
        boolean isNotSeen = !hasSeenTour(activity, tourId);

        if (tour instanceof TourCallout && isNotSeen) {
            ViewTreeObserver vto = layout.getViewTreeObserver();
            // The listener removes itself after its first run, so the tour is attempted once and
            // not on every later layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (activityRef.get() != null && layoutRef.get() != null) {
                        if (!TourManager.displayTour(activityRef.get(), tourId)) {
                            TLog.error("TourManager", "displayTour - unable to display tour.");
                        }

                        // removeOnGlobalLayoutListener exists only from JELLY_BEAN on. Older
                        // versions use the older method name for the same removal.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            layoutRef.get().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else{
                            layoutRef.get().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });

            tourStarted = true;
        }

        return tourStarted;
    }

    /**
     * Copies allTours in order into a new list, so callers can change the result without touching
     * the array.
     */
    public static ArrayList<Integer> getListOfAvailableTours() {
        ArrayList<Integer> availableTours = new ArrayList<>();

        for (int i=0; i<allTours.length; i++) {
            availableTours.add(allTours[i]);
        }

        return availableTours;
    }

    public static ArrayList<Integer> getListOfAvailableTours(Integer localUserId) {
        ArrayList<Integer> availableTours = new ArrayList<>();

        // Admin is checked first, so a user who is both admin and manager gets the admin list.
        // Anyone who is neither gets userTours.
        if (BrivaDorUser.isAdmin(localUserId)) {
            for (int i=0; i<adminTours.length; i++) {
                availableTours.add(adminTours[i]);
            }
        }
        else if (BrivaDorUser.isManager(localUserId)) {
            for (int i=0; i<managerTours.length; i++) {
                availableTours.add(managerTours[i]);
            }
        }
        else {
            for (int i=0; i<userTours.length; i++) {
                availableTours.add(userTours[i]);
            }
        }

        return availableTours;
    }

    /**
     * Saves the tour in tours history, marking it as active or inactive.
     */
    public static void saveSeenTour(Context context, Tour tour, boolean isActive) {
        /* if we have seen it, then update its mTime if it exists */
        BrivaDorToursHistory newToursHistory;

        // The constructor loads an existing record for this id and name. If it throws, a new
        // record is built and filled in by hand with the tour's id, its name and an empty action.
        try {
            newToursHistory = new BrivaDorToursHistory(context, tour.getTourId(), tour.getTourName());
        } catch (BrivaDorObjectException e) {
            newToursHistory = new BrivaDorToursHistory(context);

            newToursHistory.setTourName(tour.getTourName());
            newToursHistory.setAction("");
            newToursHistory.setTourId(tour.getTourId());
        }

        // The active flag is set on both paths: true when a tour starts and false when finishTour
        // ends it.
        newToursHistory.setActive(isActive);

        /* update mTime */
        newToursHistory.setMTime(DateTimeHelper.getInstance().dateObjectFromISO8601(null));

        // A failed save is only logged, so the caller goes on as if the history had been written.
        try {
            newToursHistory.save();
        } catch (BrivaDorObjectException e) {
            TLog.error("TourManager", "saveSeenTour - unable to save tours_history - stackTrace: \n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the carousel's running activity only while the tour's history is active and the tour
     * is a TourCarousel. In every other case it returns null.
     */
    public static Context getTourContext(Context context, Integer tourId) {
        Context tourContext = null;

        if (isDisplayingTour(context, tourId)) {
            Tour tour = getTour(tourId);

            if (tour instanceof TourCarousel) {
                tourContext = TourCarouselActivity.getActivity();
            }
        }

        return tourContext;
    }

    /**
     * Does nothing unless the history for this id is active, so a second call after the flag has
     * been cleared has no effect. When finishActivity is true, carousel tours also close the
     * running TourCarouselActivity.
     */
    public static void finishTour(Context context, Integer tourId, boolean finishActivity) {
        if (isDisplayingTour(context, tourId)) {
            Tour tour = getTour(tourId);

            if (finishActivity && tour instanceof TourCarousel) {
                TourCarouselActivity.getActivity().finish();
            }

            /* finished tour, so set history to inactive */
            TourManager.saveSeenTour(context, tour, false);
        }
    }

    /**
     * Reads the active flag from the stored record. It returns false when no record can be loaded
     * for the id.
     */
    public static Boolean isDisplayingTour(Context context, Integer tourId) {
        Boolean isDisplayingTour = false;

        BrivaDorToursHistory toursHistory;
        try {
            toursHistory = new BrivaDorToursHistory(context, tourId, null);
        } catch (BrivaDorObjectException e) {
            return false;
        }

        isDisplayingTour = toursHistory.getActive();

        return isDisplayingTour;
    }

    /**
     * Returns true as soon as a history record for the id can be loaded, whatever its active flag.
     * It returns false only when loading the record throws.
     */
    public static Boolean hasSeenTour(Context context, Integer tourId) {
        Boolean hasSeenTour = true;

        BrivaDorToursHistory toursHistory;
        try {
            toursHistory = new BrivaDorToursHistory(context, tourId, null);
        } catch (BrivaDorObjectException e) {
            return false;
        }

        return hasSeenTour;
    }

    /**
     * Maps an id to its display name. Ids 7 and 8 share one name, and any id outside the switch
     * gets "unknown".
     */
    public static String getTourName(Integer tourId) {
        String tourName = "unknown";

        switch(tourId) {
            case EXAMPLE_TOUR:
                tourName = "Example Tour";
                break;
            case TRACKING_TIME_TOUR:
                tourName = "Tracking Time Tour";
                break;
            case EXAMPLE_CALLOUT_TOUR:
                tourName = "Test Clock In Tour";
                break;
            case CLOCK_IN_CALLOUT_TOUR:
                tourName = "Clock In Tour";
                break;
            case ADD_TIMESHEET_CALLOUT_TOUR:
                tourName = "Add Timesheet Tour";
                break;
            case MANAGE_CREW_CALLOUT_TOUR:
                tourName = "Manage Crew Tour";
                break;
            case OVERVIEW_PROFILE_CALLOUT_TOUR:
                tourName = "Overview Profile Tour";
                break;
            case FILE_ATTACHMENT_CALLOUT_TOUR:
            case FILE_ATTACHMENT_OFF_SCREEN_CALLOUT_TOUR:
                tourName = "File Attachment Tour";
                break;
            case LOCATION_ACCURACY_CALLOUT_TOUR:
                tourName = "Location Accuracy Tour";
                break;
            case NEARBY_JOBCODES_CALLOUT_TOUR:
                tourName = "Nearby Jobcodes Tour";
                break;
            default:
                tourName = "unknown";
        }

        return tourName;
    }

    /**
     * Builds a new tour object on every call, so state set on one instance does not carry over to
     * the next. It returns null for any id outside the switch.
     */
    private static Tour getTour(Integer tourId) {
        Tour tour = null;

        switch (tourId) {
            case EXAMPLE_TOUR:
                tour = new ExampleTour(EXAMPLE_TOUR);
                break;
            case TRACKING_TIME_TOUR:
                tour = new TrackingTimeTour(TRACKING_TIME_TOUR);
                break;
            case EXAMPLE_CALLOUT_TOUR:
                tour = new ExampleCalloutTour(EXAMPLE_CALLOUT_TOUR);
                break;
            case CLOCK_IN_CALLOUT_TOUR:
                tour = new ClockInCalloutTour(CLOCK_IN_CALLOUT_TOUR);
                break;
            case ADD_TIMESHEET_CALLOUT_TOUR:
                tour = new AddTimesheetCalloutTour(ADD_TIMESHEET_CALLOUT_TOUR);
                break;
            case MANAGE_CREW_CALLOUT_TOUR:
                tour = new ManageCrewCalloutTour(MANAGE_CREW_CALLOUT_TOUR);
                break;
            case OVERVIEW_PROFILE_CALLOUT_TOUR:
                tour = new OverviewProfileCalloutTour(OVERVIEW_PROFILE_CALLOUT_TOUR);
                break;
            case FILE_ATTACHMENT_CALLOUT_TOUR:
                tour = new FileAttachmentCalloutTour(FILE_ATTACHMENT_CALLOUT_TOUR);
                break;
            case FILE_ATTACHMENT_OFF_SCREEN_CALLOUT_TOUR:
                // The off-screen variant is built with its own id and a different anchor and
                // message, so its saved history goes under its own id.
                tour = new FileAttachmentCalloutTour(FILE_ATTACHMENT_OFF_SCREEN_CALLOUT_TOUR);
                ((FileAttachmentCalloutTour)tour).setAnchorViewID(R.id.viewCurrentTimesheetActivityButtonsLayout);
                ((FileAttachmentCalloutTour)tour).setMessageText(BrivaDorMobile.getContext().getString(R.string.add_file_attachment_off_screen_callout_message));
                break;
            case LOCATION_ACCURACY_CALLOUT_TOUR:
                tour = new LocationAccuracyCalloutTour(LOCATION_ACCURACY_CALLOUT_TOUR);
                break;
            case NEARBY_JOBCODES_CALLOUT_TOUR:
                tour = new NearbyJobcodesCalloutTour(NEARBY_JOBCODES_CALLOUT_TOUR);
                break;
            default:
                break;
        }

        return tour;
    }
}
