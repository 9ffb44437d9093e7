/*
 * Configures a callout tour named "Manage Crew Tour" that points at the more item and uses
 * localized title and message text. The tour is offered only when the data helper's isShowingCrew
 * check returns true, and a new helper is created from the application context on each call.
 * Construction passes the id to the base class, then sets the name, then runs init. The begin and
 * end hooks log debug lines, and the rewatch hooks are empty.
 */
package com.brivador.android.modules.Tours.Tours;

import com.brivador.android.BrivaDorMobile;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDataHelper;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.Tours.TourCallout;

public class ManageCrewCalloutTour extends TourCallout {

    public static final String TourName = "Manage Crew Tour";

    public ManageCrewCalloutTour(Integer dbid) {
        super(dbid);
        setTourName(TourName);
        init();
    }

    @Override
    public void rewatchTour() {
    }

    @Override
    public void beforeTourBegins() {
        TLog.debug(LOG_TAG, "Starting manage crew tour");
    }

    @Override
    public void afterTourFinishes() {
        TLog.debug(LOG_TAG, "Ending manage crew tour");
    }

    @Override
    public void beforeTourRewatchBegins() {

    }

    @Override
    public void afterTourRewatchEnds() {

    }

    @Override
    public Boolean canShowTour() {
        BrivaDorDataHelper dataHelper = new BrivaDorDataHelper(BrivaDorMobile.getContext());
        // Eligibility follows this flag directly, with no other condition.
        return dataHelper.isShowingCrew();
    }

    @Override
    public Boolean showTitle() {
        return true;
    }

    @Override public Boolean showButton() {
        return false;
    }

    public void init() {
        setAnchorViewID(R.id.moreItem);
        setTitleText(BrivaDorMobile.getContext().getString(R.string.manage_crew_callout_title));
        setMessageText(BrivaDorMobile.getContext().getString(R.string.manage_crew_callout_message));
    }
}
