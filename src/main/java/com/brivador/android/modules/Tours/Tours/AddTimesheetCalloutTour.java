/*
 * Configures a callout tour named "Add Timesheet Tour" that points at the toolbar add icon and
 * uses localized title and message strings. The tour is offered only when the data helper reports
 * that the user can edit timesheets. The constructor passes the database id to the base class,
 * sets the name and then calls init, so the anchor and text are set before any hook runs. The
 * begin and end hooks write debug logs, and the rewatch hooks do nothing.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCallout;

public class AddTimesheetCalloutTour extends TourCallout {

    public static final String TourName = "Add Timesheet Tour";

    public AddTimesheetCalloutTour(Integer dbid) {
        super(dbid);
        setTourName(TourName);
        init();
    }

    @Override
    public void rewatchTour() {
    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting add timesheet tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending add timesheet tour");
    }

    @Override
    public void beforeTourRewatchBegins() {

    }

    @Override
    public void afterTourRewatchEnds() {

    }

    @Override
    public Boolean canShowTour() {
        // A new helper is built from the application context on each check, and the result comes
        // straight from canEditTimesheets.
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        return dataHelper.canEditTimesheets();
    }

    @Override
    public Boolean showTitle() {
        return true;
    }

    @Override public Boolean showButton() {
        return false;
    }

    public void init() {
        setAnchorViewID(R.id.toolbar_addIcon);
        setTitleText(BrivaDorMobile.getContext().getString(R.string.add_timesheet_callout_title));
        setMessageText(BrivaDorMobile.getContext().getString(R.string.add_timesheet_callout_message));
    }
}
